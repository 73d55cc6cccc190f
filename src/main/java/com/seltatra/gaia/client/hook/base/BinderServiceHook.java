/*
 * Replaces a system binder service for this process. install() fetches the real binder from
 * ServiceManager, lets the subclass turn it into an interface and then into a hook, and stores a
 * proxy binder in ServiceManager's cache under the same service name. Subclasses supply the name,
 * the conversion and the hook. A null hook leaves the cache untouched.
 */
package com.seltatra.gaia.client.hook.base;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import com.seltatra.gaia.naked.metadata.android.os.ServiceManagerCAG;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Puts a hook over a system binder service: ServiceManager's cache then holds, under the service
 * name, a binder whose local interface is the hook's, so the app's own Stub.asInterface finds it.
 */
public abstract class BinderServiceHook {

    @Nullable
    protected abstract IInterface createInterface(@Nullable IBinder baseInterface);

    @Nullable
    protected abstract InterfaceHook<IInterface> createHook(@Nullable IInterface baseInterface);

    protected abstract String getServiceName();

    public void install() {
        IBinder base = (IBinder) ServiceManagerCAG.G.getService().call(getServiceName());
        InterfaceHook<IInterface> hook = createHook(createInterface(base));
        if (hook == null) {
            return;
        }
        IInterface hooked = hook.getProxyInterface();
        IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                new Class<?>[] {IBinder.class}, (proxy, method, args) -> {
                    // Any descriptor gets the hook's interface, so this service's Stub.asInterface
                    // returns the hook without calling transact.
                    if (method.getName().equals("queryLocalInterface")) {
                        return hooked;
                    }
                    // Every other IBinder call goes to the real binder. Unwrapping
                    // InvocationTargetException makes the caller see the real binder's own
                    // exception rather than the reflection wrapper.
                    try {
                        return method.invoke(base, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        @SuppressWarnings("unchecked")
        Map<String, IBinder> cache = (Map<String, IBinder>) ServiceManagerCAG.G.sCache().get();
        cache.put(getServiceName(), binder);
    }
}
