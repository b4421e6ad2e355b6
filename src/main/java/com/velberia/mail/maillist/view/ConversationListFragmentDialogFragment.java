/*
 * Hosts two one-off dialogs, a praise prompt and a cloud-account import guide, inside a
 * DialogFragment, choosing which to build from an integer type stored in the fragment arguments.
 * The static show methods put the type (and, for praise, the account) into a Bundle, then show the
 * fragment. onCreateDialog reads those arguments back and builds the matching inner dialog. A
 * static flag shared by both show methods allows only one of these dialogs at a time. Each inner
 * dialog clears that flag when its window detaches, which lets the next request through.
 */
package com.velberia.mail.maillist.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.cloudfile.wps.WPSCloudFileEngine;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.feedback.FeedbackUtils;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.providers.Account;

public class ConversationListFragmentDialogFragment extends DialogFragment {
    private static final String TAG = "ConversationListFragmentDialogFragment";
    public static final String EXTRA_DIALOG_TYPE = "conversationlist_type";
    public static final String EXTRA_DIALOG_ACCOUNT = "conversationlist_account";
    public static final int EXTRA_SHOW_PRAISE = 1;
    public static final int EXTRA_SHOW_WPS_GUIDE_PAGE = 2;
    /**
     * Shared by both dialog kinds, so while a praise dialog is showing, a guide request is
     * silently dropped, and the reverse. Set in the show methods; cleared in each inner dialog's
     * onDetachedFromWindow.
     */
    private static boolean isShowGuide=false;

    private int mType;
    private Account mAccount;
    private DlgCallBack mDlgCallBack;
    public ConversationListFragmentDialogFragment() {
    }

    /**
     * The callback is passed here rather than through the arguments Bundle. If the system
     * recreates the fragment with the public no-arg constructor, mDlgCallBack stays null, which is
     * why every callback use below is null-checked.
     */
    private ConversationListFragmentDialogFragment(DlgCallBack dlgCallBack) {
        mDlgCallBack = dlgCallBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = null;
        Bundle arguments = getArguments();
        // A missing type key reads as 0, which matches neither constant and so falls through to
        // the plain framework dialog.
        mType = arguments.getInt(EXTRA_DIALOG_TYPE, 0);
        if (mType == EXTRA_SHOW_PRAISE) {
            // The account is optional; with none, mAccount stays null and PraiseDialog then leaves
            // its account name unset.
            if (arguments.get(EXTRA_DIALOG_ACCOUNT) != null) {
                mAccount = (Account) arguments.get(EXTRA_DIALOG_ACCOUNT);
            }
            result = creatPraiseDialog();
        }else if(mType == EXTRA_SHOW_WPS_GUIDE_PAGE){
            result  = createWPSGuidePage();
        }
        else {
            result = super.onCreateDialog(savedInstanceState);
        }
        return result;
    }

