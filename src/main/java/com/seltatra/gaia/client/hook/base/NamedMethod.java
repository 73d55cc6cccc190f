/*
 * A method hook keyed only by method name, so in ProxyHook all overloads of one name share a hook.
 * Subclasses override call to change the result.
 */
package com.seltatra.gaia.client.hook.base;

import java.lang.reflect.Method;

/**
 * A method hook matched by the method's name. By default it passes the call on to the original
 * interface with the same arguments.
 */
public class NamedMethod {

    private final String name;

    public NamedMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object call(Object base, Method method, Object[] args) throws Throwable {
        return method.invoke(base, args);
    }
}
