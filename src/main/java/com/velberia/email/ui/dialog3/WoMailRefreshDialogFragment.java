/*
 * Drives a phone-code login that renews a WoMail account's tokens. showWithCallback puts dialog
 * type 1 and a phone number derived from the refresh token into the arguments, and onCreateDialog
 * turns that into a ResendCodeDialog. Creating that dialog sends the first code and starts a
 * 90-second resend countdown. When a code is entered and the phone-state permission is granted,
 * requestAccessToken exchanges the code on a background thread. The result goes to ResultCallback
 * if one was supplied; otherwise a successful response is written into the account's stored
 * credential. The countdown timer is shared between the resend handler and onDestroy, which
 * cancels it.
 */
package com.velberia.email.ui.dialog3;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Credential;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionCallbackHost;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.ResendCodeDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.womail.WoMailLogin;
import com.velberia.womail.WoMailUser;
import com.velberia.womail.http.WoMailHttpRequeset;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class WoMailRefreshDialogFragment extends DialogFragment {

    /**
     * Set from the arguments in onCreateDialog; it is used as the account address and as the
     * target for code and token requests.
     */
    private String phoneNumber;
    /**
     * Replaced on every countdown start, and cancelled when the count reaches zero or in
     * onDestroy.
     */
    private Timer countdownTimer;
    /**
     * Remaining seconds; it changes only when a countdown starts and inside runnables posted to
     * the countdown view.
     */
    private int countdownSeconds = 0;
    /**
     * Only set through the one-argument constructor. A fragment recreated by the system goes
     * through the empty constructor, so this is then null and a token response takes the
     * save-to-account path.
     */
    private ResultCallback resultCallback;
    /**
     * Kept so that startCodeCountdown can reach the resend view.
     */
    private ResendCodeDialog resendDialog;

    public WoMailRefreshDialogFragment() {
    }

    public WoMailRefreshDialogFragment(ResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        try {
            // Without a dialog, the fragment dismisses itself instead of running the base setup;
            // any exception here is printed and swallowed.
            if (getDialog() != null) {
                super.onActivityCreated(savedInstanceState);
            } else {
                dismissAllowingStateLoss();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle data = getArguments();
        int dialogType = data.getInt("dialog_type");
        Dialog dialog = null;
        // Only type 1 builds the code-entry dialog; any other value falls back to the base dialog.
        if (dialogType == 1) {
            phoneNumber = data.getString("phone_number");
            dialog = createPhoneDialog();
        } else {
            dialog = super.onCreateDialog(savedInstanceState);
        }
        return dialog;
    }

    private Dialog createPhoneDialog() {
        final ResendCodeDialog dialog = ResendCodeDialog.create(getActivity(),R.style.CustomDialog,phoneNumber);
        // Each resend tap sends a fresh code and restarts the countdown with a new Timer.
        dialog.setResendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCodeCountdown();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a toast, and the dialog stays open.
                if (TextUtils.isEmpty(dialog.getInputText() )) {
                    ToastUtils.showToast(getActivity(), R.string.womail_null_code);
                } else {
                    String[] permissions = new String[]{
                            Manifest.permission.READ_PHONE_STATE
                    };
                    // The permission is requested with code 100 on every submit. If it is not yet
                    // granted, a host implementing PermissionCallbackHost gets a callback that
                    // requests the token only when all results are granted. In both branches the
                    // dialog dismisses right away, so that callback can run after this fragment is
                    // gone.
                    ActivityCompat.requestPermissions(getActivity(), permissions, 100);
                    if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)) {

                        if (getActivity() instanceof PermissionCallbackHost) {
                            ((PermissionCallbackHost) getActivity()).setPermissionCallback(new PermissionCallback() {
                                @Override
                                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                    if (PermissionUtil.allGranted(grantResults)) {
                                        requestAccessToken(dialog.getInputText());
                                    } else {
                                        // no permission request READ_PHONE_STATE
                                        ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(), R.string.open_read_phone_state_permission);
                                    }
                                }
                            });
                        }

                    } else {
                        // The permission is already granted, so the exchange starts at once with
                        // the entered code.
                        requestAccessToken(dialog.getInputText());
                    }
                    dismissAllowingStateLoss();
                }
            }
        });

        // Must be assigned before startCodeCountdown runs, because that method returns early while
        // this is null.
        resendDialog = dialog;

        startCodeCountdown();
        return dialog;
    }

    /**
     * 授权令牌
     * @param accessCode
     */
    private void requestAccessToken(final String accessCode) {
        // The network exchange runs on a new thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WoMailHttpRequeset.getAccessToken(accessCode, phoneNumber, new WoMailHttpRequeset.WoMailRequestCallBack() {
                    @Override
                    public void getResponse(int responseCode, String message) {
                        // With a callback, the raw code and message are handed over, and the
                        // fragment dismisses itself only while its activity is still alive.
                        if (resultCallback != null) {
                            resultCallback.onResult(responseCode, message);
                            if (getActivity() != null && !ActivityUtils.isFinishingOrDestroyed(getActivity())) {
                                dismissAllowingStateLoss();
                            }
                        } else if (responseCode == 200){
                            try {

                                boolean needNew = false;
                                // A 200 response is parsed as a WoMailUser, and the account is
                                // looked up by phone number; its send host auth supplies the
                                // credential to refresh.
                                WoMailUser user = new WoMailUser(message);
                                Account refreshAccount = Account.restoreAccountWithAddress(EmailApplication.getInstance(), phoneNumber + "");
                                HostAuth host = refreshAccount.getOrCreateHostAuthSend(EmailApplication.getInstance());
                                Credential cred = host.getCredential(EmailApplication.getInstance());
                                // With no credential yet, a new one is built and flagged so it is
                                // inserted and linked to both the send and receive host auths;
                                // otherwise the existing row is updated in place.
                                if(cred == null){
                                    cred = new Credential(-1L,"","","",0L);
                                    needNew = true;
                                    LogUtils.e("WoMailDialogFragment","Credential update err ,NullPointerException :cred == null, so we new one.");
                                }

                                cred.mProviderId = "Womail";
                                cred.mAccessToken = user.getAccessToken();
                                cred.mRefreshToken = user.getRefreshToken();
                                cred.mExpiration = user.getExpiresIn();

                                if(needNew){
                                    HostAuth recvHost = Account.restoreAccountWithAddress(EmailApplication.getInstance(), phoneNumber + "").getOrCreateHostAuthRecv(EmailApplication.getInstance());
                                    cred.save(EmailApplication.getInstance());
                                    // The saved credential's id goes into both host auths'
                                    // credential key, so both point at the same credential, and
                                    // then each host auth is saved.
                                    host.mCredentialKey = cred.mId;
                                    recvHost.mCredentialKey = cred.mId;

                                    host.saveOrUpdate(EmailApplication.getInstance(),host.toContentValues());
                                    recvHost.saveOrUpdate(EmailApplication.getInstance(),recvHost.toContentValues());
                                }else{
                                    cred.update(EmailApplication.getInstance(), cred.toContentValues());
                                }
                            } catch (JSONException e) {
                                // Parse errors, or a missing account or host auth, surface here as
                                // JSONException or NullPointerException and are only printed.
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without a callback, a failed response is reported against the
                            // account along with its code and message.
                            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09", 14,
                                     "getAccessToken fail,responseCode=" + responseCode + ",msg=" +message,
                                    null,phoneNumber, "protocol=wo");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 倒记时
     */
    private void startCodeCountdown() {

        // Does nothing until the resend dialog and its resend view exist.
        if(resendDialog==null) {
            return;
        }


        final TextView countdownView = resendDialog.getResendView();
        if(countdownView == null){
            return;
        }
        // The code request runs on a named thread and reports success or failure through
        // ExceptionReporter and separate statistics events; the countdown below starts at once
        // without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WoMailHttpRequeset.sendLoginCode(phoneNumber, new WoMailHttpRequeset.WoMailRequestCallBack() {
                        @Override
                        public void getResponse(int responseCode, String message) {
                            if (responseCode != 200) {
                                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09", 5,
                                        "Code send fail\uff01,responseCode=" + responseCode + ",responseMsg=" + message,
                                        null,phoneNumber, "protocol=wo");
                                MailStatistics.logEvent("WPSMAIL_womail_09");
                            }else{
                                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09", -1,
                                        "Code send Success!",
                                        null,phoneNumber, "protocol=wo");
                                MailStatistics.logEvent("WPSMAIL_womail_08");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "WoMailDialogFragment sendCode thread").start();

        countdownTimer = new Timer();
        // The view stays unclickable and in the hint color from 90 seconds until the countdown
        // finishes.
        countdownSeconds = 90;
        countdownView.setClickable(false);
        countdownView.setTextColor(getResources().getColor(R.color.hint_color));
        countdownView.setText(getString(R.string.womail_dialog_code_counts,String.valueOf(countdownSeconds)));
        // Ticks every 1000 ms, starting immediately. The first tick shows 89, and the tick at 89
        // seconds shows 0. The next tick, about 90 seconds in, restores the highlight color, shows
        // the resend text, makes the view clickable and cancels the timer.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks stop posting once the fragment is detached; each update is posted to the
                // view so that it runs on the UI thread.
                if (countdownView != null && !isDetached()) {
                    countdownView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (countdownSeconds == 0) {
                                countdownView.setTextColor(getResources().getColor(R.color.special_highlight));
                                countdownView.setText(getActivity().getString(R.string.womail_code_resend));
                                countdownView.setClickable(true);
                                countdownTimer.cancel();
                            } else {
                                countdownSeconds--;
                                countdownView.setText(getString(R.string.womail_dialog_code_counts,String.valueOf(countdownSeconds)));
                            }
                        }
                    });
                }
            }
        },0,1000);


    }

    /**
     * Shows the dialog without a callback, so a successful token response is saved into the
     * account.
     */
    public static void showRefreshDialog(FragmentManager manager, String refreshToken) {
        showWithCallback(manager, refreshToken, null);
    }

    /**
     * Builds an intent for MailActivityEmail carrying the refresh token and a show-dialog flag;
     * FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context.
     */
    public static Intent createRefreshIntent(Context context, String refreshToken) {
        Intent intent = new Intent(context, MailActivityEmail.class);
        intent.putExtra("womail_account_refresh_token", refreshToken);
        intent.putExtra("show_refresh_womail_dialog", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void showWithCallback(FragmentManager manager, String refreshToken, ResultCallback callback) {
        WoMailRefreshDialogFragment fragment = null;
        if (callback != null) {
            fragment = new WoMailRefreshDialogFragment(callback);
        } else {
            fragment = new WoMailRefreshDialogFragment();
        }
        Bundle args = new Bundle();
        int dialogType = 1;
        args.putInt("dialog_type", dialogType);
        // WoMailLogin converts the refresh token to a username, which is stored as the phone
        // number.
        refreshToken = WoMailLogin.getUsername(refreshToken);
        args.putString("phone_number", refreshToken);
        fragment.setArguments(args);

        fragment.show(manager, "WoMailRefreshDialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and purging here stops further ticks from touching the view after
        // destruction; the field is then cleared.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        countdownTimer = null;
    }



    /**
     * Receives the raw response code and message of the token exchange; this class does not post
     * that call to the main thread.
     */
    public interface ResultCallback {
        public void onResult(int responseCode, String message);
    }
}
