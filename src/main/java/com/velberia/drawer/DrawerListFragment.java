/*
 * Drawer fragment for the main mail screen. It shows the signed-in user avatar, a cloud row, an
 * account row, the mail account list and the folder list. The folder list calls back through
 * DrawerDataListener with counts, account-list changes and folder choices. Account and folder
 * choices are held as pending and applied when the drawer closes, or right away when no
 * ActivityControllerImpl is present to close it. Account-state and cloud-error callbacks are
 * turned into messages for messageHandler, which refreshes the avatar. onCreateView builds the
 * views, onActivityCreated wires the controllers, and onDestroy undoes the registrations.
 */
package com.velberia.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.AccountAndFolderSpinner;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ActivityControllerImpl;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.bottombar.BottomBarController;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;
import com.velberia.wpsaccount.WpsAccountHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.WpsApiUtil;

public class DrawerListFragment extends PermissionFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        DrawerLayout.DrawerListener, View.OnClickListener, ExpListView.DrawerDataListener {

    private AccountListAdapter accountAdapter;
    private AccountAndFolderSpinner accountSpinner;
    private RelativeLayout icloudRow;
    private RelativeLayout accountRow;
    private TextView accountNameView;
    private View rootView, accountAddView;
    private ExpListView folderListView;
    private ListView accountListView;

    private Context context;
    private SharedPreferences prefs;
    /**
     * Host activity, cast from the context in onActivityCreated; it supplies the controllers.
     */
    ActivityHost mainController;
    ActivityController activityController;
    /**
     * Set only when the activity controller is an ActivityControllerImpl. Its presence decides
     * whether choices wait for the drawer to close.
     */
    private ActivityControllerImpl fragmentController;
    BottomBarController bottomBar;
    private ImageView avatarView;

    /**
     * Starts empty so the adapter has an array before the first account update.
     */
    Account[] accounts = new Account[0];
    /**
     * Any change to one account reloads every account from the controller and marks the changed
     * account as current.
     */
    private final AccountObserver accountChangeListener = new AccountObserver() {
        @Override
        public void onChanged(Account account) {
            onAccountsChanged(activityController.getAllAccounts(), account.uri);
        }
    };

    private AccountStateListener accountStateListener;
    private CloudErrorListener cloudErrorListener;

    /**
     * Folder choice from the folder list, held until applyPendingFolder consumes it.
     */
    private Account pendingAccount = null;
    private Folder pendingFolder = null;
    /**
     * Account tapped in the account list, held until applyPendingAccount consumes it.
     */
    private Account selectedAccount = null;

