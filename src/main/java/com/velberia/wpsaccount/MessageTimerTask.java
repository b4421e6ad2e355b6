/*
 * Timer task that posts a message to a Handler each time it runs, carrying its type in arg1.
 */
package com.velberia.wpsaccount;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class MessageTimerTask extends TimerTask
{
    private Handler handler;
    private int messageType = -1;

    public MessageTimerTask(int type, Handler handler)
    {
        this.messageType = type;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        Message msg = new Message();
        // what is always 1, so receivers tell tasks apart by arg1.
        msg.what = 1;
        msg.arg1 = messageType;

        if (handler != null)
        {
            handler.sendMessage(msg);
        }

    }
}
