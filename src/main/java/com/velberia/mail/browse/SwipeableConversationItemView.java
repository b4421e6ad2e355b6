package com.velberia.mail.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.ConversationSelectionSet;

/**
 * A list row that can be swiped: the {@link ConversationItemView} on top of the marks a swipe
 * shows (read / unread, reminder, delete), which the swipe controller looks up by id.
 */
public class SwipeableConversationItemView extends FrameLayout {
    private final ConversationItemView conversationItemView;
    private final Account account;

    public SwipeableConversationItemView(Context context, Account account, boolean swipeEnabled) {
        super(context);
        this.account = account;
        // The marks first, the row over them.
        LayoutInflater.from(context).inflate(R.layout.conversation_item_swipe_background, this);
        conversationItemView = new ConversationItemView(context);
        addView(conversationItemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setClickable(false);
    }

    public ConversationItemView getSwipeableItemView() {
        return conversationItemView;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Shows the conversation in the row; its check box shows in selection mode (the row has no
     * sender image for {@code checkboxOrSenderImage} to choose).
     */
    public void bind(Conversation conversation, ActivityHost activity, ConversationListAdapter adapter,
            ConversationSelectionSet set, Folder folder, int checkboxOrSenderImage,
            boolean showAttachmentPreviews, boolean swipeEnabled, boolean importanceMarkersEnabled,
            boolean showChevrons, boolean showDates, Account itemAccount,
            ConversationItemView.ConversationItemCallbacks callbacks) {
        conversationItemView.setTranslationX(0);
        conversationItemView.setAlpha(1);
        // A row swiped before shows no mark of it; its conversation is in the folder the list shows.
        findViewById(R.id.mark_text).setVisibility(GONE);
        findViewById(R.id.delete_layout).setVisibility(GONE);
        conversation.folder = folder;
        conversationItemView.bind(conversation, set, callbacks);
    }

    /** Entering or leaving selection mode shows or hides the check box of the row. */
    public void startCabAnimation(boolean enter) {
        conversationItemView.setDrawCheckBox(true);
    }
}
