/*
 * Lets the user rename or delete one local virtual mailbox inside the MailboxSyncSettings screen.
 * The arguments bundle carries the mailbox id, its name, the sibling folder list, a reload uri and
 * the account key, and onCreate copies them into fields. A rename is checked in the dialog and
 * shown on screen at once. A background thread then writes the new display name to the Mailbox
 * provider and the filter mailbox map in preferences, and reloads the uri on the UI thread. A
 * delete asks for confirmation and removes the provider row off the main thread. Then, on the UI
 * thread, it cleans up the preferences, pops this fragment and reloads.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalMailboxFragment extends PermissionFragment {

    private TextView title;
    public static final String EXTRA_FOLDERS = "folders";
    public static final String EXTRA_MAILBOX_ID = "mailbox_key";
    public static final String EXTRA_MAILBOX_NAME = "mailbox_name";
    public static final String EXTRA_URI = "uri";
    private static final String EXTRA_ACCOUNT_KEY = "extra_accout_key";
    private long mMailboxId;
    private String mMailboxName;
    /**
     * Sibling folders used only to reject a rename that matches an existing local virtual folder
     * name; null skips that check.
     */
    public ArrayList<Folder> mFolders;
    private TextView mailboxNameTv;
    private Uri uri;
    private long mAccountKey;
    /**
     * Public flag set to true once a rename passes every check; nothing in this fragment reads it.
     */
    public boolean hasUpdate = false;

    public LocalMailboxFragment() {
    }

    /**
     * Packs the values with the static getArguments overload, so the bundle keys always match what
     * onCreate reads back.
     */
    public static LocalMailboxFragment getInstace(long mailboxId, String mailboxName, ArrayList<Folder> folders, Uri uri, long accoutKey) {
        LocalMailboxFragment fragment = new LocalMailboxFragment();
        Bundle b = getArguments(mailboxId, mailboxName, folders, uri, accoutKey);
        fragment.setArguments(b);
        return fragment;
    }

    public static Bundle getArguments(long mailboxId, String mailboxName, ArrayList<Folder> folders, Uri uri, long accoutKey) {
        Bundle b = new Bundle(5);
        b.putLong(EXTRA_MAILBOX_ID, mailboxId);
        b.putString(EXTRA_MAILBOX_NAME, mailboxName);
        b.putParcelableArrayList(EXTRA_FOLDERS, folders);
        b.putParcelable(EXTRA_URI, uri);
        b.putLong(EXTRA_ACCOUNT_KEY, accoutKey);
        return b;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls Fragment's own no-argument getArguments, not the static overload. Without a
        // bundle the fields keep their defaults (0 ids, null name, folders and uri).
        if (getArguments() != null) {
            mMailboxId = getArguments().getLong(EXTRA_MAILBOX_ID);
            mMailboxName = getArguments().getString(EXTRA_MAILBOX_NAME);
            mFolders = getArguments().getParcelableArrayList(EXTRA_FOLDERS);
            uri = getArguments().getParcelable(EXTRA_URI);
            mAccountKey = getArguments().getLong(EXTRA_ACCOUNT_KEY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must be MailboxSyncSettings or this cast throws. The activity is told this
        // fragment is current, and its action-bar custom view must contain legacy_title.
        MailboxSyncSettings activity = (MailboxSyncSettings) getActivity();
        activity.setCurrentFramgnet(this);
        View view = activity.getActionBar().getCustomView();
        title = (TextView) view.findViewById(R.id.legacy_title);
        title.setText(mMailboxName);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_mailbox, container, false);
        view.findViewById(R.id.delete_local_mailbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a statistics event before the confirmation dialog opens.
                KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE03");
                showDeleteDialog();
            }
        });
        mailboxNameTv = (TextView) view.findViewById(R.id.mailboxname);
        mailboxNameTv.setText(mMailboxName);
        view.findViewById(R.id.mailbox_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertMailboxDialog();
            }
        });
        return view;
    }

    private void showDeleteDialog() {
        Activity activity = getActivity();
        if (!ActivityHelper.isActivityDead(activity)) {
            // Same dialog type as the rename dialog, but the edit field is hidden so only the
            // message and the two buttons show.
            final BaseDialog dialog = new BaseDialog(activity);
            dialog.setMessage(R.string.folder_delete_dialog_content);
            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setEditVisible(false);
            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE04");
                    // The dialog is dismissed right away while the deletion carries on in its own
                    // thread.
                    deleteMailBox();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void deleteMailBox() {
        // The provider delete runs off the main thread and binds the mailbox id as a string
        // selection argument.
        new Thread("delMailBox") {
            @Override
            public void run() {
                final MailboxSyncSettings activity = (MailboxSyncSettings) getActivity();
                // If the activity is already gone when the thread runs, nothing is deleted and no
                // preferences change.
                if (!ActivityHelper.isActivityDead(activity)) {
                    activity.getContentResolver().delete(Mailbox.CONTENT_URI, "_id = ? ",
                            new String[]{String.valueOf(mMailboxId)});
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parses the account's filter mailbox JSON into an id-to-name map, the
                            // same map rename edits and saves back.
                            HashMap<Long, String> mailBoxs = Utils.genMailboxsFromJson(UnifiedEmailPreferences.getInstance(activity).getLocalMailboxForFilter(mAccountKey));
                            int lastPosition = UnifiedEmailPreferences.getInstance(activity).getEmailFilterLastPosition(mAccountKey);
                            //将上次查看的mailbox设定为暂无
                            if (lastPosition >= 5) {
                                ArrayList<Long> idsList = new ArrayList<Long>();
                                idsList.addAll(mailBoxs.keySet());
                                // Saved positions from 5 up index the map's key list offset by 5.
                                // For example, lastPosition 7 checks index 2, and if that key is
                                // the deleted id the saved position resets to 0. The size check
                                // keeps a stale position from going out of range, and positions
                                // below 5 are left unchanged.
                                if (idsList.size() > lastPosition - 5 && idsList.get(lastPosition - 5) == mMailboxId) {
                                    UnifiedEmailPreferences.getInstance(activity).setEmailFilterLastPosition(0, mAccountKey);
                                }
                            }
                            // Publishes the deleted id on the application instance for other code
                            // to read.
                            EmailApplication.getInstance().deletedVirtualMailboxId = mMailboxId;
                            // Removing an id that is not present leaves the map unchanged, but it
                            // is still written back.
                            mailBoxs.remove(mMailboxId);
                            UnifiedEmailPreferences.getInstance(activity).setLocalMailboxForFilter(mAccountKey, mailBoxs);
                            // Leaves this fragment first, then has the activity reload the uri
                            // passed in at creation.
                            activity.onBackPressed();
                            activity.reload(uri);

                        }
                    });

                }
            }
        }.start();
    }

    private void showAlertMailboxDialog() {
        final MailboxSyncSettings activity = (MailboxSyncSettings) getActivity();
        if (!ActivityHelper.isActivityDead(activity)) {
            final BaseDialog dialog = new BaseDialog(activity);
            dialog.setTitleText(R.string.update_foler_name);
            // The name is captured when the dialog opens, and the unchanged-name test compares
            // against this value.
            final CharSequence oldName = mailboxNameTv.getText();
            dialog.setEditText(oldName.toString());
            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String folderName = dialog.getEditText().getEditableText().toString().trim();
                    // The trimmed input is compared with the displayed name, and an unchanged name
                    // just closes the dialog. Each failed check below shows a toast and leaves the
                    // dialog open. Names over 40 characters are rejected.
                    if (TextUtils.equals(folderName, oldName)) {
                        dialog.dismiss();
                    } else if (TextUtils.isEmpty(folderName)) {
                        Utility.showToast(activity, R.string.empty_foler_name);
                    } else if (folderName.length() > 40) {
                        Utility.showToast(activity, R.string.folder_name_too_long);
                    } else {
                        // Only an exact name match on a folder that is local and virtual counts as
                        // a duplicate. The early return shows the toast and keeps the dialog open.
                        if (mFolders != null) {
                            for (Folder f : mFolders) {
                                if (TextUtils.equals(folderName, f.name) && f.isLocalVirtualFoder()) {
                                    Utility.showToast(activity, R.string.folder_exists);
                                    return;
                                }
                            }
                        }
                        // Both text views change before the database write finishes, so the screen
                        // shows the new name even while the update is pending.
                        hasUpdate = true;
                        mailboxNameTv.setText(folderName);
                        title.setText(folderName);
                        new Thread("updatemailbox") {
                            public void run() {
                                // Only the displayName column is written, for the row whose _id
                                // equals the mailbox id.
                                ContentValues values = new ContentValues(1);
                                values.put("displayName", folderName);
                                activity.getContentResolver().update(Mailbox.CONTENT_URI, values, "_id = ? "
                                        , new String[]{String.valueOf(mMailboxId)});
                                // The reload is posted to the UI thread after the provider update
                                // returns. The preference update below continues on this
                                // background thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.reload(uri);
                                    }
                                });
                                HashMap<Long, String> mailBoxs = Utils.genMailboxsFromJson(UnifiedEmailPreferences.getInstance(activity).getLocalMailboxForFilter(mAccountKey));
                                // The filter map is changed only when it already holds this id, so
                                // a rename never adds a mailbox to the filter list.
                                if (mailBoxs.containsKey(mMailboxId)) {
                                    mailBoxs.put(mMailboxId, folderName);
                                    UnifiedEmailPreferences.getInstance(activity).setLocalMailboxForFilter(mAccountKey, mailBoxs);
                                }
                            }
                        }.start();

                        // Reached only after every check passes. The dialog closes while the
                        // update thread may still be running.
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }


    }


}
