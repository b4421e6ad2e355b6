/*
 * Builds the dialog fragments shown while the account setup screens check login settings. These
 * are error dialogs after a failed server check, a network-settings prompt, a full-screen web
 * guide, a plain error tip, a manual-setup prompt and a progress dialog. Most store their inputs
 * in an arguments bundle and read them back in onCreateDialog. Button presses go either to the
 * target AccountCheckSettingsFragment or, for the multi-thread error dialog, to a callback kept in
 * a field. The error dialogs choose their buttons from the error bean's URL and error key and from
 * the exception type. The progress dialog takes its step number from the target request code and
 * keeps the current message across state saves.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.compose.view.AnswerDialog;

/**
 * Holds only static nested DialogFragment classes, so callers create each dialog through that
 * class's newInstance.
 */
public class LoginDialogFactory {
    /**
     * Error dialog shown after a settings check fails; every button dismisses it and then calls
     * back into the target fragment. The other setup dialogs below are nested inside this class.
     */
    public static class ErrorDialog extends DialogFragment {
        public final static String TAG = "ErrorDialog";

        private final static String ARGS_MESSAGE = "ErrorDialog.Message";
        private final static String ARGS_URL = "ErrorDialog.Url";
        private final static String ARGS_EXCEPTION_ID = "ErrorDialog.ExceptionId";

        private final static String ARGS_ERROR_FROM_SEND = "Error_From_Send";
        private static final String ARGS_ERROR_KEY = "ErrorDialog.ErrorKey";
        private static final String ARGS_REAL_MESSAGE = "ErrorDialog.Real_message";
        private static final String ARGS_DOMAIN = "ErrorDialog.domain";

        /**
         * Copies the bean's message, URL and error key, the exception type and localized message,
         * the send flag and the domain derived from setupData into the arguments, so
         * onCreateDialog can rebuild the dialog from the bundle alone.
         */
        static ErrorDialog newInstance(Context context, AccountCheckSettingsFragment target, MessagingException ex,
                                       SetupData setupData, boolean isSendError, LoginServiceErrProm.LSEBean bean) {
            ErrorDialog fragment = new ErrorDialog();

            final Bundle b = new Bundle(2);
            b.putString(ARGS_MESSAGE, bean.errMessage);
            b.putString(ARGS_URL, bean.errUrl);
            b.putInt(ARGS_EXCEPTION_ID, ex.getExceptionType());
            b.putBoolean(ARGS_ERROR_FROM_SEND, isSendError);
            b.putInt(ARGS_ERROR_KEY, bean.mErrorKey);
            b.putString(ARGS_REAL_MESSAGE, ex.getLocalizedMessage());
            String domain = DomainCfgHelper.getDomain(setupData);
            b.putString(ARGS_DOMAIN, domain);
            fragment.setArguments(b);
            // onCreateDialog casts getTargetFragment() to AccountCheckSettingsFragment and calls
            // it from every button without a null check, so the target set here must be present.
            fragment.setTargetFragment(target, 0);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            final Bundle b = getArguments();
            final String message = b.getString(ARGS_MESSAGE);
            final String url = b.getString(ARGS_URL);
            final int exceptionId = b.getInt(ARGS_EXCEPTION_ID);
            final AccountCheckSettingsFragment target = (AccountCheckSettingsFragment)getTargetFragment();
            final boolean mErrorFromSend = b.getBoolean(ARGS_ERROR_FROM_SEND);
            final String realMessage = b.getString(ARGS_REAL_MESSAGE);
            final int errorKey = b.getInt(ARGS_ERROR_KEY);

            final AnswerDialog ad = new AnswerDialog(context);
            ad.show();
            // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in
            // the message into links, and LinkMovementMethod below lets the user tap them.
            ad.getMessageTextView().setAutoLinkMask(Linkify.ALL);
            ad.setMessageText(message);
            ad.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());
            // The error-code line is added only when the exception carried a localized message;
            // that text is substituted into the error-code format string.
            if (!TextUtils.isEmpty(realMessage)){
                ad.setSubMessage(String.format(getString(R.string.account_setup_failed_dlg_error_code), realMessage));
            }

