package com.velberia.mail.ui.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.list.ConversationListFragment;

/**
 * The action bar of the mail list: the drawer button, the folder's name and the account's
 * address.
 */
public class ConversationListActionBar extends BaseMailListActionBarView {
    private ImageView menuView;
    private TextView titleView;
    private TextView addressView;

    public ConversationListActionBar(Context context, ConversationListFragment listController) {
        super(context, listController);
        populateData(listController.getAccount());
        changeFolder(listController.getFolder());
    }

    @Override
    protected int getActionBarResId() {
        return R.layout.conversation_list_action_bar;
    }

    @Override
    protected void initViews() {
        menuView = (ImageView) findViewById(R.id.conversation_list_open_drawer);
        titleView = (TextView) findViewById(R.id.conversation_list_title);
        addressView = (TextView) findViewById(R.id.conversation_list_address);
        dynamicAddImageView(menuView);
        dynamicAddTextView(titleView);
        dynamicAddTextView(addressView);
    }

    @Override
    protected void initOnClickEvents() {
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllableActivity != null && mControllableActivity.getActivityController() != null) {
                    mControllableActivity.getActivityController().openDrawer();
                }
            }
        });
    }

    /** The account whose mail is shown. */
    @Override
    public void populateData(Object model) {
        if (model instanceof Account) {
            addressView.setText(((Account) model).getEmailAddress());
        }
    }

    public void changeFolder(Folder folder) {
        titleView.setText(folder != null ? folder.name : "");
    }
}
