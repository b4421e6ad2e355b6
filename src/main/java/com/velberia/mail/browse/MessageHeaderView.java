package com.velberia.mail.browse;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.mail.DateFormatHelper;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.secureconversation.actionbar.LoadingListener;
import com.velberia.mail.ui.liststate.MessageHeaderBinder;

import java.util.Map;

/**
 * The header of a message in the conversation view: the sender's name and address, the
 * recipients ("To ..." fitted to the screen width) and the date. Names come from the
 * conversation's address cache, so each address is parsed once.
 */
public class MessageHeaderView extends LinearLayout {

    /** What the header's host does when the message or its conversation changes. */
    public interface MessageHeaderCallbacks {
        void onMessageChanged(Message message);

        void downloadAttachments(Long messageId, StringBuffer body);

        Fragment getFragment();

        void onConversationChanged(Conversation conversation);
    }

    private final TextView senderNameView;
    private final TextView senderAddressView;
    private final TextView recipientsView;
    private final TextView dateView;
    private MessageHeaderBinder controller;
    private ConversationSource source;
    private Map<String, Address> addressCache;
    private LoadingListener contactInfoSource;
    private MessageHeaderCallbacks callbacks;

    public MessageHeaderView(Context context) {
        this(context, null);
    }

    public MessageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        senderNameView = new TextView(context);
        senderAddressView = new TextView(context);
        recipientsView = new TextView(context);
        dateView = new TextView(context);
        addView(senderNameView);
        addView(senderAddressView);
        addView(recipientsView);
        addView(dateView);
    }

    public MessageHeaderBinder getController() {
        if (controller == null) {
            controller = new MessageHeaderBinder(getContext(), this);
        }
        return controller;
    }

    public void initialize(ConversationSource source, Map<String, Address> addressCache) {
        this.source = source;
        this.addressCache = addressCache;
    }

    public void setContactInfoSource(LoadingListener contactInfoSource) {
        this.contactInfoSource = contactInfoSource;
    }

    public void setCallbacks(MessageHeaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Shows the message's sender, recipients and date. */
    public void bind(ConversationMessage message, boolean measureOnly, Activity activity,
            DateFormatHelper dateFormatHelper, Folder folder) {
        final Account account = source != null ? source.getAccount() : null;
        final String sender = message.getFrom();
        final Address from = TextUtils.isEmpty(sender) ? null
                : MessageHeaderBinder.getOrCreateAddress(addressCache, sender);
        senderNameView.setText(getController().getSenderName(sender, account, addressCache));
        senderAddressView.setText(from != null ? from.getAddress() : "");

        final StringBuilder recipients = new StringBuilder();
        appendNames(recipients, message.getToAddresses());
        appendNames(recipients, message.getCcAddresses());
        final int count = message.getToCount() + message.getCcCount();
        recipientsView.setText(getController().formatRecipientsText(recipients, count,
                recipientsView.getPaint(), activity));

        final long when = message.dateReceivedMs;
        dateView.setText(dateFormatHelper != null ? dateFormatHelper.format(when)
                : DateFormatHelper.formatDate(when));
        setVisibility(VISIBLE);
    }

    /** Recipient names joined by " | ", the form formatRecipientsText splits. */
    private void appendNames(StringBuilder sb, String[] addresses) {
        if (addresses == null) {
            return;
        }
        for (String address : addresses) {
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            final Address a = MessageHeaderBinder.getOrCreateAddress(addressCache, address);
            String name = a.getDisplayName();
            if (TextUtils.isEmpty(name)) {
                name = a.getAddress();
            }
            if (sb.length() > 0) {
                sb.append(" | ");
            }
            sb.append(name);
        }
    }

    public void unbind() {
        senderNameView.setText(null);
        senderAddressView.setText(null);
        recipientsView.setText(null);
        dateView.setText(null);
    }
}
