package com.velberia.pdf.model;

import com.http.client.core.BaseHttpClient;

import java.util.HashMap;

public class PluginHolder {

    /**
     * One holder per string key, kept process-wide in a plain HashMap, which has no locking of its
     * own.
     */
    private static final HashMap<String,PluginHolder> instances = new HashMap<String,PluginHolder>();
    private BaseHttpClient plugin;

    public BaseHttpClient getPlugin() {
        return plugin;
    }

    public void setPlugin(BaseHttpClient plugin) {
        this.plugin = plugin;
    }

    public static HashMap<String, PluginHolder> getInstances() {
        return instances;
    }
}
