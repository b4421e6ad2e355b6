/*
 * Keeps one AsyncHttpClient per holder, with a single static map from string keys to holders that
 * callers read and fill directly through getInstances.
 */
package com.velberia.pdf.model;

import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

public class PluginHolder {

    private static final HashMap<String,PluginHolder> instances = new HashMap<String,PluginHolder>();
    private AsyncHttpClient plugin;

    public AsyncHttpClient getPlugin() {
        return plugin;
    }

    public void setPlugin(AsyncHttpClient plugin) {
        this.plugin = plugin;
    }

    public static HashMap<String, PluginHolder> getInstances() {
        return instances;
    }
}