            // Autodiscover authentication failures get their own title; every other exception type
            // uses the generic setup-failed title.
            if (exceptionId == MessagingException.AUTODISCOVER_AUTHENTICATION_FAILED) {
               ad.setTitleText(R.string.account_setup_autodiscover_dlg_authfail_title);
            } else {
               ad.setTitleText(R.string.account_setup_failed_dlg_title);
            }
            // A URL is needed for the richer button sets, and error key 5 forces this branch even
            // when a URL exists. For example, key 5 with a non-empty URL still hides the negative
            // button and shows only confirm, which returns to editing.
            if (TextUtils.isEmpty(url) || errorKey == 5) {
                ad.getNegativeButton().setVisibility(View.GONE);
                ad.setPositiveButton(R.string.confirm, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dismiss();
                        target.onErrorDialogEditButton();
                    }
                });
            } else {
                ad.setNegativeButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismiss();
                        target.onErrorDialogEditButton();
                    }
                });
                // Client certificate errors get OK, which calls target.onEditCertificateOk, and a
                // platform-labelled cancel that takes the place of the cancel handler set just
                // above.
                if (exceptionId == MessagingException.CLIENT_CERTIFICATE_REQUIRED) {
                    ad.setPositiveButton(android.R.string.ok, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dismiss();
                            target.onEditCertificateOk();
                        }
                    });
                    ad.setNegativeButton(android.R.string.cancel, new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dismiss();
                            target.onErrorDialogEditButton();
                        }
                    });
                } else if(exceptionId == MessagingException.NO_ERROR){
                    ad.setPositiveButton(R.string.confirm, new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dismiss();
                            target.onErrorDialogEditButton();
                        }
                    });
                    ad.setNegativeButton(R.string.account_setup_basics_manual_setup_action, new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dismiss();
                            // Any exception while switching the host to manual setup is caught, so
                            // target.onErrorDialogEditButton below still runs either way.
                            try {
                                Activity asb = getActivity();
                                // Manual setup is started only when the hosting activity is
                                // AccountSetupBasics; any other host goes straight to the target
                                // callback.
                                if (asb instanceof AccountSetupBasics) {
                                    ((AccountSetupBasics) asb).onManualSetup(false);
                                }
                            } catch (Exception e) {

                            }
                            target.onErrorDialogEditButton();
                        }
                    });
                } else {
                    // Send errors let the user continue anyway through target.onEnsureDialogButton
                    // or cancel back to editing. Other errors show only confirm, with the negative
                    // button hidden.
                    if (mErrorFromSend) {
                        ad.setNegativeButton(R.string.cancel, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                                target.onErrorDialogEditButton();
                            }
                        });
                        ad.setPositiveButton(R.string.oauth_login_continue, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dismiss();
                                target.onEnsureDialogButton();
                            }
                        });
                    } else {
                        ad.getNegativeButton().setVisibility(View.GONE);
                        ad.setPositiveButton(R.string.confirm, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dismiss();
                                target.onErrorDialogEditButton();
                            }
                        });
                    }

                }
            }
            return ad;
        }
        /**
         * Variant of the error dialog that reports through an
         * AccountCheckSettingsFragment.Callbacks field with numeric result codes instead of a
         * target fragment. Its tag string has the same value as ErrorDialog's.
         */
        public static class MultiThreadErrorDialog extends DialogFragment{
            public final static String TAG = "ErrorDialog";

            private final static String ARGS_MESSAGE = "ErrorDialog.Message";
            private final static String ARGS_URL = "ErrorDialog.Url";
            private static final String ARGS_ERROR_KEY = "ErrorDialog.ErrorKey";
            private static final String ARGS_TYPE_SEND = "ErrorDialgo.SendError";
            /**
             * The callback and setupData are kept only in fields, not in the arguments bundle. An
             * instance the framework recreates from its arguments therefore has both set to null.
             */
            private AccountCheckSettingsFragment.Callbacks mCallback;
            private SetupData setupData;
            private static final String ARGS_REAL_EXCEPTION_MESSAGE = "ErrorDialgo.real.exception.message";

            /**
             * Unlike ErrorDialog, the send flag is worked out here from the exception type through
             * isSendError. The domain is not stored; it is derived from setupData when the guide
             * button is pressed.
             */
            public static MultiThreadErrorDialog newInstance(Context context, AccountCheckSettingsFragment.Callbacks callback, LoginServiceErrProm.LSEBean bean, SetupData setupData,MessagingException result){
                MultiThreadErrorDialog fragment = new MultiThreadErrorDialog();
                final Bundle b = new Bundle(2);
                b.putString(ARGS_MESSAGE, bean.errMessage);
                b.putString(ARGS_URL, bean.errUrl);
                b.putInt(ARGS_ERROR_KEY, bean.mErrorKey);
                b.putBoolean(ARGS_TYPE_SEND, isSendError(result));
                b.putString(ARGS_REAL_EXCEPTION_MESSAGE, result.getLocalizedMessage());
                fragment.setArguments(b);
                fragment.mCallback = callback;
                fragment.setupData = setupData;
                return fragment;
            }

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                final Context context = getActivity();
                final Bundle b = getArguments();
                final String message = b.getString(ARGS_MESSAGE);
                final String url = b.getString(ARGS_URL);
                final String realExceptionMessage = b.getString(ARGS_REAL_EXCEPTION_MESSAGE);
                final int errorKey = b.getInt(ARGS_ERROR_KEY);
                final boolean isSend = b.getBoolean(ARGS_TYPE_SEND);

                 final AnswerDialog ad;
                // Without a callback no button could report anywhere, so dialog display is turned
                // off and null is returned; nothing appears on screen.
                if (mCallback == null) {
                    setShowsDialog(false);
                    ad = null;
                } else {
                    ad = new AnswerDialog(context);
                    ad.show();
                    ad.getMessageTextView().setAutoLinkMask(Linkify.ALL);
                    // For a send error the fixed tips string replaces both the bean's message and
                    // the error-code sub-message.
                    if(isSend){
                        ad.setMessage(getString(R.string.fource_create_account_tips));
                    }else {
                    ad.setMessageText(message);
                     if (!TextUtils.isEmpty(realExceptionMessage)) {
                         ad.setSubMessage(String.format(getString(R.string.account_setup_failed_dlg_error_code),realExceptionMessage));
                     }
                    }

                    ad.getMessageTextView().setMovementMethod(LinkMovementMethod.getInstance());
                    ad.setTitleText(R.string.account_setup_failed_dlg_title);
                    // Three layouts. A URL with an error key other than 5 gives manual setup and
                    // the service guide. Otherwise a send error gives manual setup and continue
                    // (code 0). Everything else gives confirm (code 1) and manual setup. For
                    // example, an empty URL with a send error lands in the second branch.
                    if (!TextUtils.isEmpty(url) && errorKey != 5) {
                        ad.setNegativeButton(R.string.account_setup_basics_manual_setup_action, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dismiss();
                                onManualSetup();
                            }
                        });
                        ad.setPositiveButton(R.string.ser_resp_err_map_serclosed_url_tag, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dismiss();
                                // The domain is derived from setupData at click time and passed
                                // with the URL to the guide dialog.
                                onOpenServiceGuideDialog(DomainCfgHelper.getDomain(setupData), url);
                            }
                        });
                   } else if (isSend) {
                        ad.setNegativeButton(R.string.account_setup_basics_manual_setup_action, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dismiss();
                                onManualSetup();
                            }
                        });
                        ad.setPositiveButton(R.string.oauth_login_continue, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dismiss();
                                onPositiveDialogEditButton();
                            }
                        });
                    } else {
                        ad.setPositiveButton(R.string.confirm, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Records a statistics event before dismissing and reporting code
                                // 1.
                                KingsoftAgent.onEventHappened("WPSMAIL_L0C");
                                dismiss();
                                onErrorDialogEditButton();
                            }
                        });
                        ad.setNegativeButton(R.string.account_setup_basics_manual_setup_action, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dismiss();
                                onManualSetup();
                            }
                        });
                    }
                }

                return ad;
            }
            /**
             * Records a statistics event and asks an AccountSetupBasics host to switch to manual
             * setup, swallowing any exception. It then always reports code 1, so the callback
             * learns the dialog has closed even if the switch failed.
             */
            private void onManualSetup() {
                KingsoftAgent.onEventHappened("WPSMAIL_L0D");
                try {
                    Activity asb = getActivity();
                    if (asb instanceof AccountSetupBasics) {
                        ((AccountSetupBasics) asb).onManualSetup(false);
                    }
                } catch (Exception e) {

                }
                onErrorDialogEditButton();
            }

            /**
             * Reports result code 3 with the current setupData, only when a callback is set.
             */
            private void onEditCertificateOk() {
                if (mCallback != null) mCallback.onCheckSettingsComplete(3, setupData);
            }

            /**
             * Reports result code 1 with the current setupData; it does nothing when no callback
             * is set.
             */
            void onErrorDialogEditButton() {
                if (mCallback != null) mCallback.onCheckSettingsComplete(1, setupData);
            }

            /**
             * Reports result code 0 with the current setupData, used by the continue button for
             * send errors.
             */
            void onPositiveDialogEditButton() {
                if (mCallback != null) mCallback.onCheckSettingsComplete(0, setupData);
            }
            /**
             * Records an event and adds the guide dialog through a fragment transaction.
             * commitAllowingStateLoss avoids the exception a plain commit throws after the
             * activity has saved its state, at the cost of losing the transaction if that state is
             * later restored.
             */
            private void onOpenServiceGuideDialog(String domain, String url){
                KingsoftAgent.onEventHappened("WPSMAIL_L6C");
                
                // newInstance takes the URL first and the domain second.
                OpenServiceGuideDialog dialog = OpenServiceGuideDialog.newInstance(url,domain);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(dialog, OpenServiceGuideDialog.TAG);
                ft.commitAllowingStateLoss();

            }
            /**
             * Only exception type 9 counts as a send error here; every other type yields false.
             */
            private static boolean isSendError(MessagingException ex) {
                return ex.getExceptionType() == 9;
            }
        }
        /**
         * Prompt shown when the network check fails. The set-network button opens the platform
         * Wi-Fi settings screen, and cancel just dismisses.
         */
        public static class NetCheckDialogFragment extends DialogFragment {
            public final static String TAG = "NetCheckDialogFragment";
            
            private final static String BUNDLE_KEY_NOTE = "NoteDialogFragment.Note";
            
            public static NetCheckDialogFragment newInstance() {
                NetCheckDialogFragment f = new NetCheckDialogFragment();
                // Supply note input as an argument.
                Bundle args = new Bundle(1);
                args.putString(BUNDLE_KEY_NOTE, "");
                f.setArguments(args);
                return f;
            }
            
            
            @Override  
            public Dialog onCreateDialog(Bundle savedInstanceState) { 
                final Context context = getActivity();
                Bundle b = getArguments();
                b.getString(BUNDLE_KEY_NOTE);
                final AnswerDialog ad = new AnswerDialog(context);
                ad.show();
                ad.setTitleText(R.string.prompt_title);
                ad.setMessageText(R.string.net_check_title);
                
                ad.setPositiveButton(R.string.set_network, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The action string is the platform's Wi-Fi settings action; the activity
                        // is started before the dialog is dismissed.
                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        dismiss();
                    }
                });
                ad.setNegativeButton(R.string.cancel_action, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dismiss();
                    }
                });
                return ad;
            }  
        }
        /**
         * Full-screen dialog that shows the guide page for the URL in a WebView, with a back
         * button that dismisses it.
         */
        public static class OpenServiceGuideDialog extends DialogFragment{
            public final static String TAG = "OpenServiceGuideDialog";

            private final static String ARGS_DOMAIN = "OpenServiceGuideDialog.Domain";
            private final static String ARGS_URL = "OpenServiceGuideDialog.Url";
            private WebView mWebView;
            public static OpenServiceGuideDialog newInstance(String url, String domain) {
                OpenServiceGuideDialog f = new OpenServiceGuideDialog();
                Bundle args = new Bundle(2);
                args.putString(ARGS_DOMAIN, domain);
                args.putString(ARGS_URL, url);
                f.setArguments(args);
                return f;
            }
            
            @Override  
            public Dialog onCreateDialog(Bundle savedInstanceState) { 
                final Context context = getActivity();
                Bundle b = getArguments();
                String mUrl = b.getString(ARGS_URL);
                
                View view = LayoutInflater.from(context).inflate(R.layout.account_open_service_guide_dialog_layout, null);
                mWebView = (WebView)view.findViewById(R.id.open_ser_guide_webview);
                mWebView.loadUrl(mUrl);
                mWebView.setWebViewClient(new WebViewClient(){

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                    
                });
                
                View backView = (View)view.findViewById(R.id.account_open_ser_guide_back_btn);
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                
                // The dialog uses a full-screen style with zero margin, no buttons and no title,
                // and the inflated view becomes its content after show().
                final BaseDialog dialog = new BaseDialog(context, R.style.Dialog_FullScreen);
                dialog.setMargDimension(0);
                dialog.show();
                dialog.setNoButton();
                dialog.setTitleDismiss();
                dialog.setCustomView(view);
                
                return dialog;
            } 
            
            /**
             * mWebView is assigned in onCreateDialog, so this assumes the dialog was created.
             * clearCache(true) also deletes the cached files on disk, so each opening loads the
             * guide page fresh.
             */
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                mWebView.clearCache(true);
            }
        }

        /**
         * One-message error tip: the setup-failed title, the given text, and an OK button that
         * only dismisses.
         */
        public static class ErrorTipsDialog extends DialogFragment {
            public final static String TAG = "ErrorTipsDialog";

            private final static String ARGS_MESSAGE = "ErrorTipsDialog.Message";

            public static ErrorTipsDialog newInstance(String message) {
                ErrorTipsDialog fragment = new ErrorTipsDialog();

                final Bundle b = new Bundle(1);
                b.putString(ARGS_MESSAGE, message);
                fragment.setArguments(b);
                return fragment;
            }

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                final Context context = getActivity();
                final Bundle b = getArguments();
                final String errorMessage = b.getString(ARGS_MESSAGE);

                AnswerDialog tipsDialog = new AnswerDialog(context);
                tipsDialog.show();
                tipsDialog.setTitleText(R.string.account_setup_failed_dlg_title);
                tipsDialog.setMessageText(errorMessage);
                
                tipsDialog.setNegativeButton(R.string.ok, new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dismiss();
                    }
                });
                tipsDialog.setPositiveButtonDismiss();
                return tipsDialog;
            }
        }
    }

    /**
     * Offers to switch to manual setup when validation of the given host fails; the host name is
     * substituted into the prompt string.
     */
    public static class ManualSettingsDialog extends DialogFragment {
        public final static String TAG = "ManualSettingsDialog";
        private final static String ARGS_HOST_NAME = "ManualSettingsDialog.HostName";

        public static ManualSettingsDialog newInstance(AccountCheckSettingsFragment target, String hostName) {
            ManualSettingsDialog fragment = new ManualSettingsDialog();
            final Bundle b = new Bundle(1);
            b.putString(ARGS_HOST_NAME, hostName);
            fragment.setArguments(b);
            fragment.setTargetFragment(target, 0);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            final Bundle b = getArguments();
            final String hostName = b.getString(ARGS_HOST_NAME);
            final AccountCheckSettingsFragment target = (AccountCheckSettingsFragment)getTargetFragment();
            return new AlertDialog.Builder(context)
                     .setIconAttribute(android.R.attr.alertDialogIcon)
                     .setMessage(context.getString(R.string.validation_failed_prompt, hostName))
                     .setCancelable(true)
                     .setPositiveButton(context.getString(R.string.account_setup_basics_manual_setup_action),
                             new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             dismiss();
                             // The back-stack pop and the switch to manual setup happen only when
                             // the target fragment's activity is AccountSetupBasics; on any other
                             // host the button just dismisses.
                             if (target.getActivity() instanceof AccountSetupBasics) {
                                 getFragmentManager().popBackStack(); // AccountSetupBasics 回退
                                 ((AccountSetupBasics)target.getActivity()).onManualSetup(false);
                             }
                         }
                     })
                     .create();
        }
    }

    /**
     * Indeterminate progress dialog for the settings check. The initial step travels as the target
     * request code. Both the cancel button and a cancel from the back key reach
     * target.onCheckingDialogCancel.
     */
    public static class CheckingDialog extends DialogFragment {
        public final static String TAG = "CheckProgressDialog";

        private final String EXTRA_PROGRESS_STRING = "CheckProgressDialog.Progress";
        private String mProgressString;

        public CheckingDialog() {
        }

        /**
         * progressString is a step number (1 to 3), not a resource id. It is stored as the target
         * request code, so it survives fragment recreation with the target.
         */
        public static CheckingDialog newInstance(AccountCheckSettingsFragment target, int progressString) {
            CheckingDialog f = new CheckingDialog();
            f.setTargetFragment(target, progressString);
            return f;
        }

        /**
         * Updates the visible message when the dialog exists. If it is not created yet, the text
         * still goes into mProgressString, and onCreateDialog uses it in place of the request
         * code. For example, updateProgress(2) before creation shows the incoming-server message.
         */
        public void updateProgress(int progress) {
            mProgressString = getProgressString(progress);
            CustomProgressDialog d = (CustomProgressDialog)getDialog();
            if (d != null && mProgressString != null) {
                d.setMessage(mProgressString);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            // Saved state wins first, then any text from an earlier updateProgress call, and only
            // then the initial step from the request code.
            if (savedInstanceState != null) {
                mProgressString = savedInstanceState.getString(EXTRA_PROGRESS_STRING);
            }
            if (mProgressString == null) {
                mProgressString = getProgressString(getTargetRequestCode());
            }

            // Override default indeterminate dialog, so we can programmatically set message.
            final CustomProgressDialog d = new CustomProgressDialog(context);
            d.setIndeterminate(true);
            d.setMessage(mProgressString);
            // Touches outside do not cancel the dialog; a cancel from the back key still goes
            // through onCancel below.
            d.setCanceledOnTouchOutside(false);
            d.setNegativeButton(context.getString(R.string.cancel_action), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    AccountCheckSettingsFragment target = (AccountCheckSettingsFragment)getTargetFragment();
                    if (target != null) {
                        target.onCheckingDialogCancel();
                    }
                }
            });

            return d;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Notifies the target before the framework's own cancel handling runs; a null target
            // is skipped.
            AccountCheckSettingsFragment target = (AccountCheckSettingsFragment)getTargetFragment();
            if (target != null) {
                target.onCheckingDialogCancel();
            }
            super.onCancel(dialog);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saves the latest message so recreation shows the current step rather than the
            // initial request code.
            outState.putString(EXTRA_PROGRESS_STRING, mProgressString);
        }

        /**
         * Maps step 1 to retrieving server info, 2 to checking the incoming server and 3 to
         * checking the outgoing server.
         */
        private String getProgressString(int progress) {
            int id = 0;
            switch (progress) {
                case 1:  id = R.string.account_setup_check_settings_retr_info_msg;  break;
                case 2:  id = R.string.account_setup_check_settings_check_incoming_msg;  break;
                case 3: id = R.string.account_setup_check_settings_check_outgoing_msg;  break;
            }
            return getActivity().getString(id);
        }
    }

}
