/*
 * Shows the chat info screen: inflates chat_info, binds an AttachmentPanel to it, sets up the
 * phone action bar and routes the "all attachments" click to the activity controller's
 * openChatInfo. Attachments are loaded from onCreateAnimator, right away when no animation
 * resource is given or after the enter animation ends. onCreateView returns no view when ChatCache
 * is missing or empty, and the panel is then not created. onResume refreshes the contact panel's
 * adapter and onDestroy tears down the panel and action bar.
 */
package com.velberia.mail.chat.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.chat.attachment.AttachmentPanel;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.actionbar.ChatActionBarView;

public class ChatInfoFragment extends Fragment{
	private AttachmentPanel chatInfoManager;
	private View rootView;
	ChatActionBarView actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.chat_info, container, false);

		boolean isCacheNull = false;
		ChatCache chatCache = ChatCache.getInstance();
		// A missing or empty cache leads to a null view below, before the panel is created or
		// bound.
		if(chatCache == null || chatCache.size() == 0){
			isCacheNull = true;
		}
		if (isCacheNull) {
			return null;
		}
		// The panel survives view recreation; bind attaches it to each newly inflated root.
		if(chatInfoManager == null){
			chatInfoManager = new AttachmentPanel(getActivity());
		}
		chatInfoManager.bind(rootView);
		
		setupActionBar();
		
		rootView.findViewById(R.id.chat_info_att_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast to MailActivity and the controller call sit in a try block, so a
				// failure, including a ClassCastException, is only printed.
				try {
					((MailActivity)getActivity()).getActivityController().openChatInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		return rootView;
	}
	
	public void setupActionBar() {
        // Tablets skip this; on phones the action bar is built once and then reinstalled on the
        // toolbar at each call.
        if (!ActivityUtils.isTablet(getActivity())) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (actionBar == null) {
                actionBar = new ChatActionBarView(activity);
                actionBar.hideChatViewRightButton();
                actionBar.initChatContactContacts();
            }
            activity.resetToolbar(actionBar);
        }
    }

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		// A nextAnim of 0 means no animation resource: attachments load at once on enter, and
		// nothing is loaded on exit.
		if (nextAnim == 0) {
			if (enter) {
				chatInfoManager.loadAttachments();
			}
			return super.onCreateAnimator(transit, enter, nextAnim);
		}

		if (!enter) {
			return super.onCreateAnimator(transit, enter, nextAnim);
		}

		// Only entering transitions with a resource reach this point; exit transitions returned
		// above.
		Animator animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// nothing to do
			}

			// Loading waits until the enter animation ends.
			@Override
			public void onAnimationEnd(Animator animator) {
				// Load attachments once the enter animation has ended
				chatInfoManager.loadAttachments();
			}
		});

		return animator;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onResume() {
		try {
			// Any exception from the panel chain is caught and logged, so the refresh failing does
			// not stop onResume.
			chatInfoManager.getContactPanel().getAdapter().notifyDataSetChanged();
		} catch (Exception e) {
			LogUtils.e("notifyDataSetChanged failed in ChatInfoFragment");
		}
		super.onResume();
	}

	@Override
	public void onPause() {		
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Null when onCreateView returned early, hence the check before destroy.
		if(chatInfoManager != null)
		{
			chatInfoManager.destroy();
		}		
		if(actionBar != null){
			actionBar.onDestroy();
		}
		super.onDestroy();		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public AttachmentPanel getChatInfoManager() {		
		return chatInfoManager;
	}
	
}
