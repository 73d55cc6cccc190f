/*
 * Lists the connectivity methods handled around the wrapped base interface: isTetheringSupported
 * gets a fixed Boolean.TRUE result, and three network methods are added by name.
 */
package com.seltatra.gaia.client.connectivity;

import android.os.IInterface;

import lib.device.compat.os.OsVersion;

import com.seltatra.gaia.client.hook.base.NamedMethod;
import com.seltatra.gaia.client.hook.base.ProxyHook;
import com.seltatra.gaia.client.hook.base.ResultMethod;

public class ConnectivityProxy extends ProxyHook<IInterface> {

    public ConnectivityProxy(IInterface base) {
        super(base);
    }

    @Override
    protected void registerProxyMethods() {
        addMethodProxy(new ResultMethod("isTetheringSupported", Boolean.TRUE));

        // When isModern() is false, these three names are not added at all.
        if (OsVersion.isModern()) {
            addMethodProxy(new NamedMethod("getNetworkCapabilities"));
            addMethodProxy(new NamedMethod("requestNetwork"));
            addMethodProxy(new NamedMethod("listenForNetwork"));
        }
    }
}
