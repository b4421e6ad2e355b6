/*
 * Shows one of two dialogs, chosen by an integer type in the fragment's arguments: a rating dialog
 * tied to an account and a listener, or a cloud account guide dialog. The static show methods fill
 * in the arguments. They also check and set a shared static flag, so only one instance is shown at
 * a time. onDestroyView clears that flag and drops the listener, which lets the next show call go
 * through.
 */
package com.velberia.email.ui.dialog3;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.velberia.email.ui.dialog2.CloudAccountGuideDialog;
import com.velberia.email.ui.dialog2.PraiseDialog;
import com.velberia.mail.providers.Account;

public class ConversationListDialogFragment extends DialogFragment {

	private ConversationListListener listener;
	
	/**
	 * Shared by all instances. Both show methods set it before calling show, and only
	 * onDestroyView resets it, so a second show call made while one dialog is up is ignored.
	 */
	private static boolean sShowing = false;
	
	private int conversationListType;//0--default type 1--account dialog 2--list dialog
	
	private Account account;//选择账户生成dialog的来源

	public ConversationListDialogFragment() {

	}

	/**
	 * The listener is kept only in this field and not in the arguments bundle, so an instance
	 * built with the public constructor has a null listener.
	 */
	private ConversationListDialogFragment(ConversationListListener listener) {
		this.listener=listener;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		conversationListType = bundle.getInt("conversationlist_type", 0);
		
		Dialog dialog = null;
		if (conversationListType == 1) {
			if (bundle.get("conversationlist_account") != null) {
				account = (Account) bundle.get("conversationlist_account");
			}

			dialog = createAccountDialog();
		} else if (conversationListType == 2) {
			dialog = createListDialog();
		} else {
			// Any type other than 1 or 2 falls back to the plain framework dialog, including the
			// default 0 used when the key is missing.
			dialog = super.onCreateDialog(savedInstanceState);
		}

		return dialog;
	}

	public static void showAccountDialog(FragmentManager manager,
			Account account, ConversationListListener listener) {
		if (!sShowing) {
			sShowing = true;

			ConversationListDialogFragment mDialogFragment = new ConversationListDialogFragment(
					listener);

			Bundle bundle = new Bundle();
			bundle.putParcelable("conversationlist_account", account);
			bundle.putInt("conversationlist_type", 1);
			mDialogFragment.setArguments(bundle);

			mDialogFragment.show(manager, "ConversationListFragmentDialogFragment");
		}
	}

	public static void showListDialog(FragmentManager manager) {
		if (!sShowing) {
			sShowing = true;

			ConversationListDialogFragment mDialogFragment = new ConversationListDialogFragment();

			Bundle bundle = new Bundle();
			bundle.putInt("conversationlist_type", 2);
			mDialogFragment.setArguments(bundle);

			mDialogFragment.show(manager, "ConversationListFragmentDialogFragment");
		}
	}

	private Dialog createAccountDialog() {
		PraiseDialog dialog = new PraiseDialog(getActivity());
		dialog.setListener(listener);
		dialog.setAccount(account);
		return dialog;
	}

	
	private Dialog createListDialog() {
		CloudAccountGuideDialog dialog = new CloudAccountGuideDialog(
				getActivity());
		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		this.listener=null;
		sShowing = false;
	}
	
	/** The answers of the rating dialog: rate the app, write feedback, or neither. */
	public interface ConversationListListener {
		void onPraise();

		void onFeedback();

		void onCancel();
	}

}
