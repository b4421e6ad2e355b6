/*
 * Runs the contextual action bar that appears while conversations are selected in the list, and
 * applies the bottom panel's bulk actions to that selection. activate() puts the selection set
 * into CAB mode and starts an ActionMode with this object as its callback. onCreateActionMode then
 * registers this object as a selection observer, inflates a header with a select-all check box and
 * a cancel button, and shows the bottom menu panel. Each selection change recomputes the count
 * title and the check box state from the list cursor. Bottom menu callbacks pass the current
 * selection to the ConversationUpdater and usually finish the action mode, which triggers the
 * teardown in onDestroyActionMode.
 */
package com.velberia.mail.browse;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.annotations.VisibleForTesting;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.maillist.controller.ConversationListBottomMenuViewController;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationListCallbacks;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSetObserver;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderSelectionDialog;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;

import java.util.Collection;
import java.util.HashMap;

/**
 * A class that provides the action menu implementation when a user has
 * selected conversations in the list.
 *
 */
public class SelectedConversationsActionMenu implements ActionMode.Callback, ConversationSetObserver,
        ConversationListBottomMenuViewController.ConversationListBottomMenuClickListener {

    /**
     * Selection shared with the list. Every bulk action reads its values at the moment it runs, so
     * it always acts on the current selection.
     */
    protected final ConversationSelectionSet mSelectionSet;
    /**
     * Kept current by the AccountObserver created in the constructor.
     */
    private Account mAccount;
    private final Folder mFolder;
    private final ControllableActivity mActivity;
    private final Context mContext;
    /**
     * A {@link ConversationUpdater} instance
     */
    private final ConversationUpdater mUpdater;

    /**
     * Set to null in destroy(), so the observer is unregistered only once even if teardown runs
     * again.
     */
    private AccountObserver mAccountObserver;

    private static final String LOG_TAG = LogTag.getLogTag();

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. Most UI methods here do
     * nothing while it is null.
     */
    @VisibleForTesting
    private ActionMode mActionMode;

    /** Conversations can be selected while this is false. When this becomes true, the menu is
     * displayed and the {@link ControllableActivity} is notified so that it can disable certain
     * {@link View}s*/
    private boolean mActivated = false;
    /**
     * Supplies the list cursor, receives the CAB enter and exit notifications, and commits pending
     * destructive actions.
     */
    private final ConversationListCallbacks mListController;

    /**
     * Holds the platform close button's original first child while the custom back arrow and title
     * replace it.
     */
    private LinearLayout mOldActionModeClose;

    /**
     * Background of the action mode container, recorded only the first time the holder above is
     * created.
     */
    private Drawable mRecordBackGround;

    /**
     * Assigned only by customizeActionModeCloseButton, so it stays null until then;
     * updateTopTitles checks for that.
     */
    private TextView mTitle;
    private CheckBox mSelectButton;
    private Button mCancelButton;

    /**
     * The account is read through an observer, so later account switches update mAccount without
     * rebuilding the menu.
     */
    public SelectedConversationsActionMenu(ControllableActivity activity, ConversationSelectionSet selectionSet,
            Folder folder) {
        mActivity = activity;
        mListController = activity.getListHandler();
        mSelectionSet = selectionSet;
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                mAccount = newAccount;
            }
        };
        // initialize registers the observer with the account controller and returns the current
        // account as the starting value.
        mAccount = mAccountObserver.initialize(activity.getAccountController());
        mFolder = folder;
        mContext = mActivity.getActivityContext();
        mUpdater = activity.getConversationUpdater();
        FolderSelectionDialog.setDialogDismissed();
    }

    /**
     * Sets the check box's right margin so its icon lines up with the contact image column of the
     * list rows. For example, a 48px image width, a 24px bitmap and an 8px star margin give
     * (48-24)/2 + 8/2 = 16. Any exception leaves the layout unchanged.
     */
    private void initSelectButton() {
        if (mSelectButton != null) {
            try {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSelectButton.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                Resources res = mContext.getResources();
                // The bitmap is decoded only to read its width for the margin calculation.
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.header_icon_unselected);
                int rightMargin = (res
                        .getDimensionPixelSize(R.dimen.contact_image_width) - bm
                        .getWidth()) / 2 + res
                        .getDimensionPixelSize(R.dimen.conversation_item_star_margin_right) / 2;
                lp.rightMargin = rightMargin;
                mSelectButton.setLayoutParams(lp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing unless mActionMode is already set. That is why onCreateActionMode assigns
     * mActionMode before calling this.
     */
    private void initActionMode() {
        if (mActionMode != null) {
            // Inflated without a parent, so the layout params are usually null and get created
            // here as MATCH_PARENT in both directions.
            View ll = LayoutInflater.from(mContext).inflate(R.layout.actionmode_view, null);
            ViewGroup.LayoutParams alp = ll.getLayoutParams();
            if (alp == null) {
                alp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                alp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                alp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            ll.setLayoutParams(alp);
            mActionMode.setCustomView(ll);

            mSelectButton = (CheckBox) ll.findViewById(R.id.select_btn);
            if (mSelectButton != null) {
                int left = (int) mContext.getResources().getDimension(R.dimen.conversation_item_margin);
                // Chat mode uses a different right padding so the check box follows that layout's
                // row padding.
                if (mActivity.getViewMode().isChatMode()) {
                    int right = (int) mContext.getResources().getDimension(R.dimen.chat_view_padding_left_right);
                    mSelectButton.setPadding(left, 0, right, 0);
                } else {
                    int right = (int) mContext.getResources().getDimension(R.dimen.conversation_checkbox_margin);
                    mSelectButton.setPadding(left, 0, right, 0);
                }
                initSelectButton();
                mSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onSelectButtonClick();
                    }
                });
            }
            mCancelButton = (Button) ll.findViewById(R.id.cancel);
            if (mCancelButton != null) {
                mCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finishActionMode();
                    }
                });
            }
        }
    }

    /**
     * Toggles between selecting every row in the cursor and selecting none. With 10 rows and 3
     * selected, selectAll is true; each unselected row gives false ^ true and is toggled in, while
     * selected rows are skipped. With 10 of 10 selected, selectAll is false and each row gives
     * true ^ false and is toggled out. If the cursor is null, count is 0 and nothing is toggled.
     */
    private void onSelectButtonClick() {
        long startTime = System.currentTimeMillis();
        PerformanceLogUtils.pStart("multiple_choice" + startTime,
                "multiple_choice");

        int count = 0;
        ConversationCursor cursor = mListController.getConversationListCursor();
        if (cursor != null) {
            count = cursor.getCount();
        }
        boolean selectAll = false;
        if (mSelectionSet.size() != count) {
            selectAll = true;
        }

        if (cursor != null) {
            // Rewinds to before the first row so the loop's first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            boolean isChanged = false;
            boolean initiallyNotEmpty = mSelectionSet.size() > 0 ? true : false;
            while (cursor.moveToNext()) {
                Conversation conversation = cursor.getConversation();
                if (mSelectionSet.containsKey(conversation.id) ^ selectAll) {
                    // Toggles without notifying observers, so a large select-all does not refresh
                    // the title once per row. The single notifyChange after the loop covers every
                    // change.
                    mSelectionSet.toggleNotDispatchChange(conversation);
                    isChanged = true;
                }
            }
            if (isChanged) {
                mSelectionSet.notifyChange(initiallyNotEmpty);
            }
        }

        mUpdater.refreshConversationList();

        // Reflects the intended state right away; onSetChanged recomputes it from the counts after
        // the notification.
        mSelectButton.setChecked(selectAll);

        // The end key must equal the start key, so it is built from the same startTime.
        PerformanceLogUtils.pEnd("multiple_choice" + startTime,
                "multiple_choice");
    }

    private void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Pending destructive actions are committed before anything else. Only android.R.id.button1 is
     * handled here; it ends the mode and every other item returns false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = false;
        // Commit any pending destructive actions immediately.
        mListController.commitDestructiveActions(true);

        final int itemId = item.getItemId();
        Analytics.getInstance().sendMenuItemEvent("menu_item", itemId, "cab_mode", 0L);
        if (itemId == android.R.id.button1) {
            finishActionMode();
            handled = true;
        }
        return handled;
    }

    private void clearSelection() {
        mSelectionSet.clear();
    }

    /**
     * Reloads the list so changed flags show, then re-runs onPrepareActionMode if the mode is
     * still open.
     */
    private void updateSelection() {
        mUpdater.refreshConversationList();
        if (mActionMode != null) {
            onPrepareActionMode(mActionMode, mActionMode.getMenu());
        }
    }

    /**
     * Sends the whole current selection to the updater together with the caller's id. Callers here
     * pass 0 from the delete menu and 8 from the discard-draft menu.
     */
    private void performDestructiveAction(final int id) {
        Collection<Conversation> target = mSelectionSet.values();
        final int action = id;
        mUpdater.deleteConversations(action,target, true);
    }


    private void unStarConversation() {
        mSelectionSet.values();
        alarmConversations(false);
    }

    /**
     * Logs the target size before handing the delete to the updater with the given listener.
     */
    private void destroy(final int action, final Collection<Conversation> target,
            DestructiveAction listener) {
        LogUtils.i(LOG_TAG, "About to remove %d converations", target.size());
        mUpdater.delete(action, target, listener, true);
    }


    /**
     * Marks the current selection read or unread without undo, then refreshes the list.
     */
    private void markConversationsRead(final boolean value) {
        final Collection<Conversation> target = mSelectionSet.values();
        final boolean undo = false;
        mUpdater.markConversationsRead(target, value, undo);
        updateSelection();
    }

    private void moveToConversation() {
        final Collection<Conversation> target = mSelectionSet.values();
        mUpdater.moveTo(target);
    }


    /**
     * First marks every target. It then groups the conversations whose read flag still differs
     * from value by account id and marks each group again. The account id is path segment 1 of
     * accountUri; for a path /a/b that is "b". Within a group the map is keyed by conversation id,
     * so duplicate ids collapse into one entry.
     */
    public void markConversationsRead(final boolean value,
            final Collection<Conversation> target) {
        final boolean undo = false;
        mUpdater.markConversationsRead(target, value, undo);

        HashMap<String, HashMap<Long, Conversation>> cons = new HashMap<String, HashMap<Long, Conversation>>();
        for (Conversation con : target) {
            // Conversations already in the requested state are left out of the per-account
            // batches.
            if (con.read != value) {
                Uri accounturi = con.accountUri;
                String acountid = accounturi.getPathSegments().get(1);
                HashMap<Long, Conversation> temp = cons.get(acountid);
                if (temp == null) {
                    temp = new HashMap<Long, Conversation>();
                    cons.put(acountid, temp);
                }
                temp.put(con.id, con);
            }
        }
        for (HashMap<Long, Conversation> map : cons.values()) {
            mUpdater.markConversationsRead(map.values(), value, undo);
        }
        updateSelection();
    }

    /**
     * Writes priority 1 or 0 through the updater. It also sets the value on the in-memory objects
     * so the list shows it before any reload.
     */
    private void markConversationsImportant(final boolean value) {
        final Collection<Conversation> target = mSelectionSet.values();
        final int priority = value ? 1 : 0;
        mUpdater.updateConversation(target, "priority", priority);
        for (Conversation c : target) {
            c.priority = priority;
        }
        updateSelection();
    }

    private void alarmConversations(boolean value) {
        final Collection<Conversation> target = mSelectionSet.values();
        PerformanceLogUtils.pStart("star_email" + target.toString(),
                "star_email", "Total count " + target.size());
        final ContentValues values = new ContentValues();
        long time = -1;

        if (value) {
            if (UnifiedEmailPreferences.get(mContext).getEmailAlarmTime() > 0) {
                time = System.currentTimeMillis() + UnifiedEmailPreferences.get(mContext).getEmailAlarmTime();
            } else {
                time = 0;
            }
        }

        final boolean isTodo = mFolder.isTodoFolder();
        for (Conversation c : target) {
            c.starred = value;
            c.processTime = time;
            c.localDeleteOnUpdate = isTodo;
        }

        mUpdater.updateConversationProcessTime(target, time);
        if (isTodo && time == -1) {
            KingsoftAgent.onEventHappened("WPSMAIL_TODO_1F");
        }

        updateSelection();
        // String concatenation calls target.toString(), so this key matches the start key as long
        // as the selection has not changed meanwhile.
        PerformanceLogUtils.pEnd("star_email" + target,
                "star_email", "Total count " + target.size());

    }


    /**
     * The order matters. mActionMode must be set before initActionMode, which returns early on
     * null. initActionMode must also create mSelectButton before updateTopTitles calls setChecked
     * on it.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mSelectionSet.addObserver(this);
        mActionMode = mode;
        initActionMode();
        updateTopTitles();
        setBottomMenuVisibility(true);
        // The cast requires the context obtained from the activity to be an Activity.
        ActivityHelper.setTranslucentMode(false, (Activity) mContext);
        return true;
    }

    /**
     * Leaves the menu unchanged; updateSelection calls it after each refresh.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    /**
     * Tears down the menu state when the action mode ends.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared first so the finishActionMode call reached through destroy() and deactivate()
        // finds null and does not finish the mode again.
        mActionMode = null;

        // Teardown runs only after activate(). deactivate() resets the flag, so a later destroy of
        // the mode skips this block.
        if (mActivated) {
            destroy();
            mListController.onCabModeExited();

            ActivityHelper.setTranslucentMode(true, (Activity) mContext);

            mActivity.getListHandler().commitDestructiveActions(true);
        }

        // The bottom panel is hidden whether or not the menu was activated.
        setBottomMenuVisibility(false);
    }

    @Override
    public void onSetPopulated(ConversationSelectionSet set) {
    }

    /**
     * An empty selection only refreshes the title; it does not end the action mode.
     */
    @Override
    public void onSetEmpty() {
        LogUtils.d(LOG_TAG, "onSetEmpty called.");
        updateTopTitles();
    }

    /**
     * Update the title and the select-all check box.
     */
    @Override
    public void onSetChanged(ConversationSelectionSet set) {
        updateTopTitles();
    }

    /**
     * Update the selected-count title and the select-all check box. If the menu is not visible
     * (aka {@link ActionMode} is null), then this call is ignored. The values are recomputed
     * from {@link #mSelectionSet}.
     */
    private void updateTopTitles() {
        if (mActionMode != null) {
            if (mTitle != null) {
                mTitle.setText(Utils.formatPlural(
                        mContext, R.plurals.num_selected, mSelectionSet.size()));
            }
            int count = 0;
            ConversationCursor cursor = mListController.getConversationListCursor();
            if (cursor != null) {
                count = cursor.getCount();
            }
            boolean ischecked = false;
            // With 5 of 5 rows selected the box is checked, and with 4 of 5 it is not. An empty
            // list with nothing selected stays unchecked, because count must be non-zero.
            if ((mSelectionSet.size() == count) && (count != 0)) {
                ischecked = true;
            }
            mSelectButton.setChecked(ischecked);
        }
    }

    /**
     * Activate this menu: enter CAB mode and start the action mode if it is not running yet.
     */
    public void activate() {
        // If menu is already activated, then ignore all subsequent calls to
        // turn it on.
        if (!mSelectionSet.getInCabMode()) {
            // The CAB flag on the set guards against entering twice. The close-button helpers
            // below dereference mActionMode, so they depend on onCreateActionMode having run
            // inside startActionMode.
            mSelectionSet.setInCabMode(true);
            mListController.onCabModeEntered();
            mActivated = true;
            if (mActionMode == null) {
                mActivity.startActionMode(this);
                backupOrRestoreCabCloseButton(true);
                customizeActionModeCloseButton();
            }
        }
    }

    /**
     * Safe to call repeatedly: it clears the CAB flag, finishes the mode only if one is running,
     * and resets mActivated.
     */
    public void deactivate(){
        mSelectionSet.setInCabMode(false);
        finishActionMode();
        mActivated = false;
    }

    @VisibleForTesting
    public boolean isActivated() {
        return mActivated;
    }

    /**
     * Destroy the menu and any state associated with it.
     */
    private void destroy() {
        // The selection is cleared before the observer is removed, so this menu may still get
        // onSetEmpty or onSetChanged. updateTopTitles ignores them because mActionMode is null by
        // then.
        deactivate();
        clearSelection();
        mSelectionSet.removeObserver(this);
        mUpdater.refreshConversationList();
        // The null check together with the reset below makes the unregister happen at most once.
        if (mAccountObserver != null) {
            mAccountObserver.unregisterAndDestroy();
            mAccountObserver = null;
        }
    }

    /**
     * Looks up the platform close button by its resource name and replaces its children with a
     * back arrow and a count title. Both of them end the mode when clicked, while the container
     * itself is made non-clickable. The cast assumes the platform view is a LinearLayout. The
     * title view becomes mTitle, so later count updates go to it.
     */
    private void customizeActionModeCloseButton() {
        // getIdentifier returns 0 when the name is not found. If no view is found, the whole
        // customisation is skipped.
        int buttonId = Resources.getSystem().getIdentifier(
                "action_mode_close_button",
                "id", "android");
        View v = mActivity.findViewById(buttonId);

        if (null != v) {
            LinearLayout action_mode_close_button = (LinearLayout)v;
            if (null != action_mode_close_button) {
                // Do not set OnClickListener to action_mode_close_button,
                // or we can not control it.
                action_mode_close_button.removeAllViews();
                action_mode_close_button.setClickable(false);
                action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams lp = action_mode_close_button.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                action_mode_close_button.setLayoutParams(lp);
                action_mode_close_button.setBackground(null);
                ((View)mActionMode.getCustomView().getParent()).setBackgroundResource(R.drawable.multi_select_action_bar_bac);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finishActionMode();
                    }
                };

                ImageView iv = new ImageView(mActivity.getActivityContext());
                iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.multi_select_back_btn));
                iv.setBackgroundResource(R.drawable.common_btn_background_dark);
                iv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setPadding(mContext.getResources().getDimensionPixelSize(
                        R.dimen.click_area_padding_large), 0,
                        mContext.getResources().getDimensionPixelSize(
                        R.dimen.click_area_padding_small), 0);
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(listener);
                action_mode_close_button.addView(iv);

                TextView tv = new TextView(mActivity.getActivityContext());
                tv.setText(Utils
                        .formatPlural(mContext, R.plurals.num_selected, mSelectionSet.size()));
                tv.setTextColor(mContext.getResources().getColor(R.color.content_color));
                tv.setGravity(Gravity.CENTER);
                tv.setOnClickListener(listener);
                // setTextSize with one argument uses scaled pixels, while the right padding of 35
                // below is in raw pixels.
                tv.setTextSize(16);
                tv.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setPadding(0, 0, 35, 0);
                mTitle = tv;
                action_mode_close_button.addView(tv);
                action_mode_close_button.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * A true backup moves the close button's first child into the holder and applies the
     * multi-select background. A false backup moves that child back and applies the action bar
     * colour, but only when the holder has a child.
     */
    private void backupOrRestoreCabCloseButton(boolean backup) {
        if (backup || 0 != mOldActionModeClose.getChildCount()) {
            int buttonId = Resources.getSystem().getIdentifier(
                    "action_mode_close_button",
                    "id", "android");
            View v = mActivity.findViewById(buttonId);
            if (null != v) {
                LinearLayout action_mode_close_button = (LinearLayout)v;
                View actionMode = (View)mActionMode.getCustomView().getParent();
                // The holder and the recorded backgrounds are created once and reused by later
                // calls.
                if (null == mOldActionModeClose) {
                    mOldActionModeClose = new LinearLayout(mContext);
                    mOldActionModeClose.setBackground(action_mode_close_button.getBackground());
                    if (null == mRecordBackGround) {
                        mRecordBackGround = actionMode.getBackground();
                    }
                }

                View vi;
                if (backup) {
                    mOldActionModeClose.removeAllViews();
                    vi = action_mode_close_button.getChildAt(0);
                    // The child is removed from the close button before being added to the holder,
                    // because a view can have only one parent and addView fails otherwise.
                    action_mode_close_button.removeViewAt(0);
                    mOldActionModeClose.addView(vi);
                    actionMode.setBackgroundResource(R.drawable.multi_select_action_bar_bac);
                } else {
                    action_mode_close_button.removeAllViews();
                    vi = mOldActionModeClose.getChildAt(0);
                    mOldActionModeClose.removeViewAt(0);
                    action_mode_close_button.addView(vi);
                    actionMode.setBackgroundColor(mContext.getResources().getColor(R.color.actionbar_background_color));
                }


            }
        }
    }

    /**
     * Returns null whenever no action mode is running.
     */
    public ActionMode getActionMode() {
        return mActionMode;
    }

    /**
     * Walks from the controller to the list fragment to the bottom menu controller, and silently
     * does nothing if any of them is null. The cast requires the activity controller to be an
     * AbstractActivityController.
     */
    private void setBottomMenuVisibility(boolean value) {
        AbstractActivityController controller =
              (AbstractActivityController)mActivity.getActivityController();
        if (controller != null) {
            ConversationListFragment listFragment = controller.getConversationListFragment();
            if (listFragment != null) {
                ConversationListBottomMenuViewController bottomMenuViewController =
                        listFragment.getBottomMenuViewController();
                if (bottomMenuViewController != null) {
                    bottomMenuViewController.setBottomPanelVisible(value);
                }
            }
        }
    }

    /**
     * Compose, search and multi-select taps simply leave CAB mode.
     */
    @Override
    public void onBottomComposeMenuSelected() {
        finishActionMode();
    }

    @Override
    public void onBottomSearchMenuSelected() {
        finishActionMode();
    }

    @Override
    public void onBottomMutiMenuSelected() {
        finishActionMode();
    }

    /**
     * Move does not finish the mode, so the selection stays visible while the move runs.
     */
    @Override
    public void onBottomMovetoMenuSelected() {
        moveToConversation();
    }

    @Override
    public void onBottomDeleteMenuSelected() {
        LogUtils.i(LOG_TAG, "Delete selected from CAB menu");
        // The count is captured before the delete, because the selection may change once the
        // action runs.
        int delCounts = mSelectionSet.size();
        performDestructiveAction(0);
        // The mode ends only when delete confirmation is turned off and something was selected;
        // with confirmation on, the mode stays open.
        if (!Preferences.getPreferences(mContext).getConfirmDelete()
                && delCounts > 0 && mActionMode != null) {
            finishActionMode();
        }
    }

    @Override
    public void onBottomReadMenuSelected() {
        long time = System.currentTimeMillis();
        PerformanceLogUtils.pStart(String.valueOf(time),
                "mark_mail_read");
        // This calls the private overload, so the current selection is marked and the list is
        // refreshed before the size check below.
        markConversationsRead(true);
        if (mSelectionSet.size() > 0) {
            finishActionMode();
        }
        PerformanceLogUtils.pEnd(String.valueOf(time));
    }

    @Override
    public void onBottomUnreadMenuSelected() {
        long time = System.currentTimeMillis();
        PerformanceLogUtils.pStart(String.valueOf(time),
                "mark_mail_unread");
        markConversationsRead(false);
        if (mSelectionSet.size() > 0) {
            finishActionMode();
        }
        PerformanceLogUtils.pEnd(String.valueOf(time));
    }

    @Override
    public void onBottomAlarmMenuSelected() {
        // Alarms are set on the whole selection, and the mode ends only if the selection is not
        // empty afterwards.
        alarmConversations(true);
        if (mSelectionSet.size() > 0) {
            finishActionMode();
        }
    }

    @Override
    public void onBottomUnAlarmMenuSelected() {
        // Folder type 128: starred folder
        if (mFolder.isType(128)) {
            LogUtils.d(LOG_TAG, "We are in a starred folder, removing the star");
            unStarConversation();
        } else {
            LogUtils.d(LOG_TAG, "Not in a starred folder.");
            alarmConversations(false);
        }
        if (mSelectionSet.size() > 0) {
            finishActionMode();
        }
    }

    @Override
    public void onBottomDiscardDraftMenuSelected() {
        // Folder type 4: drafts folder
        if (mFolder.isType(4)) {
            LogUtils.d(LOG_TAG, "We are in a starred folder, removing the star");
            performDestructiveAction(8);
        }
    }

}
