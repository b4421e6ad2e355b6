/*
 * Dispatches Message.what codes to callbacks on the handler's thread. Subclasses must implement
 * start, stop, completed, success, failed, retry and finish; the other callbacks default to doing
 * nothing. Codes 3 to 7 and 16 also pass a long id taken from msg.obj, which falls back to 0 when
 * obj is not a Long. Codes 8, 14, 15 and any unlisted value are ignored.
 */
package com.velberia.invoice;

import android.os.Handler;
import android.os.Message;

public abstract class InvoiceMessageHandler extends Handler{
    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so it must be
     * created on a thread that has one.
     */
    public InvoiceMessageHandler() {
    }

    private static long getLongValue(Message msg){
        // Only a boxed Long is read: an Integer 5 in obj yields 0, not 5.
        return msg != null && msg.obj instanceof Long ? (Long)msg.obj : 0L;
    }

    public void onInit(){
    }

    public abstract void onStart();

    public abstract void onStop2();

    public void onCancel2(long id){
    }

    public abstract void onCompleted();

    public abstract void onSuccess();

    public abstract void onFailed();

    public abstract void onRetry();

    public abstract void onFinish();

    public void onReset(){
    }

    public void onDelete(long id){
    }

    public void onArchive2(long id){
    }

    public void onRestore(long id){
    }

    public void onExport(long id){
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg == null){
            return;
        }

        // msg.obj optionally carries the id passed to the id-taking callbacks
        long id = getLongValue(msg);
        switch (msg.what){
            case 0:
                onStart();
                break;
            case 1:
                onStop2();
                break;
            case 2:
                // Code 2 maps to onInit, out of step with the order in which the callbacks are
                // declared.
                onInit();
                break;
            case 3:
                onCancel2(id);
                break;
            case 4:
                onDelete(id);
                break;
            case 5:
                onArchive2(id);
                break;
            case 6:
                onRestore(id);
                break;
            case 7:
                onExport(id);
                break;
            case 9:
                onCompleted();
                break;
            case 10:
                onSuccess();
                break;
            case 11:
                onFailed();
                break;
            case 12:
                onRetry();
                break;
            case 13:
                onReset();
                break;
            case 16:
                onImport(id);
                break;
            case 17:
                onFinish();
                break;
            default:
                break;

        }



    }

    public void onImport(long id) {
    }
}
