/*
 * Shows a non-cancelable progress dialog while a push registration request is pending, and times
 * the request out. A Timer started in newInstance ticks once a second on its own thread and reads
 * the state the caller sets through setState. When the state is STATE_RESPOND the timer stops. If
 * it is STATE_POST_REQUEST after ten or more ticks, the dialog is dismissed and a timeout toast is
 * posted through the caller's Handler. Context, message and handler are held in plain fields
 * rather than arguments, so an instance without them shows no dialog.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.velberia.email.R;

import java.util.Timer;
import java.util.TimerTask;

public class PushRegisterDialogFragment extends DialogFragment {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_POST_REQUEST = 1;
    public static final int STATE_RESPOND = 2;

    private ProgressDialog progressDialog;

    private Context context;
    private Handler handler;
    private String message;
    /**
     * Written by the caller on one thread and read by the timer thread on each tick; STATE_UNKNOWN
     * never triggers the timeout.
     */
    private int state = STATE_UNKNOWN;

    private Timer timer;
    private int elapsedSeconds = 0;

    public static PushRegisterDialogFragment newInstance(Context context, String message, Handler handler) {
        PushRegisterDialogFragment fragment = new PushRegisterDialogFragment();
        fragment.context = context;
        fragment.message = message;
        fragment.handler = handler;
        fragment.startTimer();
        return fragment;
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;
                if (state == STATE_RESPOND) {
                    // 对方正常返回registerid
                    timer.cancel();
                } else if (state == STATE_POST_REQUEST && 10 <= elapsedSeconds) {
                    // 请求出去之后等了10秒对方无响应,直接算成超时
                    timer.cancel();

                    dismiss();

                    // The toast is posted to the caller's handler because this TimerTask runs on
                    // the Timer's background thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.mipush_register_timeout, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            setShowsDialog(false);
            return null;
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.getWindow().setType(WindowManager
                .LayoutParams.TYPE_SYSTEM_ERROR);
        return progressDialog;
    }

    /**
     * Has no effect before the dialog exists; otherwise the stored and displayed messages change
     * together.
     */
    public void setMessage(String message) {
        if (progressDialog != null) {
            this.message = message;
            progressDialog.setMessage(message);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
