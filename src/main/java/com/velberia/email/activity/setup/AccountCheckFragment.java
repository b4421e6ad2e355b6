package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.setup.ProviderHintHelper.ProviderHint;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.internet.GmailHandle;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.CheckProgressDialog;
import com.velberia.email.ui.dialog3.ErrorDialogFragment;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.exchange.Eas;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.MailUtils;
import com.velberia.gmailproxy.GmailProxyEngine;

import java.util.HashMap;

/**
 * Headless fragment that performs the operation of checking an account. It owns and manages the
 * asynctask that actually does the work.
 *
 * The calling Fragment is set as its target fragment.
 */
public class AccountCheckFragment extends Fragment {

    private SetupData setupData;
    private MessagingException checkException;
    private int pendingResultCode = 0;
    private boolean activityCreated;
    private boolean outgoing = false;
    private boolean outgoingChecking;
    // whether the host activity is paused
    private boolean paused = false;
    private CheckProgressDialog progressDialog;
    CheckSettingsTask task;
    private boolean fromBill;
    private boolean fromCloud;

    /**
     * A fragment wanting to host this should implement this for callbacks.
     */
    public interface CheckResultListener {
        /**
         * Called when the autodiscover check has finished.
         * @param result result code of the check
         * @param setupData SetupData that was used to check
         */
        void onAutoDiscoverComplete(int result, SetupData setupData);

        /**
         * Called when the settings check has finished.
         * @param result result code of the check
         * @param setupData SetupData that was used to check
         */
        void onCheckSettingsComplete(int result, SetupData setupData);
    }

