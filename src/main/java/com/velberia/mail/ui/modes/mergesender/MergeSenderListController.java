/*
 * Lists the conversations that share an address with one chosen conversation. getListUri takes
 * that conversation from the arguments and filters the folder list by its account. In a folder of
 * type 16 it also filters by the first to, cc or bcc address; otherwise it sets filter mode -4 and
 * filters by the sender. extractEmailAddress supplies the lowercased first address of a header.
 */
package com.velberia.mail.ui.modes.mergesender;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.ControllerListFragment;
import com.velberia.mail.ui.list.ConversationListFragment;

public class MergeSenderListController extends ConversationListFragment {

    public MergeSenderListController(ControllerListFragment fragment,int mode) {
        super(fragment,mode);
    }

    /**
     * Fragment callbacks
     */

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    @Override
    public void setLoading(boolean loading) {
        if (this.listViewController != null) {
            this.listViewController.setLoading(loading);
        }
    }

    @Override
    public Uri getListUri() {
        Uri contenUri = null;
        if (account!=null && folder!=null && folder.conversationListUri!=null) {
            // Requires arguments holding a filter_merge_conversation parcelable, because its
            // fields are read without a null check.
            final Conversation conversation = arguments.getParcelable("filter_merge_conversation");
            Uri.Builder builder = folder.conversationListUri.buildUpon();
            builder.appendQueryParameter("accountKey", String.valueOf(conversation.accountId)).build();
            if (folder != null && folder.isType(16)) {
                // Only one header is tried. A non-empty to list is used even if it yields no
                // address; otherwise a non-null cc list is used, and failing that a non-null bcc
                // list.
                if (!TextUtils.isEmpty(conversation.toAddresses)) {
                    String toEmail = extractEmailAddress(conversation.toAddresses);
                    if (!TextUtils.isEmpty(toEmail)) {
                        builder.appendQueryParameter("toList", toEmail).build();
                    }
                }else if (conversation.ccAddresses !=null){
                    String ccEmail = extractEmailAddress(conversation.ccAddresses);
                    if (!TextUtils.isEmpty(ccEmail)) {
                        builder.appendQueryParameter("ccList", ccEmail).build();
                    }
                }else if (conversation.bccAddresses !=null){
                    String bccEmail = extractEmailAddress(conversation.bccAddresses);
                    if (!TextUtils.isEmpty(bccEmail)) {
                        builder.appendQueryParameter("bccList", bccEmail).build();
                    }
                }
            } else {
                builder.appendQueryParameter("filter_mode", String.valueOf(-4));
                if (!TextUtils.isEmpty(conversation.fromAddresses)) {
                    String fromEmail = extractEmailAddress(conversation.fromAddresses);
                    if (!TextUtils.isEmpty(fromEmail)) {
                        builder.appendQueryParameter("fromList", fromEmail).build();
                    }
                }else if (!TextUtils.isEmpty(conversation.senderAddress)){
                    builder.appendQueryParameter("fromList", conversation.senderAddress).build();
                }
            }
            contenUri = builder.build();
        }
        return contenUri;
    }

    /*
   * 提取邮箱地址
   */
    public String extractEmailAddress(String mailAddress) {
        // Returns null for empty input or when there are no tokens, and an empty string when the
        // first token has no address. Otherwise it returns the first token's address in lower
        // case, so later addresses are ignored.
        if (!TextUtils.isEmpty(mailAddress)) {
            Rfc822Token[] mailAddressArray = Rfc822Tokenizer.tokenize(mailAddress);
            if (mailAddressArray != null && mailAddressArray.length != 0) {
                return mailAddressArray[0].getAddress() == null ? "" : mailAddressArray[0].getAddress().toLowerCase();
            }
        }
        return null;
    }

}
