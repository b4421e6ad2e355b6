package com.velberia.mail.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;

/**
 * The action bar of the chat screens (chat, chat details, all attachments): a back icon, the
 * title and the chat details button, which opens the chat details.
 */
public class ChatActionBarView extends BaseActionBarView {
    private ImageView backView;
    private ImageView chatInfoButton;
    private TextView titleView;

    public ChatActionBarView(Context context) {
        super(context);
    }

    @Override
    protected int getActionBarResId() {
        return R.layout.chat_action_bar_layout;
    }

    @Override
    protected void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        chatInfoButton = (ImageView) findViewById(R.id.chat_info_btn);
        titleView = (TextView) findViewById(R.id.legacy_title);
        dynamicAddImageView(backView);
        dynamicAddImageView(chatInfoButton);
        dynamicAddTextView(titleView);
    }

    @Override
    protected void initOnClickEvents() {
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        chatInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_C02");
                hideChatViewRightButton();
                if (mControllableActivity != null) {
                    mControllableActivity.getActivityController().showChatView();
                }
            }
        });
    }

    /** The title: the chat's subject or the screen's name. */
    @Override
    public void populateData(Object model) {
        titleView.setText(model == null ? "" : model.toString());
    }

    /** The chat details screen: its title. */
    public void initChatContactContacts() {
        populateData(getResources().getString(R.string.chat_information));
    }

    public void showChatViewRightButton() {
        chatInfoButton.setVisibility(View.VISIBLE);
    }

    public void hideChatViewRightButton() {
        chatInfoButton.setVisibility(View.GONE);
    }

    public void onDestroy() {
        backView.setOnClickListener(null);
        chatInfoButton.setOnClickListener(null);
    }
}
