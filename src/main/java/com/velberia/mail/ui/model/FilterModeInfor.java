/*
 * Holds which message list is being shown (a numeric view mode, filter flags, the message whose
 * chat key or sender defines the filter, a sub-filter mode and search text) and turns that state
 * into a JSON condition for querying conversations. Callers pick a mode with one of the
 * setModeInfor4* methods, which set mCurrentViewMode and the fields that mode needs, then call
 * getConversationListCondition. clear returns most fields to list mode 1, and copyToOther copies
 * state into another instance. Building the condition also writes mFilterSenderAddress and
 * mFilterSenderName.
 */
package com.velberia.mail.ui.model;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterModeInfor {
    public static final String FILTER_MODE = "filter_mode";
    /**
     * Codes set in this file are 1, 4, 5, 6, 9, 10, 11 and 12; of these, only 1 and 12 change the
     * condition directly.
     */
    public int mCurrentViewMode;
    public String mFilterRawSubject;
    public String mFilterSenderAddress;
    public String mSearchFilter;
    public EmailContent.Message mMergeMessage;
    public boolean mFilterSender = false;
    public boolean mFiltCircular = false;
    public boolean mFiltAD = false;
    public boolean mFilterMode = false;
    public boolean mChatFlag = false;
    public int mCurrentSubFilterMode;
    /**
     * -1 means no local virtual mailbox is selected.
     */
    public long mVirtualMailboxId = -1L;

    public String mFilterSenderName = "";
    /* Sub filter mode. */
    public static final int DEFAULT_MODE = -1;     // Default mode.
    public static final int UNREAD_MODE = 0;        // Unread mode.
    public static final int TODO_MODE = 1;         // Todo mode.
    public static final int TO_ME_MODE = 2;         // To me mode.
    public static final int CC_ME_MODE = 3;         // CC me mode.
    public static final int ATTACHMENT_MODE = 4;    // Attachment mode.
    public static final int LOCAL_MAILBOX = 5;      // Local virtual mailbox.

    /**
     * Sets mFiltAD but not mFilterSender, so the condition gets messageType ad but its sender
     * branch is skipped unless mFilterSender was already set.
     */
    public void setModeInfor4ADList(EmailContent.Message mergeMessage) {
        mMergeMessage = mergeMessage;
        mFiltAD = true;
        mCurrentViewMode = 9; // ad list
    }
    public void setModeInfor4FilterFromList(EmailContent.Message mergeMessage) {
        mMergeMessage = mergeMessage;
        mFilterSender = true;
        mCurrentViewMode = 5; // filter-from list
    }
    /**
     * Any mailboxId other than -1 overrides filterMode; for example (UNREAD_MODE, 7) gives
     * sub-mode LOCAL_MAILBOX with mVirtualMailboxId 7.
     */
    public void setModeInfor4FilterList(int filterMode, long mailboxId) {
        mCurrentSubFilterMode = (mailboxId != -1L) ? LOCAL_MAILBOX
                : filterMode;
        mFilterMode = true;
        mVirtualMailboxId = mailboxId;
        mCurrentViewMode = 11; // filter list
    }

    /**
     * mergeMessage must not be null. A non-null mRawSubject enables the chat-key part of the
     * condition.
     */
    public void setModeInfor4FilterMessageList(EmailContent.Message mergeMessage) {
        mMergeMessage = mergeMessage;
        mFilterRawSubject = mergeMessage.mRawSubject;
        mChatFlag = false;
        mCurrentViewMode = 4; // filter message list
    }

    /**
     * Only the message and the mode change; mFilterRawSubject keeps its earlier value, and the
     * chat-key part of the condition needs it.
     */
    public void setModeInfor4UnfocusList(EmailContent.Message message) {
            mMergeMessage = message;
            mCurrentViewMode = 12; // unfocus message list
    }

    public void setModeInfor4ChatList(EmailContent.Message mergeMessage) {
        mMergeMessage = mergeMessage;
        mFilterRawSubject = mergeMessage.mRawSubject;
        mChatFlag = true;
        mCurrentViewMode = 10; // chat list
    }

    public void setModeInfor4Conversation() {
        mCurrentViewMode = 6; // conversation
    }

    public int getSubFilterMode() {
        return mCurrentSubFilterMode;
    }

    /**
     * mCurrentSubFilterMode, mChatFlag and mFilterSenderName are not copied.
     */
    public void copyToOther(FilterModeInfor otherInfor) {
        otherInfor.mCurrentViewMode = mCurrentViewMode;
        otherInfor.mFilterRawSubject = mFilterRawSubject;
        otherInfor.mFilterSender = mFilterSender;
        otherInfor.mFiltAD = mFiltAD;
        otherInfor.mSearchFilter = mSearchFilter;
        otherInfor.mFilterMode = mFilterMode;
        otherInfor.mMergeMessage = mMergeMessage;
        otherInfor.mFilterSenderAddress = mFilterSenderAddress;
        otherInfor.mFiltCircular = mFiltCircular;
        otherInfor.mVirtualMailboxId = mVirtualMailboxId;
    }

    /**
     * mCurrentSubFilterMode, mChatFlag, mVirtualMailboxId and mFilterSenderName keep their values.
     */
    public void clear() {
        mCurrentViewMode = 1; // conversation list
        mFilterRawSubject = null;
        mFilterSender = false;
        mFilterSenderAddress = null;
        mFiltAD = false;
        mSearchFilter = null;
        mFilterMode = false;
        mMergeMessage = null;
        mFiltCircular = false;
    }

    public JSONObject getConversationListCondition(Folder folder) {
        JSONObject condition = new JSONObject();
        if (mMergeMessage != null) {
            // The chat-key filter applies only when a raw subject was recorded along with the
            // merge message.
            if (mFilterRawSubject != null) {
                try {
                    condition.put("chatkey", mMergeMessage.mChatKey);
                    condition.put("accountKey", mMergeMessage.mAccountKey);
                    // In important mode, list mode 1 asks for important messages and mode 12 asks
                    // for unfocus ones; a later ad or circular flag overwrites messageType, since
                    // put replaces the key.
                    if (Preferences.getPreferences(EmailApplication.getInstance()).getEmailImportantMode()
                            && mCurrentViewMode == 1) {
                            condition.put("messageType", "important");
                    }
                    if (Preferences.getPreferences(EmailApplication.getInstance()).getEmailImportantMode()
                            && mCurrentViewMode == 12) {
                            condition.put("messageType", "unfocus");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mFilterSender) {
                try {
                    // Ad and circular lists match the message's raw from address without
                    // tokenizing it.
                    if (mFiltAD || mFiltCircular) {
                        mFilterSenderAddress = mMergeMessage.mFromAddress;
                        condition.put("fromAddress", mFilterSenderAddress);
                    } else if (folder != null && folder.isType(16)) { // sent folder
                        if (mMergeMessage.mTo != null) {
                            praiseFilterString(mMergeMessage.mTo, condition, "toList");
                        } else if (mMergeMessage.mCc != null) {
                            praiseFilterString(mMergeMessage.mCc, condition, "toList");
                        } else if (mMergeMessage.mBcc != null) {
                            praiseFilterString(mMergeMessage.mBcc, condition, "toList");
                        }
                    } else {
                        praiseFilterString(mMergeMessage.mFrom, condition, "fromList");
                    }
                    condition.put("accountKey", mMergeMessage.mAccountKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sub-filter modes take priority over the local virtual folder branch below.
        if (mFilterMode) {
            try {
                switch (mCurrentSubFilterMode) {
                    case UNREAD_MODE:
                        condition.put("flagRead", "unread");
                        break;
                    case TODO_MODE:
                        condition.put("flagFavorite", true);
                        break;
                    case TO_ME_MODE:
                    case CC_ME_MODE:
                        condition.put(FILTER_MODE, true);
                        Account acc = MailAppProvider.getLastViewedAccount();
                        // With no last-viewed account or an empty address, only filter_mode true
                        // is added.
                        if (acc == null || TextUtils.isEmpty(acc.getEmailAddress())) {
                            break;
                        }
                        // Builds parenthesized, comma-separated key and address lists; for example
                        // accounts with keys 3 and 5 give accountKey "(3,5)". An empty list yields
                        // empty strings.
                        if (acc.isVirtualAccount()) {
                            // Combined account: match against all accounts
                            List<Account> accList = AccountUtils
                                    .getAccountList(EmailApplication.getInstance().getApplicationContext());
                            StringBuilder sb = new StringBuilder();
                            StringBuilder sb1 = new StringBuilder();
                            if (accList != null && accList.size() > 0) {
                                sb.append("(");
                                sb1.append("(");
                                for (int i = 0; i < accList.size(); i++) {
                                    if (i > 0) {
                                        sb.append(",");
                                        sb1.append(",");
                                    }
                                    sb.append(accList.get(i).getAccountKey());
                                    sb1.append(accList.get(i).getEmailAddress());
                                }
                                sb.append(")");
                                sb1.append(")");
                            }
                            condition.put("virtual", true);
                            condition.put("accountKey", sb.toString());
                            condition.put(
                                    (mCurrentSubFilterMode == TO_ME_MODE) ? "toList" : "ccList",
                                    sb1.toString());
                        } else {
                            condition.put("virtual", false);
                            condition.put("accountKey", acc.getAccountKey());
                            condition.put(
                                    (mCurrentSubFilterMode == TO_ME_MODE) ? "toList" : "ccList",
                                    acc.getEmailAddress());
                        }
                        break;
                    case ATTACHMENT_MODE:
                        condition.put("flagAttachment", true);
                        break;
                    // Falls through to default, which only breaks.
                    case LOCAL_MAILBOX:
                        condition.put(FILTER_MODE, true);
                        condition.put("virtualMailboxKey", mVirtualMailboxId);
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if( folder!=null &&folder.isLocalVirtualFoder()){
            try {
                condition.put(FILTER_MODE, false);
                condition.put("virtualMailboxKey", folder.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Circular is checked after ad, so when both are set messageType ends as circular.
        if (mFiltAD) {
            try {
                condition.put("messageType", "ad");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mFiltCircular) {
            try {
                condition.put("messageType", "circular");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(mSearchFilter)) {
            try {
                condition.put("searchFilter", mSearchFilter.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // List mode 12 also excludes important messages.
        if (mCurrentViewMode == 12) {
            try {
                condition.put("important", false);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return condition;
    }

    /**
     * Uses only the first RFC 822 token: its address, lowercased and stored in
     * mFilterSenderAddress (a null address becomes ""), goes under key, and its decoded name goes
     * into mFilterSenderName. A null or empty string puts the literal "NULL" instead.
     */
    private void praiseFilterString(String string, JSONObject condition, String key)
            throws JSONException {
        if(!TextUtils.isEmpty(string)) {
            Rfc822Token[] fromTokens = Rfc822Tokenizer.tokenize(string);
            if (fromTokens != null && fromTokens.length != 0) {
                mFilterSenderAddress = (fromTokens[0].getAddress() == null ? ""
                        : fromTokens[0].getAddress().toLowerCase());
                condition.put(key, mFilterSenderAddress);
                if(!TextUtils.isEmpty(string)) {
                    mFilterSenderName = Address.decodeAddressName(fromTokens[0].getName());
                }
            }
        } else {
            condition.put(key, "NULL");
        }
    }

}
