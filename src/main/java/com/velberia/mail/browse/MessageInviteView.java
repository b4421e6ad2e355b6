package com.velberia.mail.browse;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * The meeting invitation card above a message: its title and the invitation details (date and
 * place) that the web view controller works out. It is shown only for a message with details.
 */
public class MessageInviteView extends LinearLayout {
    private final TextView titleView;
    private final TextView detailsView;

    public MessageInviteView(Context context) {
        this(context, null);
    }

    public MessageInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setText(R.string.message_invite_title);
        detailsView = new TextView(context);
        addView(titleView);
        addView(detailsView);
        setVisibility(GONE);
    }

    public void bind(ConversationMessage message, String details) {
        detailsView.setText(details);
        setVisibility(TextUtils.isEmpty(details) ? GONE : VISIBLE);
    }
}
