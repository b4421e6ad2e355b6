/*
 * Runs the single-conversation secure screen. It takes the account, folder, conversation and an
 * optional URI from the launching intent, and builds the view helper, action bar and model
 * controller. It then either loads the conversation straight away or first loads a conversation
 * cursor through the loader with id 5. When the cursor arrives it becomes the cursor this
 * controller listens to, and the conversation is loaded or, after reloadFromIntent, shown. Actions
 * from the view go to the inherited conversation-action methods, and the list-fragment life-cycle
 * hooks are left empty.
 */
package com.velberia.mail.secureconversation.actionbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.ui.dialog2.BaseFolderMoveDialog;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.fragment.SecureConversationViewFragment;
import com.velberia.mail.ui.AccountUtils;
import com.velberia.mail.ui.ActivityController2;
import com.velberia.mail.ui.ActivityController3;
import com.velberia.mail.ui.ConversationActionHandler;
import com.velberia.mail.ui.ConversationCursorLoader;
import com.velberia.mail.ui.ConversationStateHelper;
import com.velberia.mail.ui.liststate.ConversationModelController;

import java.util.Collection;
import java.util.HashMap;

public class SecureConversationController extends ActivityController3 implements LoaderManager.LoaderCallbacks<ConversationCursor>,
        ConversationActionHandler {

    private ConversationViewHelper viewHost;
    private ConversationActionBar toolbarController;
    private FragmentManager fragmentManager;
    private boolean pendingLoad = false;
    private HashMap<String, ContentValues> pendingValues = new HashMap<String, ContentValues>();
    private Uri conversationUri;

    public SecureConversationController(BaseActivity activity) {
        this.activity = activity;
        // Every field comes from the launching intent's extras; a missing extra leaves its field
        // null.
        conversationUri = this.activity.getIntent().getParcelableExtra("extra_uri");
        account = activity.getIntent().getParcelableExtra("extra_account");
        folder = activity.getIntent().getParcelableExtra("extra_folder");
        currentConversation = activity.getIntent().getParcelableExtra("extra_conversation");
        viewMode = new ActivityController2(activity);
        viewMode.showConversation();
        stateHelper = new ConversationStateHelper(this);
        viewHost = new ConversationViewHelper(this.activity, this);
        fragmentManager = this.activity.getFragmentManager();
        modelController = new ConversationModelController(EmailApplication.getInstance().getApplicationContext(), this, null);

        toolbarController = new ConversationActionBar(this, activity.getToolBar());

        // With a URI the conversation waits for the cursor; without one it loads at once from the
        // conversation passed in.
        if (conversationUri != null) {
             activity.getLoaderManager().initLoader(5, null, this);
        } else {
            loadConversation();
        }

    }


    /**
     * Reads the same extras as the constructor, this time from a new intent; when that intent has
     * no URI only the fields change and nothing reloads.
     */
    public void reloadFromIntent(Intent data) {
        conversationUri = data.getParcelableExtra("extra_uri");
        account = data.getParcelableExtra("extra_account");
        folder = data.getParcelableExtra("extra_folder");
        currentConversation = data.getParcelableExtra("extra_conversation");

        if (conversationUri != null) {
            final LoaderManager loaderManager = activity.getLoaderManager();
            // Makes onLoadFinished show the conversation rather than load it.
            pendingLoad = true;

            // restartLoader discards the results the existing loader holds for the previous URI;
            // initLoader is used when no loader exists yet.
            if (loaderManager.getLoader(5) != null) {
                loaderManager.restartLoader(5, null, this);
            } else {
                loaderManager.initLoader(5, null, this);
            }
        }
    }

    @Override
    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    @Override
    public void setCurrentConversation(Conversation conversation) {
        super.setCurrentConversation(conversation);
        // Keeps the action bar in step with every change of current conversation.
        toolbarController.setConversation(conversation);
    }
    

    public Folder getFolder() {
        return folder;
    }
    
    public Account getAccount() {
        return account;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public ConversationActionBar getToolbarController() {
        return toolbarController;
    }

    public View getCoverLayout() {
        return activity.findViewById(R.id.cover_layout);
    }
    
    public void release() {
        if (viewHost != null) {
            viewHost.destroy();
        }
        if (cursor != null) {
            cursor.removeListener(this);
            cursor = null;
        }
        if (pendingValues != null) {
            pendingValues.clear();
        }
    }

    public void refresh() {
        viewHost.refresh();
    }

    public void updateConversation(Conversation conversation) {
        if (toolbarController != null) {
            toolbarController.updateConversation(conversation);
        }
    }

    /** The conversation view was seen (and marked read): the bar shows its new state. */
    public void onConversationSeen() {
        updateConversation(currentConversation);
    }
    
    @Override
    protected void onConversationChanged(Conversation conv) {
        super.onConversationChanged(conv);
        // A null conversation closes the screen. Before closing, the current conversation is set
        // to the cursor's first row and the cursor is moved back to its old position. A failure
        // while reading that row is only printed, and the activity still finishes.
        if (conv == null) {
            ConversationCursor cursor=getConversationCursor();
            if (cursor != null && cursor.getCount() > 0) {
                int tmp = cursor.getPosition();
                cursor.moveToFirst();
                try {
                    Conversation newConversation = new Conversation(cursor);
                    cursor.moveToPosition(tmp);
                    setCurrentConversation(newConversation);
                } catch (Exception e) {
                        e.printStackTrace();
                }

            }
            activity.finish();
        } else {
            setCurrentConversation(conv);
            loadConversation();
        }

    }

    public SecureConversationViewFragment getConversationFragment() {
        if (getCurrentConversation() != null) {
            // Fragments are tagged by conversation id, so id 42 gives the tag conversation_42; the
            // cast happens only after AccountUtils.isFragmentValid accepts the fragment.
            Fragment fragment = fragmentManager.findFragmentByTag(
                    "conversation_" + getCurrentConversation().id);
            if (AccountUtils.isFragmentValid(fragment)) {
                return (SecureConversationViewFragment) fragment;
            }
        }
        return null;
    }

    public void clearConversationView() {
        viewHost.showConversation(null);
    }

    private void loadConversation() {
        viewHost.loadConversation(account, folder, currentConversation, true);
    }
    
    /**
     * Does nothing unless the fragment for the current conversation exists and has a presenter.
     */
    void refreshSecureView() {
        SecureConversationViewFragment fragment = getConversationFragment();
        if (fragment != null) {
            SecureConversationViewController controller = fragment.getPresenter();
            if (controller != null) {
                controller.requestScreenshot();
            }
        }
    }
    void closeActivity() {
        ActivityUtils.hideSoftInput(activity);
        activity.finish();
    }
    
    private void showConversation() {
        viewHost.showConversation(currentConversation);
    }

    @Override
    public Loader<ConversationCursor> onCreateLoader(int id, Bundle args) {
        // Requires folder to be non-null, since its list URI and name are read here.
        return new ConversationCursorLoader(getActivity(), account, conversationUri,
                folder.conversationListUri, folder.name, false);
    }

    // 对话通讯邮件内容 加载完成后提交
    @Override
    public void onLoadFinished(Loader<ConversationCursor> loader, ConversationCursor data) {
        // A result that arrives after the activity began finishing is dropped, leaving the cursor
        // unset.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }

        cursor = data;
        cursor.addListener(this);
        setCursor(data);
        stateHelper.setConversation(currentConversation);
        modelController.setAccount(account);
        // When pendingLoad has been set by reloadFromIntent the helper shows the conversation;
        // otherwise it loads it with the account and folder.
        if (pendingLoad) {
            showConversation();
        } else {
            loadConversation();
        }

    }

    @Override
    public void onLoaderReset(Loader<ConversationCursor> loader) {
        if (cursor != null) {
            cursor.removeListener(this);
        }
        setCursor((ConversationCursor) null);
    }

    @Override
    public void setCursor(ConversationCursor cursor) {
        this.cursor = cursor;
    }

    public void requestRefresh(boolean changed) {
        // The changed flag is not consulted; with no cursor loaded yet there is nothing to
        // refresh.
        if (cursor != null) {
            cursor.refresh();
        }
    }

    public void onConversationsUpdated(Collection<Conversation> conversations,
            boolean showBirthswap,
            boolean showOverview) {
        // The current conversation is replaced by the first entry with the same id, which also
        // updates the action bar; currentConversation must be non-null whenever the collection is
        // non-empty.
        if (conversations != null && conversations.size() > 0) {
            for (Conversation c : conversations) {
                if (currentConversation.id == c.id) {
                    setCurrentConversation(c);
                    break;
                }
            }
        }
    }

    // What the conversation view asks for (delete, move, reminder) runs as on the list.
    @Override
    public void performAction(int action, Collection<Conversation> conversations, boolean batch) {
        applyConversationAction(action, conversations, true);
    }

    @Override
    public void showMoveToDialog(Collection<Conversation> conversations) {
        // The null check covers createDialog returning no dialog; loading starts only on a real
        // dialog.
        final BaseFolderMoveDialog dialog = BaseFolderMoveDialog.createDialog(activity, account,
                this, conversations, true, folder, false, null, -1);
        if (dialog != null) {
            dialog.startLoading();
        }
    }

    @Override
    public void updateAlarm(Collection<Conversation> conversations, long alarmTime) {
        updateConversationAlarm(conversations, alarmTime);
    }

    // The secure conversation screen shows one conversation and hosts no list: the list
    // fragment's life cycle has nothing to do here.
    @Override
    public void attachActivity(Activity activity) {
    }

    @Override
    public void initFromArguments(Bundle savedState) {
    }

    @Override
    public View createListView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return null;
    }

    @Override
    public void onViewReady(Bundle savedState) {
    }

    @Override
    public void cleanupViews() {
    }

    @Override
    public void saveListState(Bundle outState) {
    }

    @Override
    public void onResumeFragment() {
    }

    @Override
    public void onPauseFragment() {
    }

    @Override
    public void refreshOnResume() {
    }

    @Override
    public void onSuspend() {
    }
}
