package com.velberia.dynamicloader.utils;

/**
 * Result of PluginManager.loadPlugin, called on the loading thread.
 */
public interface PluginLoadListener {
    void onLoadSuccess();

    void onLoadFail();
}
