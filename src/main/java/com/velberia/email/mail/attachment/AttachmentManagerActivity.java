/*
 * Shows the attachments of an account as a list and lets the user open, download, cancel, delete,
 * forward, share or upload them. It does this by wiring a cursor adapter, an
 * AttachmentManagerModel and an AttachmentManagerController to the list and its bottom button
 * panels. UI commands, loader starts and results from background threads are posted as numbered
 * messages to AttachmentHandler, so they all run on the thread that created it in onCreate.
 * Cursors from the controller's loaders come back through onDataChanged. Long press or the
 * multichoice button starts a support action mode that flips the selection mode and swaps the
 * bottom panels; finishing that mode reverses both steps. Share and upload first download unsaved
 * selected attachments through an AttachmentSession with a progress dialog. Storage permission
 * requests are paired with callbacks keyed by request codes 101 and 112.
 */
package com.velberia.email.mail.attachment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.cloudfile.wps.CloudFileHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.RadioListDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackLauncher;
import com.velberia.filemanager.remote.RemoteClientFactory;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.FileSizeFormatter;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.widget.ActionBarSpinner;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * This class is the activity of search attachment. The attachment sort or filter
 * should be implemented in this class.
 */
@SuppressLint("ValidFragment")
public class AttachmentManagerActivity extends BaseActivity implements AlphabetBar.OnTouchingLetterChangedListener, ActionBarSpinner.GrayLayerVisibleListener {
    private static final String TAG = "AttachmentManager";

    /**
     * Serves two roles: it is the controller's selection mode for single-tap opening, and it is
     * the handler message code that starts a download of the attachment id passed in arg1.
     */
    private static final int CMD_DOPEN_ATTACHMENT = 257;
    /**
     * Also serves two roles: it is the multi-select selection mode set while the action mode is
     * active, and it is the handler message code that cancels the download of the id in arg1.
     */
    private static final int CMD_CANCEL_ATTACHMENT = 258;
    /**
     * List of attachment rows; the controller is both its listener and holds a reference to it,
     * and clearLastItemView is called on it before most bottom-button actions.
     */
    private FlingListView mListview;
    /**
     * Created in onCreate on the main thread, so every message it handles runs there; the
     * controller receives it too and can post to it.
     */
    private AttachmentHandler mHandler;
    private AttachmentManagerAdapter mAdapter;
    private ProgressBar mLoadingIndicator;
    private TextView mEmptyView;
    private ImageView mNoAttachment;
    // The bottom button panel
    private LinearLayout mBottomBtnPanel;

    // Attachments manager activity controller
    private AttachmentManagerController mController;
    // Attachments manager activity model
    private AttachmentManagerModel mModel;
    // The activity context
    private Context mContext;

    /**
     * Account whose attachments are listed: taken from the "searchCriteria" extra or the last
     * viewed account, replaced by spinner picks, and passed on to new search intents and to
     * feedback.
     */
    private Account mAccount;

    // The empty view container
    private LinearLayout mEmptyGroup;
    // The action mode title
    private TextView mTitle;
    /**
     * Select-all checkbox inside the action mode's custom view; it is only assigned when
     * initActionMode finds R.id.select_btn in that view.
     */
    private CheckBox mSelectButton;

    // The multi-select and search action modes
    private ActionMode mActionMode;
    private ActionMode mSearchActionMode;
    /**
     * Custom toolbar content inflated in customizeActionbar; it holds the title, home button,
     * cloud icon and account spinner.
     */
    private RelativeLayout mActionBarView;
    private Toolbar mToolBar;
    /**
     * Dim overlay shown and hidden when the account spinner reports its gray layer state.
     */
    private View mGrayLayer;
    /**
     * Overlay handed to startSearch; it is visible while the search query is empty and is hidden
     * when a query is typed or the search ends.
     */
    private FrameLayout mCoverLayout;
    private AlphabetBar mAlphabetBar;

    private AttachmentSearchBar mSearchBar;

