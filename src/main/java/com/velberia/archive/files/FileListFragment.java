/*
 * Shows one folder of the cloud archive as a list and turns taps, long presses and toolbar or
 * bottom-menu buttons into calls on FileListContract.Presenter, which redraws through View2
 * callbacks such as showFiles and showItemState. A long press starts a support ActionMode for
 * multi-select, and onDestroyActionMode clears the selection and restores the bars. Opening a
 * folder pushes a new instance onto the back stack, while opening a file uses a cached copy or
 * asks the bound download service, which replies through a Messenger. Service binding spans
 * onStart to onStop, the connectivity receiver and bus subscription onCreate to onDestroy, and the
 * account listener onCreateView to onDestroyView.
 */
package com.velberia.archive.files;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.velberia.archive.ArchivePresenter;
import com.velberia.archive.binding.RxViews;
import com.velberia.archive.data.FileMeta;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.Quota;
import com.velberia.archive.detail.DetailLogger;
import com.velberia.archive.detail.FileDetailActivity;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.archive.internet.DownloadHandler;
import com.velberia.archive.internet.DownloadServiceModelInterface;
import com.velberia.archive.util.AttachmentOpener;
import com.velberia.archive.util.CollectionUtils;
import com.velberia.archive.util.FileOperations;
import com.velberia.archive.util.FormatUtils;
import com.velberia.archive.util.UiNotifier;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.ViewUtils;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.utils.ActionTracker;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The fragment is its own ActionMode.Callback: the long-press handler passes this instance to
 * startSupportActionMode, so onCreateActionMode and onDestroyActionMode below build and tear down
 * the multi-select bar.
 */
