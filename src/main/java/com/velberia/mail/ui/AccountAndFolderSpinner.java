/*
 * Drives the drawer's expandable folder list. The constructor requires its context to be an
 * ActivityHost and creates an AccountFolderPresenter. setupView must then supply the ExpListView
 * before setAdapter or any click handling, since both use mListView. The inner
 * AccountFolderAdapter keeps each loaded account's folders in folderMap, keyed by the account key
 * as a string, and on each notifyDataSetChanged feeds the current account's list to a
 * DrawerFolderList that answers all group and child queries. Folder clicks go to the presenter or
 * to the listener set through setListener2; other group entries toggle expansion or register the
 * folder loader.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.text.BidiFormatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velberia.drawer.DrawerFolder;
import com.velberia.drawer.DrawerFolderList;
import com.velberia.drawer.ExpListView;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderListProvider;
import com.velberia.mail.ui.view.AccountSlideChildView;
import com.velberia.mail.ui.view.AccountSlideGroupView;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.widget.OnGrayLayerVisibleListener;

import java.util.HashMap;
import java.util.List;

/**
 * The widget for switching between folders and accounts.
 */
public class AccountAndFolderSpinner extends LinearLayout
        implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, View.OnClickListener , PopupWindow.OnDismissListener {

    private BidiFormatter mBidiFormatter;

    private ExpandableListView mListView;

    private AccountFolderPresenter mController;

    private Context mContext;

    private ActivityHost mActivity;

    /**
     * Told true when showOrDismissPopup runs and false in onDismiss; it may be null, so both calls
     * are guarded.
     */
    private OnGrayLayerVisibleListener mGaryLayerLisener;

    /**
     * Group position last toggled through a group indicator; -1 until the first such tap.
     */
    private int mCurrentClickItemNumber = -1;

    /**
     * Padding passed to the child views of the list
     */
    private int padding = 0;
    private AccountFolderAdapter mAdapter;
    /**
     * Set only when the host is a MailActivity whose controller is an ActivityControllerImpl; it
     * stays null otherwise, and folder clicks then skip closing the drawer.
     */
    private ActivityControllerImpl mOnePaneContoller;

    public AccountAndFolderSpinner(Context context) {
        this(context, null);
    }

    /**
     * Casts the context to ActivityHost, so inflating this view in any other context throws
     * ClassCastException. The presenter is created here because the adapter's constructor calls
     * into mController.
     */
    public AccountAndFolderSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        padding = mContext.getResources().getDimensionPixelSize(R.dimen.vip_margin_twenty);

        mActivity = (ActivityHost ) mContext;
        
        mController= new AccountFolderPresenter(this,mActivity);
        mBidiFormatter = BidiFormatter.getInstance();
    }

    public AccountFolderPresenter getmController() {
        return mController;
    }

    /**
     * Must run before setAdapter. It stores the list, clears its empty view, disables choice mode,
     * registers this view as the click, group-click and child-click listener, then attaches the
     * list to the presenter.
     */
    public void setupView(ExpListView listView) {
        if(mActivity instanceof MailActivity) {
            ActivityController controller = ((MailActivity) mActivity).getActivityController();
            if(controller instanceof ActivityControllerImpl) {
                mOnePaneContoller = (ActivityControllerImpl) controller;
            }
        }
        mListView = listView;
        mListView.setEmptyView(null);
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        setListener();
        mController.attach(listView);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable arg0) {
        super.onRestoreInstanceState(arg0);
    }

    /**
     * Only releases the presenter; the list and adapter are left as they are.
     */
    public void onDestroy() {
        mController.release();
    }

    public void setAdapter(AccountFolderAdapter adapter) {
        mAdapter= adapter;
        mListView.setAdapter(mAdapter);
        
    }

    private void setListener() {
        this.setOnClickListener(this);
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);
    }

    /**
     * Always reports false; this view holds no popup.
     */
    public boolean popIsShowing() {
       return false;
    }

    /**
     * With a selected account, expands the group at that index only when the list has exactly one
     * group, and collapses every other expanded group. With three groups and account 1 selected,
     * no group passes the first test, so all expanded groups collapse. With index -1 no group is
     * touched, but the gray layer is still told to show.
     */
    private void showOrDismissPopup() {
        int currentAccount = mAdapter.getSelectedAccountIndex();
        if (currentAccount >= 0) {
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                if (i == currentAccount && mAdapter.getGroupCount() == 1) {
                    if (!mListView.isGroupExpanded(i)) {
                        mListView.expandGroup(i);
                    }
                }else if (mListView.isGroupExpanded(i)){
                    mListView.collapseGroup(i);
                }

            }

        }

        if(mGaryLayerLisener != null) {
            mGaryLayerLisener.onGrayLayerVisible2(true);
        }
    }

    /**
     * Counts one extra row, plus every group, plus the children of expanded groups: three groups
     * with only group 0 expanded and holding four folders gives 1 + 3 + 4 = 8. Without an adapter
     * the result is 1.
     */
    private int getShowingCount(){
        int ret = 1;
        if (mAdapter != null) {
            ret += mAdapter.getGroupCount();
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                if (mListView.isGroupExpanded(i)) {
                    ret += mAdapter.getChildrenCount(i);
                }
            }
        }

        return ret;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onClick(View v) {
        // The indicator view's tag must hold its group position as an Integer, which is unboxed
        // here; expandGroup(i, false) expands without animation.
        if(v.getId() == R.id.group_indicator) {
            Integer i = (Integer)v.getTag();
            mCurrentClickItemNumber = i;
            if (mListView.isGroupExpanded(i)) {
                mListView.collapseGroup(i);
                MailStatistics.logEvent("WPSMAIL_H20");
            } else {
                mListView.expandGroup(i, false);
                MailStatistics.logEvent("WPSMAIL_H19");
            }
        } else if (v.getId() == R.id.account_and_folder_spinner_bottom_bar) {
            mController.openHelp();
        }
    }

    @Override
    public void onDismiss() {
        if(mGaryLayerLisener != null) {
            mGaryLayerLisener.onGrayLayerVisible2(false);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Only Folder children trigger a selection, paired with the presenter's current account;
        // returning true marks the click as consumed whatever the child was.
        Object object = mAdapter.getChild(groupPosition, childPosition);
        if (object instanceof Folder) {
            mController.onAccountFolderSelected(mAdapter.getCurrentAccount(),(Folder) object);
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        // Returning true suppresses the list's own expand and collapse, so groups change state
        // only through the explicit calls below or through the indicator.
        Object obj  = mAdapter.getGroup(groupPosition);
        if (obj instanceof Folder) {

            final Account account = mAdapter.getCurrentAccount();
            mController.onAccountFolderSelected(account,(Folder) obj);

        }else {
            // Any group that is not a Folder is cast to DrawerFolder. The other_file entry toggles
            // its expansion, and any other entry whose open() returns true registers the folder
            // loader.
            DrawerFolder item = (DrawerFolder ) obj;
            if ("other_file" == item.getKey()) {
                boolean expand = parent.isGroupExpanded(groupPosition);
                if (expand) {
                    parent.collapseGroup(groupPosition);
                }else {
                    parent.expandGroup(groupPosition);
                }
            }else if (item.open()) {
                mAdapter.registerLoader();
            }
        }

        return true;
    }

    public void setOnGrayLayerVisibleListener(OnGrayLayerVisibleListener l) {
        this.mGaryLayerLisener = l;
    }

    public void refreshFolderList() {
        if(mController!=null)
            mController.refreshAdapter();
    }

    /**
     * True unless folders have been loaded for the current account and there are two or fewer of
     * them. A loaded list of 2 gives false and a list of 3 gives true. An account with no entry in
     * folderMap, or no adapter at all, counts as activated.
     */
    public boolean isAccountActivated() {
        boolean activated = true;
        
        Account currentAccount = mActivity.getAccountController().getAccount();
        
        if(currentAccount != null && mAdapter != null && mAdapter.folderMap != null && mAdapter.folderMap.containsKey(String.valueOf(currentAccount.getAccountKey()))) {
            List<Folder> folderList = mAdapter.folderMap.get(String.valueOf(currentAccount.getAccountKey()));
            if(folderList.size() > 2) {
                activated = true;
            } else {
                activated = false;
            }
        }
        return activated;
    }

    public void nodifyAdapter() {
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows come from dataProvider, which notifyDataSetChanged refills with the current account's
     * folders. folderMap, filled by putFolders, is the source of those lists and of the unread and
     * pending counts reported to listener.
     */
    public class AccountFolderAdapter extends BaseExpandableListAdapter {
        ExpListView.DrawerDataListener listener;
        Handler handler;
        Account[] accounts = new Account[0];
        // keep all folders of all accounts; won't destroy when user switching
        // accounts.
        boolean[] accountExpanded = new boolean[0];
        /**
         * Keyed by String.valueOf(accountKey); lookups must build the key the same way to hit an
         * entry.
         */
        HashMap<String, List<Folder>> folderMap = new HashMap<String, List<Folder>>();
        List<Folder> currentFolders = null;
        LayoutInflater inflater;
        DrawerFolderList dataProvider;
        /**
         * Created once per adapter and handed to the account controller both in the constructor
         * and on the first registerLoader.
         */
        private FolderListProvider folderLoader = null;
        /**
         * Set only by registerLoader, so the constructor's own hand-off does not count and the
         * first registerLoader call repeats it.
         */
        private boolean loaderRegistered = false;

        /**
         * Relies on mController and mContext already being set by the enclosing view, and on
         * mContext being an Activity for the FolderListProvider.
         */
        public AccountFolderAdapter(Handler handler) {
            dataProvider = new DrawerFolderList(mContext);
            inflater = LayoutInflater.from(mContext);
            folderLoader = new FolderListProvider((Activity) mContext, this);
            folderLoader.setAccounts(mController.getAccounts());
            mController.getAccountController().setFolderProvider(folderLoader);
            this.handler = handler;
        }

        /** The inboxes of the accounts, which the screen opens an account with. */
        public FolderListProvider getFolderProvider() {
            return folderLoader;
        }

        public void setListener2(ExpListView.DrawerDataListener listener) {
            this.listener = listener;
        }

        /**
         * Hands the loader to the account controller at most once, and only when that controller
         * exists; the loader's account list is refreshed on every call.
         */
        public void registerLoader() {
            if (loaderRegistered == false) {
                if(mController.getAccountController() != null) {
                    mController.getAccountController().setFolderProvider(folderLoader);
                    loaderRegistered = true;
                }
            }
            folderLoader.setAccounts(mController.getAccounts());
        }

        /**
         * Clears the loader's state before switching the account array, then rebuilds rows through
         * the overridden notifyDataSetChanged.
         */
        public void setAccounts(Account[] accounts) {
            folderLoader.clear();
            this.accounts = accounts;
            notifyDataSetChanged();
        }

        /**
         * Linear search for the account whose uri equals the presenter's current uri, returning -1
         * when none does; the current uri must be non-null here.
         */
        public int getSelectedAccountIndex() {
            Account[] accts = this.accounts;
            Uri curUri = getCurrentUri();
            for (int i = 0; i < accts.length; i++) {
                if (curUri.equals(accts[i].uri)) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The list's last element is handed to the loader as that account's inbox, so the list
         * must be non-empty and end with the inbox; storing it then triggers a rebuild.
         */
        public void putFolders(String accountKey, List<Folder> folderList) {
            folderMap.put(accountKey, folderList);
            Folder inbox = folderList.get(folderList.size() - 1);
            folderLoader.setInbox(accountKey, inbox);
            this.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return dataProvider.getCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dataProvider.getChildCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataProvider.getItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataProvider.getChild(groupPosition, childPosition);
        }

        /**
         * Ids are plain positions that shift as folders change, which matches hasStableIds
         * returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {

            // Reuses convertView when one is given; the click listener is replaced on each bind,
            // so it captures the item now at this position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawer_account_exp_group, null, false);
            }
            AccountSlideGroupView group = (AccountSlideGroupView) convertView;
            final Object i = getGroup(groupPosition);
            group.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Folder closes the drawer when a one-pane controller exists and passes the
                    // folder to listener, which must already have been set through setListener2.
                    if (i instanceof Folder) {
                        if(mOnePaneContoller != null) {
                            mOnePaneContoller.closeDrawer();
                        }
                        Account account = mAdapter.getCurrentAccount();
                        listener.onAccountFolderChanged(account, (Folder) i);
                    }else {
                        DrawerFolder item = (DrawerFolder ) i;
                        if ("other_file" == item.getKey()) {
                            boolean expand = mListView.isGroupExpanded(groupPosition);
                            if (expand) {
                                MailStatistics.logEvent("WPSMAIL_DRAWER_1A");
                                mListView.collapseGroup(groupPosition);
                            }else {
                                MailStatistics.logEvent("WPSMAIL_DRAWER_19");
                                mListView.expandGroup(groupPosition);
                            }
                        }else if (item.open()) {
                            mAdapter.registerLoader();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
            group.bindObj(i,mController.getCurrentFolderType(), mBidiFormatter,isExpanded);
            return convertView;
        }

        @Override
        public View getChildView( final int groupPosition, final int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawer_account_exp_child, null, false);
            }
            AccountSlideChildView child = (AccountSlideChildView )convertView;
            FolderUri currentFolderType = mController.getCurrentFolderType();

            // Reads the child straight from dataProvider; a null child leaves the recycled view's
            // previous binding in place.
            final Object i = dataProvider.getChild(groupPosition, childPosition);
            if(i != null)
                child.bind(i,currentFolderType, mBidiFormatter,padding);
            
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only Folder children act: the drawer closes when possible, listener gets the
                    // folder with the current account, and a statistics event is logged.
                    if (i instanceof Folder) {
                        if(mOnePaneContoller != null) {
                            mOnePaneContoller.closeDrawer();
                        }
                        Account account = mAdapter.getCurrentAccount();
                        listener.onAccountFolderChanged(account, (Folder) i);
                        MailStatistics.logEvent("WPSMAIL_DRAWER_1B");
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return 0;
        }

        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        /**
         * Returning true keeps child rows enabled, so list clicks on them are delivered.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * With no accounts the provider gets null folders. Otherwise the current account's list,
         * which is null when not yet loaded, becomes the rows, and each account with loaded
         * folders reports its inbox unread count and outbox pending count. When there is no
         * current account, only the refresh and the final report run. super then refreshes the
         * list, and listener finally receives all accounts and the current uri.
         */
        @Override
        public void notifyDataSetChanged() {
            Account account = getCurrentAccount();
            if (accounts == null || accounts.length < 1) {
                dataProvider.setFolders(null);
            }else {
                if(account != null) {
                    String key = String.valueOf(account.getAccountKey());
                    if (key != null) {
                        currentFolders = folderMap.get(key);
                        dataProvider.setFolders(currentFolders);
                    }
                    for (Account each : accounts) {
                        List<Folder> folders = folderMap.get(String.valueOf(each.getAccountKey()));
                        if (folders != null) {
                            // i counts inbox and outbox hits so the scan stops once both are
                            // found. For the folders Drafts, Outbox, Inbox, Sent, Outbox sets i to
                            // 1 and Inbox sets it to 2, so Sent is never examined.
                            int i= 0;
                            // stop once both counts have been reported
                            for(Folder f : folders) {
                                if (f.isInbox()) {
                                    if (listener != null) {
                                        listener.onUnreadCountChanged(each.uri,
                                                f.unreadCount);
                                    }
                                    i++;
                                }else if (f.isOutbox()) {
                                    if (listener != null) {
                                        listener.onPendingCountChanged(each.uri,
                                                f.pendingCount);
                                    }
                                    i++;
                                }
                                if(i==2)
                                    break;
                            }
                        }
                    }

                }
            }
            super.notifyDataSetChanged();
            // Reported after super, so the listener hears of the accounts once the rows are
            // already refreshed.
            if (listener != null) {
                listener.onAccountsChanged(mActivity.getActivityController().getAllAccounts(),getCurrentUri());
            }
        }

        /**
         * The account and the uri both come from the presenter, so this adapter holds no selection
         * of its own.
         */
        private Account getCurrentAccount() {
            return mController.getAccount();
        }

        private Uri getCurrentUri() {
            return mController.getAccountUri();
        }
    }
}
