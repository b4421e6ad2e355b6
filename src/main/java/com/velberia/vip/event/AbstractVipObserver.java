/*
 * Re-posts each notification to the ToastUtils handler, so subclasses receive it through onEvent
 * on that handler's thread, in a later message rather than inside the dispatcher's loop.
 */
package com.velberia.vip.event;

import android.os.Handler;

import com.velberia.emailcommon.utility.ToastUtils;

public abstract class AbstractVipObserver implements VipObserver{

    private Handler handler;

    public AbstractVipObserver(){
        this.handler= ToastUtils.getHandler();
    }

    @Override
    public void onNotify(String tag,VipEvent object) {
        handler.post(new NotifyRunnable(tag,object));
    }

    protected abstract <T extends VipEvent> void onEvent(String tag, T object);

    private final class NotifyRunnable<T extends VipEvent> implements Runnable{
        private String tag;
        private T object;

        public NotifyRunnable(String tag,T object){
            this.tag=tag;
            this.object=object;
        }

        @Override
        public void run() {
            onEvent(tag, object);
        }
    }
}
