/*
 * Dialog with two choices, rating in the store or sending feedback. Each choice notifies the
 * listener, opens the matching screen and dismisses. The rated flag records that a choice was
 * made, so that a detach without one gives the listener onCancel instead.
 */
package com.velberia.email.ui.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.email.ui.dialog3.ConversationListDialogFragment;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.mail.providers.Account;

public class PraiseDialog extends AlertDialog {
    private boolean rated = false;

    private ConversationListDialogFragment.ConversationListListener listener;

    private Account account;
    private String accountEmail;

    public PraiseDialog(Context context) {
        super(context);
    }

    /**
     * A null account keeps the email address from any earlier call.
     */
    public void setAccount(Account account) {
        this.account = account;
        if (account != null) {
            this.accountEmail = account.getEmailAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fully transparent window background, so only the layout's own shape shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        setContentView(R.layout.dialog_go_praise);

        setupButtons();
    }

    public void setListener(ConversationListDialogFragment.ConversationListListener listener) {
        this.listener = listener;
    }

    private void setupButtons() {
        LinearLayout rl_go_star = (LinearLayout) findViewById(R.id.rl_go_star);
        LinearLayout rl_go_pl = (LinearLayout) findViewById(R.id.rl_go_pl);

        rl_go_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rated = true;

                if (listener != null) {
                    listener.onPraise();
                }
                FeedbackLauncher.openStoreRating(getContext());
                dismiss();
            }
        });

        rl_go_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rated = true;

                if (listener != null) {
                    listener.onFeedback();
                }

                // getOwnerActivity returns null unless an owner activity was set on this dialog.
                FeedbackLauncher.openConversation(getOwnerActivity(), account, accountEmail);
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Runs on every detach, including the dismiss after a choice, hence the rated check.
        if (!rated && listener != null) {
            listener.onCancel();
        }
        super.onDetachedFromWindow();
    }
}
