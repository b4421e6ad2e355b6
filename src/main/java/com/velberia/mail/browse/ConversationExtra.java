package com.velberia.mail.browse;

import android.text.TextUtils;

import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * How a conversation of the list holds more than one mail: merged by sender and subject (chat)
 * or by thread. The list asks it before opening a conversation.
 */
public class ConversationExtra {
    private static Folder sCurrentFolder;

    public final String accountKey;
    /** The conversation merges mails of one sender and subject. */
    public final boolean chatMode;
    /** The conversation holds the mails of a thread. */
    public final boolean threadMode;

    private ConversationExtra(String accountKey, boolean chatMode, boolean threadMode) {
        this.accountKey = accountKey;
        this.chatMode = chatMode;
        this.threadMode = threadMode;
    }

    public static ConversationExtra of(String accountKey, Conversation conversation) {
        return new ConversationExtra(accountKey, !TextUtils.isEmpty(conversation.mergeMIDs),
                conversation.threadIds != null && conversation.threadIds.contains(","));
    }

    /** The folder the list shows. */
    public static void setCurrentFolder(Folder folder) {
        sCurrentFolder = folder;
    }

    public static Folder getCurrentFolder() {
        return sCurrentFolder;
    }
}
