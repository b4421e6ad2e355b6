package com.velberia.dynamicloader.internal;

/**
 * This serves as an interface with DLPluginPackage to attach plugin
 * and DLPluginPackage together.
 */
public interface DLAttachable<T> {

    /**
     * Attach current plugin with DLPluginPackage.
     */
    void attach(T proxyActivity, DLPluginPackage dlPluginPackage);
}
