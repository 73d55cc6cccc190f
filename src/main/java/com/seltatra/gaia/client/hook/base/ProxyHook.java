/*
 * Builds a single dynamic proxy over all interfaces of the base object and routes every call
 * through dispatch. The constructor calls registerProxyMethods before building the proxy, which
 * happens during super construction, so a subclass's own fields are not yet set when it runs.
 * Hooks added later still apply, because dispatch reads the map on every call.
 */
package com.seltatra.gaia.client.hook.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hands out a dynamic proxy over every interface of base. A call whose method name is registered
 * goes to that method hook, any other to base.
 */
public abstract class ProxyHook<T> implements InterfaceHook<T> {

    /**
     * Keyed by method name alone; registering a second hook with the same name replaces the first.
     */
    private final Map<String, NamedMethod> methodProxies = new HashMap<>();
    private final T base;
    private final T proxyInterface;

    @SuppressWarnings("unchecked")
    public ProxyHook(T base) {
        this.base = base;
        registerProxyMethods();
        // A service object may carry its interfaces on a superclass, so every class is walked.
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> type = base.getClass(); type != null; type = type.getSuperclass()) {
            interfaces.addAll(List.of(type.getInterfaces()));
        }
        // The LinkedHashSet drops interfaces repeated along the class hierarchy, which
        // Proxy.newProxyInstance would reject as duplicates. The proxy uses base's class loader.
        proxyInterface = (T) Proxy.newProxyInstance(base.getClass().getClassLoader(),
                interfaces.toArray(new Class<?>[0]), (proxy, method, args) -> dispatch(method, args));
    }

    protected abstract void registerProxyMethods();

    protected void addMethodProxy(NamedMethod method) {
        methodProxies.put(method.getName(), method);
    }

    @Override
    public T getProxyInterface() {
        return proxyInterface;
    }

    private Object dispatch(Method method, Object[] args) throws Throwable {
        NamedMethod methodProxy = methodProxies.get(method.getName());
        try {
            // Unwrapping InvocationTargetException makes the proxy throw whatever base or the hook
            // threw, not the reflection wrapper.
            return methodProxy != null ? methodProxy.call(base, method, args) : method.invoke(base, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
