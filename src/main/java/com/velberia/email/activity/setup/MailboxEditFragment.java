/*
 * A settings screen for one local mailbox, which lets the user delete it or rename it. Its
 * arguments carry the mailbox id, its name, the account's folder list, a URI and the account id.
 * It must be hosted by MailboxSyncSettings, which it casts to for the toolbar title, the back step
 * and reloads. Database writes run on worker threads. Follow-up work on the account's filter
 * preferences, which keep a map from mailbox id to name and a remembered filter position, and the
 * host reload are done through the host activity.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.MailUtils;

import java.util.ArrayList;
import java.util.Map;

public class MailboxEditFragment extends PermissionFragment {
	private long mailboxId;
	private String mailboxName;
	/**
	 * Folders already in the account, used by the rename dialog to reject a name that a valid
	 * folder already has.
	 */
	public ArrayList<Folder> folders;
	private TextView titleView;
	private TextView nameView;
	/**
	 * Set once a rename is accepted, so the host can tell that a change was made.
	 */
	public boolean modified = false;
	private Uri uri;
	private long accountId;
	public static MailboxEditFragment newInstance(long id, String name, ArrayList<Folder> list,Uri uri,long accountId) {
		MailboxEditFragment fragment = new MailboxEditFragment();
		fragment.setArguments(createArguments(id, name, list,uri,accountId));
		return fragment;
	}
	
	/**
	 * The keys written here must match the ones onCreate reads back. The bundle is sized for its
	 * five entries.
	 */
	public static Bundle createArguments(long id, String name, ArrayList<Folder> list,Uri uri,long accountId) {
		Bundle args = new Bundle(5);
		args.putLong("mailbox_key", id);
		args.putString("mailbox_name", name);
		args.putParcelableArrayList("folders", list);
		args.putParcelable("uri", uri);
		args.putLong("extra_accout_key", accountId);
		return args;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mailboxId = getArguments().getLong("mailbox_key");
			mailboxName = getArguments().getString("mailbox_name");
			folders = getArguments().getParcelableArrayList("folders");
			uri = getArguments().getParcelable("uri");
			accountId = getArguments().getLong("extra_accout_key");
		}
	}
	
	/**
	 * The cast fails if the host is not a MailboxSyncSettings. The toolbar title starts as the
	 * mailbox name and is kept in step with renames.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		MailboxSyncSettings activity = (MailboxSyncSettings) getActivity();
		activity.setCurrentFramgnet(this);
		titleView = (TextView) activity.getToolBar().findViewById(R.id.legacy_title);
		titleView.setText(mailboxName);
		super.onActivityCreated(savedInstanceState);
	};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_local_mailbox, container, false);
		v.findViewById(R.id.delete_local_mailbox).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				MailStatistics.logEvent("WPSMAIL_FILTER_RULE03");
				showDeleteDialog();
			}
		});
		
		nameView = (TextView)v.findViewById(R.id.mailboxname);
		nameView.setText(mailboxName);
		v.findViewById(R.id.mailbox_container).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog();
			}
		});
		return v;
	}
	
	/**
	 * Shows a confirmation dialog. The mailbox is removed only from the OK button, and the dialog
	 * is dismissed either way.
	 */
	private void showDeleteDialog() {
		final Activity activity = getActivity();
		if(ActivityUtils.isActivityInvalid(activity)){
			return;
		}
		final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity).setMessage(R.string.folder_delete_dialog_content).create();
		dialog.setCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setOkClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MailStatistics.logEvent("WPSMAIL_FILTER_RULE04");
				deleteMailbox();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Deletes the mailbox row on a background thread, then returns to the UI thread to repair the
	 * filter preferences, leave this screen and reload the host's list.
	 */
	private void deleteMailbox(){
		new Thread("delMailBox"){
			public void run(){
				final MailboxSyncSettings activity = (MailboxSyncSettings) getActivity();
				if(ActivityUtils.isActivityInvalid(activity)){
					return;
				}
				activity.getContentResolver().delete(Mailbox.CONTENT_URI, "_id = ? ", new String[]{String.valueOf(mailboxId)});
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The stored filter map for this account goes from mailbox id to display
						// name. The remembered filter position counts local mailboxes from 5
						// onward, so position p maps to entry p-5 in the map's key order.
						Map<Long,String> m = com.velberia.mail.utils.Utils.genMailboxsFromJson(UnifiedEmailPreferences.getInstance(activity).getLocalMailboxForFilter(accountId));
						int index = UnifiedEmailPreferences.getInstance(activity).getEmailFilterLastPosition(accountId);
						// reset the remembered filter position if it points at the deleted mailbox,
						// or move it back by one if the deleted mailbox comes before it
				  	  	if(index >= 5 && m.keySet().size() > index-5){
				  	  		ArrayList<Long> ar = new ArrayList<Long>();
				  	  		ar.addAll(m.keySet());
				  	  		int deletedPos = ar.indexOf(mailboxId);
				  	  		if(ar.get(index-5) == mailboxId){
				  	  			UnifiedEmailPreferences.getInstance(activity).setEmailFilterLastPosition(0,accountId);
				  	  		} else if(deletedPos >= 0 && deletedPos < index-5){
				  	  			UnifiedEmailPreferences.getInstance(activity).setEmailFilterLastPosition(index-1,accountId);
				  	  		}
				  	  	}
				  	  	// Recorded on the application object before the entry is dropped from the
				  	  	// map, so code elsewhere can see which mailbox has just been removed.
				  	  	EmailApplication.getInstance().deletedVirtualMailboxId = mailboxId;
				  	  	m.remove(mailboxId);
				  	  	UnifiedEmailPreferences.getInstance(activity).setLocalMailboxForFilter(accountId, m);
				  	  	// The host steps back from this fragment before it reloads the URI passed
				  	  	// in the arguments.
				  	  	activity.onBackPressed();
				        	activity.reload(uri);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Opens an edit dialog filled with the current name. The OK handler checks the input in order,
	 * and a rejected name shows a toast but keeps the dialog open so the user can correct it.
	 */
	private void showRenameDialog(){
		final MailboxSyncSettings activity = (MailboxSyncSettings)getActivity();
		if(ActivityUtils.isActivityInvalid(activity)){
			return;
		}
		final EditDialog dialog = new EditDialog.EditDialogBuilder(activity)
									.setTitle(R.string.update_foler_name)
									.setMessage(nameView.getText().toString())
									.create();
		dialog.setCancelClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				
			}
		});
		dialog.setOkClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String newName = dialog.getInputText();
				// An unchanged name closes the dialog without any write.
				if(TextUtils.equals(newName, nameView.getText())){
					dialog.dismiss();
					return;
				}
				if(TextUtils.isEmpty(newName)){
					ToastUtils.showToast(activity, R.string.empty_foler_name);
					return;
				}
				// Names longer than 40 characters are refused. A name of exactly 40 is accepted.
				if(newName.length() > 40){
					ToastUtils.showToast(activity, R.string.folder_name_too_long);
					return;
				}
				if(folders != null){
					for (Folder f : folders) {
						// A clash counts only against folders that report themselves valid. An
						// invalid folder with the same name does not block the rename.
						if(TextUtils.equals(newName, f.name)){
							if(f.isValid()){
								ToastUtils.showToast(activity, R.string.folder_exists);
								return;
							}
						}
					}
				}
				// The views are updated at once, before the background write to the mailbox row
				// finishes.
				modified = true;
				nameView.setText(newName);
				titleView.setText(newName);
				new Thread("updatemailbox"){
					public void run(){
						ContentValues values = new ContentValues(1);
						values.put("displayName",newName);
						activity.getContentResolver().update(Mailbox.CONTENT_URI, values , "_id = ? ",new String[]{String.valueOf(mailboxId)});
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.reload(uri);
							}
						});
						// The filter map is rewritten only if this mailbox is already in it, so
						// the rename never adds a new entry.
						Map<Long,String> m = com.velberia.mail.utils.Utils.genMailboxsFromJson(UnifiedEmailPreferences.getInstance(activity).getLocalMailboxForFilter(accountId));
						if(m.containsKey(mailboxId)){
							m.put(mailboxId, newName);
							UnifiedEmailPreferences.getInstance(activity).setLocalMailboxForFilter(accountId, m);
						}
					}
				}.start();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
