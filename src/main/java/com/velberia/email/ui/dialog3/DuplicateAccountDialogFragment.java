/*
 * Holds three dialog fragments used around account setup. The outer one tells the user that an
 * account already exists; it has a single OK button, and links in its message can be tapped. The
 * nested ones show progress with a cancel button. One of them finishes the hosting activity as
 * canceled. The other reports cancellation to a listener given at creation, and shows no dialog
 * when it has no listener.
 */
package com.velberia.email.ui.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.CustomProgressDialog;
import com.velberia.email.ui.dialog2.EditDialog;

public class DuplicateAccountDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context c = getActivity();
		Bundle args = getArguments();
		String accountName = args.getString("NoteDialogFragment.AccountName");
		EditDialog mDialog = new EditDialog.SimpleDialogBuilder(c)
													.setTitle(R.string.account_duplicate_dlg_title)
													.setMessage(c.getString(R.string.account_duplicate_dlg_message_fmt))
													.hideCancelButton().create();
		// The dialog is shown here, before it is returned, so its message view exists when the
		// link handling and the OK button are set up below.
		mDialog.show();
		mDialog.getMessageView().setAutoLinkMask(15);
		// This movement method makes the links found in the message respond to taps.
		mDialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
		mDialog.setOkButton(R.string.okay_action, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return mDialog;
	}
	
	public static class ParseSetupDialogFragment extends DialogFragment {
		public static ParseSetupDialogFragment create() {
			ParseSetupDialogFragment f = new ParseSetupDialogFragment();
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog progressDialog = CustomProgressDialog
					.createDialogWithButton(
							getActivity(),
							null,
							getActivity().getString(
									R.string.parase_setup_data), true, false,
							getActivity().getString(R.string.cancel_action),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Dismisses first. Then, only if the fragment is still
									// attached to an activity, it ends that activity with
									// RESULT_CANCELED so the caller sees setup as canceled.
									dismiss();
									if (getActivity() != null) {
										getActivity().setResult(
												Activity.RESULT_CANCELED);
										getActivity().finish();
									}
								}
							});
			return progressDialog;
		}
	}

	public static class CheckSetupDialogFragment extends DialogFragment {
		/**
		 * Set only by create and not saved in the arguments, so it is null for an instance made
		 * any other way.
		 */
		CheckSetupListener listener;

		public interface CheckSetupListener {
			void onCancelled();
		}

		public static CheckSetupDialogFragment create(CheckSetupListener listener) {
			CheckSetupDialogFragment f = new CheckSetupDialogFragment();
			f.listener=listener;
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog progressDialog = null;
			// Without a listener the fragment turns off dialog mode and returns null, so nothing
			// is shown.
			if(listener == null){
				setShowsDialog(false);
				return progressDialog;
			}
			Context c = getActivity();
			progressDialog = CustomProgressDialog.createDialogWithButton(c, null,
									c.getString(R.string.check_setup_data), true, false,
									c.getString(R.string.cancel_action),
									new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MailStatistics.logEvent("WPSMAIL_L0B");
							if(listener != null)
								listener.onCancelled();
							dismiss();
						}
					});
			return progressDialog;
		}

	}
}
