/*
 * Intercepts the "content" system service in the same two steps: the binder becomes an interface
 * through IContentServiceCAG's stub accessor, and that interface is wrapped in a ContentProxy.
 */
package com.seltatra.gaia.client.content;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import com.seltatra.gaia.client.hook.base.BinderServiceHook;
import com.seltatra.gaia.client.hook.base.InterfaceHook;
import com.seltatra.gaia.naked.metadata.android.content.IContentServiceCAG;

public class ContentHook extends BinderServiceHook {

    private static final String SERVICE_NAME = "content";

    @Override
    @Nullable
    protected IInterface createInterface(@Nullable IBinder baseInterface) {
        // A null binder skips the stub call and returns null.
        if (baseInterface == null) {
            return null;
        }
        // The stub's asInterface() callable receives the binder, and its result is cast to
        // IInterface.
        return (IInterface) IContentServiceCAG.G.Stub.asInterface().call(baseInterface);
    }

    @Override
    @Nullable
    protected InterfaceHook<IInterface> createHook(@Nullable IInterface baseInterface) {
        // Null in gives null out, so no proxy wraps a missing interface.
        if (baseInterface == null) {
            return null;
        }
        return new ContentProxy(baseInterface);
    }

    @Override
    protected String getServiceName() {
        return SERVICE_NAME;
    }
}
