/*
 * A method hook that returns the value given at construction for every call, ignoring base and
 * arguments, so the original never runs.
 */
package com.seltatra.gaia.client.hook.base;

import java.lang.reflect.Method;

/**
 * Answers with a fixed result and does not call the original.
 */
public class ResultMethod extends NamedMethod {

    private final Object result;

    public ResultMethod(String name, Object result) {
        super(name);
        this.result = result;
    }

    @Override
    public Object call(Object base, Method method, Object[] args) {
        return result;
    }
}
