/*
 * Fragment shell that hands its whole lifecycle to a ChatListFragment controller built in
 * onCreate, so every later callback depends on onCreate having run first. Listeners are registered
 * on resume and unregistered on pause. The controller's view state is reset when the view is
 * destroyed, and the controller is released along with the fragment.
 */
package com.velberia.mail.chat.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.mail.chat.attachment.ChatListFragment;

public class ChatFragment extends Fragment {

	private ChatListFragment chatController;

	/**
	 * The bundle becomes the fragment arguments, which are kept when the fragment is re-created.
	 */
	public static ChatFragment newInstance(Bundle chatInfoBundle) {

		final ChatFragment res = new ChatFragment();

		res.setArguments(chatInfoBundle);

		return res;
	}

	@Override
	public void onCreate(Bundle savesnotstate) {

		super.onCreate(savesnotstate);

		chatController = new ChatListFragment(this);

		chatController.attachActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedstate) {
		return chatController.createView(inflater, container, savedstate);
	}

	public void reload() {
		chatController.setupActionBar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		chatController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		chatController.unregisterListeners();
		super.onPause();
	}

	@Override
	public void onResume() {
		chatController.registerListeners();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		chatController.resetView();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		chatController.release();
		super.onDestroy();
	}

	public boolean handleBack() {
		return chatController.handleBackPressed();
	}

	public ChatListFragment getController() {
		return chatController;
	}

	@Override
	public void onActivityCreated(Bundle b) {
		chatController.loadArguments(b);
		super.onActivityCreated(b);
	}
}
