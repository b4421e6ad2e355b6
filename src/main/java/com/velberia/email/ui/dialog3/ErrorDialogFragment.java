/*
 * Builds the error and helper dialogs shown while an email account is being set up.
 * ErrorDialogFragment and SetupErrorDialog both copy a ProviderHint's text, link and key, plus a
 * MessagingException's code and text, into arguments in newInstance, then read them back in
 * onCreateDialog to pick the title, message and buttons. Every button dismisses first and then
 * reports back: ErrorDialogFragment reports to an AccountCheckFragment, and SetupErrorDialog
 * reports to a CheckResultListener. SetupErrorDialog can open ServiceGuideDialog, a full-screen
 * WebView page, through a fragment transaction. NoteDialog is a separate prompt that leads to the
 * Wi-Fi settings screen.
 */
package com.velberia.email.ui.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.setup.AccountCheckFragment;
import com.velberia.email.activity.setup.AccountCheckFragment.CheckResultListener;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.ProviderHintHelper.ProviderHint;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.email.activity.setup.SetupDataUtils;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.EditDialog.DialogCustomizer;
import com.velberia.email.ui.dialog2.EditDialog.SimpleDialogBuilder;
import com.velberia.email.ui.dialog2.ListDialog;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.utils.MailUtils;

/**
 * Reports a failed account check to its target fragment. The target is cast to
 * AccountCheckFragment without a check, so it must be one.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * hint and me are dereferenced directly, so neither may be null. setupData only supplies the
     * domain through SetupDataUtils.
     */
    public static ErrorDialogFragment newInstance(AccountCheckFragment target, MessagingException me, SetupData setupData,
            boolean sendError, ProviderHint hint) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle args = new Bundle(2);
        args.putString("ErrorDialog.Message", hint.text);
        args.putString("ErrorDialog.Url", hint.url);
        args.putInt("ErrorDialog.ExceptionId", me.getErrorCode());
        args.putBoolean("Error_From_Send", sendError);
        args.putInt("ErrorDialog.ErrorKey", hint.value);
        args.putString("ErrorDialog.Real_message", me.getLocalizedMessage());
        args.putString("ErrorDialog.domain", SetupDataUtils.getDomain(setupData));

        fragment.setArguments(args);
        // The button handlers reach the AccountCheckFragment through the target fragment. The
        // fragment manager keeps this link across recreation, which a plain field would not
        // survive.
        fragment.setTargetFragment(target, 0);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        Bundle args = getArguments();

        String message = args.getString("ErrorDialog.Message");
        String url = args.getString("ErrorDialog.Url");
        int me = args.getInt("ErrorDialog.ExceptionId");
        final AccountCheckFragment target = (AccountCheckFragment) getTargetFragment();
        final boolean sendError = args.getBoolean("Error_From_Send");
        String realMessage = args.getString("ErrorDialog.Real_message");
        int errorKey = args.getInt("ErrorDialog.ErrorKey");
        // Exception code 11 gets the auth-failure title. Every other code, including 16 and -1
        // handled below, gets the generic setup-failed title.
        String title = ((me == 11) ? getActivity().getString(R.string.account_setup_autodiscover_dlg_authfail_title)
                : getActivity().getString(R.string.account_setup_failed_dlg_title));

        // The exception text becomes a secondary line by substitution into the error-code format
        // string. An empty or absent text is turned into null, so no formatted empty code is
        // passed as the sub-message.
        if (!TextUtils.isEmpty(realMessage)) {
            realMessage = String.format(getString(R.string.account_setup_failed_dlg_error_code),
                    realMessage);
        } else {
            realMessage = null;
        }

        ListDialog dialog = new ListDialog.Builder(activity)
                .title(title)
                .message(message).subMessage(realMessage)
                .customize(new DialogCustomizer() {
                    @Override
                    public void customize(EditDialog dialog) {
                        // Auto-linking with all patterns, plus LinkMovementMethod, makes addresses
                        // in the hint message tappable, not just highlighted.
                        dialog.getMessageView().setAutoLinkMask(Linkify.ALL);
                        dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }).build();

        dialog.show();

        // error key 5 means the hint url is not shown
        if (!TextUtils.isEmpty(url) && errorKey != 5) {
            // With a usable link, a Cancel button that falls back to autodiscovery is set first.
            // The branches below then set OK and, for codes 16 and -1 and the send-error case, set
            // Cancel again. For example, code 16 ends with OK calling finishWithIncomingResult and
            // Cancel calling finishWithAutoDiscover.
            dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    target.finishWithAutoDiscover();
                }
            });

            if (me == 16) {
                dialog.setOkButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        target.finishWithIncomingResult();
                    }
                });

                dialog.setCancelButton(android.R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        target.finishWithAutoDiscover();
                    }
                });

            } else if (me == -1) {

                // For code -1, confirm falls back to autodiscovery. The second button first asks
                // an AccountSetupBasics host to switch to manual setup, then also finishes with
                // autodiscovery.
                dialog.setOkButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        target.finishWithAutoDiscover();
                    }
                });

                dialog.setCancelButton(R.string.account_setup_basics_manual_setup_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Any exception from the host switch is caught, so finishWithAutoDiscover
                        // still runs. Hosts of other types skip the switch.
                        try {
                            Activity act = getActivity();
                            if (act instanceof AccountSetupBasics) {
                                ((AccountSetupBasics) act).onManualSetup(false);
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                        target.finishWithAutoDiscover();
                    }
                });
            } else if (sendError) {
                // In the send-error case the user may continue anyway: OK ends the check through
                // finishSuccess, and Cancel falls back to autodiscovery.
                dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        target.finishWithAutoDiscover();
                    }
                });

                dialog.setOkButton(R.string.oauth_login_continue, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        target.finishSuccess();
                    }
                });
            } else {
                // Any other code keeps a single confirm button that falls back to autodiscovery.
                dialog.hideCancelButton();
                dialog.setOkButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        target.finishWithAutoDiscover();
                    }
                });
            }
        } else {
            // Without a usable link (an empty url or error key 5), the dialog shows the same
            // single confirm button, whatever the code.
            dialog.hideCancelButton();
            dialog.setOkButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    target.finishWithAutoDiscover();
                }
            });
        }

        return dialog;
    }

    /**
     * Asks the user to check the network. OK opens the system Wi-Fi settings and then dismisses;
     * Cancel only dismisses.
     */
    public static class NoteDialog extends DialogFragment{
        public static NoteDialog newInstance() {
            NoteDialog fragment = new NoteDialog();
            Bundle args = new Bundle(1);
            args.putString("NoteDialogFragment.Note", "");
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            Bundle args = getArguments();

            String note = args.getString("NoteDialogFragment.Note");

            EditDialog dialog = new SimpleDialogBuilder(activity)
                    .setTitle(R.string.prompt_title)
                    .setMessage(R.string.net_check_title)
                    .create();

            dialog.show();

            dialog.setOkButton(R.string.set_network, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is launched before dismiss, while the fragment is still
                    // attached, which Fragment.startActivity needs.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    NoteDialog.this.dismiss();
                }
            });

            dialog.setCancelButton(R.string.cancel_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoteDialog.this.dismiss();
                }
            });

            return dialog;
        }
    };

    /**
     * Shows a link full screen in a WebView with its own back button.
     */
    public static class ServiceGuideDialog extends DialogFragment {
        private WebView webView;

        public static ServiceGuideDialog newInstance(String url, String domain) {
            ServiceGuideDialog fragment = new ServiceGuideDialog();
            Bundle args = new Bundle(2);
            args.putString("OpenServiceGuideDialog.Domain", domain);
            args.putString("OpenServiceGuideDialog.Url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            Bundle args = getArguments();

            String servUrl = args.getString("OpenServiceGuideDialog.Url");

            LayoutInflater inflater = LayoutInflater.from(activity);
            View content = inflater.inflate(R.layout.account_open_service_guide_dialog_layout, null);

            webView = (WebView) content.findViewById(R.id.open_ser_guide_webview);
            webView.loadUrl(servUrl);
            // Returning true after loading the url in the same view keeps every followed link
            // inside this WebView instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

            });
            content.findViewById(R.id.account_open_ser_guide_back_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });


            // The full-screen style, hidden title, zero margin and hidden button panel leave the
            // inflated layout as the whole dialog, so the layout's back button is the way to close
            // it.
            EditDialog dialog = new SimpleDialogBuilder(activity, R.style.Dialog_FullScreen)
                    .hideTitle()
                    .setCustomView(content)
                    .applyCustomizer(new DialogCustomizer() {
                        @Override
                        public void customize(EditDialog dialog) {
                            dialog.setMargin(0);
                            dialog.hideButtonPanel();
                        }
                    }).create();

            dialog.show();

            return dialog;
        }

        /**
         * Passing true also clears the WebView's disk cache, so the guide pages are fetched again
         * the next time.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            webView.clearCache(true);
        }

    }

    /**
     * Reports a failed account check to a CheckResultListener. listener, setupData and controller
     * are plain fields, not arguments, so a fragment recreated by the system has a null listener.
     */
    public static class SetupErrorDialog extends DialogFragment {
        /**
         * Uses the same message, url and key arguments as ErrorDialogFragment, plus a send-error
         * flag worked out here from the code. hint and me must be non-null.
         */
        public static SetupErrorDialog newInstance(AccountSetupController controller, CheckResultListener target, ProviderHint hint, SetupData mSetupData, MessagingException me) {
            SetupErrorDialog fragment = new SetupErrorDialog();

            Bundle args = new Bundle(2);
            args.putString("ErrorDialog.Message", hint.text);
            args.putString("ErrorDialog.Url", hint.url);
            args.putInt("ErrorDialog.ErrorKey", hint.value);
            args.putBoolean("ErrorDialgo.SendError", isSendError(me));
            args.putInt("ErrorDialog.ErrorCode", me.getErrorCode());
            args.putString("ErrorDialgo.real.exception.message", me.getLocalizedMessage());

            fragment.setArguments(args);
            fragment.listener = target;
            fragment.setupData = mSetupData;
            fragment.controller = controller;
            return fragment;
        }

        private SetupData setupData;
        private CheckResultListener listener;
        private AccountSetupController controller;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // setShowsDialog(false) before returning null keeps the fragment from trying to show a
            // dialog when the listener was not restored.
            if (listener == null) {
                setShowsDialog(false);
                return null;
            }

            final Activity activity = getActivity();
            Bundle args = getArguments();

            final String message = args.getString("ErrorDialog.Message");
            String realMessage = args.getString("ErrorDialgo.real.exception.message");
            final int errorCode = args.getInt("ErrorDialog.ErrorCode");
            final int errorKey = args.getInt("ErrorDialog.ErrorKey");
            final String url = args.getString("ErrorDialog.Url");
            final boolean sendError = args.getBoolean("ErrorDialgo.SendError");

            ListDialog dialog = new ListDialog.Builder(activity)
                    .title(R.string.account_setup_failed_dlg_title)
                    .build();

            dialog.show();
            // The auto-link mask is set before any text, because TextView applies it when text is
            // set. The movement method set later makes the detected links clickable.
            TextView tv = dialog.getMessageView();
            tv.setAutoLinkMask(Linkify.ALL);

            // In the send-error case the hint is replaced by the force-create tip and no exception
            // text is shown. Otherwise the hint is the message, and any non-empty exception text
            // is added as a formatted sub-message.
            if (sendError) {
                dialog.setMessage(getString(R.string.fource_create_account_tips));
            } else {
                dialog.setMessage(message);
                if (!TextUtils.isEmpty(realMessage)) {
                    dialog.setSubMessage(String.format(getString(R.string.account_setup_failed_dlg_error_code),
                            realMessage));
                }
            }

            tv.setMovementMethod(LinkMovementMethod.getInstance());

            // With no usable link, the send-error case offers manual setup or continue. Any other
            // case offers feedback and manual setup.
            if (TextUtils.isEmpty(url) || errorKey == 5) {
                if (sendError) {
                    dialog.setCancelButton(R.string.account_setup_basics_manual_setup_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetupErrorDialog.this.dismiss();
                            cancelSetup();
                        }
                    });

                    // Continue reports result 0 to the listener. Manual setup and feedback report
                    // 1 through notifyCheckFailed.
                    dialog.setOkButton(R.string.oauth_login_continue, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetupErrorDialog.this.dismiss();
                            notifyContinue();
                        }
                    });
                } else {
                    // When no network is available, the extra help string is appended after a
                    // blank line, replacing the message set above. The sub-message stays.
                    if(!ToastUtils.isNetworkAvailable(activity)) {
                        dialog.setMessage(message + "\n\n" + getString(R.string.account_setup_failed_dlg_todo3));
                    }

                    dialog.setOkButton(R.string.encounter_problem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Feedback logs its event and ends the check as failed before the
                            // feedback screen opens. The screen opens only when setupData holds an
                            // account.
                            MailStatistics.logEvent("WPSMAIL_L0C");
                            SetupErrorDialog.this.dismiss();
                            notifyCheckFailed();

                            if (setupData != null && setupData.getAccount() != null) {
                                Account account = setupData.getAccount();
                                String emailAddr = account.getEmailAddress();
                                emailAddr = MailUtils.formatAccountId(emailAddr);
                                String servType = account.getProtocol(getActivity());
                                // Example: code 5 with error key 3 on a non-eas account gives 5 *
                                // 100 + 3 = 503. On an eas account, code 5 stays 5 through
                                // mapErrorCode, and an unlisted code such as 7 becomes -1.
                                int errCode;
                                if (errorCode == 5 && !servType.equals("eas")) {
                                    // 非exchange类型的错误码5需要与errorKey组合，以便区分
                                    errCode = errorCode * 100 + errorKey;
                                } else {
                                    // 映射错误码，统一处理
                                    errCode = mapErrorCode(errorCode);
                                }

                                FeedbackLauncher.openConversationDetail(getActivity(), account.getDisplayName(), emailAddr, String.valueOf(errCode), servType, message);
                            }
                        }
                    });

                    dialog.setCancelButton(R.string.account_setup_basics_manual_setup_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetupErrorDialog.this.dismiss();
                            cancelSetup();
                        }
                    });
                }
            } else {
                // With a usable link, manual setup is always the second button, and OK opens the
                // service guide for that link.
                if (sendError) {
                    dialog.setCancelButton(R.string.account_setup_basics_manual_setup_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetupErrorDialog.this.dismiss();
                            cancelSetup();
                        }
                    });
                } else {
                    dialog.setCancelButton(R.string.account_setup_basics_manual_setup_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SetupErrorDialog.this.dismiss();
                            cancelSetup();
                        }
                    });
                }

                dialog.setOkButton(R.string.ser_resp_err_map_serclosed_url_tag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetupErrorDialog.this.dismiss();
                        openServiceGuide(SetupDataUtils.getDomain(setupData), url);
                    }
                });
            }

            return dialog;
        }

        private static boolean isSendError(MessagingException me) {
            return me.getErrorCode() == 9;
        }

        /**
         * 映射错误码，不在列表中的统一返回-1
         */
        private int mapErrorCode(int code) {
            switch (code) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                case 16:
                case 17:
                case 33:
                    return code;
                default:
                    return -1;

            }
        }

        /**
         * Reloads the setup configuration for the controller's current account holder before
         * reporting failure. A null controller, or any exception from the reload, still lets
         * notifyCheckFailed run.
         */
        private void cancelSetup() {
            MailStatistics.logEvent("WPSMAIL_L0D");

            try {
                if (controller != null) {
                    controller.loadSetupConfig(controller.getAccountHolder(), false);
                }
            } catch (Exception e) {
            }

            notifyCheckFailed();
        }

        /**
         * Result 1 means failed and 0 means continue. Both hand setupData back, and neither does
         * anything without a listener.
         */
        void notifyCheckFailed() {
            if (listener != null) {
                listener.onCheckSettingsComplete(1, setupData);
            }
        }

        void notifyContinue() {
            if (listener != null) {
                listener.onCheckSettingsComplete(0, setupData);
            }
        }

        /**
         * 打开开通服务的引导页
         */
        private void openServiceGuide(String domain, String servUrl) {
            MailStatistics.logEvent("WPSMAIL_L6C");
            ServiceGuideDialog dialog = ServiceGuideDialog.newInstance(servUrl, domain);
            // commitAllowingStateLoss lets the guide be added even after the activity has saved
            // its state, at the cost that this addition may be lost on restore.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(dialog, "OpenServiceGuideDialog");
            transaction.commitAllowingStateLoss();
        }
    }
}
