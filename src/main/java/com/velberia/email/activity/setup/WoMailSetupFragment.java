/*
 * Signs in to a phone-number account with an SMS code. The send-code button validates the number,
 * disables itself behind a 90-second countdown and requests a code on a background thread. The
 * next button sends the number and code on another thread; on a 200 response it builds a
 * WoMailUser on the UI thread and starts accountChecker.verifyAndSetup(false). WoAuthHelper holds
 * the shared state, meaning the token exposed through getUser and the countdown timer, and
 * onDestroyView cancels that timer. On view creation the number field is filled from the device,
 * asking for READ_PHONE_STATE first when it is not granted.
 */
package com.velberia.email.activity.setup;

import android.Manifest;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.utils.MailUtils;
import com.velberia.womail.WoMailUser;
import com.velberia.womail.WoMailUserSource;
import com.velberia.womail.http.WoMailHttpRequeset;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class WoMailSetupFragment extends AccountSetupInputFragment implements WoMailUserSource {
    /**
     * Owns the token and countdown state; it is created in onCreate, so it exists before
     * onCreateView uses it.
     */
    private WoAuthHelper woAuth;
    /**
     * Tapping this tip hides it and tries again to read the device number.
     */
    private View loginTipView;
    /**
     * Disabled and selected while the countdown runs, with the seconds left shown as its text.
     */
    private Button sendCodeButton;
    private TextView accountView;

    @Override
    public Fragment createFragment() {
        return new WoMailSetupFragment();
    }

    @Override
    public void configureActionBar() {
        // Shows the back arrow and the phone-login title, with the title's padding removed.
        View actionbarView = setupActivity.actionbarRoot;
        TextView title = (TextView) actionbarView.findViewById(R.id.legacy_title);
        title.setText(R.string.phonenumber_login_text);

        actionbarView.findViewById(R.id.back).setVisibility(View.VISIBLE);
        title.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup helpers share one AccountSetupController built for the WO provider type, so
        // domain configs, prompts and verification work on the same setup data.
        accountType = AccountSetupController.ProviderType.WO;
        accountController = new AccountSetupController(setupActivity, setupActivity.getSetupData(), this);
        accountChecker = new AutoAccountSetup(this, accountController);
        domainConfigLoader = new AccountConfigLoader(setupActivity, accountController);
        suggestionHelper = new DomainPromptManager(setupActivity, this);

        woAuth = new WoAuthHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initAccountFields because filling the number goes through
        // onSetupHook, which touches those views.
        View rootView = inflater.inflate(R.layout.account_setup_wo, container, false);
        bindViews(rootView);
        initAccountFields();
        return rootView;
    }

    private void initAccountFields() {
        woAuth.fetchPhoneNumber();
        accountEmailView.requestFocus();
    }

    @Override
    protected void bindViews(View rootView) {
        // The parent binds the shared fields first, such as accountEmailView, passwordEdit and
        // nextButton, and the listeners below use them.
        super.bindViews(rootView);
        loginTipView = ViewUtils.findView(rootView, R.id.wo_login_tip);
        sendCodeButton = (Button) ViewUtils.findView(rootView, R.id.send_code);
        accountView = (TextView) ViewUtils.findView(rootView, R.id.account_wo);

        loginTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginTipView.setVisibility(View.GONE);

                MailStatistics.logEvent("WPSMAIL_womail_01");

                woAuth.fetchPhoneNumber();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a valid number locks the button. The button is locked and the countdown
                // started before the request thread runs, so further taps are ignored while it
                // counts.
                if (MailUtils.isValidPhoneNumber(accountEmailView.getText().toString())) {
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setSelected(true);
                    woAuth.startCountdown();

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The request runs off the UI thread. A non-200 reply is reported,
                                // and the button is reset on the UI thread so the user can ask
                                // again at once. A 200 reply only logs success with code -1 and
                                // leaves the countdown running. An exception thrown by the call is
                                // only printed.
                                WoMailHttpRequeset.sendLoginCode(accountEmailView.getText().toString().trim(), new WoMailHttpRequeset.WoMailRequestCallBack() {
                                    @Override
                                    public void getResponse(int responseCode, String responseMsg) {
                                        if (responseCode != 200) {
                                            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09", 5, "Code send fail！,responseCode =" + responseCode + ",responseMsg=" + responseMsg, null,
                                                    accountEmailView.getText().toString(), "protocol=wo");
                                            MailStatistics.logEvent("WPSMAIL_womail_09");

                                            if (setupActivity != null) {
                                                setupActivity.runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        woAuth.resetSendButton();
                                                    }
                                                });
                                            }
                                        } else {
                                            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09", -1, "Code send Success!", null,
                                                    accountEmailView.getText().toString(), "protocol=wo");
                                            MailStatistics.logEvent("WPSMAIL_womail_08");
                                        }
                                    }
                                });
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                    // Logged once per accepted tap, before the outcome of the request is known.
                    MailStatistics.logEvent("WPSMAIL_womail_0C");
                } else {
                    ToastUtils.showToast(setupActivity, R.string.womail_invalid_phonenumber);
                }
            }
        });

        // Validation happens inside submitLogin, which is why onSetupHook leaves this button
        // enabled.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                woAuth.submitLogin();
            }
        });
    }

    /**
     * Suggestion lists are ignored here; both prompt callbacks only refresh the input state.
     */
    @Override
    public void doPrompt(ArrayList<String> tips) {
        refreshPasswordState();
    }

    @Override
    public void doDelayPrompt(String inPutText, ArrayList<String> tips) {
        refreshPasswordState();
    }

    /**
     * Acts only while the number field has focus. A valid number calls notifyDataSetChanged on
     * that field; otherwise reShowPW is called unless isPWShowing already reports true.
     */
    private void refreshPasswordState() {
        if (accountEmailView.isFocused()) {
            if (MailUtils.isValidPhoneNumber(getUserName())) {
                accountEmailView.notifyDataSetChanged();
            } else {
                 if (!accountEmailView.isPWShowing()) {
                     accountEmailView.reShowPW();
                 }

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so the timer stops posting to the views of a destroyed layout.
        woAuth.release();
    }

    @Override
    public boolean shouldUpdateDomainConfig(String newUserName) {
        // Ignores the passed name and checks the field's current text. Because the account type is
        // fixed, the result is true exactly when that text is a valid phone number.
        return isAccountTypeFixed() && MailUtils.isValidPhoneNumber(getUserName());
    }

    @Override
    protected boolean isAccountTypeFixed() {
        return true;
    }

    @Override
    public WoMailUser getUser() {
        // Null until a token response has been parsed in submitLogin.
        return woAuth.accessToken;
    }

    @Override
    protected boolean canProceed(boolean forSave) {
        // forSave has no effect: proceeding needs only a valid phone number, whatever the code
        // field holds.
        String phoneNumber = accountEmailView.getText().toString();
        return MailUtils.isValidPhoneNumber(phoneNumber);
    }

    @Override
    protected final void onSetupHook() {
        accountEmailView.setHint(R.string.womail_hint_phonenumber);
        passwordEdit.setHint(R.string.womail_hint_code);
        manualLoginView.setVisibility(View.INVISIBLE);
        manualLoginView.setEnabled(false);
        passwordContainer.setVisibility(View.VISIBLE);

        // password not hidden
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Moves the cursor to the end of any existing code text after the transformation change.
        passwordEdit.setSelection(passwordEdit.getEditableText().toString().length());
        // enable the next button first
        nextButton.setEnabled(true);
        accountView.setVisibility(View.VISIBLE);
        sendCodeButton.setVisibility(View.VISIBLE);
        passwordShowButton.setVisibility(View.GONE);
        updateClearButton();
    }

    /**
     * Keeps login state across callbacks. Its counter and the send button change on the UI thread
     * through posted runnables, while the timer thread only schedules those posts.
     */
    class WoAuthHelper {
        WoMailUser accessToken;
        private int                 secondsLeft = 0;
        private Timer               countdownTimer;

        public WoAuthHelper() {
        }

        /**
         * A cancelled Timer cannot schedule again, so it is dropped and startCountdown creates a
         * new one. The button is then re-enabled with its original label.
         */
        private void resetSendButton() {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer.purge();
                countdownTimer = null;
            }

            sendCodeButton.setEnabled(true);
            sendCodeButton.setClickable(true);
            sendCodeButton.setSelected(false);
            sendCodeButton.setText(R.string.womail_get_code);
        }

        public void submitLogin() {
            // Both checks run on the UI thread before any request; an invalid number or an empty
            // code shows a toast and stops.
            String phoneNum = accountEmailView.getText().toString().trim();
            if(!MailUtils.isValidPhoneNumber(phoneNum)) { // phone number is invalid
                ToastUtils.showToast(setupActivity, R.string.womail_invalid_phonenumber);
                return;
            }

            if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                // 验证码为空，toast提示
                ToastUtils.showToast(setupActivity, R.string.womail_null_code);
                return;
            }

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Spaces are removed anywhere in the code, so "12 34 56" is sent as "123456".
                    String smsCode = passwordEdit.getText().toString().replace(" ", "");
                    String phoneNumber = accountEmailView.getText().toString().trim();
                    WoMailHttpRequeset.getAccessToken(smsCode, phoneNumber, new WoMailHttpRequeset.WoMailRequestCallBack() {
                        @Override
                        public void getResponse(int responseCode, final String responseMsg) {
                            if (responseCode == 200) {
                                //get token Succeed
                                MailStatistics.logEvent("WPSMAIL_womail_0A");
                                // On success the reply is parsed on the UI thread via post. If it
                                // is not valid JSON the error is only printed, accessToken keeps
                                // its old value and setup is not started.
                                if (accountEmailView != null) {
                                    accountEmailView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                accessToken = new WoMailUser(responseMsg);
                                                accountChecker.verifyAndSetup(false);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (accountEmailView != null) {
                                    // Failures are reported with code 14 and logged, and no token
                                    // is stored.
                                    ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_09", 14, "getAccessToken fail,responseCode=" + responseCode + ",msg=" + responseMsg, null,
                                            accountEmailView.getText().toString(), "protocol=wo");
                                }
                                MailStatistics.logEvent("WPSMAIL_womail_0B");
                            }
                        }
                    });
                }
            }, "getWomailToken thread");
            thread.start();
        }

        private void startCountdown() {
            // Ticks start at once and repeat every second. The first tick shows 89 and the 90th
            // shows 0; the 91st, about 90 seconds in, finds 0 and resets the button.
            secondsLeft = 90;
            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            // The check and the decrement run on the UI thread via post, so secondsLeft is changed
            // only there.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (sendCodeButton != null) {
                        sendCodeButton.post(new Runnable() {
                            @Override
                            public void run() {
                                if (secondsLeft == 0) {
                                    resetSendButton();
                                } else {
                                    secondsLeft--;
                                    sendCodeButton.setText(String.valueOf(secondsLeft));
                                }
                            }
                        });
                    }
                }
            }, 0, 1000);
        }

        /**
         * Reconfigures the inputs, then fills the number field from the device if READ_PHONE_STATE
         * is granted. Otherwise it requests the permission with code 100 and handles the answer in
         * the callback below. On every failure path the field is cleared, a toast is shown and the
         * failure is logged.
         */
        private void fetchPhoneNumber() {
            onSetupHook();
            if (PermissionUtil.hasPermission(setupActivity, Manifest.permission.READ_PHONE_STATE)) {
                String phoneNumber = MailUtils.getPhoneNumber(setupActivity);
                if(!TextUtils.isEmpty(phoneNumber)) {
                    MailStatistics.logEvent("WPSMAIL_womail_06");
                    accountEmailView.setText(phoneNumber);
                } else {
                    MailStatistics.logEvent("WPSMAIL_womail_07");
                    accountEmailView.setText("");
                    ToastUtils.showToast(setupActivity, R.string.fail_get_phonenumber);
                }
            } else {
                ActivityCompat.requestPermissions(setupActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);

                setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Only request code 100 is handled; other codes are ignored.
                        switch (requestCode) {
                            case 100:
                                if (PermissionUtil.allGranted(grantResults)) {
                                    String phoneNumber = MailUtils.getPhoneNumber(setupActivity);
                                    if(!TextUtils.isEmpty(phoneNumber)) {
                                        accountEmailView.setText(phoneNumber);
                                        MailStatistics.logEvent("WPSMAIL_womail_06");
                                    } else {
                                        accountEmailView.setText("");
                                        ToastUtils.showToast(setupActivity, R.string.fail_get_phonenumber);
                                        MailStatistics.logEvent("WPSMAIL_womail_07");
                                    }
                                } else {
                                    accountEmailView.setText("");
                                    ToastUtils.showToast(setupActivity, R.string.womail_nopermissions_tips);
                                    MailStatistics.logEvent("WPSMAIL_womail_07");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Stops the timer without resetting the button; release uses it when the view goes away.
         */
        private void cancelCountdown() {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }

        public void release() {
            cancelCountdown();
        }
    }
}