    /**
     * Creates a new headless fragment to start checking an account.
     */
    public static AccountCheckFragment newInstance(int checkMode, Fragment target) {
        AccountCheckFragment f = new AccountCheckFragment();
        f.setTargetFragment(target, checkMode);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        if (task == null) {
            int checkMode = getTargetRequestCode();
            setupData = ((SetupData.SetupDataProvider)getActivity()).getSetupData();
            Account checkingAccount = setupData.getAccount();

            // Check the account in the background
            task = (CheckSettingsTask) new CheckSettingsTask(checkMode, checkingAccount).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        fromBill = getArguments().getBoolean("is_from_bill");
        fromCloud = getArguments().getBoolean("is_from_cloud");
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (pendingResultCode != 0) {
            // Redraw after coming back from rotate or window raise
            onCheckStateChanged(pendingResultCode, checkException);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTask();

        // Detach the progress dialog from this fragment
        Fragment dialog = getFragmentManager()
                .findFragmentByTag("CheckProgressDialog");
        if (dialog != null) {
            dialog.setTargetFragment(null, 0);
        }
    }

    private void releaseTask() {
        if (task != null) {
            ToastUtils.cancelTask(task);
            task = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityCreated = false;
    }

    private void onCheckStateChanged(int pendingResultCode, MessagingException checkException) {
        updateCheckState(pendingResultCode, checkException, null);
    }

    /* Handle account check result
    *
    */
    private void updateCheckState(int pendingResultCode, MessagingException exception,
            ProviderHint errorMessageBuilt) {
        this.pendingResultCode = pendingResultCode;
        this.checkException = exception;
        if (exception != null) {
            LogUtils.e("AccountCheckStgFrag", "login failed and exception message is "+exception.toString());
        }
        if (!activityCreated) {
            // do nothing, UI is not ready
            return;
        }
        if (paused) {
            // do nothing, UI is not ready
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        switch (pendingResultCode) {
            case 6:
            case 7:
                dismissProgressDialog();

                if (exception != null ){
                    Account account = setupData.getAccount();
                    if (MailUtils.isGmailAccount(account.mEmailAddress)) {
                        if (showGmailAuthorizationDialog(getActivity(), account.getEmailAddress())) break;
                    }
                    // On a timeout, retry with another proxy address
                    if(GmailProxyEngine.getInstance().isGmailProxySwitchEnable()
                            && exception.toString().contains("java.net.SocketTimeoutException:")
                            && GmailProxyEngine.getInstance().showConfirmDialogForUsingGmailProxy(getActivity(), account)
                            || errorMessageBuilt == null){
                        break;
                    }

                    if ( outgoing ){
                       if ( getString(R.string.ser_resp_err_map_pserr).equals(errorMessageBuilt.text) ){
                           errorMessageBuilt.text = getString(R.string.smtp_password_error);
                       } else {
                           errorMessageBuilt.text = getString(R.string.fource_create_account_tips);
                       }
                    } else {
                       if ( !outgoing && getString(R.string.ser_resp_err_map_pserr).equals(errorMessageBuilt.text) ){
                           errorMessageBuilt.text = getString(R.string.imap_password_error);
                       }
                    }
                    ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", exception.getExceptionType(),
                            exception.getMessage(), Log.getStackTraceString(exception), setupData.getAccount().mEmailAddress, errorMessageBuilt.text);

                    // need to process error case
                    ErrorDialogFragment errorDialog =
                            ErrorDialogFragment.newInstance(this, exception, setupData, outgoing, errorMessageBuilt);
                    fragmentManager.beginTransaction().add(errorDialog, "ErrorDialog").commit();
                }
                break;
            case 4:
                // The check succeeded
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1,
                        "Login Success!", null, setupData.getAccount().mEmailAddress, null);
				if(setupData.getAccount().mHostAuthRecv.mProtocol.equals("eas")){
                    dismissProgressDialog();
					fragmentManager.popBackStack();
				}
                getCallbackListener().onCheckSettingsComplete(0, setupData);
                break;
            case 5:
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_00", -1,
                        "Login Success!", null, setupData.getAccount().mEmailAddress, null);
                dismissProgressDialog();
                finishWithResult(true);
                break;
            case 8:
                break;
            default:
                progressDialog = (CheckProgressDialog) fragmentManager
                        .findFragmentByTag("CheckProgressDialog");
                if (progressDialog == null || !progressDialog.isAdded()) {
                    progressDialog = CheckProgressDialog.newInstance(this, this.pendingResultCode);
                    fragmentManager.beginTransaction().add(progressDialog,
                            "CheckProgressDialog").commit();
                } else {
                    progressDialog.showProgressMessage(this.pendingResultCode);
                }
                break;
        }
    }

    /* Asks the user to authorize the GMail account again.
     * Always returns true.
    */
    private boolean showGmailAuthorizationDialog(Context ctx, final String accountMail){

        new AlertDialog.Builder(ctx)
             .setTitle(R.string.gmail_login_failed_non_proxy_title)
             .setMessage(R.string.gmail_server_authorization_deleted)
             .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
                 @Override
                 public void onClick(DialogInterface dialog, int which){
                     if(getTargetFragment() instanceof AccountSetupServerFragment){
                         AccountSetupServerFragment asf = (AccountSetupServerFragment)getTargetFragment();
                         asf.setFromBill(fromBill);
                         OAuthAuthenticationActivity.startGmailOauthForResult(asf, accountMail,
                                 setupData == null ? 0:setupData.getSetupType(), asf.editSettings ? false :true, fromBill);
                         MailStatistics.logEventWithValue("WPSMAIL_GMAIL_OP_14", accountMail);
                     }
                 }
             }).create().show();
        return true;
    }

    /**
     * Top-level handler of server-reported error codes.  This is called when an error is reported
     * by a server.  It looks at the particular exception (if the type we understand) and tries
     * to determine the best error message string.  This also logs a statistics event.
     *
     * @param context
     * @param ex
     * @param setupData
     * @return a hint holding the message for toast or similar use.
     */

    public static ProviderHint buildErrorMessage(Context context, MessagingException ex,
            SetupData setupData) {
        int resId = R.string.account_setup_failed_dlg_server_message;
        String exMessage = ex.getMessage();
        String username = AccountSetupController.getSetupUserName(setupData);

        switch (ex.getExceptionType()) {
            case MessagingException.AUTH_REQUIRED:
                MailStatistics.logEventWithValue("WPSMAIL_L3E", username);
                resId = R.string.account_setup_failed_auth_required;
                break;
            case MessagingException.AUTHENTICATION_FAILED:
                 String protocol = "";

                 try {
                     protocol = setupData.getAccount().getOrCreateHostAuthRecv(context).mProtocol;
                 } catch (Exception e) {
                 }

                 if(!protocol.equalsIgnoreCase("eas")){
                     MailStatistics.logEventWithValue("WPSMAIL_L68", username);

                     if (!TextUtils.isEmpty(ex.getMessage())) {
                         ProviderHint providerHint = buildErrorMessageFromText(context, ex.getMessage(),
                                 setupData);
                         if (providerHint == null) {
                             //if cannot find, still display the general error message
                             providerHint = new ProviderHint(context.getString(R.string.account_setup_failed_dlg_server_message));
                         }

                         return providerHint;
                     }
                     break;
                 }
                 MailStatistics.logEventWithValue("WPSMAIL_L33", username);
                 resId = R.string.account_setup_failed_dlg_auth_message;
                 break;
            case MessagingException.CERTIFICATE_VALIDATION_ERROR:
                MailStatistics.logEventWithValue("WPSMAIL_L43", username);
                // If the certificate is untrusted, build a special dialog
                if (exMessage != null && exMessage.contains("格林尼治标准时间")) {
                    exMessage = context.getResources().getString(
                            R.string.ser_resp_err_map_certificate_validator_err);
                } else {
                    exMessage = context.getResources().getString(
                            R.string.account_setup_failed_dlg_server_message);

                }
                if (TextUtils.isEmpty(exMessage)) {
                    resId = R.string.account_setup_failed_dlg_certificate_message;
                } else {
                    resId = R.string.account_setup_failed_dlg_certificate_message_fmt;
                }
                break;
            case MessagingException.AUTODISCOVER_AUTHENTICATION_FAILED:
                MailStatistics.logEventWithValue("WPSMAIL_L42", username);
                resId = R.string.account_setup_autodiscover_dlg_authfail_message;
                break;
            case MessagingException.SECURITY_POLICIES_UNSUPPORTED:
                MailStatistics.logEventWithValue("WPSMAIL_L3D", username);
                final String[] unsupportedPolicies = (String[]) ex.getExceptionData();
                if (unsupportedPolicies == null) {
                    LogUtils.w("AccountCheckStgFrag", "No data for unsupported policies?");
                    resId = R.string.account_setup_failed_security_policies_unsupported;
                } else {
                    StringBuilder sb = new StringBuilder();
                    boolean first = true;
                    for (String policy : unsupportedPolicies) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append(", ");
                        }
                        sb.append(policy);
                    }
                    exMessage = sb.toString();
                    resId = R.string.account_setup_failed_security_policies_unsupported;
                }
                break;
            case MessagingException.AUTHENTICATION_FAILED_OR_SERVER_ERROR:
                MailStatistics.logEventWithValue("WPSMAIL_L41", username);
                resId = R.string.account_setup_failed_check_credentials_message;
                break;
            case MessagingException.IOERROR:
                MailStatistics.logEventWithValue("WPSMAIL_L40", username);
                resId = R.string.account_setup_failed_ioerror;
                break;
            case MessagingException.TLS_REQUIRED:
                MailStatistics.logEventWithValue("WPSMAIL_L3F", username);
                resId = R.string.account_setup_failed_tls_required;
                break;
            case MessagingException.GENERAL_SECURITY:
                MailStatistics.logEventWithValue("WPSMAIL_L3A", username);
                resId = R.string.account_setup_failed_security;
                break;
            case MessagingException.CLIENT_CERTIFICATE_REQUIRED:
                MailStatistics.logEventWithValue("WPSMAIL_L39", username);
                resId = R.string.account_setup_failed_certificate_required;
                break;
            case MessagingException.CLIENT_CERTIFICATE_ERROR:
                MailStatistics.logEventWithValue("WPSMAIL_L38", username);
                resId = R.string.account_setup_failed_certificate_inaccessible;
                break;
            case MessagingException.ACCESS_DENIED:
                MailStatistics.logEventWithValue("WPSMAIL_L3C", username);
                resId = R.string.ser_resp_err_map_pserr;
                break;
            case MessagingException.PROTOCOL_VERSION_UNSUPPORTED:
                MailStatistics.logEventWithValue("WPSMAIL_L3B", username);
                resId = R.string.account_setup_failed_protocol_unsupported;
                break;
            default:
                MailStatistics.logEventWithValue("WPSMAIL_L45", username);
                resId = TextUtils.isEmpty(exMessage) ? R.string.account_setup_failed_dlg_server_message
                        : R.string.account_setup_failed_dlg_server_message_fmt;
        }

        String resString = TextUtils.isEmpty(exMessage) ? context.getString(resId)
                : context.getString(resId, exMessage);

        ProviderHint providerHint = new ProviderHint(resString);
        return providerHint;
    }

    /**
     * Background task that checks the incoming and outgoing settings of an account.
     */
    class CheckSettingsTask extends AsyncTask<Void, Integer, MessagingException> {
        final Context appContext;
        final String emailAddress;
        final String serverAddress;
        final String serverLogin;
        Account account;
        final int requestCode;
        ProviderHint errorMessage;
        boolean canRetry = true;

        public CheckSettingsTask(int mode, Account checkAcct) {
            appContext = getActivity().getApplicationContext();
            requestCode = mode;

            account = checkAcct;
            emailAddress = account.mEmailAddress;
            serverAddress = account.mHostAuthRecv == null ? null : account.mHostAuthRecv.mAddress;
            serverLogin = account.mHostAuthRecv == null ? null : account.mHostAuthRecv.mPassword;
        }

        @Override
        protected MessagingException doInBackground(Void... params) {
            MessagingException result = checkSettingsInternal();
            if (result != null) {
                if (result.getExceptionType() != MessagingException.SECURITY_POLICIES_REQUIRED) {
                    errorMessage = buildErrorMessage(getActivity(), result, setupData);
                }
            }
            return result;
        }

        private MessagingException checkSettingsInternal() {
            try {
                // Check incoming first.
                if ((requestCode & 1) != 0) {
                    outgoing = false;
                    if (isCancelled()) {
                        return null;
                    }
                    publishProgress(2);

                    Bundle bundle = Store.getInstance(account, appContext).checkSettings();
                    if (bundle == null) {
                        return new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION);
                    }

                    account.supportIdel = bundle.getBoolean("validate_bundle_idel");
                    account.mProtocolVersion = bundle.getString("validate_protocol_version");

                    // Enable smart forward for Exchange protocol version 12.0 and above
                    try {
                        if (appContext.getResources().getBoolean(R.bool.support_smart_forward)
                                && Eas.getProtocolVersionDouble(account.mProtocolVersion) >= 12.0) {
                            account.mFlags |= 0x80;
                        }
                    } catch (IllegalArgumentException e) {
                        LogUtils.e("AccountCheckStgFrag", "wrong exchange protocolVersion");
                    }

                    int code = bundle.getInt("validate_result_code");
                    // Apply the redirect address reported by the server
                    SetupDataUtils.applyRedirectAddress(bundle, account);

                    if (code == MessagingException.SECURITY_POLICIES_REQUIRED) {
                        if (account.isSaved()) {
                            // The account has been created, so we're validating it.
                            code = MessagingException.NO_ERROR;
                        } else {
                            // Account is incomplete - requiring a provisioning.
                            setupData.setPolicy((Policy) bundle.getParcelable(
                                    "validate_policy_set"));
                            return new MessagingException(code, serverAddress);
                        }
                    }
                    if (code == MessagingException.SECURITY_POLICIES_UNSUPPORTED) {
                        final String data = ((Policy) bundle.getParcelable(
                                "validate_policy_set")).mProtocolPoliciesUnsupported;
                        final String[] unsupportedRecords = data.split("\u0001");
                        return new MessagingException(code, serverAddress,
                                unsupportedRecords);
                    } else if (code != MessagingException.NO_ERROR) {
                        // Non-null error message indicates some other error.
                        final String err = bundle.getString("validate_error_message");
                        return new MessagingException(code, err);
                    }
                  }

                // Check outgoing as well.
                String authType = (account.mHostAuthRecv == null) ? null : account.mHostAuthRecv.mProtocol;

                // Skip if no protocol
                if (authType == null) {
                    return null;
                }

                if (MailServiceHelper.getServiceInfo(appContext, authType).usesSmtp
                        && ((requestCode & 2) != 0)) {
                    outgoing = true;
                    if (isCancelled()) {
                        return null;
                    }
                    LogUtils.d("Begin check of outgoing email settings");
                    publishProgress(3);

                    outgoingChecking = true;
                    Sender store = Sender.getInstance(appContext, account);
                    store.close();
                    store.open();
                    store.close();
                    outgoing = false;
                }
            } catch (MessagingException me) {

                if (me.getExceptionType() == MessagingException.AUTH_REQUIRED) {
                    // Ignore this failure when the account preferences do not require a check
                    if (fromCloud && !AccountPreferences.getCloudSmtpAccount().getBooleanPref(account.getEmailAddress())) {
                        return null;
                    }

                    if (!AccountPreferences.getAccount(appContext, account.getEmailAddress()).isSmtpIndependentVerification()) {
                        return null;
                    }
                }

                if (MailUtils.isGmailAccount(account.mEmailAddress)) {
                    GmailProxyEngine proxyManager = GmailProxyEngine.getInstance();
                    if(GmailHandle.isAuthErrorException(me)){
                        errorMessage = buildErrorMessage(getActivity(), me, setupData);
                        canRetry = true;
                    }else if(canRetry && proxyManager.isGmailProxySwitchEnable()){
                        // Retry once with the proxy setting switched
                        proxyManager.setGmailAccountProxySwitchEnable(account.getEmailAddress(), !proxyManager.isGmailAccountProxySwitchEnable(account));
                        canRetry = false;

                         return checkSettingsInternal();
                    }else{
                        proxyManager.setGmailAccountProxySwitchEnable(account.getEmailAddress(), true);
                        errorMessage = buildErrorMessage(getActivity(), me, setupData);
                        canRetry = true;
                    }
                } else {
                    errorMessage = buildErrorMessage(getActivity(), me, setupData);
                    canRetry = true;
                }
                return me;
            } catch (Exception e) {
                // Other errors are reported as a failed check
                LogUtils.e("AccountCheckStgFrag", "account check failed: " + e.toString());
                return new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (!isCancelled()) {
                onCheckStateChanged(progress[0], null);
            }
        }

        @Override
        protected void onPostExecute(MessagingException result) {
            onCheckFinished(result);
        }

        protected void onCheckFinished(MessagingException result) {
            if (!isCancelled()) {
                if (result == null) {
                    onCheckStateChanged(4, null);
                    SetupDataUtils.applyAccountHostAuth(setupData, appContext, emailAddress);
                } else {
                    int errorMessageCode;
                    switch (result.getExceptionType()) {
                        case MessagingException.SECURITY_POLICIES_REQUIRED:
                            errorMessageCode = 5;
                            SetupDataUtils.applyAccountHostAuth(setupData, appContext, emailAddress);
                            break;
                        default:
                            errorMessageCode = 6;
                    }
                    updateCheckState(errorMessageCode, result, errorMessage);
                }
            }
        }
    }

    public void cancelCheck() {
        releaseTask();
        popBackStack();
    }

    public void finishWithIncomingResult() {
        getCallbackListener().onCheckSettingsComplete(3, setupData);
        popBackStack();
    }

    public void finishWithAutoDiscover() {

        CheckResultListener listener = getCallbackListener();
        if ( pendingResultCode == 7){
            listener.onAutoDiscoverComplete(1, setupData);
        }else if ( outgoing){
            listener.onCheckSettingsComplete(4, setupData);
        }else {
            listener.onCheckSettingsComplete(1, setupData);
        }
        popBackStack();
    }

    public void finishSuccess() {
        getCallbackListener().onCheckSettingsComplete(0, setupData);
        popBackStack();
    }

    private void popBackStack() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }

    private CheckResultListener getCallbackListener() {
        CheckResultListener listener = null;
        Fragment target = getTargetFragment();
        if (target instanceof CheckResultListener) {
            listener = (CheckResultListener) target;
        } else {
            Activity activity = getActivity();
            if (activity instanceof CheckResultListener) {
                listener = (CheckResultListener) getActivity();
            } else {
                throw new IllegalStateException();
            }
        }
        return listener;
    }

    void finishWithResult(boolean success) {
        getCallbackListener().onCheckSettingsComplete(
                success ? 0 : 2, setupData);
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog == null) {
            progressDialog = (CheckProgressDialog) getFragmentManager()
            .findFragmentByTag("CheckProgressDialog");
        }
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    //for account create failed, display error server log hint.
    private static ProviderHint buildErrorMessageFromText(
            Context context, String errorText, SetupData setupData) {
        ProviderHint providerHint = null;
        try {
            if(errorText != null){
                errorText = errorText.trim();
                if (errorText.length() != 0) {
                    if (errorText.contains("Application-specific password required")) {
                        // Gmail 2-step authentification, specify account password required.
                        if (SetupDataUtils.getDomain(setupData).contains("gmail.com")) {
                            providerHint = new ProviderHint(context.getString(
                                    R.string.account_setup_need_password_verification));
                            return providerHint;
                        }
                    }


                    ProviderHintHelper provider = new ProviderHintHelper(context);
                    HashMap<Integer, Integer> map = provider.getHintMap();
                    map.put(-1, R.string.ser_resp_err_map_or);
                    map.put(0, R.string.ser_resp_err_map_serclosed);
                    map.put(1, R.string.ser_resp_err_map_pserr);
                    map.put(2, R.string.ser_resp_err_map_nouser);
                    map.put(5, R.string.ser_resp_err_map_ssl);
                    map.put(6, R.string.ser_resp_err_map_mailbox_not_open);
                    map.put(7, R.string.ser_resp_err_map_mailbox_locked);
                    map.put(8, R.string.ser_resp_err_map_landing_more_failure);
                    map.put(9, R.string.ser_resp_err_map_landing_too_frequently);
                    map.put(10, R.string.ser_resp_err_map_max_connections);
                    String username = "";
                    try {
                        username = setupData.getAccount().getEmailAddress();
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(username)) {
                        username = setupData.getUserName();
                    }

                    providerHint = provider.lookupProvider(SetupDataUtils.getDomain(setupData),
                            SetupDataUtils.getProtocol(setupData), errorText, username);
                    return providerHint;
                }
            }

        } catch (Exception e) {
            providerHint = new ProviderHint(errorText);
            return providerHint;
        }
        return providerHint;
    }
}
