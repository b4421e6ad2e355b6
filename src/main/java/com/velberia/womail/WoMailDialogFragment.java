/*
 * Shows a dialog that asks for an SMS verification code so a WoMail account can get new tokens,
 * using the local part of the address as the phone number. showWoMailRefreshDialog puts the dialog
 * type and phone number into the arguments. onCreateDialog reads them, builds the dialog and
 * starts a resend countdown, which also requests a code in the background. Confirming sends the
 * typed code and phone number to WoMailHttpRequeset.getAccessToken on a worker thread. The reply
 * goes either to the caller's WomailDialogCallBack or, on code 200, into the account's receive
 * credential; the countdown Timer is cancelled in onDestroy.
 */
package com.velberia.womail;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;
import com.velberia.womail.http.WoMailHttpRequeset;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class WoMailDialogFragment extends DialogFragment {
    /**
     * Intent extra key whose value is the account's email address, despite the token wording in
     * the key string.
     */
    public static final String EXTRA_LOGIN_FOR_WOMAIL_ACCOUNT = "womail_account_refresh_token";
    public static final String EXTRA_DIALOG_TYPE = "dialog_type";
    public static final String EXTRA_DIALOG_PHONENUMBER = "phone_number";
    public static final int DIALOG_TYPE_REFRESH_TOKEN = 1;
    /**
     * Intent extra key for a boolean that asks the receiving activity to show this dialog.
     */
    public static final String SHOW_REFRESH_TOKEN_DIALOG = "show_refresh_womail_dialog";
    /**
     * Seconds left before the resend label becomes clickable again; it is read and changed only
     * inside runnables posted to the resend view.
     */
    private int mTimerCounts = 0;
    private Timer mTimer = null;
    private BaseDialog mCurrentDialog = null;
    private String mPhoneNumber;
    private WomailDialogCallBack mCallBack;

    public WoMailDialogFragment(){}

    public WoMailDialogFragment(WomailDialogCallBack callBack){
        mCallBack = callBack;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            if (this.getDialog() != null) {
                super.onActivityCreated(savedInstanceState);
            } else {
                this.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle.getInt(EXTRA_DIALOG_TYPE) == DIALOG_TYPE_REFRESH_TOKEN) {
            mPhoneNumber = bundle.getString(EXTRA_DIALOG_PHONENUMBER);
            return getRefreshDialog();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    private Dialog getRefreshDialog() {
        // Builds the code-entry dialog, wires its buttons, and starts the first countdown, which
        // also triggers the first code request.
        final BaseDialog dialog = new BaseDialog(getActivity(), R.style.CustomDialog);
        dialog.setWomailResendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer();
            }
        });
        dialog.setWomailNumber(getString(R.string.womail_dialog_code_sending, mPhoneNumber));// 设置手机号
        dialog.setTitleText(R.string.womail_invalid_dialog_title);
        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WoMailDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(dialog.getEditText().getText())) {
                    Utility.showToast(getActivity(), R.string.womail_null_code);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs on its own thread so the network call stays off the UI thread;
                            // the callback below also runs outside the UI thread.
                            WoMailHttpRequeset.getAccessToken(dialog.getEditText().getText().toString(),mPhoneNumber,
                                    new WoMailHttpRequeset.WoMailRequestCallBack() {
                                @Override
                                public void getResponse(int code, String message) {
                                    // With a callback, every response code is passed on unchanged;
                                    // without one, only 200 is acted on and other codes are
                                    // dropped.
                                    if (mCallBack != null){
                                        mCallBack.callBack(code,message);
                                        dismissAllowingStateLoss();
                                    }else {
                                        if (code == 200) {
                                            try {
                                                WoMailUser wu = new WoMailUser(message);
                                                // The account is found by rebuilding the address as
                                                // phone number, '@' and the WoMail domain; a null
                                                // from any lookup in this chain lands in the
                                                // NullPointerException catch below.
                                                Account account = Account.restoreAccountWithAddress(
                                                        EmailApplication.getInstance(),
                                                        mPhoneNumber + "@" + WoMailInterface.WOMAIL_DOMAIL);
                                                HostAuth hostAuth = account
                                                        .getOrCreateHostAuthRecv(EmailApplication.getInstance());
                                                Credential cred = hostAuth.getCredential(EmailApplication.getInstance());
                                                if (cred == null) {
                                                    LogUtils.e("WoMailDialogFragment", "Credential update err "  + ","
                                                            + "NullPointerException :cred == null");
                                                } else {
                                                    cred.mAccessToken = wu.getAccessToken();
                                                    cred.mRefreshToken = wu.getRefreshToken();
                                                    // expires_in is in seconds; for example, 3600 gives
                                                    // now plus 3,600,000 ms, and the 1000L keeps the
                                                    // product in long arithmetic.
                                                    cred.mExpiration = System.currentTimeMillis()
                                                            + wu.getExpiresIn() * 1000L;
                                                    cred.update(EmailApplication.getInstance(),cred.toContentValues());
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (NullPointerException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                    // Dismisses as soon as the request thread starts, without waiting for the
                    // response.
                    dismissAllowingStateLoss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Stored so startTimer can reach the resend view; startTimer does nothing while this is
        // null.
        mCurrentDialog = dialog;
        startTimer();
        return dialog;
    }

    private void startTimer() {
        // Each call requests a new code with no result handling, then restarts a 1-second
        // countdown from WOMAIL_CODE_COUNTS and disables the resend label until it reaches zero.
        if (mCurrentDialog != null) {
            final TextView resend = mCurrentDialog.getWomailResendText();
            if (resend != null) {
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WoMailHttpRequeset.sendLoginCode(mPhoneNumber,null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, "WoMailDialogFragment sendCode thread");
                thread.start();
                mTimer = new Timer();
                mTimerCounts = WoMailInterface.WOMAIL_CODE_COUNTS;
                resend.setClickable(false);
                resend.setTextColor(getResources().getColor(R.color.hint_color));
                resend.setText(getString(R.string.womail_dialog_code_counts, String.valueOf(mTimerCounts)));
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (resend != null) {
                            // Timer ticks run on the timer's thread, so the counter and view
                            // updates are posted to the view's thread.
                            resend.post(new Runnable() {
                                @Override
                                public void run() {
                                    // With 90 counts, the tick at 0 s shows 89, the tick at 89 s
                                    // shows 0, and the tick at 90 s re-enables resend and cancels
                                    // this timer, so only one timer is active when resend is
                                    // clicked.
                                    if (mTimerCounts == 0) {
                                        resend.setTextColor(getResources().getColor(R.color.special_highlight));
                                        resend.setText(getActivity().getString(R.string.womail_code_resend));
                                        resend.setClickable(true);
                                        mTimer.cancel();
                                    } else {
                                        mTimerCounts--;
                                        resend.setText(getString(R.string.womail_dialog_code_counts,
                                                String.valueOf(mTimerCounts)));
                                    }
                                }
                            });
                        }
                    }
                }, 0, 1000);
            }
        }
    }

    public static void showWoMailRefreshDialog(FragmentManager fragmentManager,String emailAddress){
            showWoMailRefreshDialog(fragmentManager,emailAddress,null);
    }

    public interface WomailDialogCallBack{
        void callBack(int code,String msg);
    }

    public static Intent getWoMailRefreshDialogIntent(Context context,String emailAddress){
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        Intent intent = new Intent(context,MailActivityEmail.class);
        intent.putExtra(WoMailDialogFragment.EXTRA_LOGIN_FOR_WOMAIL_ACCOUNT,emailAddress);
        intent.putExtra(WoMailDialogFragment.SHOW_REFRESH_TOKEN_DIALOG,true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void showWoMailRefreshDialog(FragmentManager fragmentManager, String emailAddress,WomailDialogCallBack callBack) {
        WoMailDialogFragment dialog = null;
        if (callBack != null){
             dialog = new WoMailDialogFragment(callBack);
        }else {
             dialog = new WoMailDialogFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DIALOG_TYPE, DIALOG_TYPE_REFRESH_TOKEN);
        bundle.putString(EXTRA_DIALOG_PHONENUMBER, WoMailUtils.getWoMailPhoneNumber(emailAddress));
        dialog.setArguments(bundle);
        dialog.show(fragmentManager,"WoMailRefreshDialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any countdown still running so later ticks do not touch views of a destroyed
        // fragment.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

}
