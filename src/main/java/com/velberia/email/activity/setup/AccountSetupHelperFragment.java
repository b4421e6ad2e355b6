/*
 * Full-screen dialog shown after a failed login, with the error details and ways to continue.
 * getInstance copies the message, error key, URL and exception text into the arguments, and keeps
 * the helper type, callback, provider and setup data in fields. onCreateDialog builds the title
 * from the helper type and fills in the advice text and error code. It wires a manual-login button
 * and, for some types, a second login button, and loads the error URL in a WebView.
 * onSaveInstanceState saves only the helper type and setup data. After the fragment is recreated,
 * the callback and provider are null, and the second-button handlers check the callback for null
 * before using it.
 */
package com.velberia.email.activity.setup;

import com.velberia.emailcommon.config.ProviderConfig;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.MessagingException;

public class AccountSetupHelperFragment extends DialogFragment{
    public static final String TAG = "AccountSetupHelperFragment";
    
    /**
     * Saved-state keys read back in onCreateDialog when the fragment is recreated.
     */
    private static final String STATE_KEY_HELPERTYPE =
            "AccountSetupHelperFragment.helperType";
    
    private static final String STATE_KEY_SETUP_DATA =
            "AccountSetupHelperFragment.SetupData";

    /**
     * Selected by getHelpType from the mail domain. It decides the mailbox name in the title, the
     * advice text and which second login button is shown.
     */
    public enum HelperType {
        NETEASE,
        QQ,
        SINA,
        YAHOO,
        OTHER,
    }
    
    /**
     * NETEASE's button calls loginWithExchange; the QQ and SINA buttons both call
     * loginWithWebAuth.
     */
    public interface IOnProceedLogin {
        public void loginWithExchange();
        public void loginWithWebAuth();
    }
    
    private static final String ARGS_MESSAGE = "Message";
    private static final String ARGS_ERROR_CODE = "ErrorCode";
    private static final String ARGS_URL = "Url";
    private static final String ARGS_ERROR_KEY = "ErrorKey";

    private HelperType mHelperType;
    private IOnProceedLogin mCallback;
    private ProviderConfig mProvider;
    private SetupData mSetupData;
    
    /**
     * lseBean and me must be non-null because both are read here. The error-code argument is the
     * exception's localized message, not a number.
     */
    public static AccountSetupHelperFragment getInstance(
            HelperType helperType, IOnProceedLogin callback, LoginServiceErrProm.LSEBean lseBean,
            MessagingException me, ProviderConfig provider, SetupData setupData, boolean isFromBill) {
        AccountSetupHelperFragment helperFragment = new AccountSetupHelperFragment();
        Bundle args = new Bundle(4);
        args.putString(ARGS_MESSAGE, lseBean.errMessage);
        args.putInt(ARGS_ERROR_KEY, lseBean.mErrorKey);
        args.putString(ARGS_ERROR_CODE, me.getLocalizedMessage());
        args.putString(ARGS_URL, lseBean.errUrl);
        args.putBoolean("is_from_bill", isFromBill);
        helperFragment.setArguments(args);
        helperFragment.mHelperType = helperType;
        helperFragment.mCallback = callback;
        helperFragment.mProvider = provider;
        helperFragment.mSetupData = setupData;
        return helperFragment;
    }
    
    /**
     * The listed domains match exactly but ignore case, so "VIP.QQ.com" gives QQ. Any other domain
     * containing "yahoo", such as "mail.yahoo.co.jp", gives YAHOO, and everything else gives
     * OTHER. domain must not be null for the contains check.
     */
    public static HelperType getHelpType(String domain) {
        if("126.com".equalsIgnoreCase(domain) 
                || "163.com".equalsIgnoreCase(domain)
                || "yeah.net".equalsIgnoreCase(domain)) {
            return HelperType.NETEASE;
        } else if("qq.com".equalsIgnoreCase(domain)
                || "foxmail.com".equalsIgnoreCase(domain)
                || "vip.qq.com".equalsIgnoreCase(domain)) {
            return HelperType.QQ;
        } else if("sina.com".equalsIgnoreCase(domain)
                || "sina.cn".equalsIgnoreCase(domain)) {
            return HelperType.SINA;
        }
        
        if(domain.toLowerCase().contains("yahoo")) {
            return HelperType.YAHOO;
        }
        
        return HelperType.OTHER;
    }
    
    /**
     * OTHER maps to an empty string, so the title's placeholder is filled with nothing.
     */
    private String getMailboxStr(HelperType helperType) {
        String mailboxStr = "";
        switch(helperType) {
        case OTHER:
            mailboxStr = "";
            break;
        case NETEASE:
            mailboxStr = getResources().getString(R.string.email_netease);
            break;
        case QQ:
            mailboxStr = getResources().getString(R.string.email_qq);
            break;
        case SINA:
            mailboxStr = getResources().getString(R.string.email_sina);
            break;
        case YAHOO:
            mailboxStr = getResources().getString(R.string.email_yahoo_type);
            break;
        }
        
        return mailboxStr;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String errMsg = bundle.getString(ARGS_MESSAGE);
        String errCode = bundle.getString(ARGS_ERROR_CODE);
        String errUrl = bundle.getString(ARGS_URL);
        int errorKey = bundle.getInt(ARGS_ERROR_KEY);
        // Defaults to false when the argument is absent.
        boolean isFromBill = bundle.getBoolean("is_from_bill", false);
        
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_setup_helper_fragment, null);
        
