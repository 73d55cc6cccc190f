/*
 * Intercepts the "connectivity" system service: createInterface turns a raw binder into an
 * interface through the generated stub's asInterface accessor, and createHook wraps that interface
 * in a ConnectivityProxy.
 */
package com.seltatra.gaia.client.connectivity;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import com.seltatra.gaia.client.hook.base.BinderServiceHook;
import com.seltatra.gaia.client.hook.base.InterfaceHook;
import com.seltatra.gaia.naked.metadata.android.net.IConnectivityManagerCAG;

public class ConnectivityHook extends BinderServiceHook {

    private static final String SERVICE_NAME = "connectivity";

    @Override
    @Nullable
    protected IInterface createInterface(@Nullable IBinder baseInterface) {
        // A null binder returns null here and never reaches the stub call.
        if (baseInterface == null) {
            return null;
        }
        // The binder goes to the callable from asInterface(), and its result is cast to
        // IInterface.
        return (IInterface) IConnectivityManagerCAG.G.Stub.asInterface().call(baseInterface);
    }

    @Override
    @Nullable
    protected InterfaceHook<IInterface> createHook(@Nullable IInterface baseInterface) {
        // With no interface there is nothing to wrap, so no proxy is made.
        if (baseInterface == null) {
            return null;
        }
        return new ConnectivityProxy(baseInterface);
    }

    @Override
    protected String getServiceName() {
        return SERVICE_NAME;
    }
}
