/*
 * Holds the query state for a conversation list: view type, subject, search text, virtual filter
 * and, optionally, the opened conversation. toJson turns that state into a JSONObject of selection
 * keys. The setters pick the view type and filter. toJson then reads them together with the given
 * Folder, and it also writes fromAddress and senderName whenever it extracts a sender. copyTo and
 * reset carry over or clear most fields between states.
 */
package com.velberia.mail.ui.model;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationState {
    /**
     * Compared against plain numbers throughout: 1, 7, 10, 11 and 14 are set or tested here, and
     * toJson reacts only to 1 and 11.
     */
    public int viewType;
    public String subject;
    public boolean includeSender = false;
    public String senderName = "";
    public boolean isAd = false;
    public boolean isChecked = false;

    public String searchQuery;

    public boolean hasVirtualFilter = false;
    /**
     * Read by toJson only while hasVirtualFilter is true; it selects which keys are emitted, 0
     * through 5.
     */
    public int filterMode;
    public long virtualMailboxKey = -1L;

    public String fromAddress;

    // optional
    public Conversation conversation;

    public void setSearchMode() {
        viewType = 14;
    }

    public void setVirtualMailbox(int mode, long virtualMailboxKey) {
        // Any real key overrides the given mode with 5, the case in toJson that emits
        // virtualMailboxKey. For example, setVirtualMailbox(2, 42) leaves filterMode 5 and key 42.
        if (virtualMailboxKey != -1L) {
            mode = 5;
        }
        this.filterMode = mode;
        this.hasVirtualFilter = true;
        this.virtualMailboxKey = virtualMailboxKey;
        viewType = 10;
    }

    public void setImportantMode() {
        viewType = 1;
    }

    /** A new folder shows its plain list. */
    public void onFolderSet() {
        viewType = 1;
    }

    /** The same list, now of another folder: no conversation or subject of the old one. */
    public void onFolderChanged() {
        conversation = null;
        subject = null;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setDraftMode() {
        viewType = 7;
    }

    /**
     * Copies query fields only. isChecked and senderName in dest keep their own values.
     */
    public void copyTo(ConversationState dest) {
        dest.viewType = this.viewType;
        dest.subject = this.subject;
        dest.includeSender = this.includeSender;
        dest.isAd = this.isAd;
        dest.searchQuery = this.searchQuery;
        dest.hasVirtualFilter = this.hasVirtualFilter;
        dest.filterMode = this.filterMode;
        dest.conversation = this.conversation;
        dest.fromAddress = this.fromAddress;
        dest.virtualMailboxKey = this.virtualMailboxKey;
    }

    /**
     * Reset all variables, basically a clear()
     */
    public void reset() {
        // filterMode, virtualMailboxKey, senderName and isChecked are left as they were. A later
        // setVirtualMailbox call overwrites the filter fields anyway.
        viewType = 1;
        subject = null;
        includeSender = false;
        fromAddress = null;
        isAd = false;
        searchQuery = null;
        hasVirtualFilter = false;
        conversation = null;
    }

    public JSONObject toJson(Folder folder) {
        JSONObject jsonObject = new JSONObject();

        // Subject and sender keys are emitted only when a conversation has been set, for example
        // through setConversation.
        if (conversation != null) {
            if (subject != null) {
                try {
                    jsonObject.put("rawSubject", subject);
                    jsonObject.put("accountKey", conversation.accountKey);
                    // Both checks need the important-email preference on; the message type then
                    // depends on viewType 1 or 11.
                    if (MailPreferences.getInstance(EmailApplication.getInstance()).isImportantEmailMode()
                            && viewType == 1) {
                        jsonObject.put("messageType", "important");
                    }
                    if (MailPreferences.getInstance(EmailApplication.getInstance()).isImportantEmailMode()
                            && viewType == 11) {
                        jsonObject.put("messageType", "unfocus");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A non-ad conversation yields a recipient when the folder has capability 16,
            // otherwise a sender. An ad yields its raw fromAddress.
            if (includeSender) {
                try {
                    if (!isAd) {
                        if (folder != null && folder.supportsCapability(16)) {
                            // The first non-null list among to, cc and bcc wins. An empty but
                            // non-null list stops the search and puts the string NULL via
                            // putAddress.
                            if (conversation.toList != null) {
                                // If to is not null, just send the first "To"
                                // recipient.
                                putAddress(conversation.toList, jsonObject, "toList");
                            } else if (conversation.ccList != null) {
                                // If cc is not null, just send the first "Cc"
                                // recipient when to is null.
                                putAddress(conversation.ccList, jsonObject, "toList");
                            } else if (conversation.bccList != null) {
                                // If bcc is not null, just send the first
                                // "Bcc" recipient when "To" and "Cc" are null.
                                putAddress(conversation.bccList, jsonObject, "toList");
                            }
                        } else {
                            if (!TextUtils.isEmpty(conversation.fromList)) {
                                putAddress(conversation.fromList, jsonObject, "fromList");
                            } else {
                                // With no parsable from list, the conversation's raw fromAddress
                                // is stored under the same key.
                                jsonObject.put("fromList", conversation.fromAddress);
                            }
                        }
                    } else {
                        fromAddress = conversation.fromAddress;
                        jsonObject.put("fromAddress", fromAddress);
                    }
                    // Overwrites the accountKey already put by the subject block with the same
                    // value.
                    jsonObject.put("accountKey", conversation.accountKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (hasVirtualFilter) {
            try {
                // Each mode adds its own keys. Modes 2 and 3 differ only in the address key used,
                // toList or ccList.
                switch (filterMode) {
                    case 0:
                        jsonObject.put("flagRead", "unread");
                        break;
                    case 1:
                        jsonObject.put("flagFavorite", true);
                        break;
                    case 2:
                    case 3:
                        jsonObject.put("filter_mode", true);
                        Account account = MailAppProvider.getLastViewedAccount();
                        // With no last viewed account or an empty address, only filter_mode is
                        // emitted for modes 2 and 3.
                        if (account != null && !TextUtils.isEmpty(account.getEmailAddress())) {
                            if (account.isVirtualAccount()) {
                                List<Account> list = AccountUtils
                                        .getAccountList(EmailApplication.getInstance()
                                                .getApplicationContext());
                                StringBuilder accountKeys = new StringBuilder();
                                StringBuilder accountMails = new StringBuilder();
                                // Builds parenthesised, comma-joined lists. Accounts with keys 3
                                // and 7 give "(3,7)", and their addresses are joined the same way.
                                // An empty or null list leaves both strings empty.
                                if (list != null && list.size() > 0) {
                                    accountKeys.append("(");
                                    accountMails.append("(");
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i > 0) {
                                            accountKeys.append(",");
                                            accountMails.append(",");
                                        }
                                        accountKeys.append(list.get(i).getAccountKey());
                                        accountMails.append(list.get(i).getEmailAddress());
                                    }
                                    accountKeys.append(")");
                                    accountMails.append(")");
                                }
                                jsonObject.put("virtual", true);
                                jsonObject.put("accountKey", accountKeys.toString());
                                jsonObject.put(filterMode == 2 ? "toList" : "ccList", accountMails.toString());
                            } else {
                                jsonObject.put("virtual", false);
                                jsonObject.put("accountKey", account.getAccountKey());
                                jsonObject.put(filterMode == 2 ? "toList" : "ccList", account.getEmailAddress());
                            }
                        }
                        break;
                    case 4:
                        jsonObject.put("flagAttachment", true);
                        break;
                    case 5:
                        jsonObject.put("filter_mode", true);
                        jsonObject.put("virtualMailboxKey", virtualMailboxKey);
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (folder != null && folder.isVirtualFolder()) {
            try {
                jsonObject.put("filter_mode", false);
                jsonObject.put("virtualMailboxKey", folder.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isAd) {
            try {
                jsonObject.put("messageType", "ad");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Blank queries add no key. Otherwise the query is sent trimmed.
        if (!TextUtils.isEmpty(searchQuery)) {
            try {
                jsonObject.put("searchFilter", searchQuery.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whatever the preference: viewType 11 always adds important false.
        if (viewType == 11) {
            try {
                jsonObject.put("important", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * The email parameter is the JSON key to fill. An empty address puts the literal string NULL
     * under it instead of skipping the key.
     */
    private void putAddress(String address, JSONObject jsonObject, String email) throws JSONException {
        if (!TextUtils.isEmpty(address)) {
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);

            // Only the first token of the address list is used.
            if (tokens != null && tokens.length != 0) {
                // Only the first token counts: of two comma-separated recipients, just the first
                // address, lowercased, is stored. The field keeps it for later reads.
                fromAddress = tokens[0].getAddress() == null ? ""
                        : tokens[0].getAddress().toLowerCase();
                jsonObject.put(email, fromAddress);

                if (!TextUtils.isEmpty(address)) {
                    // Sets senderName from the same first token's display name.
                    senderName = Address.normalizeName(tokens[0].getName());
                }
            }
        } else {
            jsonObject.put(email, "NULL");
        }
    }

    /**
     * The viewType chosen here drives the important, unfocus and false-important keys in toJson.
     */
    public void setConversation(Conversation c, int viewType) {
        this.conversation = c;
        this.viewType = viewType;
    }

    public void setFilterMode(int mFilterMode) {
        // Ignored unless the current view is type 10, the type that setVirtualMailbox sets.
        if (viewType == 10) {
            this.filterMode = mFilterMode;
        }
    }
}
