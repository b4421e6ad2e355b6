/*
 * Service that does no work: it logs creation and bind requests, and onBind returns null so no
 * client can bind.
 */
package com.velberia.mail.compose;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velberia.email.logger.LogUtils;

public class EmptyService extends Service {

    @Override
    public void onCreate() {
        LogUtils.v("onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("onBind()");
        return null;
    }

}