    // what 0：账号状态变化；what 2：云端错误
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Codes 1 and 201 refresh the last-viewed mail account. Codes 1, 16, 20, 202 and
                // 203 refresh the avatar. Any other code is ignored.
                switch (msg.arg1) {
                    case 1:
                        WpsApiUtil.refreshMailAccount(MailAppProvider.getLastViewedAccount(), true);
                        refreshAccountIcon();
                        break;
                    case 16:
                    case 20:
                    case 202:
                    case 203:
                        refreshAccountIcon();
                        break;
                    case 201:
                        WpsApiUtil.refreshMailAccount(MailAppProvider.getLastViewedAccount(), true);
                        break;
                    default:
                        break;
                }
            } else if (msg.what == 2) {
                // Read under the same key CloudErrorListener writes.
                CloudFileException ex = msg.getData().getParcelable("cloud_exception");
                switch (msg.arg1) {
                    case 1:
                    case 16:
                        // Only error code 19 under types 1 or 16 refreshes the avatar.
                        switch (ex.getErrorCode()) {
                            case 19: {
                                refreshAccountIcon();
                                break;
                            }
                            default:
                                break;
                        }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.drawer_fragment, null);
        accountAddView = inflater.inflate(R.layout.drawer_account_add, null);
        // Created before initViews, but it is attached to the folder list only in
        // onActivityCreated, after initViews has found that list.
        accountSpinner = new AccountAndFolderSpinner(getActivity());
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Any change in this preferences file redraws the account list.
        prefs = context.getSharedPreferences("account_custom_text", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        mainController = (ActivityHost) context;
        activityController = mainController.getActivityController();
        accountChangeListener.register(mainController.getAccountController());
        bottomBar = activityController.getBottomBarController();
        // Safe here because folderListView was set by initViews during onCreateView.
        accountSpinner.setupView(folderListView);
        if (activityController instanceof ActivityControllerImpl) {
            fragmentController = (ActivityControllerImpl) this.activityController;
        }
    }

    private void closeDrawer() {
        if (fragmentController != null) {
            fragmentController.closeDrawer();
        }
    }

    /**
     * Runs from onCreateView, before onActivityCreated, so context, controllers and
     * fragmentController are still null at this point.
     */
    private void initViews(View view) {
        //为状态栏留出高度
        if (!MailUtils.noStatusBarPadding(getResources())) {
            // Grows the top spacer to the activity's status-bar height unless the resources ask
            // for no padding.
            view.findViewById(R.id.drawer_status_top).getLayoutParams().height = ((BaseActivity) getActivity()).getStatusBarHeight();
        }
        avatarView = (ImageView) view.findViewById(R.id.im_slide_n_usr);

        accountRow = (RelativeLayout) view.findViewById(R.id.rl_slide_account);
        accountRow.setOnClickListener(this);

        icloudRow = (RelativeLayout) view.findViewById(R.id.rl_slide_icloud);
        // When cloud is hidden, the row is removed from layout and gets no click listener.
        if(ToastUtils.isCloudHidden(EmailApplication.getInstance())){
            icloudRow.setVisibility(View.GONE);
        }else {
            icloudRow.setOnClickListener(this);
        }

        accountNameView = (TextView) view.findViewById(R.id.tv_account_slide_text);
        accountNameView.setOnClickListener(this);

        accountListView = (ListView) view.findViewById(R.id.lv_account);
        accountAdapter = new AccountListAdapter(accounts);
        accountAdapter.setListener(new AccountListAdapter.AccountSelectListener() {
            @Override
            public void onAccountSelected(Account account) {
                selectedAccount = account;
                if(fragmentController == null) {
                    applyPendingChanges();
                } else {
                    closeDrawer();
                }
            }
        });
        // The add-account footer is attached before setAdapter, an order older ListView releases
        // required.
        accountListView.addFooterView(accountAddView);
        accountListView.setAdapter(accountAdapter);

        folderListView = (ExpListView) view.findViewById(R.id.drawer_folder_list);
        folderListView.initAdapterDataListener(this);
        accountAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountManager();
            }
        });
        accountStateListener = new DrawerListFragment.AccountStateListener();
        cloudErrorListener = new DrawerListFragment.CloudErrorListener();
        // These registrations are undone in onDestroy.
        AccountManager2.getInstance().account.addListener(accountStateListener);
        AccountManager2.getInstance().addListener(cloudErrorListener);
        refreshAccountIcon();
    }

    public void refreshAccountIcon() {
        // A signed-in user gets a bitmap loaded from the stored local avatar path at a square
        // size. Otherwise the default drawable is shown.
        if (AccountManager2.getInstance().isLoggedIn()) {
            int headWidth = getResources().getDimensionPixelSize(R.dimen.account_item_half_height);
            int headHeight = getResources().getDimensionPixelSize(R.dimen.account_item_half_height);
            String headLocalUri = AccountManager2.getInstance().account.headLocalUri;
            Bitmap bitmap = WpsAccountHelper.loadHeaderBitmap(getActivity(), headLocalUri, headWidth, headHeight);
            avatarView.setImageBitmap(bitmap);
        } else {
            avatarView.setImageResource(R.drawable.account_icon_n_defalt);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * A pending folder switch is applied before a pending account switch, and each slot is cleared
     * once used.
     */
    private void applyPendingChanges() {
        applyPendingFolder();
        applyPendingAccount();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Logs four tracked actions on every opening.
        ActionTracker.track(ActionTracker.DRAWER);
        ActionTracker.track(ActionTracker.ACCOUNT);
        ActionTracker.track(ActionTracker.FOLDER);
        ActionTracker.track(ActionTracker.CLOUD);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Applies the choices deferred while the drawer was open.
        applyPendingChanges();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private void applyPendingAccount() {
        if(selectedAccount != null) {
            switchAccount(selectedAccount);
            selectedAccount = null;
        }
    }

    public void refreshFolderList(){
       if(accountSpinner != null){
           accountSpinner.refreshFolderList();
       }
    }

    private void switchAccount(Account account) {
        // Closes the drawer first; if it is already closed, this does nothing further to the
        // drawer.
        if(account != null) {
            closeDrawer();
            accountSpinner.getmController().switchAccount(account);
        }
    }

    private void applyPendingFolder() {

        // Keyed on pendingAccount; pendingFolder may be null and is passed through as-is.
        if(pendingAccount != null){
            accountSpinner.getmController().switchFolder(pendingAccount,pendingFolder);
            pendingAccount = null;
            pendingFolder = null;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_slide_account:
                onAccountRowClick();
                break;
            case R.id.rl_slide_icloud:
                onIcloudRowClick();
                break;
            case R.id.tv_account_slide_text:
                openAccountManager();
                break;
            default:
                break;
        }

    }

    private void onAccountRowClick(){
        MailStatistics.logEvent("WPSMAIL_DRAWER_1D");
        closeDrawer();
        bottomBar.showMeTab();
    }

    private void onIcloudRowClick(){
        MailStatistics.logEvent("WPSMAIL_DRAWER_1C");
        closeDrawer();
        bottomBar.showCloudTab();
    }

    public void openAccountManager() {
        MailStatistics.logEvent("WPSMAIL_DRAWER_1E");
        // Needs onActivityCreated to have run, since mainController is set there.
        AccountSetupController.startNewAccountSetup((Activity) mainController.getActivityContext());
    }

    /**
     * Null uris are dropped; otherwise the count is stored and the list redrawn.
     */
    @Override
    public void onUnreadCountChanged(Uri uri, int count) {
        if(uri != null) {
            accountAdapter.setUnreadCount(uri, count);
            accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPendingCountChanged(Uri uri, int count) {
        if(uri != null) {
            accountAdapter.setPendingCount(uri, count);
            accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAccountFolderChanged(Account account,Folder folder) {
        // Overwrites any earlier unapplied choice, so only the latest folder choice survives until
        // the drawer closes.
        pendingAccount = account;
        pendingFolder = folder;
        if(fragmentController == null) {
            applyPendingChanges();
        }
    }

    @Override
    public void onAccountsChanged(Account[] accs, Uri currentAccountUri) {
        updateAccountList(accs, currentAccountUri);
        updateAccountLabel(accs, currentAccountUri);
    }

    private void updateAccountLabel(Account[] accs, Uri currentAccountUri) {
        // With a current uri that matches an account, the label shows that name (or blank) and is
        // disabled, so taps do not open the account manager. A current uri that matches nothing
        // leaves the label unchanged. No uri or no accounts shows the add-account prompt, which
        // stays tappable.
        if (currentAccountUri != null && accs != null && accs.length > 0) {
            for (Account acc : accs) {
                if (currentAccountUri.equals(acc.uri)) {
                    accountNameView.setEnabled(false);
                    if (TextUtils.isEmpty(acc.name)){
                        accountNameView.setText("");
                    }else {
                        accountNameView.setText(acc.name);
                    }
                    break;
                }
            }
        } else {
            accountNameView.setEnabled(true);
            accountNameView.setText(context.getResources().getText(R.string.please_add_mail_account));
        }
    }

    private void updateAccountList(Account[] accs, Uri currentAccountUri) {
        // A null array keeps the previous list and selection.
        if(accs != null) {
            accounts = accs;
            accountAdapter.setAccounts(accounts);
            accountAdapter.setSelectedUri(currentAccountUri);
            accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Listeners and queued messages are cleared so no callback touches views after
        // destruction.
        AccountManager2.getInstance().account.removeListener(accountStateListener);
        AccountManager2.getInstance().removeListener(cloudErrorListener);
        messageHandler.removeCallbacksAndMessages(null);
        // prefs is null if onActivityCreated never ran.
        if(prefs != null){
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        if(accountChangeListener != null) {
            accountChangeListener.unregister();
        }
        if (accountSpinner != null) {
            accountSpinner.onDestroy();
        }
        super.onDestroy();
    }

    class AccountStateListener implements WpsAccount.AccountListener {
        @Override
        public void onAccountChanged(int what) {
            // Only the codes messageHandler acts on are forwarded; arg1 carries the code and what
            // 0 marks it as an account-state event.
            switch (what) {
                case 1:
                case 16:
                case 20:
                case 201:
                case 202:
                case 203:
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = what;
                    messageHandler.sendMessage(msg);
                    break;
            }
        }
    }

    class CloudErrorListener implements AccountManager2.ErrorListener {
        @Override
        public void onError(int errorType, CloudFileException exception) {
            // Types 1 and 16 are forwarded as what 2. The exception travels in the message Bundle,
            // since a Message only has int fields for extra data.
            switch (errorType) {
                case 1:
                case 16:
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = errorType;

                    Bundle data = new Bundle();
                    data.putParcelable("cloud_exception", exception);
                    msg.setData(data);
                    messageHandler.sendMessage(msg);
                    break;
            }
        }
    }
}
