/*
 * Timer task that, when it fires, sends its Handler a new Message with what fixed at 1 and arg1
 * carrying the action code given to the constructor; with a null handler it does nothing.
 */
package com.velberia.wpsaccount;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class TimeoutTimerTask extends TimerTask {
    private Handler mHandler;
    private int mAction = -1;

    public TimeoutTimerTask(int action, Handler handler) {
        super();
        this.mAction = action;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = mAction;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
