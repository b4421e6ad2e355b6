package com.velberia.dynamicloader.internal;

import android.content.Intent;
import android.net.Uri;

/**
 * An intent for a component of a loaded plugin: the plugin's package, the component's class and
 * the data it opens.
 */
public class DLIntent extends Intent {
    private final String pluginPackage;
    private final String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass, Uri data) {
        super(Intent.ACTION_VIEW, data);
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public String getPluginClass() {
        return pluginClass;
    }
}
