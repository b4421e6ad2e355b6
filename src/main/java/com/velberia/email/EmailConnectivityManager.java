package com.velberia.email;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.velberia.email.c.Loadable;
import com.velberia.email.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the network for a background job: waitForConnectivity blocks the job's thread until
 * there is a connection again, stopWait releases it early, unregister stops watching.
 */
public class EmailConnectivityManager extends BroadcastReceiver {
    /**
     * Prefix of the URIs that screens observe to hear that the network went away; a screen adds
     * "/" and its class name.
     */
    public static final String NET_DISCONNECT_NOTIFY = "content://com.velberia.email.netdisconnect";

    private final Context mContext;
    private final String mName;
    private final ConnectivityManager mConnectivityManager;
    private final Object mLock = new Object();
    private boolean mRegistered;
    private boolean mStop;
    private final List<Uri> mNetDisconnectNotifyUris = new ArrayList<Uri>();
    private final List<Loadable> mWifiConnectedList = new ArrayList<Loadable>();

    private static EmailConnectivityManager sInstance;

    public static synchronized EmailConnectivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new EmailConnectivityManager(EmailApplication.getInstance(), "EmailConnectivity");
        }
        return sInstance;
    }

    public EmailConnectivityManager(Context context, String name) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mName = name;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mRegistered = true;
    }

    /**
     * The type of the connected network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or -1
     * without a connection.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    private boolean isConnected() {
        NetworkInfo info = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean hasConnectivity() {
        return isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (isConnected()) {
            synchronized (mLock) {
                mLock.notifyAll();
            }
            if (getActiveNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
                List<Loadable> jobs;
                synchronized (mWifiConnectedList) {
                    jobs = new ArrayList<Loadable>(mWifiConnectedList);
                    mWifiConnectedList.clear();
                }
                for (Loadable job : jobs) {
                    job.startDownload();
                }
            }
        } else {
            List<Uri> uris;
            synchronized (mNetDisconnectNotifyUris) {
                uris = new ArrayList<Uri>(mNetDisconnectNotifyUris);
            }
            for (Uri uri : uris) {
                mContext.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    public void addNetDisconnectNotifyUri(Uri uri) {
        synchronized (mNetDisconnectNotifyUris) {
            if (!mNetDisconnectNotifyUris.contains(uri)) {
                mNetDisconnectNotifyUris.add(uri);
            }
        }
    }

    public void removeNetDisconnectNotifyUri(Uri uri) {
        synchronized (mNetDisconnectNotifyUris) {
            mNetDisconnectNotifyUris.remove(uri);
        }
    }

    /** Starts the job the next time Wi-Fi connects. */
    public void addWifiConnectedList(Loadable job) {
        synchronized (mWifiConnectedList) {
            mWifiConnectedList.add(job);
        }
    }

    /**
     * Returns at once with a connection; otherwise waits until one comes or stopWait is called.
     */
    public void waitForConnectivity() {
        synchronized (mLock) {
            mStop = false;
            while (!mStop && !isConnected()) {
                LogUtils.d(mName, "waiting for connectivity");
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void stopWait() {
        synchronized (mLock) {
            mStop = true;
            mLock.notifyAll();
        }
    }

    public void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
    }
}
