/*
 * Shows one mail message on its own screen, either a Conversation passed as a parcelable extra
 * (opened in a secure conversation view fragment) or an .eml file received through a VIEW intent
 * (opened in an EmlViewFragment). onCreate picks the route and adds the fragment, then
 * initActionBar builds a custom action bar whose forward and delete buttons appear only when a
 * CloudFile archive extra was supplied. Deleting runs on a single-thread executor, and forwarding
 * hands the archive to the compose screen with the current account. The account survives
 * recreation through the saved-instance bundle, and permission results are passed once to
 * whichever callback a fragment registered. Most ActivityHost members are inert.
 */
package com.velberia.mail.browse;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.cloudfile.wps.ArchiveManager;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.controller.LoginController;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.secureconversation.fragment.AbstractConversationViewFragment;
import com.velberia.mail.secureconversation.fragment.SecureConversationViewFragment;
import com.velberia.mail.ui.ActivityController2;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.AccountController;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.ConversationListHelper;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSubjectDialog;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.ErrorListener;
import com.velberia.mail.ui.FeedbackEnabledActivity;
import com.velberia.mail.ui.FolderChangeListener;
import com.velberia.mail.ui.FolderController;
import com.velberia.mail.ui.FolderSelector;
import com.velberia.mail.ui.FragmentLauncher;
import com.velberia.mail.ui.RecentFolderController;
import com.velberia.mail.ui.SearchBarController;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.ui.ToastBarOperation;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.MimeType;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EmlViewerActivity extends BaseActivity implements
        FeedbackEnabledActivity, ActivityHost {
    /**
     * Extra keys callers use to pass the archive, the conversation and the account Uri that
     * onCreate reads.
     */
    public static final String EXTRA_CLOUD_FILE = "extra_cloud_file";
    public static final String EXTRA_CONVERSATION = "extra_conversation";
    public static final String EXTRA_ACCOUNT_URI = "extra_account_uri";
    public static final String EXTRA_FOLDER = "extra_folder";
    public static final String EXTRA_EML_FILE_URI = "eml_file_uri";

    private static final String LOG_TAG = LogTag.getLogTag();
    private static final String EML_FRAGMENT_TAG = "eml_fragment";
    private static final String MESSAGE_FRAGMENT_TAG = "message_fragment";
    private static final ThreadFactory sThreadFactory = new CustomThreadPoolFactory(
            "EmlViewerActivity");
    /**
     * Single-thread executor built from the named factory, so archive deletions run one at a time
     * in the order they were started.
     */
    private ExecutorService sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);

    private Uri mEmlUri;
    /**
     * Action and MIME type are copied from the launching intent and only checked in onCreate to
     * decide whether the .eml route is valid.
     */
    private String mAction;
    private String mType;
    /**
     * Stays null unless it comes from the conversation, the extra or the restored account, and
     * onCreateOptionsMenu hides the menu while it is null.
     */
    private Uri mAccountUri;
    /**
     * Resolved from the conversation's account Uri on first creation or restored from
     * SAVED_ACCOUNT, and saved again in onSaveInstanceState; getAccount falls back to the last
     * viewed account when it is null.
     */
    private Account mAccount;
    private static final String SAVED_ACCOUNT = "saved-account";

    /* Archive */
    private CloudFile mArchive;
    private Conversation mConversation;
    private TextView mSubject;
    /**
     * Created anew on each title click, showing the full subject text.
     */
    private ConversationSubjectDialog csd;

    /**
     * One-shot receiver of permission results, cleared after the first delivery.
     */
    private PermissionCallback mPermissionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.eml_viewer_activity);

        Intent intent = getIntent();

        mAction = intent.getAction();
        mType = intent.getType();
        mEmlUri = intent.getData();
        // Archive and conversation are read from the intent on every creation, including after
        // recreation, so the action bar buttons return with the activity.
        mArchive = intent.getParcelableExtra(EXTRA_CLOUD_FILE);
        mConversation = intent.getParcelableExtra(EXTRA_CONVERSATION);

        // Records a statistics event whenever the screen opens with a conversation or an archive.
        if (mConversation != null || mArchive != null) {
            KingsoftAgent.onEventHappened("WPSMAIL_CA42");
        }

        // Fragments are added only on first creation; after recreation the FragmentManager
        // restores them itself, so only the account has to be restored here.
        if (savedInstanceState == null) {
            if (mConversation != null) {
                mAccountUri = mConversation.accountUri;
                mAccount = MailAppProvider.getAccountFromAccountUri(mAccountUri);
                // Without a resolvable account the activity closes at once, and the return skips
                // initActionBar.
                if (mAccount == null) {
                    finish();
                    return;
                }
                // We want to start the conversation view
                final FragmentManager fm = getFragmentManager();
                final FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.eml_root,
                        getConversationViewFragment(),
                        MESSAGE_FRAGMENT_TAG + mConversation.id);
                // The tag includes the conversation id, and executePendingTransactions runs the
                // commit synchronously so the fragment is attached before onCreate continues.
                fragmentTransaction.commitAllowingStateLoss();
                fm.executePendingTransactions();
            } else {
                mAccountUri = intent.getParcelableExtra(EXTRA_ACCOUNT_URI);
                // All four checks must pass: ACTION_VIEW, an eml MIME type, non-null data and a
                // Uri string ending in ".eml"; a Uri such as ".../msg.eml?x=1" fails the last
                // check and the activity finishes.
                if (Intent.ACTION_VIEW.equals(mAction) && MimeType.isEmlMimeType(mType)
                        && mEmlUri != null && mEmlUri.toString().endsWith(".eml")) {
                    // Create a new instance of our EmlFragment
                    final FragmentManager fm = getFragmentManager();
                    final FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    EmlViewFragment emlViewFragment =
                            EmlViewFragment.newInstance(mEmlUri, mAccountUri);
                    // Registering the fragment makes onRequestPermissionsResult forward the next
                    // permission result to it.
                    setPermissionCallback(emlViewFragment);
                    fragmentTransaction.add(R.id.eml_root, emlViewFragment, EML_FRAGMENT_TAG);
                    fragmentTransaction.commit();
                } else {
                    LogUtils.wtf(LOG_TAG, "Entered EmlViewerActivity with wrong intent action or"
                            + " type: %s, %s", mAction, mType);
                    finish();
                    return;
                }
            }
        } else {
            final String accountString = SAVED_ACCOUNT;
            // The account is restored only if it was saved; otherwise mAccountUri stays null and
            // no options menu is shown.
            if (savedInstanceState.containsKey(accountString)) {
                mAccount = savedInstanceState.getParcelable(SAVED_ACCOUNT);
                mAccountUri = mAccount.uri;
            }
        }

        // Runs on both first creation and recreation, so the action bar is always rebuilt.
        initActionBar();
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The callback is dropped after one delivery, so later results with no newly registered
        // callback are ignored.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            mPermissionCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null account is saved, matching the containsKey check in onCreate.
        if (mAccount != null) {
            outState.putParcelable(SAVED_ACCOUNT, mAccount);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // SlideBackHelper sees every touch first; when it consumes one, the view hierarchy never
        // receives it.
        if (SlideBackHelper.dispatchTouchEvent(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initActionBar() {
        // Builds a custom view that fills the bar (-1 is MATCH_PARENT) and then finds the title,
        // back and action containers through the activity once the custom view is attached.
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            final LayoutInflater inflater = LayoutInflater.from(mActionBar.getThemedContext());
            final RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.eml_action_bar_layout,
                    null);
            mActionBar.setCustomView(ll, new ActionBar.LayoutParams(-1, -1));
            mSubject = (TextView) findViewById(R.id.legacy_title);
            // The title starts empty; clicking it opens a ConversationSubjectDialog with whatever
            // text the title holds at that moment.
            mSubject.setText("");
            mSubject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    csd = new ConversationSubjectDialog(getActivityContext(), R.style.CustomDialog, mSubject.getText().toString());
                    csd.setActivity(getActivity());
                    csd.show();
                }

            });
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
            LinearLayout forwardView = (LinearLayout) findViewById(R.id.action_bar_forward_container);
            LinearLayout deleteView = (LinearLayout) findViewById(R.id.action_bar_delete_container);

            // Forward and delete are shown only for an archive, and forward responds to clicks
            // only when the archive is uploaded; otherwise it is made non-clickable.
            if (mArchive == null) {
                forwardView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
            } else {
                forwardView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                if (mArchive.isUploadedArchive()) {
                    forwardView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            forwardSelectedArchives();
                            KingsoftAgent.onEventHappened("WPSMAIL_CA44");
                        }
                    });
                } else {
                    forwardView.setClickable(false);
                }
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteArchive(mArchive);
                        KingsoftAgent.onEventHappened("WPSMAIL_CA43");
                        // finish runs right away without waiting for the delete task, whose
                        // outcome is reported only in onPostExecute.
                        finish();
                    }
                });
            }
            dynamicAddActionBarView(ll);
        }
    }

    /**
     * Registers action bar views with an attribute name and resource; the forward text and icon
     * get i6 instead of t2/i2 when the archive is not uploaded, matching the non-clickable forward
     * button.
     */
    private void dynamicAddActionBarView(View customView) {
        dynamicAddView(customView, "background",
                R.drawable.action_bar_bg, true);
        dynamicAddView(mSubject,
                "textColor", R.color.t2, true);
        dynamicAddView(customView
                .findViewById(R.id.action_bar_delete_text),
                "textColor", R.color.t2, true);
        dynamicAddView(customView.findViewById(R.id.back),
                "imageColor", R.color.i2, true);
        dynamicAddView(customView.findViewById(R.id.action_bar_delete),
                "imageColor", R.color.i2, true);
        if (mArchive != null) {
            if (mArchive.isUploadedArchive()) {
                dynamicAddView(customView
                                .findViewById(R.id.action_bar_forward_text),
                        "textColor", R.color.t2, true);
            } else {
                dynamicAddView(customView
                                .findViewById(R.id.action_bar_forward_text),
                        "textColor", R.color.i6, true);
            }
            if (mArchive.isUploadedArchive()) {
                dynamicAddView(customView.findViewById(R.id.action_bar_forward),
                        "imageColor", R.color.i2, true);
            } else {
                dynamicAddView(customView.findViewById(R.id.action_bar_forward),
                        "imageColor", R.color.i6, true);
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Returns 0 on success and -1 otherwise: an mFileId of 0 skips the remote delete, and the
     * local copy is removed only after that check or a true result from deleteCloudFile.
     */
    private void deleteArchive(final CloudFile archive) {
        AsyncTask<Void, Void, Integer> deleteTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // For example, an archive with mFileId 0 goes straight to the local delete,
                    // while a nonzero id whose remote delete returns false or throws
                    // CloudFileException yields -1 and a failure toast.
                    if (archive.mFileId == 0L || ArchiveManager.getInstance().deleteCloudFile(archive, true)) {
                        CloudFileUtils.deleteLocalCloudFile(archive, getActivity());
                        return 0;
                    }
                } catch (CloudFileException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer errId) {
                // Any value other than -1 counts as success; only the failure path shows a toast.
                if (errId != -1) {
                    LogUtils.d(LOG_TAG, "success to delete archive : " + (archive != null ? archive.mName : ""));
                } else {
                    LogUtils.d(LOG_TAG, "failed to delete archive : " + (archive != null ? archive.mName : ""));
                    if (getActivity() != null) {
                        Utility.showToast(getActivity(), R.string.archive_delete_failed);
                    }
                }
            }
        };
        deleteTask.executeOnExecutor(sThreadPool);
    }

    public void forwardSelectedArchives() {
        // When the network check returns true, forwarding stops before any list is built.
        if (MailUtils.checkNetworkToast(this)) {
            return;
        }
        // Wraps the single archive of this screen in a list for forwardArchives.
        ArrayList<CloudFile> selectedIds = new ArrayList<CloudFile>();
        selectedIds.add(mArchive);
        forwardArchives(selectedIds);
    }

    public void forwardArchives(ArrayList<CloudFile> fileIds) {
        // Order of checks: an empty or null list shows the not-uploaded toast, a missing account
        // starts the new-account flow with request code -1, and only otherwise is compose opened
        // with the files.
        if (fileIds == null || (fileIds.size() == 0)) {
            LogUtils.w(LOG_TAG, "have not uploaded!");
            Utility.showToast(this, R.string.archive_not_upload);
        } else if (mAccount == null) {
            LogUtils.w(LOG_TAG, "Invalid account");
            LoginController.actionNewAccountWithResult4Result(this, -1, true);
        } else {
            ComposeOpenUtils.composeWithCloudFiles(this, mAccount, fileIds);
        }
    }

    /**
     * The fragment gets the account and conversation in a bundle under "account" and
     * "conversation_", plus the conversation and a folder from Folder.newUnsafeInstance.
     */
    private AbstractConversationViewFragment getConversationViewFragment() {
        final Bundle args = new Bundle();
        args.putParcelable("account", mAccount);
        args.putParcelable("conversation_", mConversation);
        return SecureConversationViewFragment.newInstance(args, mConversation,
                Folder.newUnsafeInstance());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public Account getAccount() {
        // Falls back to the last viewed account and caches it in mAccount, so later calls return
        // the same account.
        if (mAccount == null) {
            mAccount = MailAppProvider.getLastViewedAccount();
        }
        return mAccount;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If we failed to load an account, don't show any menus.
        return mAccountUri != null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void setPendingToastOperation(ToastBarOperation op) {

    }

    @Override
    public ToastBarOperation getPendingToastOperation() {
        return null;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    /**
     * The remaining ActivityHost members are inert. Getters return null, -1 or false, and
     * callbacks do nothing, since this screen has no list, folder, selection or drag support.
     */
    @Override
    public ActivityController2 getViewMode() {
        return null;
    }

    public int getSubFilterMode() {
        return -1;
    }

    public FolderChangeListener getFolderChangeListener() {
        return null;
    }

    public ConversationSelectionSet getSelectedSet() {
        return null;
    }

    @Override
    public FolderSelector getFolderSelector() {
        return null;
    }

    @Override
    public Folder getHierarchyFolder() {
        return null;
    }

    public ConversationUpdater getConversationUpdater() {
        return null;
    }

    public ErrorListener getErrorListener() {
        return null;
    }

    @Override
    public FolderController getFolderController() {
        return null;
    }

    @Override
    public AccountController getAccountController() {
        return null;
    }

    public RecentFolderController getRecentFolderController() {
        return null;
    }

    @Override
    public void onUndoAvailable(ToastBarOperation undoOp) {

    }

    public void startDragMode() {

    }

    public void stopDragMode() {

    }

    public boolean isAccessibilityEnabled() {
        return false;
    }

    @Override
    public ConversationListHelper getConversationListHelper() {
        return null;
    }

    public FragmentLauncher getFragmentLauncher() {
        return null;
    }

    public SearchBarController getSearchController() {
        return null;
    }

    @Override
    public ActivityController getActivityController() {
        return null;
    }

    public void setActionbarShowOrHide(boolean isshow) {

    }

    public boolean supportsDrag(DragEvent event, Folder folder) {
        return false;
    }

    public void handleDrop(DragEvent event, Folder folder) {
    }

    @Override
    public void onAnimationEnd(ConversationListAdapter animatedAdapter) {
    }

    public String getHelpContext() {
        return null;
    }
}
