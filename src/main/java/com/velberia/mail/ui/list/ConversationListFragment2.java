/*
 * Runs a single-pane conversation list on top of the base list fragment: it installs its own
 * action bar and watches account and folder observers, so that a new folder resets the adapter and
 * restarts the loader. A scroll listener tracks the visible rows to dismiss onboarding tips, leave
 * filter mode and log statistics events when marker rows come into view, while showTips raises
 * those tips after folder changes. On resume it may open a praise or survey dialog; it also offers
 * empty-folder confirmation, select-all and an outbox check run on a worker thread. Tips and
 * observers registered in createListView and onViewReady are released again in onSuspend and
 * cleanupViews.
 */
package com.velberia.mail.ui.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.ConversationListDialogFragment;
import com.velberia.email.ui.dialog3.EmptyFolderDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.ActivityControllerImpl;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.ConversationItemListener;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.ConversationListHelper;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.actionbar.ConversationListActionBar;
import com.velberia.mail.ui.model.ConversationModels;
import com.velberia.mail.ui.toastbar.ToastBarController;
import com.velberia.mail.ui.view.ConversationSearchView;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.mail.utils.MailUtils;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Implements EmptyFolderDialog.EmptyFolderListener so the confirmation dialog opened by
 * refreshCursorState calls back into onConfirm.
 */
public class ConversationListFragment2 extends ConversationListFragment implements EmptyFolderDialog.EmptyFolderListener{

    /**
     * Host activity captured in createListView; showTips, shouldShowSurvey and the account-wide
     * actions read its activity controller through it, so they must run after the view is created.
     */
    protected ActivityHost listController;
    private SwipeableListView listView2;
    /**
     * Last scroll state reported by the list; onScroll skips filter reset and event logging while
     * this is SCROLL_STATE_IDLE.
     */
    private int scrollState;
    /**
     * Handles of the tip popups currently shown, or null; each is set when its tip is shown and
     * cleared whenever that tip is dismissed, so a non-null value means the popup may still be on
     * screen.
     */
    private ActionTracker swipeTip;
    private ActionTracker reminderTip;
    private ActionTracker gmailTip;
    private ActionTracker undoTip;
    private ActionTracker extraTip;
    private ActionTracker.TipListener tipListener;
    /**
     * Per marker row (positions 2, 7, 12, 17 and 22) whether it was inside the visible range at
     * the last non-idle scroll; an event is logged only on a false-to-true change.
     */
    private boolean[] tipShown = new boolean[5];
    private ConversationListActionBar actionBar;
    /**
     * Set while an outbox check thread runs; sendOutbox starts no new check while it is set, and
     * the worker thread clears it at the end, hence volatile.
     */
    private volatile boolean syncingOutbox = false;

    public ConversationListFragment2(ControllerListFragment controller) {
        super(controller, 1);
        // Filter mode starts on; the first non-idle scroll, or saved list state found in
        // getListUri, turns it off.
        setFilterActive(true);

    }

    @Override
    public View createListView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = super.createListView(inflater, container, savedInstanceState);
        // The action bar is built first because showTips anchors the gmail tip to one of its
        // views.
        setupActionBar();
        listController = getControllableActivity();
        listView2 = (SwipeableListView)view.findViewById(android.R.id.list);
        // Marking positions 2 and 7 as visible up front means no event is logged for them until
        // they have left the visible range once and come back.
        tipShown[0] = true;
        tipShown[1] = true;
        listView2.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The swipeable list receives the scroll state as well as this fragment, which
                // stores it for onScroll.
                listView2.onScrollStateChanged(view, scrollState);
                ConversationListFragment2.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Tips anchored to the second row are dismissed once the first visible item is 2
                // or more; this runs before the idle check, so onScroll calls made while idle
                // dismiss them too.
                if (firstVisibleItem >= 2) {
                    if(reminderTip != null) {
                        reminderTip.dismiss();
                        reminderTip = null;
                    }
                    if(swipeTip != null) {
                        swipeTip.dismiss();
                        swipeTip = null;
                    }
                }
                if(firstVisibleItem > 1) {
                    if(undoTip != null) {
                        undoTip.dismiss();
                        undoTip = null;
                    }
                }
                // onScroll is also called without user scrolling, for example after layout; while
                // idle, the filter reset and marker logging below are skipped.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }

