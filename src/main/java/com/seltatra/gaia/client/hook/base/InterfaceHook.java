/*
 * Gives access to the replacement interface that a hook exposes in place of the original one.
 */
package com.seltatra.gaia.client.hook.base;

/**
 * What a hook hands out: the interface that stands in for the original one.
 */
public interface InterfaceHook<T> {

    T getProxyInterface();
}
