/*
 * Shows a search button at the head of a conversation list. A tap opens MailSearchActivity for the
 * folder and account last passed to bindData, unless no folder is bound or the list controller
 * reports an active selection. Its ConversationItemListener methods are empty or return constants:
 * always displayed, at position 0, and not accepting user taps. setAnimatedHeight can fix its
 * measured height until it is set back to -1.
 */
package com.velberia.mail.ui.view;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velberia.email.R;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.search.view.MailSearchActivity;
import com.velberia.mail.ui.ConversationItemListener;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.utils.MailUtils;

public class ConversationSearchView extends FrameLayout implements
        ConversationItemListener {

    private Context mContext;

    private View mSearchButton;
    private Folder mFolder;
    private Account mAccount;
    /**
     * Optional; when null, a tap searches whatever the selection state is.
     */
    private ConversationListViewController mConversationListViewController;

    /**
     * The value -1 means measure normally; any other value is used as the measured height.
     */
    private int mAnimatedHeight = -1; //this attribute is used for add animation

    public void setConversationListViewController(ConversationListViewController conversationListViewController) {
        this.mConversationListViewController = conversationListViewController;
    }

    /**
     * The other constructors delegate here, and the one-argument form passes null attributes and
     * -1 as defStyle.
     */
    public ConversationSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ConversationSearchView(Context context) {
        this(context,null);
    }

    public ConversationSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onFinishInflate() {
        mSearchButton = findViewById(R.id.conversation_item_search);
        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until bindData has supplied a folder, or while the controller
                // is in selection mode. mAccount is dereferenced below, so bindData must pass a
                // non-null account together with the folder.
                if(mFolder != null && (mConversationListViewController == null || !mConversationListViewController.isSelectionActive())){
                    Intent intent = new Intent(getContext(), MailSearchActivity.class);
                    // NEW_TASK lets the start succeed even when the view's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("mailbox_id", mFolder.id);
                    intent.putExtra("account_key", mFolder.accountKey);
                    // account_type carries a boolean, true when the account protocol is eas, not
                    // the protocol name.
                    intent.putExtra("account_type", "eas".equals(mAccount.getProtocol()));
                    intent.putExtra("is_gmail", MailUtils.isGmailAccount(mAccount.getEmailAddress()));
                    getContext().startActivity(intent);
                }
            }
        });
        super.onFinishInflate();
    }

    public void bindData(Folder folder, Account account){
        this.mFolder = folder;
        this.mAccount = account;
    }

    @Override
    public void onUpdate(Folder folder, ConversationCursor cursor) {

    }

    @Override
    public void onGetView() {

    }

    @Override
    public boolean getShouldDisplayInList() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setAdapter(ConversationListAdapter adapter) {

    }

    public void bindFragment(LoaderManager loaderManager, Bundle savedInstanceState) {

    }

    @Override
    public void cleanup() {

    }

    public void onConversationSelected() {

    }

    @Override
    public void onCabModeEntered() {

    }

    @Override
    public void onCabModeExited() {

    }

    @Override
    public boolean acceptsUserTaps() {
        return false;
    }

    public void onConversationListVisibilityChanged(boolean visible) {

    }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    /**
     * Each call requests a new layout so the height change shows at the next layout pass; pass -1
     * to return to normal measuring.
     */
    public void setAnimatedHeight(int height) {
        mAnimatedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with mAnimatedHeight 40 and a width spec of 1080, the result is 1080 by 40.
        // Children are not measured in that branch.
        if (mAnimatedHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Just use the animated height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mAnimatedHeight);
        }
    }

}
