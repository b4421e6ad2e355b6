package com.velberia.mail.secureconversation.actionbar;

import android.app.Fragment;
import android.app.FragmentManager;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.fragment.AbstractConversationViewFragment;
import com.velberia.mail.secureconversation.fragment.SecureConversationViewFragment;

/**
 * Puts the view of the secure conversation screen's current conversation into the activity: one
 * {@link SecureConversationViewFragment} tagged "conversation_" plus the conversation id, which
 * the controller looks up again by that tag.
 */
public class ConversationViewHelper {
    private final BaseActivity activity;
    private final SecureConversationController controller;
    private Account account;
    private Folder folder;
    private Conversation shown;

    public ConversationViewHelper(BaseActivity activity, SecureConversationController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * Shows the conversation in a new fragment, replacing the one shown before. With
     * userVisible the fragment is the one the user sees, so it marks the conversation seen.
     */
    public void loadConversation(Account account, Folder folder, Conversation conversation,
            boolean userVisible) {
        this.account = account;
        this.folder = folder;
        if (conversation == null || ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        final SecureConversationViewFragment fragment = SecureConversationViewFragment.newInstance(
                AbstractConversationViewFragment.newArguments(account), conversation, folder);
        fragment.setUserVisible(userVisible);
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.conversation_container, fragment, "conversation_" + conversation.id)
                .commitAllowingStateLoss();
        shown = conversation;
    }

    /**
     * Shows the given conversation, loading it only when another one is shown; null removes the
     * conversation view.
     */
    public void showConversation(Conversation conversation) {
        if (conversation == null) {
            removeFragment();
            shown = null;
        } else if (shown == null || shown.id != conversation.id
                || controller.getConversationFragment() == null) {
            loadConversation(account, folder, conversation, true);
        }
    }

    /** Builds the current conversation's view again. */
    public void refresh() {
        if (shown != null) {
            loadConversation(account, folder, shown, true);
        }
    }

    private void removeFragment() {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        final FragmentManager fm = activity.getFragmentManager();
        final Fragment fragment = fm.findFragmentById(R.id.conversation_container);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void destroy() {
        shown = null;
    }
}
