/*
 * Runs a worker thread with its own Looper, so posted Runnables run one at a time, in posting
 * order, away from the caller. The constructor starts the thread. run() builds the Handler under a
 * lock and wakes any waiter, while post, postDelayed and removeCallbacks block on that lock until
 * the Handler exists.
 */
package com.velberia.pdf.update;

import android.os.Handler;
import android.os.Looper;

/**
 *Android Thread with Handler.
 *thread.post(runnable) to run code in background thread.
 *Or you can use thread.handler directly.
 *同一个BackgroundHandlerThread的多个任务默认是串行执行的
 */
public class BackgroundHandlerThread extends Thread{
    /**
     * Volatile so the unlocked null checks in the posting methods see the Handler once run()
     * publishes it.
     */
    public volatile Handler handler = null;
    private final Object lock = new Object();
    public BackgroundHandlerThread(String name) {
        setName(name);
        start();
    }

    public void removeCallbacks (Runnable r) {
        if (handler==null) {
            synchronized (lock) {
                if (handler == null) {
                    try {
                        lock.wait();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (handler!=null){
            handler.removeCallbacks(r);
        }
    }



    /**
     *run code in this handler
     */
    public void post(Runnable r){
        postDelayed(r,0);
    }

    /**
     *run code in this handler.
     */
    public void postDelayed(Runnable r,int delay){
        if (handler==null) {
            synchronized (lock){
                // Checked again under the lock: if run() notified before this caller took the
                // lock, waiting would never end.
                if (handler==null){
                    try {
                        lock.wait();
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            }
        }
        if (handler!=null){
           if (delay<=0){
               handler.post(r);
           }else {
               handler.postDelayed(r,delay);
           }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (lock){
            handler = new Handler();
            lock.notifyAll();
        }
        Looper.loop();
    }

}