                // Scrolling leaves filter mode.
                if ((getConversationCursor() != null) && filterActive) {
                    setFilterActive(false);
                    // The cursor filter is reset together with the flag so the rows and the flag
                    // agree.
                    getConversationCursor().resetFilter();
                }
                int firstVisiblePosition = listView2.getFirstVisiblePosition();
                int lastVisiblePosition = listView2.getLastVisiblePosition();

                // Log an event each time one of the marked positions scrolls into view.
                if (2 >= firstVisiblePosition && 2 <= lastVisiblePosition) {
                    if (!tipShown[0]) {
                        MailStatistics.logEvent("WPSMAIL_IL45");
                    }
                    tipShown[0] = true;
                } else {
                    tipShown[0] = false;
                }

                // Example: a scroll showing rows 0 to 5 clears tipShown[1]; a later scroll showing
                // rows 4 to 9 finds it false, logs position 7's event once and sets it, and
                // further scrolling within 4 to 9 logs nothing more.
                if (7 >= firstVisiblePosition && 7 <= lastVisiblePosition) {
                    if(!tipShown[1]){
                        MailStatistics.logEvent("WPSMAIL_IL46");
                    }
                    tipShown[1] = true;
                } else {
                    tipShown[1] = false;
                }

                if (12 >= firstVisiblePosition && 12 <= lastVisiblePosition) {
                    if(!tipShown[2]){
                        MailStatistics.logEvent("WPSMAIL_IL47");
                    }
                    tipShown[2] = true;
                } else {
                    tipShown[2] = false;
                }

                if (17 >= firstVisiblePosition && 17 <= lastVisiblePosition) {
                    if(!tipShown[3]){
                        MailStatistics.logEvent("WPSMAIL_IL48");
                    }
                    tipShown[3] = true;
                } else {
                    tipShown[3] = false;
                }

