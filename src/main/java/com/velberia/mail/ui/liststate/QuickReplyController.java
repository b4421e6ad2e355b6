/*
 * Handles taps from a quick-reply bottom bar for one conversation and message. Reply, reply-all
 * and forward open a compose screen with the bar's typed text. Conversation actions go through a
 * ConversationListActions instance, and sending goes through QuickReplyHelper, sometimes after a
 * confirmation dialog. Each action reads the shared account, message and conversation fields, and
 * several hide the bar's extra options afterward.
 */
package com.velberia.mail.ui.liststate;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.google.common.collect.ImmutableList;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.mail.adapter.BottomBarAdapter.BottomBarItemListener;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Message;
import com.velberia.mail.ui.ConversationListActions;
import com.velberia.mail.ui.view.QuickReplyBottomBar;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.utils.QuickReplyHelper;

import java.util.Collections;
import java.util.HashSet;

/**
 * The constructor sets only the context and bar, so the other fields start null; the null guards
 * in each action skip it while they are unset.
 */
public class QuickReplyController implements BottomBarItemListener {

	private ConversationListActions listActions;

	private QuickReplyBottomBar bottomBar;

	private Context context;

	private Account account;
	private Message message;
	private Handler handler;
	private Conversation conversation;

	public void hideMoreOptions(){
		bottomBar.hideMoreOp();
	}

	@Override
	public void reply() {
		// Both account and message are required; the bar's current edit text is passed so the
		// compose screen opens with it.
		if(account != null && message != null) {
			ComposeOpenUtils.startReplyCc(context, account, message.id, bottomBar.getEditContent());
		}
	}

	@Override
	public void replyAll() {
		if(account != null && message != null) {
			ComposeOpenUtils.startReplyAllCc(context, account, message.id, bottomBar.getEditContent());
		}
	}

	@Override
	public void forward() {
		if(account != null && message != null) {
			ComposeOpenUtils.startForwardCc(context, account, message.id, bottomBar.getEditContent());
		}
	}

	@Override
	public void markRead() {
		if (listActions != null) {
			listActions.deleteConversations(ImmutableList.of(conversation));
			hideMoreOptions();
		}
	}

	@Override
	public void toggleMute() {
		if (listActions != null) {
			boolean toMuted = !conversation.muted;
			long time_s;
			Conversation conv = conversation;
			// Muting sets alarmTime to now plus the default alarm time when that is positive, for
			// example currentTimeMillis plus 60000; otherwise it is 0. Unmuting sets it to -1.
			if (toMuted) {
				if (UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime() > 0) {
					time_s = System.currentTimeMillis() + UnifiedEmailPreferences.getInstance(context).getEmailAlarmDefaultTime();
				} else {
					time_s = 0;
				}
			} else {
				time_s = -1;
			}
			conv.alarmTime = time_s;
			// alarmTime is written on the conversation before moveConversations reads it, and
			// muted is flipped only after that call.
			listActions.moveConversations(ImmutableList.of(conversation), conversation.alarmTime);
			conversation.muted = toMuted;
			bottomBar.refreshBottomBarAdapter(4, toMuted);
			hideMoreOptions();
		}
	}

	@Override
	public void toggleStarred() {
		if (listActions != null) {
			new HashSet<>().add(message.serverId);
			listActions.updateConversationState(Collections.singletonList(conversation), !conversation.starred, true);
			hideMoreOptions();
		}

	}

	@Override
	public void deleteConversation() {
		if (listActions != null) {
			listActions.applyConversationAction(0, ImmutableList.of(conversation), false);
		}
	}

	@Override
	public void sendWithConfirm() {
		// When this preference is on, sending waits for the dialog's OK; otherwise it sends at
		// once.
		if(MailPreferences.getInstance(context).isUnsupportedFeatureAlt()) {
			final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context, R.style.CustomDialog)
					.setMessage(R.string.confirm_send_message)
					.setTitle(R.string.send_att_title).create();
			dialog.show();
			dialog.setOkClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes before sending; cancel only closes it, so nothing is sent.
					dialog.dismiss();
					sendMessage();
				}
			});
			dialog.setCancelClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			sendMessage();
		}
	}

	private void sendMessage(){
		// Sends the bar's edit field as a quick reply to the stored message, using the stored
		// account and handler.
		QuickReplyHelper.sendQuickReply(context, false, bottomBar.getMessageEdit(), account, message, handler, null);
	}

	public QuickReplyController(Context context, QuickReplyBottomBar bar) {
		this.context = context;
		this.bottomBar = bar;
	}
}
