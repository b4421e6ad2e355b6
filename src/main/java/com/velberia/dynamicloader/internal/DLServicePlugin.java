package com.velberia.dynamicloader.internal;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * This serves as an interface with DLPluginPackage defines methods to
 * interact with plugin Service.
 */
public interface DLServicePlugin {
    /**
     * Attach current plugin with DLPluginPackage.
     */
    void attach(Service proxyService, DLPluginPackage pluginPackage);

    /**
     * plugin service onCreate method
     */
    public void onCreate();

    /**
     * plugin service onStart method
     */
    public void onStart(Intent intent, int startId);

    /**
     * plugin service onStartCommand method
     */
    public int onStartCommand(Intent intent, int flags, int startId);

    /**
     * plugin service onBind method
     */
    public IBinder onBind(Intent intent);

    /**
     * plugin service onRebind method
     */
    public void onRebind(Intent intent);

    /**
     * plugin service onUnbind method
     */
    public boolean onUnbind(Intent intent);

    /**
     * plugin service onDestroy method
     */
    public void onDestroy();

    /**
     * plugin service onConfigurationChanged method
     */
    public void onConfigurationChanged(Configuration newConfig);

    /**
     * plugin service onLowMemory method
     */
    public void onLowMemory();

    /**
     * plugin service onTrimMemory method
     */
    public void onTrimMemory(int level);

    /**
     * plugin service onTaskRemoved method
     */
    public void onTaskRemoved(Intent rootIntent);
}