                if (22 >= firstVisiblePosition && 22 <= lastVisiblePosition) {
                    if(!tipShown[4]){
                        MailStatistics.logEvent("WPSMAIL_IL49");
                    }
                    tipShown[4] = true;
                } else {
                    tipShown[4] = false;
                }

            }

        });

        // One listener routes close requests for each of the five tip keys to the matching handle;
        // it is registered with ActionTracker here and removed again in cleanupViews.
        tipListener = new ActionTracker.TipListener() {

            @Override
            public void onTipClosed(String tipKey) {
                // A key whose tip is not open here, or an unknown key, changes nothing.
                if (ActionTracker.REMINDER_TIP_KEY.equals(tipKey)) {
                    if (reminderTip != null) {
                        reminderTip.dismiss();
                        reminderTip = null;
                    }
                } else if (ActionTracker.SWIPE_TIP_KEY.equals(tipKey)) {
                    if (swipeTip != null) {
                        swipeTip.dismiss();
                        swipeTip = null;
                    }
                } else if (ActionTracker.GMAIL_TIP_KEY.equals(tipKey)) {
                    if (gmailTip != null) {
                        gmailTip.dismiss();
                        gmailTip = null;
                    }
                } else if (ActionTracker.UNDO_TIP_KEY.equals(tipKey)) {
                    if (undoTip != null) {
                        undoTip.dismiss();
                        undoTip = null;
                    }
                } else if (ActionTracker.EXTRA_TIP_KEY.equals(tipKey)) {
                    if (extraTip != null) {
                        extraTip.dismiss();
                        extraTip = null;
                    }
                }
            }
        };
        ActionTracker.addTipListener(tipListener);

        return view;
    }

    private void setupActionBar(){
        // The activity must be a BaseActivity or the cast throws ClassCastException; the new bar,
        // created with this fragment, replaces the activity toolbar.
        BaseActivity mActivity = (BaseActivity) getActivity3();
        actionBar = new ConversationListActionBar(mActivity, this);
        mActivity.resetToolbar(actionBar);
    }

    @Override
    public void onFolderChanged(Folder folder) {
        super.onFolderChanged(folder);
        // Tips are reconsidered after the base class has taken the new folder.
        showTips();
    }

    /**
     * Shows onboarding tips only for a non-empty inbox or combined inbox in list mode, with a
     * positive total count, the activity in the foreground and no contextual action bar active.
     * The gmail tip anchors to the action bar; the swipe, reminder and undo tips anchor to the
     * second visible row and need more than two conversations.
     */
    private void showTips() {
        if (listViewController != null) {
            ConversationCursor cursor = getConversationCursor();
            if (cursor == null || cursor.getCount() == 0
                    || !(folder.isInbox() || folder.isCombineInbox())
                    || !listController.getViewMode().isConversationListMode()
                    || folder.totalCount <= 0
                    || listController.getActivityController() == null
                    || !listController.getActivityController().isInForeground()
                    || (cabActions != null && cabActions.isActive())) {
                return;
            }

            // Maybe show the gmail tip if necessary
            if (getAccount() != null && !getAccount().isGmailAccount()) {

                // Show the gmail tip only if the gmail proxy is enabled for the account.
                if (GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(getAccount().getEmailAddress())) {
                    if (!MailUtils
                            .isTipShown(getActivity3(), ActionTracker.GMAIL_TIP_KEY)) {
                        // canShowTips ties the gmail tip to the reminder and swipe tips having
                        // been shown and no longer being on screen.
                        if (canShowTips() && !isTipBlocked()) {
                            // The gmail tip anchors to the action bar
                            final Activity activity = getActivity3();
                            if (activity instanceof MailActivity
                                    && ((MailActivity)activity).getActivityController() instanceof ActivityControllerImpl) {
                                gmailTip = MailUtils.showTip(activity, actionBar.findViewById(R.id.conversation_list_gmail_image), ActionTracker.GMAIL_TIP_KEY);
                            }
                        }
                    }
                }
            }

            // The remaining tips anchor to the second list item
            final int count = cursor.getCount();
            View tipAnchor;
            try {
                // An IllegalStateException from getListView ends the method without row tips, and
                // so does a cursor of two or fewer rows: a count of 2 returns here, a count of 3
                // goes on.
                tipAnchor = getListView().getChildAt(1);
                if (count <= 2) {
                    return;
                }
            } catch (IllegalStateException e) {
                return;
            }

            // Each row tip is shown only while the host fragment is attached, the tip was never
            // recorded as shown and no popup for it is open; its dismiss listener clears the
            // handle so that check passes again later.
            if (hostFragment.isAdded() && !MailUtils.isTipShown(getActivity3(), ActionTracker.SWIPE_TIP_KEY)) {
                if (!isTipBlocked() && swipeTip == null) {
                    swipeTip = MailUtils.showTip(getActivity3(), tipAnchor, ActionTracker.SWIPE_TIP_KEY, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            swipeTip = null;
                        }
                    });
                }
            }
            if (hostFragment.isAdded() && !MailUtils.isTipShown(getActivity3(), ActionTracker.REMINDER_TIP_KEY)) {
                if (!isTipBlocked() && reminderTip == null) {
                    reminderTip = MailUtils.showTip(getActivity3(), tipAnchor, ActionTracker.REMINDER_TIP_KEY,  new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            reminderTip = null;
                        }
                    });
                }
            }
            // The undo tip also needs canShowTips, so while the swipe or reminder popup is showing
            // it waits for a later call.
            if (hostFragment.isAdded() && !MailUtils.isTipShown(getActivity3(), ActionTracker.UNDO_TIP_KEY) && canShowTips()) {
                if (!isTipBlocked() && undoTip == null) {
                    undoTip = MailUtils.showTip(getActivity3(), tipAnchor, ActionTracker.UNDO_TIP_KEY,  new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            undoTip = null;
                        }
                    });
                }
            }
        }
    }

    private boolean isTipBlocked() {
        // Returns false in every case, so each isTipBlocked check passes.
        return false;
    }

    /**
     * True only when the reminder and swipe tips are both recorded as shown and neither of their
     * popups is currently showing; a null handle or a null popup counts as not showing.
     */
    private boolean canShowTips() {
        boolean gmailCondition = MailUtils.isTipShown(getActivity3(), ActionTracker.REMINDER_TIP_KEY);
        boolean privacyCondition = MailUtils.isTipShown(getActivity3(), ActionTracker.SWIPE_TIP_KEY);
        boolean gmailNoToastCondition = (reminderTip == null || (reminderTip.getPopupWindow() == null)
                || !reminderTip.getPopupWindow().isShowing());
        boolean privacyNoToastCondition =  (swipeTip == null
                || (swipeTip.getPopupWindow() == null) || !swipeTip.getPopupWindow().isShowing());

        return gmailCondition && privacyCondition && gmailNoToastCondition && privacyNoToastCondition;
    }

    @Override
    public void refreshOnResume() {
        super.refreshOnResume();
        // The dialogs are considered on each resume, after which the action bar picks up the
        // current folder again.
        maybeShowRating();
        if (actionBar != null && folder != null) {
            actionBar.changeFolder(folder);
        }
    }
    @Override
    public void onSuspend() {
        super.onSuspend();
        // Every tip popup is dismissed and its handle cleared on suspend, so showTips can raise
        // the tips afresh later.
        if (gmailTip != null) {
            gmailTip.dismiss();
            gmailTip = null;
        }
        if (reminderTip != null) {
            reminderTip.dismiss();
            reminderTip = null;
        }
        if (swipeTip != null) {
            swipeTip.dismiss();
            swipeTip = null;
        }
        if (undoTip != null) {
            undoTip.dismiss();
            undoTip = null;
        }
        if (extraTip != null) {
            extraTip.dismiss();
            extraTip = null;
        }
    }
    /**
     * The praise dialog takes precedence over the survey, so at most one opens per call. Each of
     * the three praise buttons sets the praise-guide flag, which keeps shouldShowPraise false
     * afterwards, while the survey is marked shown before its dialog opens.
     */
    private void maybeShowRating() {
        if (shouldShowPraise()) {
            MailStatistics.logEvent("WPSMAIL_GO_PRAISE_00");
            ConversationListDialogFragment.showAccountDialog(getHostFragment().getChildFragmentManager(), getAccount(),
                    new ConversationListDialogFragment.ConversationListListener() {
                        @Override
                        public void onPraise() {
                            MailStatistics.logEvent("WPSMAIL_GO_PRAISE_01");
                            prefs.setShowPraiseGuide(true);
                        }

                        @Override
                        public void onFeedback() {
                            MailStatistics.logEvent("WPSMAIL_GO_PRAISE_02");
                            prefs.setShowPraiseGuide(true);
                        }

                        @Override
                        public void onCancel() {
                            MailStatistics.logEvent("WPSMAIL_GO_PRAISE_03");
                            prefs.setShowPraiseGuide(true);
                        }
                    });
        } else if (shouldShowSurvey()) {
            prefs.setSurveyShown(true);
            MailStatistics.logEvent("WPSMAIL_CA51");
            ConversationListDialogFragment.showListDialog(getHostFragment().getChildFragmentManager());
        }
    }

    private boolean shouldShowPraise() {
        // Needs API 17 or later, no earlier praise answer, at least 4 app starts in the current
        // cycle and at least one sent mail; for example 4 starts and 1 sent mail qualifies, 3
        // starts does not.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && !prefs.isShowPraiseGuide() && prefs.getAppStartCountsOfCycle() >= 4 && prefs.getSentCount() >= 1;
    }

    private boolean shouldShowSurvey() {
        // All conditions must hold: toasts not restricted, AccountManager2 reporting a login, the
        // survey neither shown nor disabled, the activity in the foreground, at least 3 recorded
        // user clicks and a cloud status other than 1.
        return !ToastUtils.isRestricted(EmailApplication
                .getInstance())
                && AccountManager2.getInstance().isLoggedIn()
                && !prefs.isSurveyShown()
                && listController
                .getActivityController().isInForeground()
                && !prefs.isSurveyDisabled()
                && prefs.getUserClickCounts() >= 3
                && CloudAccountUtils.getCloudStatus().intValue() != 1;
    }

    @Override
    public void setLoading(boolean realMessageId){
        // Without a list view controller the loading state is dropped.
        if(listViewController != null){
            listViewController.setLoading(realMessageId);
        }
    }
    @Override
    public void onViewReady(Bundle savedState) {
        super.onViewReady(savedState);
        // The observers are attached only once the view is ready, to the host's account and folder
        // controllers; cleanupViews unregisters both.
        accountListener.initialize(controllableActivity.getAccountController());
        folderListener.initialize(controllableActivity.getFolderController());

        // First opening is recorded once per email address.
        if (prefs.isFirstOpen(account.getEmailAddress())) {
            prefs.markOpened(account.getEmailAddress());
        }
    }
    @Override
    public void cleanupViews() {
        // Undoes what createListView and onViewReady registered, the tip listener and both
        // observers; actionBar becomes null so later folder changes and resumes skip it.
        super.cleanupViews();
        ActionTracker.removeTipListener(tipListener);
        folderListener.unregister();
        accountListener.unregister();
        actionBar = null;

    }

    @Override
    public Uri getListUri() {
        Uri uri = null;
        // Returns null when the account, the folder or its list URI is missing. For a virtual
        // folder the URI gains filter_mode=false, QID=1 and the folder id, so folder id 42 appends
        // virtualMailboxKey=42.
        if (account == null || folder == null || folder.conversationListUri == null) {
            // do nothing.
        }else{
            uri = folder.conversationListUri;
            if (folder.isVirtual()) {
                Uri.Builder builder = folder.conversationListUri.buildUpon();
                builder.appendQueryParameter("filter_mode", String.valueOf(false));
                builder.appendQueryParameter("QID", String.valueOf(1));
                builder.appendQueryParameter("virtualMailboxKey", String.valueOf(folder.id));
                uri = builder.build();
            }
            // If the activity controller holds a parcelable under the list key followed by the URI
            // string, filter mode is turned off; the returned URI stays the same.
            if (filterActive) {
                String key = listArgs.getKey() + uri.toString();
                if (activityController.getParcelable(key) != null) {
                    setFilterActive(false);
                }
            }
        }

        return uri;
    }

    public Account[] applyFolderType(){
        // Returns the accounts held by the host's activity controller.
        return listController.getActivityController().getAllAccounts();
    }


    public void performActivityAction(int action,long virtualMailboxId){
        listController.getActivityController().onItemAction(action,virtualMailboxId);
    }

    /**
     * Selects every conversation in the cursor; the map keyed by conversation id keeps one entry
     * per id, so duplicate rows are selected once. A missing or empty cursor selects nothing, and
     * the cursor is left past its last row.
     */
    public void collectConversations() {
        ConversationCursor conversationCursor = getConversationCursor();
        if (conversationCursor != null && conversationCursor.moveToFirst()) {
            HashMap<Object, Conversation> conversationHashMap = new HashMap<Object, Conversation>();
            do {
                Conversation conversation = conversationCursor.getConversation();
                conversationHashMap.put(conversation.id, conversation);
            }while (conversationCursor.moveToNext());
            setSelection(conversationHashMap.values(),true,false);
        }

    }

    public void openContactDetail(){
        super.openContactDetail();
    }

    public void checkSync(){
        sendOutbox(getActivity3(), folder);
    }

    /**
     * With no folder, no cursor or no rows it shows a two-second toast instead; otherwise it opens
     * the empty-folder dialog with the row count and folder type, whose confirmation reaches
     * onConfirm.
     */
    public void refreshCursorState() {
        if (folder == null || cursor == null || !cursor.moveToFirst()) {
            ToastUtils.showToastWithDuration(getActivity3(), R.string.trash_no_mails, 2000);
            return;
        }
        EmptyFolderDialog dialog = EmptyFolderDialog.newInstance(cursor.getCount(), folder.type);
        dialog.setListener(this);
        dialog.show(listController.getFragmentManager(), "EmptyFolderDialogFragment");
    }

    @Override
    public void onConfirm() {
        if (cursor != null) {
            // Rewinding to -1 makes the first moveToNext land on row 0 whatever position earlier
            // code left.
            cursor.moveToPosition(-1);
            Collection<Conversation> conversations = new ArrayList<Conversation>();
            while (cursor.moveToNext())
                    conversations.add(cursor.getConversation());
            // All rows are passed to action 0 through a list model built on the same cursor,
            // account and folder.
            ConversationModels.ConversationListModel model = new ConversationModels.ConversationListModel(0, conversations, true, cursor, account, folder, this);
            onConversationsAction(0, conversations, model);
        }
    }

    @Override
    public List<ConversationItemListener> getCustomItems() {

        // Initialize the "helper" if necessary, and get all items to add

        ConversationListHelper helper = !headerEnabled ? null :
                controllableActivity.getConversationListHelper();
        List<ConversationItemListener> list = null;
        if (helper != null) {
            // ImmutableList.copyOf gives callers a list they cannot change and rejects null
            // elements with a NullPointerException.
            list = ImmutableList.copyOf(helper.makeConversationListSpecialViews(getActivity3(),
                    controllableActivity, account, 1, null, null, null, folder, this));
        }
        boolean hasSearch = false;
        // See if the header item is a ConversationSearchView
        if (list != null) {
            for (ConversationItemListener item : list) {
                if (item instanceof ConversationSearchView) {
                    // Make sure the views are associated with this Controller.
                    if (listViewController != null) {
                        ((ConversationSearchView) item)
                                .setConversationListViewController(listViewController);
                    }
                    hasSearch = true;
                }
            }
        }
        // The list pins its header only when a search view is among the items; without one the
        // controller's search is disabled as well.
        if (hasSearch) {
            listView2.setmShouldPin(true);
        } else {
            listView2.setmShouldPin(false);
            if (listViewController != null) {
                listViewController.setSearchEnabled(false);
            }
        }
        return list;
    }

    /**
     * Counts, on a worker thread, messages of the given folder that match the selection below; if
     * any exist it shows a sending toast and asks the provider to refresh that folder, otherwise
     * it warns only when the list had rows. The guard checks this.folder, while the query uses the
     * folder argument.
     */
    public void sendOutbox(final Context context, final Folder folder) {

        if (!syncingOutbox && this.folder != null ) {
            syncingOutbox = true;
            // The list cursor is read here on the calling thread, before the worker starts.
            final boolean listHasRows = cursor != null && cursor.getCount() > 0;
            new Thread(new Runnable() {

                @Override
                public void run() {

                    boolean hasOutMessage = false;

                    Cursor c = null;
                    try {
                        String lastPathSegment = folder.folderUri.fullUri
                                .getLastPathSegment();

                        Uri uri = EmailContent.MessageBody.MESSAGE_URI;
                        String selection = "mailboxKey=? and (syncServerId is null or syncServerId<3)";
                        String[] selectionArgs = { lastPathSegment };

                        // Only the row count is used, so the id projection is enough.
                        c = context.getContentResolver().query(uri,
                                EmailContent.ID_PROJECTION, selection, selectionArgs, null);

                        if (c != null) {
                            if (c.getCount() > 0) {
                                hasOutMessage = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null) {
                            c.close();
                            c = null;
                        }
                    }

                    // Example: two matching rows give the sending toast and a refresh; zero rows
                    // with a non-empty list give the resend alert; zero rows and an empty list
                    // show nothing.
                    if (hasOutMessage) {
                        ToastUtils.show(
                                context,
                                context.getString(R.string.sending_message));
                        refreshUi(context, folder);
                    } else if (listHasRows){
                        ToastUtils.show(
                                context,
                                context.getString(R.string.outbox_alert_failed_edit_resend));
                    }
                    // Cleared only at the end, so the flag covers the query and both toasts.
                    syncingOutbox = false;
                }

            }, "MaDoSyncOutbox").start();
        }
    }

    /**
     * Builds the uirefresh URI from the content URI and the numeric last segment of the folder URI
     * and queries it, closing the returned cursor without reading it; a non-numeric segment throws
     * NumberFormatException.
     */
    private void refreshUi(Context context, Folder folder) {
        Long refreshId = Long.parseLong(folder.folderUri.fullUri.getLastPathSegment());
        Uri refreshUri = Uri.parse(EmailContent.CONTENT_URI + "/uirefresh/" + refreshId);
        MoreCloseables.closeQuietly(context.getContentResolver().query(refreshUri, null, null, null, null));
    }


    /**
     * Replaces the fragment's account, informs the folder bar if there is one, then rebinds the
     * list data for the new account.
     */
    private final AccountObserver accountListener = new AccountObserver() {
        @Override
        public void onChanged(final Account account) {
            ConversationListFragment2.this.account = account;
            if (getFolderBar() != null) {
                getFolderBar().onAccountChanged(account);
            }
            bindListData();
        }
    };

    private final FolderObserver folderListener = new FolderObserver() {
        @Override
        public void onChanged(final Folder folder) {
            // switchFolder runs only when Objects.equal(folder, folder) is false; folder is
            // assigned in both cases.
            if (!Objects.equal(folder, ConversationListFragment2.this.folder)) {
                switchFolder(folder);
            }
            ConversationListFragment2.this.folder = folder;
            // actionBar is null after cleanupViews, so later folder changes skip it.
            if (actionBar != null && folder != null) {
                actionBar.changeFolder(folder);
            }

            // Runs the fragment's folder-changed path, which may show tips.
            ConversationListFragment2.this.onFolderChanged(folder);
            // The list takes up the folder's sync state too (onDetach checks it), so the pull
            // header closes when the sync ends, whether or not the rows changed.
            ConversationListFragment2.this.onDetach();
        }
    };

    /**
     * Resets the list for a new folder: the refresh is marked pending, the toast bar's cancel
     * control is shown only for an outbox, the adapter is cleared and set up again, and the loader
     * restarts with the current conversation count and arguments.
     */
    private void switchFolder(final Folder folder) {
        this.folder = folder;
        pendingRefresh = true;
        final ToastBarController toastBar = getFolderBar();
        if (toastBar != null) {
            final boolean cancelVisible = folder != null && folder.isOutbox();
            toastBar.refreshAccount(account, cancelVisible);
        }

        final ConversationListAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.reset();
        }
        initListAdapter(true);
        restartListLoader(getConversationCount(), arguments);
    }


}