        View btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss still closes the dialog if the activity state has
                // already been saved.
                dismissAllowingStateLoss();
            }
        });
        
        TextView barTitleTV = (TextView) view.findViewById(R.id.tv_bar_title);
        
        // After recreation the field is null, so the helper type is taken from the saved state
        // before any use below.
        if(savedInstanceState != null
                && savedInstanceState.containsKey(STATE_KEY_HELPERTYPE)) {
            mHelperType = (HelperType) savedInstanceState
                    .getSerializable(STATE_KEY_HELPERTYPE);
        }

        // Only BaseActivity hosts get these calls, each passing a view, an attribute name and a
        // resource for the activity to apply.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dynamicAddView(view.findViewById(R.id.action_bar), "background", R.drawable.action_bar_bg, true);
            ((BaseActivity) getActivity()).dynamicAddView(barTitleTV, "textColor", R.color.t2, true);
            ((BaseActivity) getActivity()).dynamicAddView(btnBack, "imageColor", R.color.i2, true);
        }

        String mailboxStr = getMailboxStr(mHelperType);
        String barTitleText = String.format(
                getResources().getString(R.string.account_setup_failed_dlg_bar_title),
                mailboxStr);
        barTitleTV.setText(barTitleText);
        
        
        TextView errorMsgTV = (TextView) view.findViewById(R.id.tv_error_msg);
        errorMsgTV.setText(errMsg);
        
        TextView howToDoTV = (TextView) view.findViewById(R.id.tv_how_to_do);
        if(mHelperType == HelperType.NETEASE) {
            if (errorKey == 1) {
                howToDoTV.setText(getResources().getString(R.string.account_setup_failed_dlg_todo_neteast_password_error));
            } else {
                howToDoTV.setText(getResources().getString(R.string.account_setup_failed_dlg_todo1));
            }
        } else {
            howToDoTV.setText(getResources().getString(R.string.account_setup_failed_dlg_todo2));
        }
        
        TextView errorCodeTV = (TextView) view.findViewById(R.id.tv_error_code);
        String errorCodeText = String.format(
                getResources().getString(R.string.account_setup_failed_dlg_error_code),
                errCode);
        errorCodeTV.setText(errorCodeText);
        
        Button btnManualLogin = (Button) view.findViewById(R.id.btn_manual_login);
        // Setup data is restored only when the field is null and the saved state also holds a
        // helper type, since both are written by onSaveInstanceState.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_KEY_HELPERTYPE)
                && mSetupData == null) { // mSetupData may be missing after the fragment is recreated
            mSetupData = (SetupData) savedInstanceState
                    .getParcelable(STATE_KEY_SETUP_DATA);
        } 
        btnManualLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_L0D");
                // Opens the incoming-server settings with the current setup data. mProvider is not
                // saved, so after recreation it is null here.
                AccountSetupServer.actionIncomingSettings(getActivity(),
                        mSetupData, mProvider, false, isFromBill, false);
            }
        });
        
        Button btnTriesOtherLogin = (Button) view.findViewById(R.id.btn_login_with_eas);
        // The three named types hide dividers 1 and 3 and keep the second button. For all other
        // types, divider 2 and the button itself are hidden.
        if(mHelperType == HelperType.NETEASE) {
            view.findViewById(R.id.btn_divider_1).setVisibility(View.GONE);
            view.findViewById(R.id.btn_divider_3).setVisibility(View.GONE);
            btnTriesOtherLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_L6B");
                    dismissAllowingStateLoss();
                    if (mCallback != null) mCallback.loginWithExchange();
                }
            });
        } else if (mHelperType == HelperType.QQ) {
            view.findViewById(R.id.btn_divider_1).setVisibility(View.GONE);
            view.findViewById(R.id.btn_divider_3).setVisibility(View.GONE);            
            // QQ and SINA replace the button label, while NETEASE keeps the label from the layout.
            btnTriesOtherLogin.setText(R.string.try_qq_web_login);
            btnTriesOtherLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_QQ_AUTHCODE_0F");
                    dismissAllowingStateLoss();
                    if (mCallback != null) mCallback.loginWithWebAuth();
                }
            });
        }else if (mHelperType == HelperType.SINA) {
            view.findViewById(R.id.btn_divider_1).setVisibility(View.GONE);
            view.findViewById(R.id.btn_divider_3).setVisibility(View.GONE);
            btnTriesOtherLogin.setText(R.string.try_quick_open_imap);
            btnTriesOtherLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_L82");
                    dismissAllowingStateLoss();
                    if (mCallback != null) mCallback.loginWithWebAuth();
                }
            });
        } else {
            view.findViewById(R.id.btn_divider_2).setVisibility(View.GONE);
            btnTriesOtherLogin.setVisibility(View.GONE);
        }
           
        WebView webContainer = (WebView) view.findViewById(R.id.wv_web_container);
        // The URL comes from lseBean.errUrl. The client set below makes link taps load inside the
        // same WebView instead of leaving the app.
        webContainer.loadUrl(errUrl);
        webContainer.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        
        Dialog  dialog = new Dialog(getActivity(), R.style.Dialog_FullScreen2);
        dialog.setContentView(view);
        FrameLayout content = (FrameLayout) dialog.findViewById(android.R.id.content);
        // An empty view filling the dialog's content frame is added and brought in front of the
        // inflated layout.
        View menuView = new View(dialog.getContext());
        menuView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(menuView);
        menuView.bringToFront();
        
        return dialog;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null fields are skipped. On restore, containsKey then leaves the field as it was.
        if(mHelperType != null) {
            outState.putSerializable(STATE_KEY_HELPERTYPE, mHelperType);
        }
        if(mSetupData != null) {
            outState.putParcelable(STATE_KEY_SETUP_DATA, mSetupData);
        }
    }
}