    public static void showPraiseDialog(FragmentManager fragmentManager, Account theAccount,
            DlgCallBack dlgCallBack) {
        // Returns without showing anything if either dialog kind is already up.
        if (!isShowGuide) {
            isShowGuide = true;
            ConversationListFragmentDialogFragment clDlg = new ConversationListFragmentDialogFragment(
                    dlgCallBack);
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_DIALOG_ACCOUNT, theAccount);
            bundle.putInt(EXTRA_DIALOG_TYPE, EXTRA_SHOW_PRAISE);
            clDlg.setArguments(bundle);
            // Arguments must be set before show(), because onCreateDialog reads them when the
            // fragment builds its dialog.
            clDlg.show(fragmentManager, TAG);
        }
    }

    public static void showWPSGuidePageDialog(FragmentManager fragmentManager){
        if(!isShowGuide){
            isShowGuide = true;
            ConversationListFragmentDialogFragment clDlg = new ConversationListFragmentDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_DIALOG_TYPE, EXTRA_SHOW_WPS_GUIDE_PAGE);
            clDlg.setArguments(bundle);
            clDlg.show(fragmentManager,TAG);
        }
    }

    /**
     * The callback and account are handed over before the dialog's onCreate runs, so the click
     * listeners see them once the dialog is shown.
     */
    private Dialog creatPraiseDialog() {
        PraiseDialog praiseDialog = new PraiseDialog(getActivity());
        praiseDialog.setCallBack(mDlgCallBack);
        praiseDialog.setAccount(mAccount);
        return praiseDialog;
    }
    private Dialog createWPSGuidePage(){
        return new WPSGuideDialog(getActivity());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the fragment's own reference is dropped here; the PraiseDialog keeps the reference
        // it was given in creatPraiseDialog.
        mDlgCallBack = null;
    }

    /**
     * Exactly one method fires per praise dialog: positive or negative on the matching button,
     * otherwise onCancel when the dialog goes away.
     */
    public interface DlgCallBack {
        void onPositiveCallback();

        void onNegativeCallback();

        void onCancel();
    }

    public static class PraiseDialog extends AlertDialog {
        private LinearLayout rl_go_star;
        private LinearLayout rl_go_pl;
        private Account mAccount;
        private String mAccountName;
        private DlgCallBack mDlgCallBack;
        /**
         * Marks that one of the two buttons closed the dialog, so onDetachedFromWindow can tell a
         * button dismissal from a back press or an outside tap.
         */
        private boolean isClick = false;

        public PraiseDialog(Context context) {
            super(context);
        }

        public PraiseDialog(Context context, int theme) {
            super(context, theme);
        }

        public void setAccount(Account theAccount) {
            mAccount = theAccount;
            if (theAccount != null) {
                mAccountName = theAccount.getSenderName();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            setContentView(R.layout.dialog_go_praise);
            initView();
        }

        public void setCallBack(DlgCallBack dlgCallBack) {
            mDlgCallBack = dlgCallBack;
        }

        private void initView() {
            rl_go_star = (LinearLayout) findViewById(R.id.rl_go_star);
            rl_go_pl = (LinearLayout) findViewById(R.id.rl_go_pl);
            rl_go_star.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Set before dismiss() so that the detach which follows does not also report a
                    // cancel.
                    isClick = true;
                    if (mDlgCallBack != null) {
                        mDlgCallBack.onPositiveCallback();
                    }
                    FeedbackUtils.evaluateWPSMail(getContext());
                    dismiss();
                }
            });
            rl_go_pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isClick = true;
                    if (mDlgCallBack != null) {
                        mDlgCallBack.onNegativeCallback();
                    }
                    // Uses the owner activity, not the dialog's context, to start the feedback
                    // screen, along with the account and the name taken in setAccount.
                    FeedbackUtils.startFeedbackConversation(getOwnerActivity(), mAccount, mAccountName);
                    dismiss();
                }
            });
        }

        @Override
        public void onDetachedFromWindow() {
            // For example, a back press leaves isClick false, so only onCancel fires; a tap on
            // either button has already set it true, so nothing more is reported here.
            if (!isClick) {
                if (mDlgCallBack != null) {
                    mDlgCallBack.onCancel();
                }
            }
            // Cleared on every detach, whichever way the dialog closed, so a later show call can
            // open a new one.
            isShowGuide=false;
            super.onDetachedFromWindow();
        }
    }
    public static class WPSGuideDialog extends AlertDialog {

        private Button mImport;
        private CheckBox mCheck;
        private TextView mProtocol;
        private LinearLayout mLl;
        /**
         * Declared but never read or written again in this class.
         */
        private boolean isClick = false;

        public WPSGuideDialog(Context context) {
            super(context);
        }

        public WPSGuideDialog(Context context, int theme) {
            super(context, theme);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            setContentView(R.layout.wps_cloudaccount_guidepage);
            initView();
            initListener();
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            isShowGuide = false;
        }

        private void initView() {
            mImport = (Button) findViewById(R.id.dialog_import_button);
            mCheck = (CheckBox) findViewById(R.id.dialog_check_protocol);
            mProtocol = (TextView) findViewById(R.id.dialog_protocol_text);
            mLl = (LinearLayout) findViewById(R.id.ll_protocol);
            // Once the user has agreed to the import protocol, the checkbox row is hidden and is
            // not asked for again.
            if(Preferences.getPreferences(EmailApplication.getInstance()).getAgressImportProtocol()){
                mLl.setVisibility(View.GONE);
            }
        }

        private void initListener() {
            mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ties the import button to the agreement checkbox: unchecking disables it
                    // again.
                    mImport.setClickable(isChecked);
                    mImport.setEnabled(isChecked);
                }
            });
            mImport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_CA52");
                    // Account fetching starts before the preferences are saved and the accounts
                    // screen opens.
                    CloudAccountUtils.fetchAllAccounts(null);
                    Preferences.getPreferences(EmailApplication.getInstance())
                            .setUserAgressImportProtocol(true);
                    Preferences.getPreferences(EmailApplication.getInstance()).setUserImportAccounts(true);
                    dismiss();
                    // Launched after dismiss(), using the owner activity the dialog was attached
                    // to.
                    WPSCloudFileEngine.showCloudAccountsActivity(getOwnerActivity());
                }
            });
            mProtocol.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the service protocol page in the in-app web view activity, passing the
                    // page address and a localized title as extras.
                    Intent intent = new Intent(getContext(), OnlyWebviewActivity.class);
                    intent.putExtra("url", "https://docs.example/html/cloudServiceProtocol/cloudServicePolicy.html");
                    intent.putExtra("actionbar_title_text", getContext().getString(R.string.service_protocol_title));
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
