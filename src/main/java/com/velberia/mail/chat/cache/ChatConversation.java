/*
 * Wraps a cursor-backed Conversation with what the chat list shows: an account, a chat-or-not
 * state, a highlighted snippet, an avatar, and lazily cached folder, display name, address and
 * sender name. ChatCache calls updateFrom to merge a freshly loaded copy into the cached one, and
 * reloadOnUi to mark a new entry read and notify the list fragment. Most getters compute on first
 * use and keep the result.
 */
package com.velberia.mail.chat.cache;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Rfc822Tokenizer;

import com.velberia.mail.avatar.AvatarFactory;
import com.velberia.mail.chat.attachment.ChatDataHelper;
import com.velberia.mail.chat.attachment.ChatListFragment;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.MailActivity;

import java.io.File;

public class ChatConversation extends Conversation {

    private String cachedDisplayName;
    private String cachedDisplayAddress;
    private boolean isChatThread;
    private Account account;
    private SpannableString snippet;
    private Folder cachedFolder;
    private Bitmap avatar;
    /**
     * Shared by all instances and built once, from the first context passed to getDefaultAvatar.
     */
    private static Bitmap defaultAvatar;
    /**
     * Stays -1 until init runs; then 0 for a chat thread and 1 otherwise.
     */
    private int chatState = -1;
    private ChatListFragment adapter;
    /**
     * 本地使用senderAddress来display希望显示在会话里面的人名
     */
    public String senderAddress;


    /**
     * The account may be null; init then resolves it from the conversation's account URI.
     */
    public ChatConversation(Cursor cursor, Context context, Account account, ChatListFragment adapter) {
        super(cursor);
        init(context, account);
        this.adapter = adapter;
    }

    /**
     * A changed body counts as an update. The body, snippet and conversation info are replaced,
     * the entry is marked read and true is returned, which ChatCache reports as update type 1.
     * With the same body only read and seen are copied and false is returned, so flag-only changes
     * cause no listener call.
     */
    public boolean updateFrom(Context context, ChatConversation conversation) {
        boolean conversationUpdate = false;
        if (!TextUtils.equals(conversation.bodyText, this.bodyText)) {
            this.bodyState = conversation.bodyState;
            this.bodyText = conversation.bodyText;
            this.snippet = buildSnippet(context, this.bodyText, this.subject, true);
            this.conversationInfo = conversation.conversationInfo;
            reloadOnUi(context);
            conversationUpdate = true;
        } else {
            if (this.read != conversation.read) {
                this.read = conversation.read;
            }
            if (this.seen != conversation.seen) {
                this.seen = conversation.seen;
            }
        }
        return conversationUpdate;
    }


    /**
     * Acts only on unread entries. It sets read locally at once, so repeated calls post only once,
     * and asks the fragment on the UI thread to update the state. The context must be a
     * MailActivity, or the cast throws.
     */
    public void reloadOnUi(Context context) {
        if (!this.read) {
            this.read = true;
            ((MailActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateConversationState(Conversation.listOf(ChatConversation.this), true, true);
                }
            });
        }
    }

    public String getAccountAddress() {
        return account.getEmailAddress();
    }

    public Account getAccount() {
        return account;
    }

    public SpannableString getSnippet(Context context) {
        if (this.snippet == null) {
            this.snippet = buildSnippet(context, bodyText, subject, true);
        }
        return snippet;
    }

    /**
     * Swaps the snip picture marker for the inline picture marker so highlight can color it. An
     * empty or null body becomes the no-content text, which passes through toString, so its own
     * color span is dropped.
     */
    private SpannableString buildSnippet(Context context, String bodyText, String snippetText,
                                         boolean loadImages) {
        if (TextUtils.isEmpty(bodyText)) {
            bodyText = "";
        }
        String snippet = bodyText.replace(SpecialText.getSnipPicText(context),
                SpecialText.getInlinePicText(context));
        if (TextUtils.isEmpty(snippet)) {
            snippet = SpecialText.getNoContentText(context).toString();
        }
        return SpecialText.highlight(snippet, context);
    }

    public void init(Context context, Account account) {
        this.account = account;
        if (this.account == null) {
            this.account = ChatDataHelper.getAccount(accountUri, context);
        }
        isChatThread = ChatConversationHelper.isChatConversation(this, context);
        if (isChatThread) {
            chatState = 0;
        } else {
            chatState = 1;
        }
    }

    public int getState() {
        return this.chatState;
    }

    public boolean isChat() {
        return isChatThread;
    }


   public boolean hasContent() {
        return !TextUtils.isEmpty(this.bodyText) || this.bodyState == 1;
    }

    public boolean hasAvatar() {
        return this.avatar != null;
    }

    /**
     * Without a sender email the shared default is returned and the avatar field is left
     * untouched. Otherwise it checks for a cache file named after the lower-cased sender email. A
     * chat thread without that file gets an avatar drawn for the account address; any other case
     * asks the factory by sender. The result is stored, so hasAvatar then turns true.
     */
    public Bitmap getAvatar(Context context) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(senderEmail)) {
            bitmap = getDefaultAvatar(context);
        } else {
            File avatarFile = new File(context.getCacheDir(), senderEmail.toLowerCase());
            if (isChat() && !avatarFile.exists()) {
                /* no cached avatar file: draw one for the account address */
                avatar = AvatarFactory.drawSelfAvatar(context, account.getEmailAddress());
            } else {
                avatar = AvatarFactory.getAvatarFromContext(context, getSenderName(), senderEmail.toLowerCase(), account.getEmailAddress(), false);
            }
            bitmap = avatar;
        }
        return bitmap;
    }

    public Bitmap getDefaultAvatar(Context context) {
        if (defaultAvatar == null) {
            defaultAvatar = AvatarFactory.getAvatarFromContext(context, "", "", "", true);
        }
        return defaultAvatar;
    }

    public Folder getFolder(Context context) {
        if (cachedFolder == null) {
            cachedFolder = ChatConversationHelper.getFolder(context, this);
        }
        return cachedFolder;
    }

    /**
     * Recomputed from dateMs on every call while the cached name is empty.
     */
    public String getDisplayName(Context context) {
        if (TextUtils.isEmpty(this.cachedDisplayName)) {
            this.cachedDisplayName = ChatConversationHelper.getMailboxName(context, this.dateMs);
        }
        return this.cachedDisplayName;
    }

    /**
     * Cached after the first call even when empty; only null triggers a reload.
     */
    public String getDisplayAddress(Context context) {
        if (this.cachedDisplayAddress == null) {
            this.cachedDisplayAddress = ChatConversationHelper.getAddressesString(context, this);
        }
        return this.cachedDisplayAddress;
    }

    /**
     * Decoded name of the first RFC 822 address in senders, kept in senderAddress. A value already
     * set there wins, and with no senders null is returned.
     */
    public String getSenderName() {
        if (this.senderAddress == null && !TextUtils.isEmpty(this.senders)){
            this.senderAddress = Address.decodeAddressName(Rfc822Tokenizer.tokenize(this.senders)[0].getName());
        }
        return this.senderAddress;
    }

}
