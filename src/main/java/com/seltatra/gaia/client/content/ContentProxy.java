/*
 * Wraps the content service interface in a dynamic proxy with no method hooks, so every call
 * reaches the original unchanged.
 */
package com.seltatra.gaia.client.content;

import android.os.IInterface;

import com.seltatra.gaia.client.hook.base.ProxyHook;

/**
 * Registers no method of its own: every content-service call reaches the original.
 */
public class ContentProxy extends ProxyHook<IInterface> {

    public ContentProxy(IInterface base) {
        super(base);
    }

    @Override
    protected void registerProxyMethods() {
    }
}