    /**
     * Callbacks of the multi-select action mode. Starting it switches the controller to
     * multi-select mode and shows the selection panel; destroying it restores open mode, clears
     * the selection and shows the normal panel again.
     */
    ActionMode.Callback mChoiceModeListener = new ActionMode.Callback() {

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Assigned here because onCreateActionMode runs inside startSupportActionMode before
            // that call returns; without it initActionMode would still see a null or stale mode
            // and skip building the custom view.
            mActionMode = mode;

            // The mode must change before enterCAB so that later item taps toggle selection
            // instead of opening attachments.
            mController.setSelectionMode(CMD_CANCEL_ATTACHMENT);

            enterCAB();
            if (mListview != null) {
                mListview.restoreLastItem();
            }
            // Provide capability to update the adapter/list without having to
            // call back from
            // the Controller
            mAdapter.notifyDataSetChanged();
            // The panel gets the status bar colour while selecting; onDestroyActionMode sets the
            // main background colour back.
            mBottomBtnPanel.setBackgroundColor(mContext.getResources().getColor(R.color.status_bar_color));
            ActivityUtils.onActionModeStarted(AttachmentManagerActivity.this);
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            // Open mode is restored and the selection is cleared before the adapter is notified,
            // so rows redraw without check marks.
            mController.setSelectionMode(CMD_DOPEN_ATTACHMENT);
            mController.clearSelection();
            // Provide capability to update the adapter/list without having to
            // call back from
            // the Controller
            mAdapter.notifyDataSetChanged();

            // switchBottomBtn is a toggle; enterCAB flipped the panels once when the mode started,
            // so this second flip brings back the normal panel.
            switchBottomBtn();
            mBottomBtnPanel.setBackgroundColor(mContext.getResources().getColor(R.color.main_background_color));
            ActivityUtils.onActionModeFinished(AttachmentManagerActivity.this);
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }
    };
    final AttachmentSession mSession = new AttachmentSession(this);
    /**
     * handler on attachments items
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        // Taps are routed by the controller's current selection mode: open mode loads the
        // attachment by row id, multi-select mode toggles the row, and modes 259 and 260 first
        // switch to multi-select before toggling.
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            boolean isActionBarEnabled = true;
            int mode = mController.getSelectionMode();
            switch (mode) {
                case CMD_DOPEN_ATTACHMENT: {
                    // Loads the attachment row on a worker thread; the result comes back as
                    // message 776.
                    clickAttachment(id);
                    break;
                }
                case CMD_CANCEL_ATTACHMENT:

                    mController.toggleSelection(position, id);
                    // Provide capability to update the adapter/list without
                    // having to call back from
                    // the Controller
                    mAdapter.notifyDataSetChanged();
                    updateCABTitles();
                    // Bottom buttons are enabled only while at least one row is selected;
                    // deselecting the last row gives a count of 0 and disables them.
                    isActionBarEnabled = mController.getSelectedCount() == 0 ? false : true;
                    enableBottomBtn(isActionBarEnabled);
                    break;
                case 259:
                case 260:
                    // Switch to the multi-select mode
                    mController.setSelectionMode(CMD_CANCEL_ATTACHMENT);

                    // TODO It might be more efficient for the mController to
                    // select/unselect the individual
                    // item here, rather than updating the underlying hash set,
                    // calling back, and then updating
                    // the UI.
                    mController.toggleSelection(position, id);
                    // Provide capability to update the adapter/list without
                    // having to call back from
                    // the Controller
                    mAdapter.notifyDataSetChanged();
                    updateCABTitles();
                    isActionBarEnabled = mController.getSelectedCount() == 0 ? false : true;
                    enableBottomBtn(isActionBarEnabled);
                    break;
                default:
                    // Any other mode only logs a warning, so the tap does nothing.
                    LogUtils.w(TAG, "unknown mode: " + mode);
                    break;
            }
        }
    };

    /**
     * Handler on attachments items long click
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Only acts in open mode; in multi-select mode the long press is ignored. Returning true
        // in every case consumes the long press, so no item click follows it.
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

            int mode = mController.getSelectionMode();
            if (mode == CMD_DOPEN_ATTACHMENT) {
                // The pressed row is selected before the action mode starts, so enterCAB already
                // sees one selected item, shows "1 selected" and enables the bottom buttons.
                mController.toggleSelection(position, id);
                mActionMode = startSupportActionMode(mChoiceModeListener);
                // Runs again after startSupportActionMode returns, now that mActionMode holds the
                // returned mode.
                customizeActionModeCloseButton();
                // Provide capability to update the adapter/list without having
                // to call back from
                // the Controller
                mAdapter.notifyDataSetChanged();
            }

            return true;
        }
    };

    /**
     * Builds the model and controller, applies the intent's filters and account, then sets up the
     * toolbar, adapter, list, empty views and bottom panel before the first load is posted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Order matters: the controller is built over the model and restores its state from
        // savedInstanceState before the model is attached back to it.
        mModel = new AttachmentManagerModel(this);
        mController = new AttachmentManagerController(this, mModel);
        mController.initialize(savedInstanceState);
        mModel.attachController(this, mController);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The sender, search and conversation extras go to the controller as given; when
                // one is missing, the controller receives null for it.
                String senderAddress = bundle.getString("senderAddress");
                String searchFilter = bundle.getString("searchFilter");
                String conversationId = bundle.getString("conversationId");
                mController.setSearchQuery(searchFilter);
                mController.setSenderFilter(senderAddress);
                mController.setConversationId(conversationId);
            }
            // With no "searchCriteria" parcel the last viewed account is used; when the intent
            // itself is null, no account is set on the controller here.
            mAccount = intent.getParcelableExtra("searchCriteria");
            if (mAccount == null) {
                mAccount = MailAppProvider.getLastViewedAccount();
            }
            mController.setAccount(mAccount);
        }
        // The toolbar is fetched before setContentView; customizeActionbar only adds its custom
        // bar when this is non-null.
        mToolBar = getToolBar();
        setContentView(R.layout.att_mgr_activity_layout);

        customizeActionbar();

        // The handler must exist before the controller and adapter are used, since the controller
        // posts to it and the first load is started through it.
        mHandler = new AttachmentHandler();
        mController.setHandler(mHandler);

        // The adapter starts with a null cursor; rows appear only when onDataChanged swaps in the
        // cursor of loader 10.
        mAdapter = new AttachmentManagerAdapter(this, R.layout.att_mgr_group_layout, null,
                AttachmentConstants.UI_PROJECTION, AttachmentConstants.ATTACHMENT_VIEW_IDS, 0);
        mAdapter.setController(mController);
        // Set the attachments manager adapter
        mListview = (FlingListView) findViewById(R.id.att_mgr_activity_listview);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(mItemClickListener);
        mListview.setListener(mController);
        mController.setListView(mListview);
        mListview.setOnItemLongClickListener(mItemLongClickListener);
        mListview.setClickable(true);

        // Set the empty group and the empty view
        mEmptyGroup = (LinearLayout) findViewById(R.id.empty_view_group);
        // The list shows this group itself whenever the adapter has no rows.
        mListview.setEmptyView(mEmptyGroup);
        mEmptyView = (TextView) findViewById(R.id.att_mgr_empty_view);
        mLoadingIndicator = (ProgressBar) findViewById(R.id.att_mgr_loading);
        mNoAttachment = (ImageView) findViewById(R.id.att_mgr_no_attachment);

        // Ensure that we always show the initial attachments list
        mHandler.obtainMessage(773, 11, 0).sendToTarget();

        // Set the bottom button panel.
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.att_mgr_btn_panel);
        mGrayLayer = findViewById(R.id.attachment_gray_layer);
        mCoverLayout = (FrameLayout) findViewById(R.id.dim_bg_layout);
    }

    /**
     * Handles a later search or account change: with extras, the filter and "searchCriteria"
     * account are taken from the intent; without extras, the previous account stays. Either way
     * the loader is restarted through message 774 with arg1 11.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String searchFilter = bundle.getString("searchFilter");
                // A missing "searchCriteria" extra sets mAccount to null, so the fallback below
                // picks the last viewed account.
                mAccount = intent.getParcelableExtra("searchCriteria");
                mController.setSearchQuery(searchFilter);
            }
            if (mAccount == null) {
                mAccount = MailAppProvider.getLastViewedAccount();
            }
            mController.setAccount(mAccount);
            mHandler.obtainMessage(774, 11, 0).sendToTarget();
        } else {
            // Only a null intent reaches the superclass.
            super.onNewIntent(intent);
        }
    }

    /**
     * SwipeBackHelper sees every touch first; when it consumes a gesture, the normal dispatch is
     * skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (SwipeBackHelper.handleSwipeBack(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Enable the action mode
     */
    @SuppressLint("InflateParams")
    private void initActionMode() {
        // Does nothing unless mActionMode is set, which onCreateActionMode guarantees before it
        // calls enterCAB.
        if (mActionMode != null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.actionmode_view, null);
            ViewGroup.LayoutParams back_params = v.getLayoutParams();
            // A view inflated with a null parent usually has no layout params, so full-size params
            // are created; otherwise the existing ones are widened to match the parent.
            if (back_params == null) {
                back_params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                back_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                back_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            v.setLayoutParams(back_params);
            mActionMode.setCustomView(v);
            mSelectButton = (CheckBox) v.findViewById(R.id.select_btn);
            if (mSelectButton != null) {
                mSelectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Select-all runs the same refresh steps as a single toggle: redraw the
                        // rows, update the title and checkbox, and enable the buttons only when
                        // something is selected.
                        mController.toggleSelectAll();
                        // Provide capability to update the adapter/list without
                        // having to
                        // call back from the Controller
                        mAdapter.notifyDataSetChanged();
                        updateCABTitles();
                        enableBottomBtn(mController.getSelectedCount() != 0);

                    }
                });
            }
        }
    }

    /**
     * Customize the close button. The default close button in action bar v7 is not easy to
     * customize.
     */
    private void customizeActionModeCloseButton() {
        // Finds the platform's action mode close button by resource name and rebuilds it as a back
        // icon plus a "N selected" label, both of which finish the action mode. If no such view
        // exists, nothing changes.
        String packageName = "android";
        View closeButton = findViewById(Resources.getSystem().getIdentifier("action_mode_close_button", "", packageName));
        if (closeButton != null) {
            LinearLayout linearLayout = (LinearLayout) closeButton;
            if (linearLayout != null) {
                linearLayout.removeAllViews();
                linearLayout.setClickable(false);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                linearLayout.setLayoutParams(params);
                linearLayout.setBackground(null);
                // title background
                ((View) mActionMode.getCustomView().getParent()).setBackgroundResource(R.drawable.multi_select_action_bar_bac);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                    }
                };
                ImageView backIcon = new ImageView(mContext);
                backIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.multi_select_back_btn));
                backIcon.setBackgroundResource(R.drawable.common_btn_background_dark);
                ViewGroup.LayoutParams back_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                back_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                back_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                backIcon.setLayoutParams(back_params);
                // view to image interval.

                backIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.click_area_padding_large), 0, getResources().getDimensionPixelSize(R.dimen.click_area_padding_small), 0);
                backIcon.setVisibility(View.VISIBLE);
                backIcon.setOnClickListener(onClickListener);
                linearLayout.addView(backIcon);

                TextView label = new TextView(mContext);
                // The count is read when the label is built; updateCABTitles keeps it current
                // afterwards through mTitle.
                label.setText(MailUtils.formatQuantityString(mContext, R.plurals.num_selected, mController.getSelectedCount()));
                label.setTextColor(mContext.getResources().getColor(R.color.main_background_color));
                label.setGravity(Gravity.CENTER);
                label.setOnClickListener(onClickListener);
                label.setTextSize(16);
                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                label.setLayoutParams(params2);
                // Right padding is in raw pixels, not a dimension resource.
                label.setPadding(0, 0, 35, 0);
                // Once set, updateCABTitles writes to this label instead of the action mode's own
                // title.
                this.mTitle = label;
                linearLayout.addView(label);
                linearLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Enables search view.
     *
     * @param activity            The activity that is in the current view.
     * @param coverLayout         The coverLayout in the parent activity. It is shown while the
     *                            query is empty and hidden otherwise; it is hidden again when
     *                            the search ends.
     * @param searchListener      The SearchListener that records what the user has searched for.
     */
    public static void startSearch(final Activity activity,
                                   final FrameLayout coverLayout, final SearchListener
                                           searchListener) {
        // Starts a search action mode in the given activity and places a new search bar into the
        // slot of the platform close button. Query changes and the end of the search go to
        // searchListener, and coverLayout tracks whether the query is empty.
        final AttachmentSearchBar searchBar = new AttachmentSearchBar(activity);

        ((BaseActivity) activity).startSupportActionMode(new ActionMode.Callback(){
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                searchBar.setActivity(activity);
                // The callback keeps this mode so that the bar's dismiss and back events can
                // finish it.
                searchBar.setCallBack(new SearchCallback(activity, mode, coverLayout, searchListener));

                // The keyboard is requested on a posted runnable because the bar is only added to
                // the layout further down, after startSupportActionMode has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchBar != null) {
                            searchBar.showSoftInput();
                        }
                    }
                });
                ActivityUtils.onActionModeStarted(activity);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                searchBar.hideSoftInput();
                ((SearchCallback)searchBar.getCallBack()).actionMode = null;
                coverLayout.setVisibility(View.GONE);
                // Ending the search reports an empty filter; the listener in onBottomBtn turns
                // that into a new intent carrying "".
                searchListener.onSearchFilterChanged("");
                ActivityUtils.onActionModeFinished(activity);
            }
        });

        // Runs after the mode has started, so the close button view exists if the platform
        // provides one; a view that is not a LinearLayout throws ClassCastException, which is only
        // printed.
        View closeButton = activity.findViewById(Resources.getSystem()
                .getIdentifier("action_mode_close_button", "", "android"));
        try {
            if (closeButton != null) {
                LinearLayout linearLayout = (LinearLayout) closeButton;
                if (linearLayout != null) {
                    if (linearLayout.getParent() != null) {
                        ((View) linearLayout.getParent()).setBackgroundResource(
                                R.drawable.custom_actionbar_bg);
                    }
                    linearLayout.setBackground(null);
                    linearLayout.removeAllViews();
                    linearLayout.setClickable(false);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    linearLayout.addView(searchBar);
                    linearLayout.setPadding(0, 0, 0, 0);
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and resume logs a statistics event.
        MailStatistics.logEvent("WPSMAIL_A0F");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MailStatistics.logEvent("WPSMAIL_A00");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the custom toolbar: a title that gains the search filter when the intent has one, a
     * home button that acts as back, a cloud icon, and an account spinner whose pick reloads the
     * list. When mToolBar is null, nothing is built.
     */
    private void customizeActionbar() {
        if (mToolBar != null) {
            mActionBarView = (RelativeLayout) getLayoutInflater().inflate(R.layout.attach_actionbar_view, null);
            TextView mTitle = (TextView) mActionBarView.findViewById(R.id.ab_title);
            // The title text is only replaced when the intent carries a "searchFilter" extra;
            // otherwise the layout's own title remains.
            if (getIntent() !=null &&getIntent().getExtras() !=null&&
                    getIntent().getExtras().getString("searchFilter")!=null) {
                mTitle.setText(getApplicationContext().getResources().getString(R.string.search_result) + getIntent().getExtras().getString("searchFilter"));
            }
            mActionBarView.findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_A0B");
                    onBackPressed();
                }
            });
            ImageView att_cloud_View = (ImageView) mActionBarView.findViewById(R.id.att_cloud);
            // The cloud icon is hidden when useDropbox is true; otherwise a tap opens the cloud
            // page, or shows a network alert if no network is available.
            if (!ToastUtils.useDropbox(this)) {
                att_cloud_View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!com.velberia.email.provider.MailUtils.isNetworkAvailable(mContext)) {
                            LogUtils.w(TAG, "There is no network");
                            AttachmentUtils.buildNetworkAlertDialog(AttachmentManagerActivity.this);
                        } else {
                            CloudFileHelper.getInstance().openCloudPage(AttachmentManagerActivity.this);
                            MailStatistics.logEvent("WPSMAIL_CA07");
                        }
                    }
                });
            } else {
                att_cloud_View.setVisibility(View.GONE);
            }
            ActionBarSpinner mAccountsSpinner = (ActionBarSpinner) mActionBarView.findViewById(R.id.att_action_bar_spinner);
            mAccountsSpinner.setVisibility(View.VISIBLE);
            mAccountsSpinner.setTitleView(R.id.att_action_bar_spinner_text);

            String allAttText = (String) getResources().getText(R.string.all_attachments);

            // The spinner's initial choice uses the last viewed account, not mAccount from the
            // intent.
            Account initialAccount = MailAppProvider.getLastViewedAccount();

            Account[] accounts = AccountUtils.getAccounts(this);

            // Fall back to the first valid account when none was viewed last
            if (initialAccount == null && accounts != null && accounts.length > 0) {
                for (Account acount : accounts) {
                    if (acount != null) {
                        initialAccount = acount;
                        break;
                    }
                }
            }

            // Without any account, the spinner keeps no adapter and no listener, so the list
            // cannot be switched.
            if (initialAccount != null) {
                mAccountsSpinner.setAdapter(this, new AccountSpinnerAdapter(this, accounts, allAttText), initialAccount.getEmailAddress());
                mAccountsSpinner.setOnGrayLayerVisibleListener(this);
                mAccountsSpinner.setOnSpinnerSelectListener(new ActionBarSpinner.SpinnerSelectedListener() {
                    @Override
                    public void onSpinnerSelected(Object item) {
                        if (item != null) {
                            // A picked item is cast to Account and loader 11 is restarted for it
                            // through message 774.
                            mAccount = (Account) item;
                            mController.setAccount(mAccount);
                            mHandler.obtainMessage(774, 11, 0).sendToTarget();
                        }
                    }
                });
            } else {
                LogUtils.e(TAG, "There is no valid account, show all attachments!");
            }
            // The bar fills the whole toolbar.
            mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Visibility is set before the animation starts, so the appear animation runs on a visible
     * view and the disappear animation runs after the view is already gone.
     */
    @Override
    public void onGrayLayerVisible(boolean visible) {
        mGrayLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        AttachmentUtils.startViewAnimation(mGrayLayer, visible ? R.anim.cover_layout_appear : R.anim.cover_layout_disappear);
    }

    /**
     * Jumps the list to the first row for the touched letter: for "b" it looks up 'B' in the
     * adapter's sort positions. A result of -1 means the letter has no row, and the list stays
     * where it is.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (mAdapter != null && !TextUtils.isEmpty(s)) {
            int position = mAdapter.getSortPosition(s.toUpperCase().charAt(0));
            if (position != -1) {
                mListview.setSelection(position);
            }
        }
    }

    /**
     * Define the data changed method
     */
    public void onDataChanged(int loaderId, Cursor cursor) {
        // Receives loader results from the controller. For loader 10 the sort index is rebuilt
        // from the new cursor before the swap, so letter lookups match the rows shown; a null
        // index leaves the old positions in place. Loader 11 only logs, and any other id logs a
        // warning.
        switch (loaderId) {
            case 10:
                if (mAdapter != null) {
                    Map<Integer, Integer> positionMap = mController.buildSortIndex(cursor);
                    if (positionMap != null) {
                        mAdapter.setSortPositions(positionMap);
                    }
                    mAdapter.swapCursor(cursor);
                }
                break;
            case 11:
                LogUtils.d(TAG, "mailbox loader id: " + loaderId);
                break;
            default:
                LogUtils.w(TAG, "An unknown loader: " + loaderId);
                break;
        }
    }

    /**
     * Both menu items post handler messages: 769 opens the model account's settings and 770 opens
     * feedback for mAccount.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attachment_mgr_menu, menu);
        menu.findItem(R.id.menu_att_mgr_settings).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        mHandler.obtainMessage(769).sendToTarget();
                        return true;
                    }
                });
        menu.findItem(R.id.menu_att_mgr_feedback).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mHandler.obtainMessage(770).sendToTarget();
                 return true;
             }

         });
        return true;
    }

    /**
     * Checkable items are marked checked, home acts as back, and every item still reaches the
     * superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.isCheckable()) {
            item.setChecked(true);
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Check the attachment before clicking the attachment
     */
    private void clickAttachment(final EmailContent.Attachment attachment) {
        // Acts on the attachment's uiState on the main thread. A null row shows a toast. State 1,
        // which the log calls failed, downloads again; 0 checks free space and then asks to
        // confirm the download; 3 and 9 open the saved file after checking it exists; 2 offers to
        // cancel; 8 opens only a previewable file that exists.
        if (attachment == null) {
            ToastUtils.showToast(mContext, R.string.attachment_not_exists);
            return;
        }
        final long attachmentId = attachment.mId;

        switch (attachment.uiState) {
            case 1:
                LogUtils.w(TAG, "The attachment state is failed: " + attachment);
                // Retries with the same arguments that the confirm dialog uses for a first
                // download.
                mController.downloadAttachment(Long.valueOf(attachment.mId), 1, 1, 0, false, true);
                break;
            case 0:
                // The attachment is not saved yet
                LogUtils.d(TAG, "Saving the attachment: " + attachment);
                // When space is short, only a toast is shown and no dialog opens.
                if (!AttachmentUtils.hasEnoughSpace(attachment.size)) {
                    LogUtils.w(TAG, "There is no sufficient space to saved the attachment: " + attachment.mId);
                    ToastUtils.showToast(this, R.string.dialog_insufficient_space_on_external);
                    break;
                }

                showCustomDialog4DownloadConfirm(attachmentId, FileSizeFormatter.format(mContext, attachment.size));
                break;
            case 3:
                // The attachment saved. Open the new activity
                LogUtils.d(TAG, "Open the attachment: " + attachment);
                // A saved row whose content uri is missing or points at a missing file is reset so
                // it can be downloaded again; the user gets a toast instead of the viewer.
                if (attachment.getResolvedContentUri() == null || !AttachmentUtils.attachmentExists(AttachmentManagerActivity.this, Uri.parse(
                        attachment.getResolvedContentUri()))) {
                    mController.resetAttachmentState(attachment.mId);
                    ToastUtils.showToast(this, R.string.file_not_found_reDownload);
                    break;
                }
                // The controller's openAttachment returns a code that processShowAttachment turns
                // into a toast or dialog.
                processShowAttachment(attachment,mController.openAttachment(attachment));
                break;
            case 2:
                // The attachment is downloading
                LogUtils.d(TAG, "Canceling the attachment: " + attachment);
                showCustomDialog4DownloadCancel(attachmentId);

                break;
            case 8:
                boolean previewingAttachment = attachment.isPreviewable();
                if (!previewingAttachment || attachment.getResolvedContentUri() == null
                        || !AttachmentUtils.attachmentExists(this, Uri.parse(attachment.getResolvedContentUri()))) {
                    // Any failed check returns silently, and the result of openAttachment is not
                    // inspected here.
                    return;
                }
                mController.openAttachment(attachment);
                break;
            case 9:
                LogUtils.d(TAG, "Open the attachment: " + attachment);
                if (attachment.getResolvedContentUri() == null || !AttachmentUtils.attachmentExists(AttachmentManagerActivity.this, Uri.parse(
                        attachment.getResolvedContentUri()))) {
                    // Unlike state 3, a missing file here leads straight to a download
                    // confirmation for the reset row.
                    mController.resetAttachmentState(attachment.mId);
                    showCustomDialog4DownloadConfirm(attachmentId, FileSizeFormatter
                            .format(mContext, attachment.size));
                    break;
                }
                processShowAttachment(attachment,mController.openAttachment(attachment));
                break;
            default:
                LogUtils.w(TAG, "An unknown attachment state: " + attachment.uiState);
                break;
        }
    }

    /**
     * Loads the clicked attachment in the background and hands it to the handler.
     *
     * @param attachmentId
     */
    private void clickAttachment(final long attachmentId) {
        // Reads the attachment row on a new thread named "AtClickAttachment", started for each
        // tap, and posts the result, possibly null, as message 776; the handler then calls the
        // Attachment overload on the main thread.
        MailStatistics.logEvent("WPSMAIL_A0D");
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(getApplicationContext(), attachmentId);
                mHandler.obtainMessage(776, attachment)
                        .sendToTarget();
            }
        };

        (new Thread(runnable, "AtClickAttachment")).start();
    }

    /**
     * Process the attachment according the error code
     *
     * @param attachment
     * @param errorCode
     */

    private void processShowAttachment(final EmailContent.Attachment attachment, int errorCode) {

        // Maps the code returned by openAttachment: 1 shows a not-found toast, 2 asks to download,
        // 3 does nothing, 5 says no app can open the file, and any other code is logged.
        if (attachment == null) {
            LogUtils.w(TAG, "An invalid attachment!");
            return;
        }
        switch (errorCode) {
            case 1:{
                LogUtils.w(TAG, "an invalid attachment!");
                ToastUtils.showToast(this, R.string.attachment_not_exists);
                break;
            }
            case 2: {
                // The size is passed as the plain byte count here, not through FileSizeFormatter.
                showCustomDialog4DownloadConfirm(attachment.mId, String.valueOf(attachment.size));
                break;
            }

            case 3: {
                break;
            }
            case 5: {
                showCustomDialog4NoViewableApp();
                break;
            }
            default: {
                LogUtils.w(TAG, "unhandled error code: " + errorCode);
                break;
            }
        }
    }

    /**
     * Show the sort dialog
     */
    private void showSortDialog(int WhichSelected) {
        // The dialog opens with the controller's current sort order checked; SortClickListener
        // applies the new choice.
        RadioListDialog dialog = RadioListDialog.create(this, R.style.CustomDialog,
                R.string.sort_attachment, getResources().getStringArray
                        (R.array.menu_att_mgr_sort_string_array), WhichSelected,
                new SortClickListener());
        dialog.show();
    }

    /**
     * Show custom dialog for confirm the download attachment
     */
    private void showCustomDialog4DownloadConfirm(final long attachmentId, String fileSize) {
        // On OK the dialog closes and the download starts. If write storage permission is missing,
        // it is requested with code 101 first, and the download only starts when the callback
        // reports every permission granted; a denial shows a toast.
        final EditDialog dialog;
        dialog = new EditDialog.SimpleDialogBuilder(this, R.style.CustomDialog)
                .setTitle(R.string.download_confirm_title)
                .setMessage(getString(R.string.download_confirm_message, fileSize)).create();
        dialog.show();
        dialog.setOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AttachmentManagerActivity activity = AttachmentManagerActivity.this;
                if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    // The callback is registered right after the request; the result arrives
                    // later, so it is in place when it is needed.
                    activity.setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (requestCode == 101) {
                                if (PermissionUtil.allGranted(grantResults)) {
                                    mController.downloadAttachment(Long.valueOf(attachmentId), 1, 1, 0, false, true);
                                } else {
                                    ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                }
                            }
                        }
                    });
                } else {
                    mController.downloadAttachment(Long.valueOf(attachmentId), 1, 1, 0, false, true);
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /*
     * Show a custom dialog to user for cnofirm canceling the attachment saving
     */
    private void showCustomDialog4DownloadCancel(final long attachmentId) {
        // OK cancels the download unless the service is already canceling it or decoding it, and
        // each of those cases shows its own toast. The other button continues the download: it
        // shows a network alert when getActiveNetworkType returns -1, and if write permission is
        // then denied it cancels the download after all.
        final EditDialog dialog;
        dialog = new EditDialog.SimpleDialogBuilder(this, R.style.CustomDialog)
                .setOkText(R.string.downlaod_cancel_confirm_download)
                .setCancelText(R.string.downlaod_cancel_continue_download)
                .setTitle(R.string.send_att_title)
                .setMessage(getString(R.string.download_cancel_confirm_title)).create();
        dialog.show();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCanceling = AttachmentDownloadService.isCancelingDownload(attachmentId);
                    dialog.dismiss();
                    if (isCanceling) {
                        LogUtils.w(TAG, "it is canceling the downloding now, please waiting...");
                        ToastUtils.showToast(mContext, R.string.attachment_canceling);
                    } else if (AttachmentDownloadService.isDecoding(attachmentId)) {
                        LogUtils.w(TAG, "it is decoding the attachment now, please waiting...");
                        ToastUtils.showToast(mContext, R.string.attachment_decoding);
                    } else {
                        mController.cancelDownload(attachmentId);
                    }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasPermission(AttachmentManagerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(AttachmentManagerActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (requestCode == 101) {
                                if (PermissionUtil.allGranted(grantResults)) {//grant success
                                    if (EmailConnectivityManager.getActiveNetworkType(mContext) == -1) {
                                        AttachmentUtils.buildNetworkAlertDialog(AttachmentManagerActivity.this);
                                    }
                                } else { //grant failed
                                    mController.cancelDownload(attachmentId);
                                    ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                }
                            }
                        }
                    });
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    if (EmailConnectivityManager.getActiveNetworkType(mContext) == -1) {
                        AttachmentUtils.buildNetworkAlertDialog(AttachmentManagerActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Customized a dialog to show user that there is no application to view the attachment
     */
    private void showCustomDialog4NoViewableApp() {
        // Has a single button, the cancel button relabelled as OK, which only closes the dialog.
        final EditDialog dialog;
        dialog = new EditDialog.SimpleDialogBuilder(this, R.style.CustomDialog)
                .setTitle(getString(R.string.more_info_attachment))
                .setMessage(R.string.no_application_found).hideOkButton().create();
        dialog.show();
        dialog.setCancelButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Customize a dialog to show that user confirm whether upload the selected attachment to dropbox
     */
    private void showCustomDialog4Upload() {
        // With nothing selected, a toast is shown and the action mode ends. Otherwise the user
        // confirms the upload; note that the cancel slot carries the okay text and leads on to
        // showDownloadFirstDialog4Upload, while the OK slot carries the cancel text and only
        // dismisses.
        if (mModel.getSelectedIds().isEmpty()) {
            ToastUtils.showToast(this, R.string.select_no_file);
            mActionMode.finish();
        } else {
            final EditDialog dialog;
            int resId = R.string.upload_this_attachment_to_cloud;
            // The message text depends on useDropbox.
            if (ToastUtils.useDropbox(EmailApplication.getInstance())) {
                resId = R.string.upload_this_attachment_to_dropboxcloud;
            }
            dialog = new EditDialog.SimpleDialogBuilder(this).setTitle(R.string.send_att_title)
                    .setMessage(resId).create();
            dialog.show();
            dialog.setCancelButton(R.string.okay_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadFirstDialog4Upload();
                    dialog.dismiss();
                }
            });
            dialog.setOkButton(R.string.cancel_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Customize a dialog to show that the selected file would be downloaded first
     */
    private void showDownloadFirstDialog4Upload() {

        // Walks every row of the adapter's cursor and counts the selected rows whose uiState is 0,
        // adding up their sizes. For selected ids {4, 7}, with row 4 in state 0 and 1200 bytes and
        // row 7 in state 3, num is 1 and allDownload is 1200, so the download dialog appears. A
        // total of 0 uploads at once.
        int allDownload = 0;
        int num = 0;
        if (mAdapter != null) {
            Cursor cursor = mAdapter.getCursor();
            Set<Long> selectSet = mModel.getSelectedIds();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int idIndex = cursor.getColumnIndex("_id");
                    int uiStateIndex = cursor.getColumnIndex("uiState");
                    int id = cursor.getInt(idIndex);
                    int state = cursor.getInt(uiStateIndex);
                    if (selectSet.contains(Long.valueOf(id))
                            && state == 0) {
                        int index = cursor.getColumnIndex("size");
                        int attSize = cursor.getInt(index);
                        num++;
                        allDownload = allDownload + attSize;
                    }
                } while (cursor.moveToNext());
            }
        }

        if (allDownload == 0) {
            // The remote client is initialised before the controller uploads the selected
            // attachments directly.
            RemoteClientFactory.create().init(mContext);
            mController.uploadSelectedToDropbox();
            mActionMode.finish();
            return;
        }
        String normalString = getResources().getQuantityString(R.plurals.attachment_for_share, num, num)
                + getResources().getString(R.string.attachment_total_size_for_upload, FileSizeFormatter.format(this, allDownload));

        final EditDialog dialog;
        dialog = new EditDialog.SimpleDialogBuilder(this, R.style.CustomDialog)
                .setOkText(R.string.download)
                .setCancelText(android.R.string.cancel)
                .setMessage(normalString).setTitle(R.string.send_att_title).create();
        dialog.show();

        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK downloads the missing files first and uploads once the session ends.
                uploadDropbox();
                dialog.dismiss();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Upload the selected attachment to dropbox cloud drive
     */
    private void uploadDropbox() {

        // The selected ids are copied into a new list before anything else, because finishing the
        // action mode clears the model's selection while onEnd still needs these ids.
        final ArrayList<Long> ids = new ArrayList<Long>();
        ids.addAll(mModel.getSelectedIds());

        // A fresh session per upload drives loader 12 and reports progress through the callback
        // set below.
        final AttachmentSession session = new AttachmentSession(this);
        LinearLayout ll_att = (LinearLayout) getLayoutInflater().inflate(R.layout.attachment_session, null);
        final TextView percentText = (TextView) ll_att.findViewById(R.id.percent);
        final ProgressTextView progress = (ProgressTextView) ll_att.findViewById(R.id.progress_bar);
        progress.bindTextView(percentText);
        final TextView sessionName = (TextView) ll_att.findViewById(R.id.file_name);

        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this, R.style.CustomDialog).setCustomView(ll_att).setTitle(R.string.send_att_title).hideOkButton().setCancelText(R.string.cancel_action).create();
        dialog.show();

        // Back or an outside tap is routed to the cancel button, so the session is stopped the
        // same way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog.clickCancel();
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the session and destroying loader 12 together keep no download running
                // after the dialog is gone.
                session.stop();
                getLoaderManager().destroyLoader(12);
                dialog.dismiss();
                mActionMode.finish();
            }
        });

        session.setCallback(new AttachmentSession.ISessionCallback() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "Session.onStart: " + this);
                // The session itself is the loader's callbacks object; restartLoader replaces any
                // earlier loader 12.
                getLoaderManager().restartLoader(12, null, session);
            }

            @Override
            public void onError(long messageId, String filename) {
                // A failed file is only logged; the session keeps going and onEnd still uploads
                // every copied id.
                LogUtils.w(TAG, "It failed to download " + filename);
            }

            @Override
            public void onEnd() {
                LogUtils.d(TAG, "Session.onComplete");
                progress.setProgress(100);
                percentText.setText("100%");
                dialog.dismiss();
                // The copied ids are uploaded, not the current selection, which is cleared when
                // the mode finishes on the next line.
                mController.uploadToDropbox(ids);
                mActionMode.finish();
                getLoaderManager().destroyLoader(12);
            }

            @Override
            public void onProgress(String filename, long progressNum) {
                LogUtils.d(TAG, "downloading: " + filename + ":" + progressNum);
                percentText.setText(String.valueOf(progressNum) + "%");
                // progressNum is a percentage narrowed to int for the bar.
                progress.setProgress((int)progressNum);
                sessionName.setText(filename);
            }
        });
        // Started last, so the callback is already set when onStart fires.
        session.start(ids);
    }

    /**
     * Applies the sort order chosen in the sort dialog
     */
    private class SortClickListener implements DialogInterface.OnClickListener {

        /**
         * which is the index in the sort string array. Choosing the current order only closes the
         * dialog; a new order is stored and message 773 with arg1 10 shows the spinner and starts
         * loader 10, whose cursor onDataChanged sorts into the adapter.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Update the header tip with the new sort order selection
            if (mController.getSortOrder() != which) {
                mController.setSortOrder(which);
                mHandler.obtainMessage(773, 10, 0)
                        .sendToTarget();
            }
            dialog.dismiss();
        }
    }

    /**
     * Handler used in this activity
     */
    private class AttachmentHandler extends Handler {
        /**
         * Captured once when the handler is created in onCreate.
         */
        private LoaderManager loaderManager;

        public AttachmentHandler() {
            this.loaderManager = AttachmentManagerActivity.this.getLoaderManager();
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries an attachment id for the download, cancel and delete commands and a
            // loader id for 773 and 774; 776 carries the loaded Attachment in obj.
            int index;
            switch (msg.what) {
                case 513: {
                    // Show the sort dialog
                    showSortDialog(mController.getSortOrder());
                    break;
                }
                case CMD_DOPEN_ATTACHMENT: {
                    index = msg.arg1;
                    final int flag = 1;
                    final int source = 1;
                    // Download slot id: arg1 42 gives 42, while arg1 0 or less gives 1.
                    final int attId = index > 0 ? index : 1;
                    final Long id = Long.valueOf(index);
                    final boolean showToastForCachedAttachment = false;
                    AttachmentManagerController controller = mController;
                    PermissionCallback callback = null;
                    AttachmentManagerActivity activity = AttachmentManagerActivity.this;

                    // Same permission pattern as the confirm dialog: request code 101, and the
                    // download runs only after every permission is granted.
                    if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        callback = new PermissionCallback() {
                            @Override
                            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                                if (requestCode == 101) {
                                    if (PermissionUtil.allGranted(grantResults)) {
                                        mController.downloadAttachment(id, flag, source, attId, showToastForCachedAttachment, true);
                                    } else {
                                        ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                    }
                                }
                                return;
                            }
                        };
                        setPermissionCallback(callback);
                    } else {
                        controller.downloadAttachment(id, flag, source, attId, showToastForCachedAttachment, true);
                    }
                    break;
                }
                case CMD_CANCEL_ATTACHMENT: {
                    index = msg.arg1;
                    mController.cancelDownload((long) index);
                    break;
                }
                case 771: {
                    index = msg.arg1;
                    // After the delete, the list's last item view is cleared.
                    mController.deleteAttachment((long) index);
                    // Provide capability to update the adapter/list without
                    // having to
                    // call back from the Controller
                    mListview.clearLastItemView();
                    break;
                }
                case 772: {
                    mListview.clearLastItemView();
                    break;
                }
                case 773: {
                    index = msg.arg1;
                    mEmptyView.setVisibility(View.GONE);
                    mNoAttachment.setVisibility(View.GONE);
                    // The spinner stays visible until message 775 or a row swap changes what the
                    // list shows.
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                    mLoadingIndicator.setIndeterminate(true);
                    mController.startLoader(index);
                    break;
                }
                case 774: {
                    index = msg.arg1;
                    // Unlike 773, this restarts through the controller without touching the empty
                    // views or the spinner.
                    mController.restartLoader2(index);
                    break;
                }
                case 770: {
                    FeedbackLauncher.openFeedback(AttachmentManagerActivity.this, mAccount);
                    break;
                }
                case 769: {
                    MailUtils.openAccountSettings(mContext, mModel.getAccount());
                    break;
                }
                case 776: {
                    final EmailContent.Attachment attachment = (EmailContent.Attachment) msg.obj;
                    // Runs the state switch on this thread with the row loaded by the worker
                    // thread.
                    clickAttachment(attachment);
                    break;
                }
                case 775: {
                    mEmptyView.setVisibility(View.VISIBLE);
                    // Shows the empty text and image and stops the spinner.
                    mNoAttachment.setVisibility(View.VISIBLE);
                    mLoadingIndicator.setVisibility(View.GONE);
                    mLoadingIndicator.setIndeterminate(false);
                    break;
                }
                default: {
                    LogUtils.w(AttachmentHandler.class.getSimpleName(), "An unknown command: " + msg.what);
                    break;
                }
            }
        }
    }

    /**
     * Updates the action mode title and the select-all button.
     */
    private void updateCABTitles() {
        // Before customizeActionModeCloseButton has built the label, the action mode's own title
        // shows the count; afterwards the label does. The select-all box is checked when every row
        // is selected and disabled when the list is empty.
        if (mTitle == null) {
            mActionMode.setTitle(MailUtils.formatQuantityString(AttachmentManagerActivity.this, R.plurals.num_selected, mController.getSelectedCount()));
        } else {
            mTitle.setText(MailUtils.formatQuantityString(AttachmentManagerActivity.this, R.plurals.num_selected, mController.getSelectedCount()));
        }
        mSelectButton.setChecked(mController.isAllSelected());
        mSelectButton.setEnabled(mListview.getCount() != 0);
    }

    /**
     * Only visible children change state, so buttons in a hidden panel keep their previous enabled
     * flag.
     */
    private void enableBottomBtn(boolean state) {
        if (mBottomBtnPanel != null) {
            int count = mBottomBtnPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                if (mBottomBtnPanel.getChildAt(i).getVisibility() == View.VISIBLE) {
                    mBottomBtnPanel.getChildAt(i).setEnabled(state);
                }
            }
        }

    }
    /**
     * Lets anonymous listeners reach the activity, since "this" inside them is the listener.
     */
    public Context getActivityContext() {
        return this;
    }
    /**
     * Enter the contexual action bar when press the long click
     */
    private void enterCAB()  {
        // Customizes the actionMode
        initActionMode();
        // Set the CAB title
        updateCABTitles();
        // Order matters in enterCAB: initActionMode must set the custom view and mSelectButton
        // before updateCABTitles uses the checkbox and before the close button code reads the
        // custom view's parent.
        customizeActionModeCloseButton();
        // Update the button display
        switchBottomBtn();
        enableBottomBtn(mController.getSelectedCount() != 0 ? true : false);
    }

    /**
     * Deal the bottom button message
     *
     * @param v
     */
    public void onBottomBtn(View v) {
        // Dispatches bottom-panel taps by view id. Sort and search clear the list's last item,
        // multichoice toggles the action mode, and delete, forward, share and upload act on the
        // current selection. Forward and upload first check both storage permissions with code
        // 112.
        switch (v.getId()) {
            case R.id.bottom_btn_att_mgr_order_sort:
                mHandler.obtainMessage(513).sendToTarget();
                mListview.clearLastItemView();
                MailStatistics.logEvent("WPSMAIL_A01");
                break;
            case R.id.bottom_btn_att_mgr_search:
                mListview.clearLastItemView();
                MailStatistics.logEvent("WPSMAIL_A02");
                // Each query change, and the empty filter sent when search ends, starts this
                // activity again with "searchFilter" and the current account; the receiving
                // instance reads them in onCreate or onNewIntent.
                startSearch(this, mCoverLayout, new SearchListener() {
                    // Notify the activity to start search if the search button
                    // in search bar is clicked.
                    @Override
                    public void onSearchFilterChanged(String searchFilter) {
                        Intent newIntent = new Intent(getActivityContext(), AttachmentManagerActivity.class);
                        newIntent.putExtra("searchFilter", searchFilter);
                        newIntent.putExtra("searchCriteria", mAccount);
                        getActivityContext().startActivity(newIntent);
                    }
                });
                break;
            case R.id.bottom_btn_att_mgr_multichoice:
                // MULTI_SELECT_FEATURE: a change of the multichoice type button
                // has been pressed by the user,
                // change the mode and update the UI
                MailStatistics.logEvent("WPSMAIL_A06");
                final int mode = mController.getSelectionMode();
                if (mode == CMD_DOPEN_ATTACHMENT) {
                    // Starting from the button selects nothing, so enterCAB leaves the bottom
                    // buttons disabled until a row is tapped.
                    mActionMode = startSupportActionMode(mChoiceModeListener);
                    customizeActionModeCloseButton();
                } else {
                    // The mode is set here and again by onDestroyActionMode when finish runs.
                    mController.setSelectionMode(CMD_DOPEN_ATTACHMENT);
                    mActionMode.finish();
                }
                // Provide capability to update the adapter/list without having
                // to call back from
                // the Controller
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.bottom_btn_att_mgr_order_delete:
                MailStatistics.logEvent("WPSMAIL_A03");
                // The action mode is finished after deleting, which also clears the selection.
                mController.deleteSelected();
                mActionMode.finish();
                break;
            case R.id.bottom_btn_att_mgr_fwd:
                MailStatistics.logEvent("WPSMAIL_A04");
              // When a permission is missing, the request has already been sent with code 112; the
              // callback repeats the compose and finish only when everything is granted.
              if(checkExternalStoragePermission()) {
                  mController.composeSelected();
                  mActionMode.finish();
              }else{
                  setPermissionCallback(new PermissionCallback() {
                      @Override
                      public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                          if (requestCode == 112) {
                              if (PermissionUtil.allGranted(grantResults)) {
                                  mController.composeSelected();
                                  mActionMode.finish();
                              } else {
                                  ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                              }
                          }
                      }
                  });
              }
                break;
            case R.id.bottom_btn_att_mgr_share:
                MailStatistics.logEvent("WPSMAIL_A05");
                showCustomDialog4Share();
                break;
            case R.id.bottom_btn_att_mgr_dropbox:
                MailStatistics.logEvent("WPSMAIL_A12");
                // Same pattern as forward: the upload dialog opens at once, or after a full grant
                // for request 112.
                if(checkExternalStoragePermission()){
                    showCustomDialog4Upload();
                }else{
                    setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (requestCode == 112) {
                                if (PermissionUtil.allGranted(grantResults)) {
                                    showCustomDialog4Upload();
                                } else {
                                    ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
    /** check permission about external storage **/
    private boolean checkExternalStoragePermission() {
        // Returns true only when both read and write storage are held. Otherwise it requests just
        // the missing ones with code 112 and returns false; for example, with read held and write
        // missing, the request array has one entry.
        ArrayList<String> needRequestPermissionList = new ArrayList<>();
        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            needRequestPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            needRequestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = true;
        if (needRequestPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), 112);
            hasPermission = false;
        }
        return hasPermission;
    }
    /** Show the share confirm dialog **/
    private void showCustomDialog4Share() {

        // Uses the same scan as the upload path: selected rows in state 0 are counted and their
        // sizes summed. A total of 0 shares at once; otherwise a dialog offers to download first,
        // checking both storage permissions with code 112 before share runs.
        int allDownload = 0;
        int num = 0;
        if (mAdapter != null) {
            Cursor cursor = mAdapter.getCursor();
            Set<Long> selectSet = mModel.getSelectedIds();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int idIndex = cursor.getColumnIndex("_id");
                    int uiStateIndex = cursor.getColumnIndex("uiState");
                    int id = cursor.getInt(idIndex);
                    int state = cursor.getInt(uiStateIndex);
                    if (selectSet.contains(Long.valueOf(id))
                            && state == 0) {
                        int index = cursor.getColumnIndex("size");
                        int attSize = cursor.getInt(index);
                        num++;
                        allDownload = allDownload + attSize;
                    }
                } while (cursor.moveToNext());
            }
        }

        if (allDownload == 0) {
            // no need to download
            mController.shareSelected();
            mActionMode.finish();
            return;
        }
        String normalString = getResources().getQuantityString(R.plurals.attachment_for_share, num, num) + getResources().getString(R.string.attachment_total_size_for_share, FileSizeFormatter.format(this, allDownload));
        final EditDialog dialog;
        dialog = new EditDialog.SimpleDialogBuilder(this, R.style.CustomDialog)
                .setOkText(R.string.download)
                .setCancelText(android.R.string.cancel)
                .setTitle(R.string.send_att_title)
                .setMessage(normalString).create();
        dialog.show();

        dialog.setOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_A09");
                // This dialog asks for both permissions in one check, and share runs only after
                // every permission is granted.
                if (!PermissionUtil.hasPermissions(AttachmentManagerActivity.this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    ActivityCompat.requestPermissions(AttachmentManagerActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                    setPermissionCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (requestCode == 112) {
                                if (PermissionUtil.allGranted(grantResults)) {
                                    share();
                                } else {
                                    ToastUtils.showToast(getBaseContext(), R.string.open_write_or_read_external_storage_permission);
                                }
                            }
                        }
                    });
                    dialog.dismiss();
                } else {
                    share();
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_A0A");
                dialog.dismiss();
            }
        });
    }

    /**
     * Pending handler messages are dropped so none run against a destroyed activity, and the
     * adapter is shut down before the superclass call.
     */
    @Override
    protected void onDestroy() {
        mController.resetSelection();
        mHandler.removeCallbacksAndMessages(null);
        if (mAdapter != null) {
            mAdapter.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Flips whichever of the normal and selected panels is visible; because it is a toggle, calls
     * must alternate with the action mode starting and ending to keep the right panel shown.
     */
    private void switchBottomBtn() {
        View btnPannelNormal = AttachmentManagerActivity.this.findViewById(R.id.att_mgr_btn_panel_normal);
        View btnPannelSelected = AttachmentManagerActivity.this.findViewById(R.id.att_mgr_btn_panel_selected);
        if (btnPannelNormal.getVisibility() == View.VISIBLE) {
            btnPannelNormal.setVisibility(View.GONE);
            btnPannelSelected.setVisibility(View.VISIBLE);
        } else {
            btnPannelNormal.setVisibility(View.VISIBLE);
            btnPannelSelected.setVisibility(View.GONE);
        }
    }


    /**
     * share the attachment
     */
    private void share() {

        // Works like uploadDropbox: the ids are copied, a session downloads the missing files
        // under a progress dialog, and on completion the copied ids are shared instead of
        // uploaded.
        final ArrayList<Long> ids = new ArrayList<Long>();
        ids.addAll(mModel.getSelectedIds());

        final AttachmentSession session = new AttachmentSession(this);
        LinearLayout ll_att = (LinearLayout) getLayoutInflater().inflate(R.layout.attachment_session, null);
        final TextView percentText = (TextView) ll_att.findViewById(R.id.percent);
        final ProgressTextView progress = (ProgressTextView) ll_att.findViewById(R.id.progress_bar);
        progress.bindTextView(percentText);
        final TextView sessionName = (TextView) ll_att.findViewById(R.id.file_name);

        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this, R.style.CustomDialog).setCustomView(ll_att).setTitle(R.string.send_att_title).hideOkButton().setCancelText(R.string.cancel_action).create();
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                dialog.clickCancel();
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel stops the session and loader 12 before closing the dialog and the action
                // mode.
                session.stop();
                getLoaderManager().destroyLoader(12);
                dialog.dismiss();
                mActionMode.finish();
            }
        });

        session.setCallback(new AttachmentSession.ISessionCallback() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "Session.onStart: " + this);
                getLoaderManager().restartLoader(12, null, session);
            }

            @Override
            public void onError(long messageId, String filename) {
                LogUtils.w(TAG, "It failed to download " + filename);
            }

            @Override
            public void onEnd() {
                LogUtils.d(TAG, "Session.onComplete");
                progress.setProgress(100);
                percentText.setText("100%");
                dialog.dismiss();
                // Shares the snapshot taken at the start, since finishing the mode clears the live
                // selection.
                mController.shareAttachmentIds(ids);
                mActionMode.finish();
                getLoaderManager().destroyLoader(12);
            }

            @Override
            public void onProgress(String filename, long progressNum) {
                LogUtils.d(TAG, "downloading: " + filename + ":" + progressNum);
                percentText.setText(String.valueOf(progressNum) + "%");
                progress.setProgress((int)progressNum);
                sessionName.setText(filename);
            }
        });
        session.start(ids);
    }

    /**
     * Receives each search query and an empty string when the search ends.
     */
    public interface SearchListener {
        /**
         * Called when the user types a query.
         * @param s
         */
        public void onSearchFilterChanged(String s);
    }

    /**
     * The search bar callback for attachment search
     */
    private static class SearchCallback implements AttachmentSearchBar.SearchListener {

        /**
         * Bridges search bar events to a SearchListener: an empty query shows the cover layout,
         * and a non-empty one hides it. Dismiss and back finish the search action mode only while
         * it is still stored.
         */
        private Activity activity;
        /**
         * Set to null by the search mode's onDestroyActionMode, so a late dismiss or back event
         * does nothing.
         */
        private ActionMode actionMode;
        private FrameLayout coverLayout;
        private SearchListener listener;

        public SearchCallback(Activity activity, ActionMode actionMode, FrameLayout coverLayout, SearchListener listener) {
            this.activity = activity;
            this.actionMode = actionMode;
            this.coverLayout = coverLayout;
            this.listener = listener;
        }

        @Override
        public void onQueryChanged(String s) {
            if (TextUtils.isEmpty(s)) {
                this.coverLayout.setVisibility(View.VISIBLE);
            } else {
                this.coverLayout.setVisibility(View.GONE);
            }
            // The listener is told of every change, including an empty query.
            listener.onSearchFilterChanged(s);
        }

        @Override
        public void onSearchDismissed() {
            if (this.actionMode != null) {
                this.actionMode.finish();
            }
        }

        @Override
        public void onBackClicked() {
            if (this.actionMode != null) {
                this.actionMode.finish();
            }
        }
    }
}