public class FileListFragment extends PermissionFragment implements ActionMode.Callback,
        View.OnClickListener, FileListContract.View2 {

    private static final String TAG = "FileListFragment";

    /**
     * Both error codes come from validateFolderName, which returns 0 for a usable name, so these
     * two values must stay nonzero and distinct for showNameError and showRenameError to pick the
     * right toast.
     */
    private static final int ERROR_NULL = 1;

    private static final int ERROR_INVALID = 2;

    private CheckBox selectAllBox;
    private View renameButtonWrapper;
    private ImageView topIcon;
    private View moveButtonWrapper;
    private View deleteButtonWrapper;
    private LinearLayout closeButtonHolder;
    private AccountStatusListener accountListener;
    private OnFolderCreatedListener folderCreatedListener;
    private LinearLayout rootBottomBar;
    private ImageView mainContentBottom;
    private OnPushFragmentListener pushListener;
    private ImageView cloudBackButton;
    private TextView cloudTitleView;
    private TextView cloudSpaceView;
    private TextView noRoomHint;
    private TextView cloudExpansionView;
    private LinearLayout cloudTitleLayout;
    private ProgressDialog progressDialog;
    /**
     * Set true in onServiceConnected and false on disconnect or in onStop. Left package-private,
     * unlike most fields.
     */
    boolean serviceBound;
    /**
     * Holds what bindService returned in onStart. onStop unbinds only when this is true, because
     * unbindService on a connection that was never registered throws IllegalArgumentException.
     */
    private boolean bindRequested;
    private FileListAdapter fileListAdapter;
    private PullToRefreshListView fileListView;
    private LinearLayout emptyContainer;
    private LinearLayout networkUnavailableView;
    private LinearLayout networkErrorView;
    private TextView settingNetworkLink;
    private LinearLayout searchBar;
    /**
     * The throttled item-click subscription made in initViews; initViews disposes an earlier one
     * first so a recreated view never has two subscriptions delivering the same click.
     */
    private Disposable refreshSubscription;
    private FrameLayout noLoginContainer;
    private TextView loginButton;
    private CheckBox protocolCheckBox;
    private TextView protocolText;
    private LinearLayout protocolLayout;
    private ConversationListFooterView footerView;
    private FileListContract.Presenter presenter;
    /**
     * Created in onViewCreated around a DownloadCallback and registered with the service in
     * onServiceConnected, so download events for this fragment's owner tag arrive in
     * DownloadCallback.
     */
    private Messenger clientMessenger;
    /**
     * Kept in a field rather than a local because the dialog's own click listeners, built before
     * the dialog exists, must dismiss it.
     */
    private EditDialog actionDialog;
    private View renameButton;
    private View moveButton;
    private View deleteButton;
    private View toTopButton;
    private ConversationListBottomMenuView bottomMenuView;
    /**
     * First the title view from the custom action-mode layout, then replaced by the text view that
     * buildActionModeClose creates; showProgress writes the selection count into whichever view is
     * current.
     */
    private TextView actionModeTitle;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. setBottomBarVisible checks
     * it so the bottom bar stays hidden while multi-select is active.
     */
    private ActionMode actionMode = null;
    /**
     * Ids handed to MoveListActivity by showPaths; when this fragment runs inside
     * MoveListActivity, openFolder copies them into each child fragment's arguments.
     */
    private ArrayList<String> moveListIds = Lists.newArrayList();
    /**
     * -1 means no mode is saved. onCreateView stores the window's soft-input mode here and
     * onDestroyView restores it once and resets the field, so a second destroy does not overwrite
     * the window mode.
     */
    private int savedSoftInputMode = -1;

    /**
     * Not registered on the list directly: the throttled subscription in initViews calls it with
     * null parent and view, so only the position argument may be used here. Select mode 0 opens
     * the tapped entry, while modes 1 and 2 toggle its selection.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // list positions include the header views
            int index = position - fileListView.getHeaderViewsCount();
            // The adapter index excludes header rows; a tap on a header, for example position 0
            // with one header, gives -1 and is ignored.
            if (index >= 0) {
                FileObject file = fileListAdapter.getFileItem(index);
                switch (fileListAdapter.getSelectMode()) {
                    case 0:
                        openFile(file);
                        break;
                    case 1:
                    case 2:
                        // Every toggle is followed by a full redraw, so the checkmarks, count and
                        // bottom buttons update together.
                        presenter.onFileSelected(file);
                        presenter.refreshView();
                        break;
                    default:
                        LogUtils.w(TAG, "unknown mode: " + fileListAdapter.getSelectMode(), new Object[0]);
                        break;
                }
            }
        }
    };

    /**
     * Returning true consumes the long press. It is left unconsumed when the activity is gone
     * or when no file is found. In MoveListActivity long press never starts multi-select.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Starts as consumed; only a dead activity or a missing file leaves the press
            // unconsumed.
            boolean result = true;
            if (ActivityUtils.isActivityDead(getActivity())) {
                LogUtils.w(TAG, "activity is dead!", new Object[0]);
                result = false;
            } else if (presenter.isLoading()) {
                LogUtils.w(TAG, "in multi-selection mode", new Object[0]);
            } else if (!(getActivity() instanceof MoveListActivity)) {
                // Header rows make position larger than the adapter index, so the header count is
                // subtracted before looking up the file.
                int index = position - fileListView.getHeaderViewsCount();
                FileObject file = fileListAdapter.getFileItem(index);
                // A position with no file, such as the footer row, returns false so the list
                // treats the press as not handled.
                if (file == null) {
                    return false;
                }
                vibrateDevice();
                if (FileTypeEnum.FOLDER.value().equalsIgnoreCase(file.getType())) {
                    MailStatistics.logEvent("WPSMAIL_archive_15");
                } else {
                    MailStatistics.logEvent("WPSMAIL_archive_16");
                }
                // The adapter and presenter are switched to mode 1 before the action mode starts,
                // so the first redraw already shows checkboxes.
                fileListAdapter.setSelectMode(1);
                presenter.onSortChanged(1);
                ((BaseActivity) getActivity()).startSupportActionMode(FileListFragment.this);
                // Both helpers log and do nothing while actionMode is null, so they rely on
                // onCreateActionMode having stored the mode, which is why they run after
                // startSupportActionMode.
                detachCloseButton();
                buildActionModeClose();
                // The pressed file becomes the first selected item.
                presenter.onFileSelected(file);
                result = true;
            }
            return result;
        }
    };

    /**
     * When scrolling stops with the last row visible, the footer either shows its loading state or
     * hides all its parts, depending on the presenter's hasSelection result.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // reached the footer: try to load the next page
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (presenter.hasSelection()) {
                            footerView.showLoading();
                            break;
                        }
                        footerView.hidderAllView();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };

    /**
     * Shared by every clickable part of the list footer; only the loading and load-more ids reach
     * the presenter call.
     */
    private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                switch (view.getId()) {
                    case R.id.loading:
                    case R.id.load_more:
                    case R.id.load_more_text:
                        {
                            presenter.hasSelection();
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the fragment.
     * Account events posted by AccountStatusListener arrive here with what 0 and the event type in
     * arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                switch (msg.arg1) {
                    case 201:
                        // The panel is driven by the current login state read now, not by anything
                        // carried in the message.
                        toggleLoginPanel(AccountManager2.getInstance().isLoggedIn());
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Null until the service connects and again after it disconnects.
     */
    Messenger serviceMessenger = null;

    /**
     * Registers and unregisters the client messenger with the download service under the fixed
     * owner tag, so only messages for that tag reach DownloadCallback.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            serviceMessenger = new Messenger(binder);
            serviceBound = true;
            CloudFileDownloadService.bindClient2This(serviceMessenger, clientMessenger, getOwnerTag());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CloudFileDownloadService.unBoundClient2This(serviceMessenger, clientMessenger, getOwnerTag());
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    /**
     * Reacts only to connectivity changes. When the network returns while the offline view is
     * showing, the presenter is restarted and refreshed; when the network is lost, the offline
     * view is shown and the search bar hidden.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Activity activity = getActivity();
                if (activity != null) {
                    if (MailUtils.isNetworkAvailable(activity)) {
                        if (networkUnavailableView != null
                                && networkUnavailableView.getVisibility() == View.VISIBLE) {
                            presenter.start();
                            presenter.onRefresh();
                        }
                    } else {
                        showNetworkUnavailable();
                    }
                }
            }
        }
    };

    /**
     * Replaces the presenter that onCreate built from the arguments.
     */
    @Override
    public void setPresenter(FileListContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * Handles the four bottom-menu buttons wired in bindActionViews. Rename asks the presenter for
     * the file info, whose dialog is built by showFileInfo with four arguments; move goes through
     * shareFiles; to-top shows the progress dialog before the presenter toggles the pin.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                MailStatistics.logEvent("WPSMAIL_archive_1c");
                LogUtils.w(TAG, "delete", new Object[0]);
                deleteSelected();
                break;
            case R.id.rename:
                MailStatistics.logEvent("WPSMAIL_archive_18");
                LogUtils.w(TAG, "rename", new Object[0]);
                presenter.showFileInfo();
                break;
            case R.id.move:
                MailStatistics.logEvent("WPSMAIL_archive_1b");
                LogUtils.w(TAG, "move", new Object[0]);
                shareFiles();
                break;
            case R.id.to_top:
                LogUtils.w(TAG, "top", new Object[0]);
                showLoading2();
                presenter.toggleTop();
                break;
            default:
                LogUtils.w(TAG, "unknown view id", new Object[0]);
                break;
        }
    }

    @Override
    public void shareFiles() {
        presenter.shareFiles();
    }

    /**
     * The bottom-menu buttons belong to the activity layout, not the fragment view, so they are
     * looked up on the activity. Only called when the host is MailActivityEmail.
     */
    private void bindActionViews() {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            renameButton = getActivity().findViewById(R.id.rename);
            renameButtonWrapper = getActivity().findViewById(R.id.cfv2_btn_rename);
            moveButton = getActivity().findViewById(R.id.move);
            moveButtonWrapper = getActivity().findViewById(R.id.cfv2_btn_move);
            deleteButton = getActivity().findViewById(R.id.delete);
            deleteButtonWrapper = getActivity().findViewById(R.id.cfv2_btn_delete);
            toTopButton = getActivity().findViewById(R.id.to_top);
            topIcon = (ImageView) getActivity().findViewById(R.id.cfv2_btn_top);

            ViewUtils.setClickListener(renameButton, this);
            ViewUtils.setClickListener(moveButton, this);
            ViewUtils.setClickListener(deleteButton, this);
            ViewUtils.setClickListener(toTopButton, this);
        }
    }

    /**
     * The bundle is read by FileListPresenter in onCreate; openFolder fills it with the folder to
     * show and, inside MoveListActivity, the move ids and the extra_mode flag.
     */
    public static FileListFragment newInstance(Bundle args) {
        FileListFragment fileListFragment = new FileListFragment();
        fileListFragment.setArguments(args);
        return fileListFragment;
    }

    /**
     * Below Android M the framework calls only onAttach(Activity), so the folder listener is
     * attached here; from M on, onAttach(Context) runs and attaches it instead, and the version
     * check keeps it from happening twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachFolderListener(activity);
        }
        try {
            // A host that does not implement OnPushFragmentListener leaves pushListener null, and
            // notifyPushFragment then does nothing.
            pushListener = (OnPushFragmentListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The instanceof test makes the cast succeed, so a context that does not implement
     * OnFolderCreatedListener simply leaves the listener null and refreshList skips it.
     */
    private void attachFolderListener(Context context) {
        if (context instanceof OnFolderCreatedListener) {
            try {
                folderCreatedListener = (OnFolderCreatedListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachFolderListener(context);
    }

    /**
     * The presenter is built first because both the receiver's callbacks and the rest of the
     * lifecycle call it. The receiver and the bus subscription registered here are released in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FileListPresenter(this, getArguments());

        Activity activity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, filter);

        presenter.subscribeBus();
    }

    /**
     * Despite the name, it shows the migration tip popup anchored on the activity's
     * mail_cloud_click view; dismissing it only writes a debug log.
     */
    @Override
    public void showLoading() {
        if (!ActivityUtils.isActivityDead(getActivity())) {
            View anchor = getActivity().findViewById(R.id.mail_cloud_click);
            com.velberia.mail.utils.MailUtils.showTip(getActivity(), anchor, ActionTracker.MIGRATION,
                    new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    LogUtils.d(TAG, "migration", new Object[0]);
                }
            });
        }
    }

    /**
     * BIND_AUTO_CREATE starts the download service if needed. The connection arrives
     * asynchronously in serviceConnection, after clientMessenger already exists because
     * onViewCreated runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindRequested = getActivity().bindService(new Intent(getActivity(), CloudFileDownloadService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The client messenger is recreated with each view, before onStart binds the service, so
     * onServiceConnected always has one to register.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clientMessenger = new Messenger(new DownloadCallback());
        presenter.checkMigration();
        presenter.syncFromCloud();
    }

    /**
     * Order matters here: the toolbar views are looked up before the header setup that fills them,
     * and initViews must run before showInitialState and the login panel because both use the list
     * and noLoginContainer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cfv2_fragment_file_list, container, false);

        // Move ids are cleared for every new view. showPaths refills them.
        moveListIds.clear();

        initCloudToolbar();
        Activity activity = getActivity();
        // Only the two known host activities get header setup; any other host keeps the toolbar
        // views as initCloudToolbar left them.
        if (activity instanceof MailActivityEmail) {
            initBottomBar();
            initMailHeader();
        } else if (activity instanceof MoveListActivity) {
            initMoveListHeader();
            notifyPushFragment();
        }

        initViews(rootView);
        presenter.showInitialState();

        // noLoginContainer was found in initViews; logged-in users never get the login panel
        // listeners wired.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            initLoginPanel(rootView);
        } else {
            noLoginContainer.setVisibility(View.GONE);
        }
        // A new listener is added for each view and removed in onDestroyView, so listeners from
        // destroyed views do not pile up on the account.
        accountListener = new AccountStatusListener();
        AccountManager2.getInstance().account.addListener(accountListener);

        // The window's current mode is saved so onDestroyView can restore it; adjust-pan keeps the
        // list in place when the keyboard opens.
        savedSoftInputMode = activity.getWindow().getAttributes().softInputMode;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return rootView;
    }

    /**
     * Lets MoveListActivity keep a reference to whichever folder fragment is current.
     */
    private void notifyPushFragment() {
        if (pushListener != null) {
            pushListener.onPushCurrentFragmentInstance(this);
        }
    }

    /**
     * Inside MoveListActivity the header shows a back arrow and hides the quota text and the
     * expansion button.
     */
    private void initMoveListHeader() {
        ViewUtils.setVisibility(cloudBackButton, View.VISIBLE);
        ViewUtils.setVisibility(cloudSpaceView, View.GONE);
        ViewUtils.setVisibility(cloudExpansionView, View.GONE);
        FileObject file = presenter.getSelectedFile();
        if (file != null) {
            updateRootTitle(file.getId(), file.getFileName());
        }
    }

    /**
     * Logged-in users at the root folder trigger a refresh; logged-out users see the quota reset
     * through updateQuota(null), which shows 0B/0B.
     */
    private void initMailHeader() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            FileObject file = presenter.getSelectedFile();
            if (file != null && file.getId().contains("ROOT")) {
                presenter.onRefresh();
            }
        } else {
            updateQuota(null);
        }

        ViewUtils.setClickListener(cloudBackButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Offline, a network alert dialog is shown instead of launching the membership purchase;
        // the three event names go to the purchase screen.
        ViewUtils.setClickListener(cloudExpansionView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_archive_03");
                String[] events = {"WPSMAIL_archive_35", "WPSMAIL_archive_36", "WPSMAIL_archive_37"};
                if (!MailUtils.isNetworkAvailable(getActivity())) {
                    AttachmentUtils.buildNetworkAlertDialog(getActivity());
                } else {
                    VipLauncher.startPayMember(getActivity(), events);
                }
            }
        });

        // The expansion button is hidden for logged-out users, otherwise shown only for users
        // without a membership.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            ViewUtils.setVisibility(cloudExpansionView, View.GONE);
        } else {
            updateExpansionButton();
        }
        if (presenter != null) {
            FileObject file = presenter.getSelectedFile();
            if (file != null) {
                updateRootTitle(file.getId(), file.getFileName());
            }
        }
    }

    /**
     * If the activity has no toolbar, every toolbar field stays null; later code reaches them
     * through null checks or ViewUtils. Each view is registered with the skin engine so its color
     * follows the current skin.
     */
    private void initCloudToolbar() {
        BaseActivity activity = (BaseActivity) getActivity();
        Toolbar toolbar = activity.getToolBar();
        if (toolbar != null) {
            cloudTitleView = (TextView) toolbar.findViewById(R.id.wps_mail_cloud_title);
            cloudSpaceView = (TextView) toolbar.findViewById(R.id.wps_mail_cloud_space);
            noRoomHint = (TextView) toolbar.findViewById(R.id.wps_mail_cloud_no_sufficient_room);
            cloudTitleLayout = (LinearLayout) toolbar.findViewById(R.id.wps_mail_cloud_title_layout);
            cloudBackButton = (ImageView) toolbar.findViewById(R.id.wps_mail_cloud_back);
            cloudExpansionView = (TextView) toolbar.findViewById(R.id.wps_mail_cloud_expansion);

            activity.dynamicAddView(cloudTitleView, "textColor", R.color.t2, true);
            activity.dynamicAddView(cloudSpaceView, "textColor", R.color.t2, true);
            activity.dynamicAddView(cloudExpansionView, "textColor", R.color.t2, true);
            activity.dynamicAddView(cloudBackButton, "imageColor", R.color.i2, true);
        }
    }

    /**
     * Members never see the storage expansion button.
     */
    private void updateExpansionButton() {
        if (AccountManager2.getInstance().account.hasMembership()) {
            ViewUtils.setVisibility(cloudExpansionView, View.GONE);
        } else {
            ViewUtils.setVisibility(cloudExpansionView, View.VISIBLE);
        }
    }

    /**
     * Looks up the activity's own bottom bar views, which setBottomBarVisible shows at the root
     * folder and hides in subfolders and during multi-select.
     */
    private void initBottomBar() {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityDead(activity)) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            rootBottomBar = (LinearLayout) activity.findViewById(R.id.root_bottom);
            mainContentBottom = (ImageView) activity.findViewById(R.id.maincontent_bottom);
        }
    }

    /**
     * The adapter starts in select mode 0, where a tap opens the file. The footer is added here,
     * before setEmptyState calls setAdapter, since older ListView versions reject footers added
     * after an adapter.
     */
    private void initViews(View rootView) {
        noLoginContainer = (FrameLayout) rootView.findViewById(R.id.cfv2_fragment_no_login);
        searchBar = (LinearLayout) rootView.findViewById(R.id.cfv2_search_bar);
        fileListView = (PullToRefreshListView) rootView.findViewById(R.id.file_list);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.empty_container);
        settingNetworkLink = (TextView) rootView.findViewById(R.id.setting_network);
        networkUnavailableView = (LinearLayout) rootView.findViewById(R.id.network_unavailable);
        networkErrorView = (LinearLayout) rootView.findViewById(R.id.network_error);

        fileListAdapter = new FileListAdapter(getActivity());
        fileListAdapter.setSelectMode(0);

        // add footer to list view
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_list_footer_view, null);
        footerView = (ConversationListFooterView) view;
        bindLoadMoreViews(view);
        fileListView.addFooterView(view);

        // item clicks go through RxJava to filter out clicks that come too quickly
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
        }
        // Item clicks reach itemClickListener only through this throttled stream, which drops taps
        // that come too close together.
        refreshSubscription = RxViews.throttledItemClicks(fileListView)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer pos) {
                        if (FileListFragment.this.itemClickListener != null) {
                            FileListFragment.this.itemClickListener.onItemClick(null, null, pos, 0L);
                        }
                    }
                });

        // Setting a listener makes the offline view clickable, so taps on it are consumed instead
        // of reaching the list beneath.
        networkUnavailableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        fileListView.setOnItemLongClickListener(itemLongClickListener);
        ViewUtils.setVisibility(emptyContainer, View.GONE);
        fileListView.setOnScrollListener(this.scrollListener);

        // Pull-to-refresh asks the presenter to reload the files; showRetry later ends the refresh
        // animation.
        fileListView.setEnableHeaderRefresh(true);
        fileListView.setOnRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onRefresh2() {
                presenter.refreshFiles();
            }
        });

        // The same buttons may also be wired again on the list header added by setEmptyState.
        bindCreateAndEditButtons(rootView);

        settingNetworkLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNetworkSettings();
            }
        });
    }

    /**
     * Both buttons call hideLoading first, which clears any selection and finishes the action mode
     * before the dialog or search screen opens.
     */
    private void bindCreateAndEditButtons(View rootView) {
        ImageView createFolder = (ImageView) rootView.findViewById(R.id.cfv2_create_folder);
        createFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_archive_04");
                hideLoading();
                showCreateFolderDialog(R.string.new_file_text,
                        R.string.new_folder_dialog_text);
            }
        });

        TextView editForCloudFile = (TextView) rootView.findViewById(R.id.edit);
        editForCloudFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_archive_07");
                hideLoading();
                startActivity(new Intent(getActivity(), CloudSearchActivity.class));
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the system settings screen in its own task; a device without a
     * settings activity is only logged.
     */
    private void openNetworkSettings() {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 for a usable name, ERROR_NULL for a blank one, and ERROR_INVALID when it holds any
     * of < > | * ? /. For example, "a/b" gives ERROR_INVALID. The caller shows the toast for each
     * failure.
     */
    private int validateFolderName(String folderName) {
        int errorId = 0;
        if (!PathUtils.isBlank(folderName)) {
            // Each forbidden character is searched for in turn; "a?b" returns ERROR_INVALID at the
            // '?' check.
            char[] errorCharacters = "<>|*?/".toCharArray();
            for (char c : errorCharacters) {
                if (folderName.indexOf(c) > -1) {
                    return ERROR_INVALID;
                }
            }
            return errorId;
        }
        return ERROR_NULL;
    }

    /**
     * Paired with presenter.stop in onPause, so the presenter is started on every return to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    /**
     * Any code other than the two known errors only logs, with no toast.
     */
    private void showNameError(int errorId) {
        if (errorId == ERROR_NULL) {
            UiNotifier.showToast(R.string.new_folder_dialog_text, Toast.LENGTH_SHORT);
        } else if (errorId == ERROR_INVALID) {
            UiNotifier.showToast(R.string.invalid_content, Toast.LENGTH_SHORT);
        } else {
            LogUtils.w(TAG, "unknown error: " + errorId, new Object[0]);
        }
    }

    /**
     * On OK the name is validated; an invalid name shows a toast and keeps the dialog open so the
     * user can fix it. A valid name shows the progress dialog, is passed to presenter.onSearch,
     * and the dialog closes.
     */
    public void showCreateFolderDialog(int titleId, int hintId) {
        final EditDialog dialog = FileOperations.createMessageDialog(getActivity(), titleId, hintId);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MailStatistics.logEvent("WPSMAIL_archive_05");
                String folderName = dialog.getInputText();
                int resultCode = validateFolderName(folderName);
                if (resultCode != 0) {
                    showNameError(resultCode);
                } else {
                    showLoading2();
                    FileListFragment.this.presenter.onSearch(folderName);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MailStatistics.logEvent("WPSMAIL_archive_06");
                dialog.dismiss();
            }
        });

        dialog.setClearClickListener();
        // The watcher warns about forbidden characters as they are typed and toggles the clear
        // button.
        dialog.setInputTextWatcher(new FolderNameWatcher(dialog), true);
        dialog.show();

        // Applied after show so the keyboard opens together with the dialog.
        setDialogSoftInput(dialog);
    }

    /**
     * A blank name gets a folder-specific or file-specific toast; when the file type itself is
     * blank, no toast is shown at all.
     */
    private void showRenameError(int errorId, String fileType) {
        if (errorId == ERROR_NULL) {
            if (!PathUtils.isBlank(fileType)) {
                if (FileTypeEnum.FOLDER.value().equalsIgnoreCase(fileType)) {
                    UiNotifier.showToast(R.string.new_folder_dialog_text, Toast.LENGTH_SHORT);
                } else {
                    UiNotifier.showToast(R.string.toast_rename_file_text, Toast.LENGTH_SHORT);
                }
            }
        } else if (errorId == ERROR_INVALID) {
            UiNotifier.showToast(R.string.invalid_content, Toast.LENGTH_SHORT);
        } else {
            LogUtils.w(TAG, "unknown error:" + errorId, new Object[0]);
        }
    }

    /**
     * The rename dialog opens prefilled with the current name. A valid new name always closes the
     * dialog, but a request is sent only when the name differs ignoring case, so "Report" to
     * "report" closes without a rename; the version is passed along with the id.
     */
    @Override
    public void showFileInfo(final String fileId, final String fileName, final String fileType,
            final long version) {
        final EditDialog dialog = FileOperations.createMessageDialog(getActivity(),
                R.string.rename_file_dialog_title_text, fileName);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_archive_19");
                String newName = dialog.getInputText();
                int resultCode = validateFolderName(newName);
                if (resultCode != 0) {
                    showRenameError(resultCode, fileType);
                } else {
                    dialog.dismiss();
                    if (!fileName.equalsIgnoreCase(newName)) {
                        showLoading2();
                        presenter.onAttachmentSaved(fileId, newName, version);
                    }
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_archive_1a");
                dialog.dismiss();
            }
        });
        dialog.setInputTextWatcher(new FolderNameWatcher(dialog), true);
        dialog.show();
        setDialogSoftInput(dialog);
    }

    /**
     * All five footer children share loadMoreClickListener, which decides by view id what to do.
     */
    private void bindLoadMoreViews(View footer) {
        View loadingView = footer.findViewById(R.id.loading);
        View networkError = footer.findViewById(R.id.network_error);
        View loadMoreView = footer.findViewById(R.id.load_more);
        TextView loadMoreText = (TextView) footer.findViewById(R.id.load_more_text);
        TextView cantLoadMoreText = (TextView) footer.findViewById(R.id.cant_load_more);
        cantLoadMoreText.setText(getActivity().getResources().getString(R.string.cant_load_more_cfv2));
        loadingView.setOnClickListener(loadMoreClickListener);
        networkError.setOnClickListener(loadMoreClickListener);
        loadMoreView.setOnClickListener(loadMoreClickListener);
        loadMoreText.setOnClickListener(loadMoreClickListener);
        cantLoadMoreText.setOnClickListener(loadMoreClickListener);
    }

    /**
     * UiNotifier gets the application context before any toast from this screen. The presenter
     * starts here only when the user is logged in and the fragment is visible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UiNotifier.init(getActivity().getApplicationContext());
        if (AccountManager2.getInstance().isLoggedIn() && getUserVisibleHint()) {
            showLoading2();
            presenter.start();
        }
        if (getActivity() instanceof MailActivityEmail) {
            bindActionViews();
        }
    }

    /**
     * Can be called before the view exists; the adapter check prevents starting the presenter and
     * showing progress before onCreateView has run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (AccountManager2.getInstance().isLoggedIn() && isVisibleToUser && fileListAdapter != null) {
            showLoading2();
            presenter.start();
        }
    }

    /**
     * Returns true only when a back-stack entry was popped. Offline, the offline view is shown and
     * false is returned, so the caller handles back itself.
     */
    public boolean handleBack() {
        boolean result = false;
        MailStatistics.logEvent("WPSMAIL_archive_25");
        if (!ActivityUtils.isActivityDead(getActivity())) {
            if (!MailUtils.isNetworkAvailable(getActivity())) {
                showSortType(17);
            } else {
                result = getFragmentManager().popBackStackImmediate();
            }
        }
        return result;
    }

    /**
     * The network check comes first, so even a file already on the device is not opened while
     * offline. Folders push a new fragment, mails open the detail screen, and every other type is
     * opened or downloaded.
     */
    private void openFile(FileObject file) {
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            ToastUtils.showToast(getActivity(), R.string.network_unavailable);
        } else if (file != null) {
            String fileType = file.getType();
            if (FileTypeEnum.FOLDER.value().equalsIgnoreCase(fileType)) {
                // Default folders are told apart by a substring of their id only for statistics;
                // all folders open the same way.
                if (file.isDefault()) {
                    if (file.getId().contains("AUTO")) {
                        MailStatistics.logEvent("WPSMAIL_archive_0d");
                    } else if (file.getId().contains("BILL")) {
                        MailStatistics.logEvent("WPSMAIL_archive_0e");
                    } else if (file.getId().contains("VISIT")) {
                        MailStatistics.logEvent("WPSMAIL_archive_0f");
                    }
                } else {
                    MailStatistics.logEvent("WPSMAIL_archive_10");
                }
                openFolder(file);
            } else if (FileTypeEnum.MAIL.value().equalsIgnoreCase(fileType)) {
                MailStatistics.logEvent("WPSMAIL_archive_11");
                openMailDetail(file);
            } else {
                if (FileTypeEnum.ATTACHMENT.value().equalsIgnoreCase(fileType)) {
                    MailStatistics.logEvent("WPSMAIL_archive_12");
                } else if (FileTypeEnum.INLINE.value().equalsIgnoreCase(fileType)) {
                    MailStatistics.logEvent("WPSMAIL_archive_13");
                } else if (FileTypeEnum.FILE.value().equalsIgnoreCase(fileType)) {
                    MailStatistics.logEvent("WPSMAIL_archive_14");
                }

                // A file already on the device is opened straight from its local path. Otherwise
                // it is tagged with the owner tag this fragment registered in onServiceConnected
                // and handed to the download service; DownloadCallback opens it when the download
                // finishes.
                String fileSha1 = file.getFileId();
                if (CloudFileDownloadService.isFileExist(fileSha1, file.getFileName())) {
                    String path = CloudFileDownloadService.getLocalAbsolutePath(fileSha1, file.getFileName());
                    AttachmentOpener.openAttachment(getActivity(), file.getMimeType(), path);
                } else {
                    file.setOwner(getOwnerTag());
                    CloudFileDownloadService.download(getActivity(), file);
                }
            }
        }
    }

    /**
     * The folder object travels as a Parcelable under extra_current_file_id. Inside
     * MoveListActivity the child uses main_frame and carries the move ids and extra_mode true.
     */
    private void openFolder(FileObject folder) {
        Activity activity = getActivity();
        if (!ActivityUtils.isActivityDead(activity)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_current_file_id", folder);

            int fragmentContainerId = R.id.archive_container;

            if (activity instanceof MoveListActivity) {
                bundle.putStringArrayList("move_list_key", moveListIds);
                bundle.putBoolean("extra_mode", true);
                fragmentContainerId = R.id.main_frame;
            }

            FileListFragment fragment = newInstance(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_right_enter, 0, 0,
                    R.animator.fragment_slide_right_exit);
            // The folder id is the fragment tag, and the transaction goes on the back stack so
            // handleBack can pop it.
            fragmentTransaction.replace(fragmentContainerId, fragment, folder.getId());
            fragmentTransaction.addToBackStack(null);
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws after
            // the activity has saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * A 100 ms vibration marks the start of multi-select.
     */
    private void vibrateDevice() {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
        }
    }

    /**
     * Mail entries need their FileMeta to open; without it an invalid-mail toast is shown.
     */
    private void openMailDetail(FileObject file) {
        if (file != null) {
            if (ActivityUtils.isActivityDead(getActivity())) {
                LogUtils.w(TAG, "activity is dead!", new Object[0]);
            } else {
                FileMeta fileMeta = file.getFileMeta();
                if (fileMeta != null) {
                    DetailLogger.log("Id From FileObject :" + file.getId());
                    FileDetailActivity.getMessageProperties(fileMeta.getId(), getActivity(), null, file.getId(),
                            file.getVersion());
                } else {
                    ToastUtils.showToast(getActivity(), R.string.invalid_mail);
                }
            }
        }
    }

    /**
     * Forwards the presenter's mode to the adapter, which uses it to decide what a tap does.
     */
    @Override
    public void showTitle(int mode) {
        fileListAdapter.setSelectMode(mode);
    }

    /**
     * Builds a new confirm dialog on every call. Confirming shows progress, asks the presenter to
     * delete the selection and closes; cancelling only closes.
     */
    @Override
    public void updateProgress(int titleId, int messageId) {
        actionDialog = FileOperations.createConfirmDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_archive_1d");
                showLoading2();
                presenter.deleteFiles();
                actionDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailStatistics.logEvent("WPSMAIL_archive_1e");
                actionDialog.dismiss();
            }
        }, titleId, messageId);
        actionDialog.show();
    }

    public void bindPresenter(FileListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Stops the presenter while in the background; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    /**
     * The progress dialog is nulled so showLoading2 builds a new one for the next view.
     * hideLoading ends any selection and action mode, and the saved soft-input mode is restored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AccountManager2.getInstance().account.removeListener(accountListener);
        hideLoading();
        if (savedSoftInputMode != -1) {
            getActivity().getWindow().setSoftInputMode(savedSoftInputMode);
            savedSoftInputMode = -1;
        }
    }

    /**
     * Undoes onCreate: the connectivity receiver is unregistered from the activity and the
     * presenter leaves the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(connectivityReceiver);
        presenter.unsubscribeBus();
    }

    /**
     * The same fixed tag for every instance, so all folder fragments on the back stack register
     * and download under one owner.
     */
    private String getOwnerTag() {
        return "attachmentFileListFragment";
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    /**
     * Types 15 and 16 close progress and show the network error view, 17 shows the offline view,
     * 18 closes progress and hides both network views and the footer; other values do nothing.
     */
    @Override
    public void showSortType(int type) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            switch (type) {
                case 15:
                    dismissProgress();
                    ViewUtils.setVisibility(networkErrorView, View.VISIBLE);
                    break;
                case 16:
                    dismissProgress();
                    ViewUtils.setVisibility(networkErrorView, View.VISIBLE);
                    break;
                case 17:
                    showNetworkUnavailable();
                    break;
                case 18:
                    dismissProgress();
                    hideNetworkViews();
                    if (footerView != null) {
                        footerView.hidderAllView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showQuota(Quota quota) {
        // A null quota is ignored here. hideProgress is the way to show 0B/0B.
        if (quota != null) {
            updateQuota(quota);
        }
    }

    /**
     * Also re-derives the toolbar title from the current folder, since updateQuota does that
     * before writing the space text.
     */
    @Override
    public void hideProgress() {
        updateQuota(null);
    }

    /**
     * When pull refresh is disabled, a header holding the create-folder and edit buttons is added
     * and the search bar is attached to the list. Headers must be added before setAdapter, which
     * is why the adapter is set only here.
     */
    @Override
    public void setEmptyState(boolean enablePullRefresh) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            fileListView.setEnablePullRefresh(enablePullRefresh);
            fileListView.setSearchBarView(enablePullRefresh ? null : searchBar);
            if (!enablePullRefresh) {
                LinearLayout header = (LinearLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.cfv2_fragment_file_list_header, null);
                header.setVisibility(View.VISIBLE);
                bindCreateAndEditButtons(header);
                fileListView.addHeaderView(header);
            }
            fileListView.setAdapter(fileListAdapter);
            boolean networkAvailable = MailUtils.isNetworkAvailable(EmailApplication.getInstance());
            // The search bar shows only when pull refresh is off and the network is up; with
            // refresh on or offline it is gone.
            ViewUtils.setVisibility(searchBar, !enablePullRefresh && networkAvailable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forces the keyboard to show with the dialog; a dialog with no window is skipped.
     */
    protected void setDialogSoftInput(EditDialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public FileObject getCurrentFolder() {
        return presenter.getSelectedFile();
    }

    /**
     * The ids are kept for child fragments and sent to MoveListActivity with request code 1, whose
     * result is handled in onActivityResult. An empty id list is not put in the intent.
     */
    @Override
    public void showPaths(ArrayList<String> ids) {
        moveListIds.clear();
        moveListIds.addAll(ids);
        Intent intent = new Intent(getActivity(), MoveListActivity.class);
        if (CollectionUtils.isNotEmpty(ids)) {
            intent.putExtra("move_list_key", ids);
        }
        startActivityForResult(intent, 1);
    }

    private void deleteSelected() {
        presenter.confirmDelete();
    }

    /**
     * Writes the selection count. Before buildActionModeClose runs, the title goes onto the action
     * mode itself; afterwards it goes into the custom title view, where a full selection such as 3
     * of 3 reads "select all" while 0 of 0 still shows the plural count.
     */
    @Override
    public void showProgress(int selected, int total) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else if (actionModeTitle == null) {
            if (actionMode != null) {
                actionMode.setTitle(com.velberia.mail.utils.MailUtils.formatPlural(getActivity(),
                        R.plurals.num_selected, selected));
            }
        } else {
            actionModeTitle.setText(selected == total && selected != 0
                    ? getResources().getString(R.string.select_all)
                    : com.velberia.mail.utils.MailUtils.formatPlural(getActivity(), R.plurals.num_selected,
                            selected));
        }
    }

    /**
     * Keeps the select-all box in line with the adapter: checked only in mode 2, disabled when
     * there are no files. Relies on selectAllBox, which onCreateActionMode creates.
     */
    @Override
    public void showEmptyMessage(int total) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            selectAllBox.setChecked(fileListAdapter.getSelectMode() == 2);
            selectAllBox.setEnabled(total != 0);
        }
    }

    /**
     * Maps presenter result codes to toasts; code 17 also closes the progress dialog, and any
     * unlisted code shows nothing.
     */
    @Override
    public void showError(int result) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            int messageId;
            switch (result) {
                case 1:
                    messageId = R.string.new_folder_dialog_text;
                    break;
                case 2:
                    messageId = R.string.invalid_content;
                    break;
                case 3:
                    messageId = R.string.rename_succeed;
                    break;
                case 4:
                    messageId = R.string.rename_failed;
                    break;
                case 5:
                    messageId = R.string.delete_success;
                    break;
                case 6:
                    messageId = R.string.delete_failed;
                    break;
                case 7:
                    messageId = R.string.part_file_delete_failed;
                    break;
                case 8:
                    messageId = R.string.top_success;
                    break;
                case 9:
                    messageId = R.string.top_failed;
                    break;
                case 10:
                    messageId = R.string.move_success;
                    break;
                case 11:
                    messageId = R.string.move_failed;
                    break;
                case 12:
                    messageId = R.string.part_file_move_failed;
                    break;
                case 13:
                    messageId = R.string.create_success;
                    break;
                case 14:
                    messageId = R.string.create_failed;
                    break;
                case 15:
                    messageId = R.string.cancel_top_success;
                    break;
                case 16:
                    messageId = R.string.cancel_top_failed;
                    break;
                case 17:
                    dismissProgress();
                    messageId = R.string.weak_network;
                    break;
                case 18:
                    messageId = R.string.wps_data_mistake_refresh_again;
                    break;
                default:
                    messageId = -1;
                    break;
            }
            if (messageId != -1) {
                ToastUtils.showToast(getActivity(), messageId, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Resets selection state and finishes the action mode; finishing leads to onDestroyActionMode,
     * which clears the selection again and redraws.
     */
    @Override
    public void hideLoading() {
        MailStatistics.logEvent("WPSMAIL_archive_17");
        presenter.clearSelection();
        presenter.onSortChanged(0);
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Every element must be non-null, as each one is dereferenced.
     */
    private void setViewsEnabled(View[] views, boolean enabled) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    /**
     * With nothing selected, all buttons are disabled. With one file, every button is enabled and
     * the pin icon shows its state; with several, such as 3, move and delete stay enabled while
     * rename and pin are disabled.
     */
    @Override
    public void showItemState(int selectedCount, boolean isTop) {
        boolean single = false;
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else if (selectedCount == 0) {
            setViewsEnabled(new View[]{renameButton, renameButtonWrapper, moveButton, moveButtonWrapper,
                    deleteButton, deleteButtonWrapper, toTopButton, topIcon}, false);
        } else {
            // rename and top only work on a single file
            if (selectedCount == 1) {
                single = true;
            }
            renameButton.setEnabled(single);
            renameButtonWrapper.setEnabled(single);
            toTopButton.setEnabled(single);
            topIcon.setEnabled(single);
            moveButton.setEnabled(true);
            moveButtonWrapper.setEnabled(true);
            deleteButton.setEnabled(true);
            deleteButtonWrapper.setEnabled(true);
            if (single) {
                if (isTop) {
                    topIcon.setImageResource(R.drawable.cfv2_bottom_btn_bottom);
                } else {
                    topIcon.setImageResource(R.drawable.cfv2_bottom_btn_top);
                }
            }
        }
    }

    /**
     * An empty or null list shows the empty view and turns off header refresh. The selection and
     * group sections are passed to the adapter before the file list.
     */
    @Override
    public void showFiles(Set<FileObject> selectedFiles, List<FileObject> files,
            List<FileListPresenter.MailGroup> sections) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            if (files != null && !files.isEmpty()) {
                ViewUtils.setVisibility(emptyContainer, View.GONE);
            } else {
                ViewUtils.setVisibility(emptyContainer, View.VISIBLE);
                if (fileListView != null) {
                    fileListView.setEnableHeaderRefresh(false);
                }
            }
            fileListAdapter.setSelectedFiles(selectedFiles);
            fileListAdapter.setFileGroups(sections);
            fileListAdapter.updateFiles(files);
        }
    }

    /**
     * -1 means no scroll target.
     */
    @Override
    public void showCount(int position) {
        if (-1 != position) {
            fileListView.smoothScrollToPosition(position);
        }
    }

    /**
     * Lets the host activity know that a folder was created, when it implements
     * OnFolderCreatedListener.
     */
    @Override
    public void refreshList() {
        if (folderCreatedListener != null) {
            folderCreatedListener.hasCreateFolder();
        }
    }

    @Override
    public void finishView() {
        dismissProgress();
    }

    /**
     * Ends the pull-to-refresh animation started by the refresh listener in initViews.
     */
    @Override
    public void showRetry() {
        if (fileListView != null) {
            fileListView.onRefreshComplete(true);
        }
    }

    /**
     * Offline, no dialog appears. The dialog is built once and reused; a dialog already showing is
     * dismissed and shown again rather than stacked.
     */
    private void showLoading2() {
        if (MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
            if (ActivityUtils.isActivityDead(getActivity())) {
                LogUtils.w(TAG, "activity is dead!", new Object[0]);
            } else {
                if (progressDialog == null) {
                    progressDialog = UiNotifier.createProgressDialog(getActivity());
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            }
        }
    }

    /**
     * Only hides the dialog; the instance is kept for the next showLoading2.
     */
    private void dismissProgress() {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The search bar is hidden together with the offline view, since search needs the network.
     */
    private void showNetworkUnavailable() {
        ViewUtils.setVisibility(networkUnavailableView, View.VISIBLE);
        ViewUtils.setVisibility(searchBar, View.GONE);
    }

    private void hideNetworkViews() {
        ViewUtils.setVisibility(networkUnavailableView, View.GONE);
        ViewUtils.setVisibility(networkErrorView, View.GONE);
    }

    /**
     * The client messenger is unregistered first, then the service is unbound only if onStart's
     * bind request succeeded.
     */
    @Override
    public void onStop() {
        super.onStop();
        CloudFileDownloadService.unBoundClient2This(serviceMessenger, clientMessenger, getOwnerTag());
        if (bindRequested) {
            getActivity().unbindService(serviceConnection);
            bindRequested = false;
            serviceBound = false;
        }
    }

    /**
     * The protocol row is hidden when the user has already agreed. Toggling the checkbox enables
     * or disables the login button and stores the choice at once.
     */
    private void initLoginPanel(View rootView) {
        noLoginContainer.setVisibility(View.VISIBLE);
        loginButton = (TextView) rootView.findViewById(R.id.login_btn);
        protocolCheckBox = (CheckBox) rootView.findViewById(R.id.clouad_check_protocol);
        protocolText = (TextView) rootView.findViewById(R.id.clouad_protocol_text);
        protocolLayout = (LinearLayout) rootView.findViewById(R.id.ll_protocol);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_archive_01");
                startLogin(getActivity());
            }
        });
        if (MailPreferences.getInstance(EmailApplication.getInstance()).isUserAgreeProtocol()) {
            protocolLayout.setVisibility(View.GONE);
        } else {
            protocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openServiceProtocol();
                }
            });
        }
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginButton.setClickable(isChecked);
                loginButton.setEnabled(isChecked);
                MailPreferences.getInstance(EmailApplication.getInstance())
                        .setUserAgreeProtocol(isChecked, true);
            }
        });
    }

    /**
     * Opens the service protocol page in the in-app web view activity, with a localized title for
     * its action bar.
     */
    private void openServiceProtocol() {
        Intent intent = new Intent(getActivity(), OnlyWebviewActivity.class);
        intent.putExtra("url", "https://docs.example/html/serviceProtocol/servicePolicy.html");
        intent.putExtra("actionbar_title_text",
                getActivity().getResources().getString(R.string.service_protocol_title));
        getActivity().startActivity(intent);
    }

    /**
     * Request code 99 is matched in onActivityResult to store protocol agreement after login.
     */
    private void startLogin(Activity activity) {
        startActivityForResult(new Intent(activity, WPSLoginActivity.class), 99);
    }

    /**
     * Only RESULT_OK results are handled; canceled results are dropped without calling super.
     * Request 1 expects a non-null intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    {
                        String folderId;
                        long folderVersion;
                        // When the move screen returns a target folder id and version, the
                        // presenter is told to finish the move there; otherwise both stay at their
                        // empty values for the check below.
                        if (data.hasExtra("extra_folder_id") && data.hasExtra("extra_folder_version")) {
                            folderId = data.getStringExtra("extra_folder_id");
                            folderVersion = data.getLongExtra("extra_folder_version", -1L);
                            presenter.onFileUploaded(folderId, folderVersion);
                        } else {
                            folderId = null;
                            folderVersion = -1L;
                        }
                        // A folder created inside the move screen with no move target restarts the
                        // presenter so the new folder appears.
                        if (data.hasExtra("extra_has_create_folder_id")
                                && data.getBooleanExtra("extra_has_create_folder_id", false)
                                && PathUtils.isBlank(folderId) && folderVersion == -1L) {
                            presenter.start();
                        }
                        break;
                    }
                case 99:
                    MailStatistics.logEvent("WPSMAIL_archive_02");
                    // Login succeeded, so a checked protocol box is stored as agreement.
                    if (protocolCheckBox.isChecked()) {
                        MailPreferences.getInstance(EmailApplication.getInstance()).setUserAgreeProtocol(true, true);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * After login the panel hides, files load and the quota refreshes; after logout only the panel
     * is shown again.
     */
    private void toggleLoginPanel(boolean loggedIn) {
        if (loggedIn) {
            ViewUtils.setVisibility(noLoginContainer, View.GONE);
            presenter.start();
            refreshQuota();
        } else {
            ViewUtils.setVisibility(noLoginContainer, View.VISIBLE);
        }
    }

    /**
     * Any id containing "ROOT" counts as the root: the bottom bar and root header show. Any other
     * folder hides the bar and shows its name with a back arrow.
     */
    public void updateRootTitle(String fileId, String fileName) {
        if (fileId.contains("ROOT")) {
            setBottomBarVisible(true);
            showRootTitle();
        } else {
            setBottomBarVisible(false);
            showFolderTitle(fileName);
        }
    }

    /**
     * Even at the root the bar stays hidden while an action mode is active.
     */
    private void setBottomBarVisible(boolean visible) {
        int visibility;
        if (visible && actionMode == null) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        ViewUtils.setVisibility(rootBottomBar, visibility);
        ViewUtils.setVisibility(mainContentBottom, visibility);
    }

    /**
     * An empty title leaves the toolbar unchanged.
     */
    private void showFolderTitle(String title) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title)) {
            ViewUtils.setVisibility(cloudBackButton, View.VISIBLE);
            if (cloudTitleLayout != null) {
                cloudTitleLayout.setPadding(0, 0, 0, 0);
            }
            ViewUtils.setVisibility(cloudSpaceView, View.GONE);
            ViewUtils.setVisibility(cloudExpansionView, View.GONE);
            if (cloudTitleView != null) {
                cloudTitleView.setText(title);
            }
            ViewUtils.setVisibility(noRoomHint, View.GONE);
        }
    }

    /**
     * In MoveListActivity the root only changes the title text. Elsewhere the root header hides
     * the back arrow, shows quota and expansion, and adds left padding to the title to replace the
     * arrow's space.
     */
    private void showRootTitle() {
        if (getActivity() instanceof MoveListActivity) {
            if (cloudTitleView != null) {
                cloudTitleView.setText(getActivity().getResources().getString(R.string.cfv2_files_action_title));
            }
        } else {
            ViewUtils.setVisibility(cloudBackButton, View.GONE);
            ViewUtils.setVisibility(cloudSpaceView, View.VISIBLE);
            updateExpansionButton();
            if (cloudExpansionView != null) {
                cloudExpansionView.setText(getActivity().getResources().getString(R.string.wps_mail_cloud_expansion));
            }
            if (cloudTitleView != null) {
                cloudTitleView.setText(getActivity().getResources().getString(R.string.wps_mail_cloud));
            }
            if (cloudTitleLayout != null) {
                cloudTitleLayout.setPadding((int) getActivity().getResources().getDimension(R.dimen.ui_16_dp), 0, 0,
                        0);
            }
        }
    }

    /**
     * Also rechecks membership, so the expansion button hides after a purchase.
     */
    public void refreshQuota() {
        presenter.onRefresh();
        updateExpansionButton();
    }

    public void refreshQuotaHideExpansion() {
        presenter.onRefresh();
        ViewUtils.setVisibility(cloudExpansionView, View.GONE);
    }

    /**
     * The title is refreshed first from the current folder. With no quota the text reads 0B/0B and
     * the low-space hint is hidden.
     */
    private void updateQuota(Quota quota) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            FileObject file = presenter.getSelectedFile();
            if (file != null) {
                updateRootTitle(file.getId(), file.getFileName());
            }
            String usedSpace = "0B";
            String totalSpace = "0B";
            if (quota != null) {
                usedSpace = FormatUtils.formatSize(quota.getUsedSpace());
                totalSpace = FormatUtils.formatSize(quota.getTotalSpace());
            }
            if (cloudSpaceView != null) {
                cloudSpaceView.setText(getActivity().getResources().getString(R.string.wps_mail_cloud_space)
                        + usedSpace + "/" + totalSpace);
            }
            if (quota != null) {
                // The hint shows only at a root folder when the free space passes
                // FormatUtils.isWithinAttachmentLimit; its background follows the default or
                // custom skin.
                boolean lowSpace = FormatUtils.isWithinAttachmentLimit(quota.getFreeSpace());
                boolean isRoot = file != null && file.getId().contains("ROOT");
                noRoomHint.setVisibility(!isRoot || !lowSpace ? View.GONE : View.VISIBLE);
                if (isRoot && lowSpace) {
                    boolean defaultSkin = SkinEngine.getInstance().isDefaultSkin();
                    noRoomHint.setBackgroundResource(defaultSkin ? R.drawable.wps_no_sufficient_room_white
                            : R.drawable.wps_no_sufficient_room_transparent);
                }
            } else {
                ViewUtils.setVisibility(noRoomHint, View.GONE);
            }
        }
    }

    /**
     * Returning false for a null mode stops the action mode from starting. Otherwise the custom
     * title view is installed, the activity's bottom panel switches to the archive buttons, and
     * the activity's bottom bar controller is disabled until onDestroyActionMode.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        boolean created;
        if (mode == null) {
            created = false;
        } else {
            actionMode = mode;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.actionmode_view, null);
            // An inflated view with no parent usually has no layout params, so new match-parent
            // params are made.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            actionModeTitle = (TextView) view.findViewById(R.id.title);
            actionModeTitle.setVisibility(View.VISIBLE);
            selectAllBox = (CheckBox) view.findViewById(R.id.select_btn);
            int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.ui_15_dp);
            selectAllBox.setPadding(padding, 0, padding, 0);
            selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        MailStatistics.logEvent("WPSMAIL_archive_21");
                        presenter.selectAll();
                    } else if (buttonView.isPressed()) {
                        MailStatistics.logEvent("WPSMAIL_archive_22");
                        presenter.clearSelection();
                    }
                    // Redraws after every change, including the select-all case.
                    presenter.refreshView();
                }
            });
            view.setLayoutParams(layoutParams);
            actionMode.setCustomView(view);
            bottomMenuView = (ConversationListBottomMenuView) getActivity().findViewById(R.id.new_cl_btn_panel);
            bottomMenuView.setRootView(bottomMenuView);
            bottomMenuView.setBottomPanelVisible(true);
            bottomMenuView.setNormalButtonVisible(false);
            bottomMenuView.showSearchButton(false, false);
            bottomMenuView.setArchiveBottomButtonVisibility(true);
            ((ActivityHost) getActivity()).getActivityController().getBottomBarController().setEnabled(false);
            applyActionModeSkin();
            ActivityUtils.onActionModeStarted(getActivity());
            created = true;
        }
        return created;
    }

    /**
     * Looks up the platform action-mode close button by its system id; if no such view is found,
     * nothing changes. Its first child is moved into a holder that is created once and reuses the
     * button's background.
     */
    private void detachCloseButton() {
        int identifier = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View view = getActivity().findViewById(identifier);
        if (view != null) {
            if (actionMode == null) {
                LogUtils.w(TAG, "action mode is finished", new Object[0]);
            } else {
                LinearLayout closeButton = (LinearLayout) view;
                View parent = (View) actionMode.getCustomView().getParent();
                if (closeButtonHolder == null) {
                    closeButtonHolder = new LinearLayout(getActivity());
                    closeButtonHolder.setBackground(closeButton.getBackground());
                }
                closeButtonHolder.removeAllViews();
                View childAt = closeButton.getChildAt(0);
                // The child is removed from the close button before being added to the holder,
                // because a view that still has a parent cannot be added to another.
                closeButton.removeViewAt(0);
                closeButtonHolder.addView(childAt);
                parent.setBackgroundResource(R.drawable.multi_select_action_bar_bac);
            }
        }
    }

    /**
     * Registers the action-mode title and select-all box with the skin engine so they follow the
     * current skin.
     */
    private void applyActionModeSkin() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.dynamicAddView(actionModeTitle, "textColor", R.color.i2, true);
            activity.dynamicAddView(selectAllBox, "imageColor", R.color.i2, true);
        }
    }

    /**
     * Rebuilds the close button as a back arrow plus a title text; tapping either finishes the
     * action mode, while the container itself is made non-clickable. Relies on the close button
     * having layout params.
     */
    private void buildActionModeClose() {
        int identifier = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View view = getActivity().findViewById(identifier);
        if (view != null) {
            if (actionMode == null) {
                LogUtils.w(TAG, "action mode is finished!", new Object[0]);
            } else {
                LinearLayout closeButton = (LinearLayout) view;
                closeButton.removeAllViews();
                closeButton.setClickable(false);
                closeButton.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                closeButton.setLayoutParams(layoutParams);
                closeButton.setBackground(null);
                ((View) actionMode.getCustomView().getParent())
                        .setBackgroundResource(R.drawable.multi_select_action_bar_bac);
                View.OnClickListener finishListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionMode != null) {
                            actionMode.finish();
                        } else {
                            LogUtils.w(TAG, "action mode is finished", new Object[0]);
                        }
                    }
                };
                ImageView backView = new ImageView(getActivity());
                backView.setImageDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.multi_select_back_btn));
                backView.setBackgroundResource(R.drawable.common_btn_background_dark);
                backView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                backView.setPadding(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.click_area_padding_large), 0,
                        getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.click_area_padding_small), 0);
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(finishListener);
                closeButton.addView(backView);
                TextView titleView = new TextView(getActivity());
                titleView.setTextColor(getActivity().getResources().getColor(R.color.content_color));
                titleView.setGravity(Gravity.CENTER);
                titleView.setOnClickListener(finishListener);
                titleView.setTextSize(16.0F);
                titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                titleView.setPadding(0, 0, 35, 0);
                // From here showProgress writes the count into this view instead of the
                // action mode title.
                actionModeTitle = titleView;
                closeButton.addView(titleView);
                closeButton.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Nothing to update; the actions live in the bottom panel, not a menu.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * No menu items exist; bottom-panel taps go through onClick.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * Clears the mode field first so setBottomBarVisible can show the bar again, hides the archive
     * buttons and resets the selection. The activity's bottom bar controller is re-enabled only
     * when the folder id equals "ROOT" ignoring case.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w(TAG, "activity is dead!", new Object[0]);
        } else {
            actionMode = null;
            if (bottomMenuView != null) {
                bottomMenuView.setBottomPanelVisible(false);
                bottomMenuView.setArchiveBottomButtonVisibility(false);
            }
            presenter.clearSelection();
            presenter.onSortChanged(0);
            presenter.refreshView();
            FileObject file = presenter.getSelectedFile();
            if (file != null && "ROOT".equalsIgnoreCase(file.getId())) {
                ((ActivityHost) getActivity()).getActivityController().getBottomBarController().setEnabled(true);
            }
            ActivityUtils.onActionModeFinished(getActivity());
        }
    }

    /**
     * Implemented by the host so it can learn which fragment instance is current.
     */
    public interface OnPushFragmentListener {
        void onPushCurrentFragmentInstance(FileListFragment fragment);
    }

    /**
     * Receives download service events through clientMessenger: start shows progress, finish opens
     * the downloaded file, pause shows a failure toast, and failure requests storage permission.
     */
    private class DownloadCallback extends DownloadHandler {
        @Override
        public void onStarted(DownloadServiceModelInterface model) {
            showLoading2();
        }

        @Override
        public void onFinished(DownloadServiceModelInterface model) {
            dismissProgress();
            if (model != null) {
                // The model is treated as a FileObject, which openFile handed to the download
                // service.
                FileObject file = (FileObject) model;
                String path = CloudFileDownloadService.getLocalAbsolutePath(file.getFileId(),
                        file.getFileName());
                AttachmentOpener.openAttachment(getActivity(), file.getMimeType(), path);
            }
        }

        @Override
        public void onPaused(DownloadServiceModelInterface model) {
            dismissProgress();
            ToastUtils.showToast(getActivity(), R.string.att_download_failed_content);
        }

        @Override
        public void onFailed(DownloadServiceModelInterface model) {
            // Runs only while attached, because the activity is needed for the permission request.
            if (isAdded()) {
                Activity activity = getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    ((BaseActivity) activity).setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions,
                                int[] grantResults) {
                            // Only a denied permission produces a toast, shown on the application
                            // context.
                            if (!PermissionUtil.allGranted(grantResults)) {
                                ToastUtils.showToast(EmailApplication.getInstance().getBaseContext(),
                                        R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    });
                    PermissionUtil.requestStoragePermissionIfNeeded(activity);
                }
            }
        }
    }

    /**
     * Forwards only event type 201 to the handler, which rereads the login state and toggles the
     * login panel.
     */
    private class AccountStatusListener implements WpsAccount.AccountListener {
        @Override
        public void onAccountChanged(int type) {
            switch (type) {
                case 201:
                    {
                        Message message = new Message();
                        message.what = 0;
                        message.arg1 = type;
                        handler.sendMessage(message);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Shared by the create and rename dialogs. It warns while typing and toggles the dialog's
     * clear button; validateFolderName still checks the full name on OK.
     */
    class FolderNameWatcher implements TextWatcher {
        private EditDialog dialog;

        public FolderNameWatcher(EditDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The newly inserted text; typing "?" gives "?", which is found in the forbidden set
            // and triggers a toast naming it.
            CharSequence inserted = s.subSequence(start, start + count);
            if (inserted.length() > 0 && "<>|*?/".contains(inserted)) {
                ToastUtils.showToast(getActivity(),
                        String.format(getString(R.string.invalid_text), inserted), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button shows only when there is text to clear.
            if (TextUtils.isEmpty(editable.toString())) {
                dialog.setClearButtonVisibility(View.GONE);
            } else {
                dialog.setClearButtonVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from refreshList when the presenter reports a new folder.
     */
    public interface OnFolderCreatedListener {
        void hasCreateFolder();
    }
}
