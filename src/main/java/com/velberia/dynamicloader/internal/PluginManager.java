package com.velberia.dynamicloader.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.velberia.dynamicloader.utils.PlugCallbackStatus;
import com.velberia.dynamicloader.utils.PluginLoadListener;
import com.velberia.dynamicloader.utils.PluginLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalvik.system.DexClassLoader;

/**
 * Loads plugin apks (code, resources and native libraries) and starts their activities.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static PluginManager instance;

    private final Context context;
    private final Map<String, DLPluginPackage> packages = new HashMap<String, DLPluginPackage>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    /** Loads the apk at path off the calling thread, then tells the listener. */
    public void loadPlugin(final String path, final PluginLoadListener listener) {
        new Thread("PluginLoad") {
            @Override
            public void run() {
                final File libDir = context.getDir("pluginlib", Context.MODE_PRIVATE);
                final boolean[] libsCopied = new boolean[1];
                copySoLibraries(path, libDir, new PlugCallbackStatus() {
                    @Override
                    public void copySOLibrarySuccess() {
                        libsCopied[0] = true;
                    }

                    @Override
                    public void copySOLibraryFail() {
                        libsCopied[0] = false;
                    }
                });
                DLPluginPackage pluginPackage = libsCopied[0] ? load(path, libDir) : null;
                if (pluginPackage == null) {
                    listener.onLoadFail();
                } else {
                    synchronized (PluginManager.this) {
                        packages.put(pluginPackage.packageName, pluginPackage);
                    }
                    listener.onLoadSuccess();
                }
            }
        }.start();
    }

    private DLPluginPackage load(String path, File libDir) {
        try {
            PackageInfo packageInfo = PluginLoader.getPackageInfo(context, path);
            if (packageInfo == null) {
                return null;
            }
            File dexDir = context.getDir("dex", Context.MODE_PRIVATE);
            DexClassLoader loader = new DexClassLoader(path, dexDir.getAbsolutePath(),
                    libDir.getAbsolutePath(), context.getClassLoader());
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            Resources host = context.getResources();
            Resources resources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
            return new DLPluginPackage(loader, resources, packageInfo);
        } catch (Exception e) {
            Log.e(TAG, "cannot load plugin " + path + ": " + e);
            return null;
        }
    }

    /** Copies the apk's native libraries for this device's instruction set into libDir. */
    private void copySoLibraries(String path, File libDir, PlugCallbackStatus status) {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "armeabi";
        try {
            ZipFile zip = new ZipFile(path);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                byte[] buffer = new byte[8192];
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String name = entry.getName();
                    if (!name.startsWith("lib/" + abi + "/") || !name.endsWith(".so")) {
                        continue;
                    }
                    InputStream in = zip.getInputStream(entry);
                    try {
                        OutputStream out = new FileOutputStream(new File(libDir, name.substring(name.lastIndexOf('/') + 1)));
                        try {
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                zip.close();
            }
            status.copySOLibrarySuccess();
        } catch (Exception e) {
            Log.e(TAG, "cannot copy the plugin's libraries: " + e);
            status.copySOLibraryFail();
        }
    }

    /**
     * Starts the plugin activity the intent names (else the plugin's first one), for a result
     * when started from an activity. Does nothing for a plugin that is not loaded.
     */
    public void startPluginActivity(Context from, DLIntent intent, int requestCode) {
        DLPluginPackage pluginPackage = getPackage(intent.getPluginPackage());
        if (pluginPackage == null) {
            Log.e(TAG, "plugin not loaded: " + intent.getPluginPackage());
            return;
        }
        String className = intent.getPluginClass() != null ? intent.getPluginClass() : pluginPackage.defaultActivity;
        intent.setClassName(pluginPackage.packageName, className);
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
    }
}
