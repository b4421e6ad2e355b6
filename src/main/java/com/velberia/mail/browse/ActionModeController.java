/*
 * Drives the contextual action bar shown while conversations in a list are multi-selected.
 * enterSelectionMode starts the action mode. Its onCreateActionMode then registers this object as
 * a selection observer, builds a bar with a select-all checkbox, a count title and a cancel
 * button, and hides the list's bottom bar. Selection changes refresh the title and checkbox, and
 * menu actions from the list menu controller run on the shared ConversationSelectionSet through
 * ConversationListActions. onDestroyActionMode, while still active, leaves selection mode, clears
 * the set, removes the observer and unregisters the account observer.
 */
package com.velberia.mail.browse;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

import com.velberia.email.R;
import com.velberia.email.MailPreferences;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.BaseFolderMoveDialog;

import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.ui.model.ContentDestruction;
import com.velberia.mail.maillist.controller.ConversationListMenuController;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ActionModeCallbacks;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.SelectionListener2;
import com.velberia.mail.utils.MailUtils;

import java.util.Collection;

public class ActionModeController implements ActionMode.Callback,
        ConversationListMenuController.MenuActionListener, SelectionListener2 {
    private final ActivityHost host;
    private final ActionModeCallbacks callbacks;
    protected final ConversationSelectionSet selectionSet;
    /**
     * Set true only by enterSelectionMode and false only by exitSelectionMode; onDestroyActionMode
     * checks it so teardown and the exit callback run only for a session that is still active.
     */
    private boolean active = false;
    private final Folder folder;
    private final Context context;
    private CheckBox selectBox;
    /**
     * Non-null from onCreateActionMode until onDestroyActionMode; every method that touches the
     * bar or finishes the mode checks it first.
     */
    private ActionMode actionMode;
    /**
     * First points at the title in the inflated layout, then is replaced by the label
     * setupCloseButton builds, so later count updates go to whichever label is current.
     */
    private TextView titleView;
    private Button cancelButton;
    private AccountObserver accountObserver;
    /**
     * Kept current by the observer's onChanged; onMove refuses to open the folder dialog while it
     * is null.
     */
    private Account account;
    private final ConversationListActions listController;

    /**
     * Receives the close button's first child when toggleActionBarContent enters select mode, so
     * the same view can be put back on the way out.
     */
    private LinearLayout savedContainer;
    /**
     * Captured once, the first time the holder container is created, from the action mode
     * container's background.
     */
    private Drawable savedBackground;

    /**
     * Constructs an ActionModeController.
     *
     * @param host the host with which we set custom action bar views.
     * @param selectionSet the {@link ConversationSelectionSet} upon which we operate.
     * @param folder the current folder.
     * @param callbacks callbacks notified when selection mode is entered or left.
     * @param listController the conversation list on which the actions are applied.
     */
    public ActionModeController(ActivityHost host,
            ConversationSelectionSet selectionSet,
            Folder folder,
            ActionModeCallbacks callbacks,
            ConversationListActions listController) {
        this.host = host;
        this.callbacks = callbacks;
        this.selectionSet = selectionSet;
        // The observer keeps the account field current; initialize supplies the value used until
        // the first change.
        accountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                account = newAccount;
            }
        };
        account = accountObserver.initialize(host.getAccountController());
        this.folder = folder;
        context = this.host.getActivityContext();
        this.listController = listController;
        BaseFolderMoveDialog.onDialogDismissed();
    }

    /**
     * Right margin is half the gap between the contact image width and the unselected icon width,
     * plus half the star right margin; e.g. width 48, icon 24, star margin 16 gives 12 + 8 = 20.
     * Any exception, such as a cast failure on non-LinearLayout params, leaves the layout
     * untouched.
     */
    private void updateCheckBoxLayout(){
        if(selectBox != null){
            try {
                LinearLayout.LayoutParams checBoxParam = (LinearLayout.LayoutParams) selectBox.getLayoutParams() ;
                if (null == checBoxParam){
                    checBoxParam =   new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                Resources resources = context.getResources();
                // The bitmap is decoded only to read its width for the margin.
                Bitmap bitmap = BitmapFactory.decodeResource(resources,
                        R.drawable.header_icon_unselected);
                int size = resources.getDimensionPixelSize(R.dimen.contact_image_width);
                int marginLeft = (size - bitmap.getWidth()) / 2;
                checBoxParam.rightMargin = marginLeft +  resources.getDimensionPixelSize(R.dimen.conversation_item_star_margin_right) /2;
                selectBox.setLayoutParams(checBoxParam);
            }catch (Exception e){
            }
        }
    }

    /**
     * Builds the custom bar only when an action mode exists; the layout is inflated without a
     * root, so its params can be null and are forced to fill the bar either way.
     */
    private void setupActionModeView() {
        if(actionMode != null){
            LayoutInflater inflater = LayoutInflater.from(context);
            final View customView = inflater.inflate(R.layout.actionmode_view, null /* root */);
            ViewGroup.LayoutParams p = customView.getLayoutParams();
            if (null == p) {
                p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }else {
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            customView.setLayoutParams(p);
            actionMode.setCustomView(customView);
            selectBox = (CheckBox)customView.findViewById(R.id.select_btn);
            titleView = (TextView)customView.findViewById(R.id.title);
            if(selectBox !=null){
                int leftPadding = (int)context.getResources().getDimension(R.dimen.conversation_checkbox_margin);
                // Chat mode uses the chat view padding on the right so the checkbox lines up with
                // chat rows; otherwise both sides use the checkbox margin.
                if(this.host.getViewMode().isChatMode()){
                    int rightPadding = (int)context.getResources().getDimension(R.dimen.chat_view_padding_left_right);
                    selectBox.setPadding(leftPadding,0,rightPadding,0);
                }else{
                    int rightPadding = (int)context.getResources().getDimension(R.dimen.conversation_checkbox_margin);
                    selectBox.setPadding(leftPadding,0,rightPadding,0);
                }
                updateCheckBoxLayout();
                selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelectAll();
                    }
                });
            }
            cancelButton = (Button)customView.findViewById(R.id.cancel);
            if(cancelButton != null){
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActionMode();
                    }
                });
            }
        }
    }
    /**
     * Selects every row unless all rows are already selected, in which case it deselects every
     * row. E.g. 5 rows with 2 selected gives isSelect true and toggles the 3 unselected ones; 5 of
     * 5 gives isSelect false and toggles all 5.
     */
    private void toggleSelectAll(){
        long time = System.currentTimeMillis();
        LogUtils.pStart("multiple_choice" + time ,"multiple_choice");
        ConversationCursor conversationCursor = listController.getConversationCursor();
        int count = 0;
        if(conversationCursor != null){
            count = conversationCursor.getCount();
        }
        boolean isSelect = selectionSet.size() !=  count  ? true : false;
        if(conversationCursor != null){
            // Rewinds to before the first row so the moveToNext loop visits every row.
            conversationCursor.moveToPosition(-1);
            boolean bUpdate = false;
            // Records whether the set was non-empty before this toggle and passes it to the single
            // notification after the loop.
            bUpdate = selectionSet.size() > 0 ? true : false;
            boolean changed = false;
            while (conversationCursor.moveToNext()) {
                Conversation conversation = conversationCursor.getConversation();
                // The XOR is true only for rows whose state differs from the target, so
                // already-matching rows are left alone.
                if (isSelect ^ selectionSet.containsKey(conversation.id)) {
                    selectionSet.toggle(conversation);
                    changed = true;
                }
            }
            // Observers are notified once for the whole batch, and not at all if nothing changed.
            if (changed) {
                selectionSet.notifyChanged(bUpdate);
            }
        }
        listController.performDelete();
        selectBox.setChecked(isSelect);

        LogUtils.pEnd("multiple_choice" + time ,"multiple_choice");
    }

    private void finishActionMode(){
        if(actionMode != null){
            actionMode.finish();
        }
    }

    /**
     * Every click is reported to analytics and marks the list for refresh, but only
     * android.R.id.button1 is handled, by finishing the mode; any other item returns false.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        callbacks.setNeedsRefresh(true);
        final int itemId = item.getItemId();
        Analytics.getInstance().sendMenuItemEvent("menu_item", itemId, "cab_mode", 0L);
        boolean handled = false;

        if(itemId == android.R.id.button1){
            finishActionMode();
            handled = true;
        }
        return handled;
    }

    private void clearSelectionSet() {
        selectionSet.clear();
    }

    /**
     * Re-runs onPrepareActionMode on the live menu, which here just returns true.
     */
    private void refreshActionMode() {
        listController.performDelete();
        if (actionMode != null) {
            onPrepareActionMode(actionMode, actionMode.getMenu());
        }
    }

    private void applyToSelection(int menuItemId) {
        final Collection<Conversation> selection = selectionSet.values();
        listController.applyConversationAction(menuItemId, selection,true);
    }

    private void unstarSelection() {
        final Collection<Conversation> selection = selectionSet.values();
        setStarred(false);
    }

    private void setSelectionRead(boolean read) {
        final Collection<Conversation> selection = selectionSet.values();
        listController.updateConversationState(selection, read, false);
        refreshActionMode();
    }

    private void deleteSelected() {
        final Collection<Conversation> selection = selectionSet.values();
        listController.deleteConversations(selection);
    }

    private void setStarred(boolean newValue) {
        final Collection<Conversation> selection = selectionSet.values();
        LogUtils.pStart("star_email" + selection, "star_email", "Total count " + selection.size());
        long tag = -1;
        ContentValues values = new ContentValues();
        if (newValue) {
            tag = UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime() > 0 ? System.currentTimeMillis()
                    + UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime() : 0;
        }
        boolean isTodoWithoutDate = folder.isTodoWithoutDate();
        for (Conversation conv : selection) {
            conv.starred = newValue;
            conv.todoTime = tag;
            conv.todoWithoutDate = isTodoWithoutDate;
        }
        listController.moveConversations(selection, tag);
        if(isTodoWithoutDate && tag == -1){
            MailStatistics.logEvent("WPSMAIL_TODO_1F");
        }

        refreshActionMode();
        LogUtils.pEnd("star_email" + selection, "star_email", "Total count " + selection.size());

    }

    /**
     * actionMode must be assigned before setupActionModeView, which returns early while it is
     * null; updateSelectionState then sets the first title and checkbox state. Returning true lets
     * the mode be created.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        selectionSet.addObserver(this);

        actionMode = mode;
        setupActionModeView();

        updateSelectionState();
        setMailListActionMode(true);
        ActivityUtils.onActionModeStarted((Activity) host);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Cleared before tearDown, so the finishActionMode reached through exitSelectionMode finds
        // no mode and does not finish it again.
        actionMode = null;
        if (active) {
            tearDown();
            // Only notify the callback if you are still active. Do not notify
            // if 'active' has been set to false.
            callbacks.onExitSelectionMode();
            callbacks.setNeedsRefresh(true);
        }
        // Runs whether or not the session was active, so the bottom bar and the list's own bar
        // always come back.
        setMailListActionMode(false);
        ActivityUtils.onActionModeFinished((Activity) host);
    }

    @Override
    public void onSelectionStarted(ConversationSelectionSet set) {
    }

    @Override
    public void onSelectionCleared() {
        LogUtils.d("onSelectionCleared called.");
        updateSelectionState();
    }

    @Override
    public void onSelectionChanged(ConversationSelectionSet set) {
        updateSelectionState();
    }

    /**
     * Does nothing without a live action mode. The checkbox is checked only when every row is
     * selected and there is at least one row; e.g. 0 rows with 0 selected leaves it unchecked.
     */
    private void updateSelectionState() {
        if (actionMode != null) {
            if(titleView != null){
                titleView.setText(MailUtils.formatQuantityString(context, R.plurals.num_selected, selectionSet.size()));
            }
            ConversationCursor conversationCursor = listController.getConversationCursor();
            int count = 0;
            if(conversationCursor != null){
                count = conversationCursor.getCount();
            }
            selectBox.setChecked(selectionSet.size() == count && count !=0 ? true : false);
        }
    }

    /**
     * Does nothing if the set is already in selection mode. The two calls after startActionMode
     * use actionMode's custom view, so they need onCreateActionMode to have run by then.
     */
    public void enterSelectionMode() {
        if(!selectionSet.isInSelectionMode()){
            selectionSet.setSelectionMode(true);
            active = true;
            callbacks.onEnterSelectionMode();
            if(actionMode == null){
                host.startActionMode(this);
                toggleActionBarContent(true);
                setupCloseButton();
            }
        }
    }

    /**
     * active is cleared only after finishActionMode has been called.
     */
    public void exitSelectionMode() {
        selectionSet.setSelectionMode(false);
        finishActionMode();
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Order matters: the mode is left before the set is cleared, and the observer is removed
     * afterwards. The account observer is unregistered once and then nulled so a second teardown
     * skips it.
     */
    private void tearDown() {
        exitSelectionMode();
        clearSelectionSet();
        selectionSet.removeObserver(this);
        listController.performDelete();
        if (accountObserver != null) {
            accountObserver.unregister();
            accountObserver = null;
        }
    }


    /**
     * Looks up the framework's action mode close button by resource name and, if found, replaces
     * its contents with a back arrow and a count label, both of which finish the mode. The label
     * becomes titleView so selection updates reach it; if the id is not found nothing changes.
     */
    private void setupCloseButton() {
        // 默认情况下。需要显示关闭的X图标，需要替换显示的内容。
        int close_id = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View close_view = host.findViewById(close_id);
        if (close_view != null) {
            LinearLayout close_button = (LinearLayout) close_view;
            if (close_button != null) {
                close_button.removeAllViews();
                close_button.setClickable(false);

                close_button.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams p = close_button.getLayoutParams();
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                close_button.setLayoutParams(p);

                // Passing a null drawable removes the close button's own background.
                Drawable drawable = null;
                close_button.setBackground(drawable);

                ((View) actionMode.getCustomView().getParent()).setBackgroundResource(R.drawable.multi_select_action_bar_bac);
                View.OnClickListener backClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActionMode();
                    }
                };
                ImageView backBtn = new ImageView(host.getActivityContext());
                backBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.multi_select_back_btn));
                backBtn.setBackgroundResource(R.drawable.common_btn_background);
                backBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,            ViewGroup.LayoutParams.MATCH_PARENT));

                int leftPadding = context.getResources().getDimensionPixelSize(R.dimen.click_area_padding_large);
                int rightPadding =context.getResources().getDimensionPixelSize(R.dimen.click_area_padding_small);
                backBtn.setPadding(leftPadding, 0, rightPadding, 0);
                backBtn.setVisibility(View.VISIBLE);

                backBtn.setOnClickListener(backClickListener);
                close_button.addView(backBtn);

                TextView actionTitleView = new TextView(host.getActivityContext());
                actionTitleView.setText(MailUtils.formatQuantityString(context, R.plurals.num_selected, selectionSet.size()));
                actionTitleView.setTextColor(context.getResources().getColor(R.color.content_color));
                actionTitleView.setGravity(Gravity.CENTER);
                actionTitleView.setOnClickListener(backClickListener);
                actionTitleView.setTextSize(16);
                actionTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Right padding here is in raw pixels, not a dimension resource.
                actionTitleView.setPadding(0, 0, 35, 0);
                titleView = actionTitleView;
                close_button.addView(actionTitleView);

                close_button.setPadding(0, 0, 0, 0);
            }
        }
    }

    // Moves the close button content into a holder container (select mode) or back.
    private void toggleActionBarContent(boolean isSelectModel){
        if(isSelectModel || savedContainer.getChildCount() != 0){
            int close_id = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
            View close_view = host.findViewById(close_id);
            if (close_view != null) {
                LinearLayout close_button = (LinearLayout) close_view;
                View actionModeContainerView = (View) actionMode.getCustomView().getParent() ;
                if (savedContainer == null) {
                    savedContainer = new LinearLayout(context);
                    savedContainer.setBackground(close_button.getBackground());
                    if(savedBackground == null){
                        savedBackground = actionModeContainerView.getBackground();
                    }
                }
                if(isSelectModel){
                    savedContainer.removeAllViews();
                    View contentView = close_button.getChildAt(0);
                    close_button.removeViewAt(0);
                    savedContainer.addView(contentView);
                    actionModeContainerView.setBackgroundResource(R.drawable.multi_select_action_bar_bac);
                }else {
                    close_button.removeAllViews();
                    View contentView = savedContainer.getChildAt(0);
                    savedContainer.removeViewAt(0);
                    close_button.addView(contentView);
                    actionModeContainerView.setBackgroundColor(context.getResources().getColor(R.color.actionbar_background_color));
                }
            }
        }
    }

    /**
     * Hides the bottom bar while the action mode is shown and tells the menu controller to show
     * its bottom panel. On exit the bottom bar comes back, and the list, told that its selection
     * changed, shows its own bar again in its normal state.
     */
    private void setMailListActionMode(boolean isActionMode){
        ActivityController basecontroller = host.getActivityController() ;
        if(basecontroller != null) {
            ControllerListFragment listFragment = basecontroller.getListFragment();
            if(listFragment != null){
                if(basecontroller.getBottomBar() != null){
                    basecontroller.getBottomBar().setBottomBarVisible(!isActionMode);
                }
                ConversationListMenuController menuController = listFragment.controller.getListContext() ;
                if(menuController != null){
                    menuController.setBottomPanel(isActionMode);
                }
                if (!isActionMode) {
                    listFragment.controller.onSelectionChanged(selectionSet);
                }
            }
        }
    }

    /**
     * onCancel, onDismiss and onExit all just finish the action mode.
     */
    public void onCancel() {
        finishActionMode();
    }

    public void onDismiss() {
        finishActionMode();
    }

    public void onExit() {
        finishActionMode();

    }

    /**
     * Deletes through the list controller and leaves the action mode open.
     */
    public void onDeleteConversations() {
        deleteSelected();
    }


    /**
     * The size is read before the action runs. The mode is finished only when the preference check
     * is false, the selection was non-empty and a mode is live.
     */
    public void onDeleteSelected() {
        LogUtils.i("Delete selected from CAB menu");

        final int selectionSize = selectionSet.size();
        applyToSelection(0);

        if (!MailPreferences.getInstance(context).isUnsupportedFeature()) {
            if (selectionSize > 0 && actionMode != null) {
                finishActionMode();
            }
        }
    }

    /**
     * Archive, spam and draft discard each apply their action to the whole selection and then
     * finish the mode unconditionally.
     */
    @Override
    public void onArchive() {
        applyToSelection(ContentDestruction.DESTRUCTION_ARCHIVE_ID);
        finishActionMode();
    }

    @Override
    public void onDelete() {
        onDeleteSelected();
    }

    /** Moves the selection into a folder the user picks. */
    @Override
    public void onMove() {
        final Collection<Conversation> selection = selectionSet.values();
        if (selection.isEmpty() || account == null) {
            return;
        }
        final BaseFolderMoveDialog dialog = BaseFolderMoveDialog.createDialog((Activity) host, account,
                listController, selection, true, folder, false, null, -1);
        if (dialog != null) {
            dialog.setActionMode(actionMode);
            dialog.startLoading();
        }
    }

    /**
     * In a junk folder the selection is marked not spam; in any other folder, or with no folder,
     * it is reported as phishing.
     */
    @Override
    public void onReport() {
        applyToSelection(folder != null && folder.isJunk()
                ? ContentDestruction.DESTRUCTION_MARK_NOT_SPAM_ID
                : ContentDestruction.DESTRUCTION_REPORT_PHISHING_ID);
        finishActionMode();
    }

    @Override
    public void onSpam() {
        applyToSelection(ContentDestruction.DESTRUCTION_REPORT_SPAM_ID);
        finishActionMode();
    }

    /** Gives up the drafts selected. */
    @Override
    public void onUndo() {
        applyToSelection(ContentDestruction.DESTRUCTION_DISCARD_DRAFTS_ID);
        finishActionMode();
    }

    /**
     * The timestamp string pairs the pStart and pEnd log calls; the mode is finished only if the
     * selection is still non-empty afterwards.
     */
    @Override
    public void onMarkRead() {
        final long eventId = System.currentTimeMillis();
        LogUtils.pStart(String.valueOf(eventId), "mark_mail_read");
        setSelectionRead(true);

        if (selectionSet.size() > 0) {
            finishActionMode();
        }
        LogUtils.pEnd(String.valueOf(eventId));
    }

    @Override
    public void onMarkUnread() {
        final long eventId = System.currentTimeMillis();
        LogUtils.pStart(String.valueOf(eventId), "mark_mail_unread");
        setSelectionRead(false);
        if (selectionSet.size() > 0) {
            finishActionMode();
        }
        LogUtils.pEnd(String.valueOf(eventId));
    }

    @Override
    public void onStar() {
        // Star the conversations
        setStarred(true);

        if (selectionSet.size() > 0) {
            finishActionMode();
        }
    }

    /**
     * Both branches end up clearing the star; they differ only in the log line.
     */
    @Override
    public void onUnstar() {
        // Or unstar them
        if (folder.isType(128)) {
            LogUtils.d("We are in a starred folder, removing the star");
            unstarSelection();
        } else {
            LogUtils.d("Not in a starred folder.");
            setStarred(false);
        }

        if (selectionSet.size() > 0) {
            finishActionMode();
        }
    }

    /**
     * Applies action 8 to the selection only when folder.isType(4) holds; otherwise it does
     * nothing.
     */
    public void onRemoveFolder() {
        if (folder.isType(4)) {
            LogUtils.d("We are in a starred folder, removing the star");
            applyToSelection(8);
        }
    }
}
