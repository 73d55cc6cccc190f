/*
 * Wraps a reflected static method or field of a framework class, looked up by class name and made
 * accessible once at creation. The factories turn lookup failures into IllegalStateException, so a
 * missing member fails at lookup time rather than at first use. call and get likewise rethrow
 * invocation and access failures unchecked, with the target's own exception as the cause.
 */
package com.seltatra.gaia.naked.metadata;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A handle on a hidden static framework method or field, reached by reflection.
 */
public final class NakedStatic {

    /**
     * Either a Method or a Field. call casts it to Method and get casts it to Field, so using the
     * wrong accessor throws ClassCastException.
     */
    private final AccessibleObject member;

    private NakedStatic(AccessibleObject member) {
        member.setAccessible(true);
        this.member = member;
    }

    public static NakedStatic method(String className, String name, Class<?>... parameterTypes) {
        try {
            return new NakedStatic(Class.forName(className).getDeclaredMethod(name, parameterTypes));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static NakedStatic field(String className, String name) {
        try {
            return new NakedStatic(Class.forName(className).getDeclaredField(name));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Invokes the static method with args. */
    public Object call(Object... args) {
        try {
            // The null receiver works only because the member is static.
            return ((Method) member).invoke(null, args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the static field. */
    public Object get() {
        try {
            return ((Field) member).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
