/*
 * Hosts the cloud file list screen. onCreate creates the CloudController before super.onCreate,
 * then inflates the layout and reads the only-cloud-file extra that most later steps branch on. It
 * then shows either the list or a not-logged-in panel, depending on AccountManager2. With the
 * extra set, one CloudFragment is committed to the container and back presses go through its
 * navigateUp; otherwise the fragment and a CloudAccountFragment are only collected in
 * mFragmentLists. A long press in mode 257 starts a support action mode whose callback switches
 * the controller to 258, installs a custom action-mode view and shows the bottom panel, and whose
 * teardown restores 257, clears the selection and hides the panel. The overrides
 * notifyDataSetChanged, updateCABTitles, showDialog and dismissDialog give callers list refresh,
 * selection titles and one reusable progress dialog.
 */
package com.velberia.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.cloudfile.AbstractCloudFragment;
import com.velberia.cloudfile.CloudController;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.cloudfile.account.CloudAccountFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.utils.MailUtils;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CloudActivity extends AbstractCloudActivity {

    public static final String TAG = "CloudActivity";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_LOADER_ID = "loaderId";

    public static final String EXTRA_REMOTE_CLIENT = "remote_client";
    public static final String EXTRA_ONLY_WPS_CLOUDFILE = "only_wps_cloudfile";

    /**
     * Loader id handed out by getLoadId.
     */
    public static final int WPS_FIKE_LOADER_ID = 2;
    public static final int WPS_PAGER_SELECT_PARAM_ARCHIVE = 0;
    public static final int WPS_PAGER_SELECT_PARAM_CLOUD = 1;
    public static final int WPS_PAGER_SELECT_PARAM_CLOUDACCOUNT = 2;

    public static final String WPS_PAGER_PARAM = "wps_pager";

    /**
     * List fragment that getItem, getCount, notifyDataSetChanged and onBackPressed all read
     * through.
     */
    private CloudFragment mCloudFragment;
    private CloudAccountFragment mWpsCloudFragment;

    private Stack<AbstractCloudFragment> mSelectModeListener = new Stack<AbstractCloudFragment>();
    /**
     * Read once in onCreate; it picks single-fragment mode and also governs back handling, the
     * toolbar title and list refresh.
     */
    private boolean mIsOnlyCloudFile = false;

    private TextView mActionBarTitle;
    private LinearLayout mDropRootView;
    /**
     * Assigned both from startSupportActionMode and inside onCreateActionMode; onBottomBtn
     * finishes it after every bottom-button action.
     */
    private ActionMode mActionMode;
    private View mActionBarView;

    /**
     * Filled only when the activity is not in only-cloud-file mode.
     */
    private List<AbstractCloudFragment> mFragmentLists = new ArrayList<AbstractCloudFragment>();

    // login View
    private FrameLayout mNotLoginLayout;
    private LinearLayout mLoginLayout;
    private TextView mLoninBtn;
    private KingSoftProgressBar mLoninLoading;

    // action mode
    private CheckBox mSelectButton;
    private ImageView mDownload;
    private ImageView mDelete;

    private TextView mLogoutButton;

    private CheckBox mServerCheck;
    private TextView mProtocol;
    /**
     * Created lazily by showDialog and set back to null by dismissDialog, so the next showDialog
     * builds a fresh dialog.
     */
    private ProgressDialog mProDialog;
    private LinearLayout mLLprotocol;
    private TextView mTitle;//actionmode title
    private Toolbar mToolBar;
    private LinearLayout mBottomBtnPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The controller is set before the base class's onCreate runs.
        mController = new CloudController(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_cloud_layout);
        mToolBar = getToolBar();

        // Read before initView, initFragment and customizeActionbar, because the last two branch
        // on it.
        mIsOnlyCloudFile = getIntent().getBooleanExtra(EXTRA_ONLY_WPS_CLOUDFILE, false);
        initView();
        initFragment();
        customizeActionbar();

        // A logged-in user sees the list at once; otherwise the login panel with its button and
        // protocol link is wired up and an event is logged.
        if (AccountManager2.getInstance().isLoggedIn()) {
            renderView();
        } else {
            this.initNotLoginLayout();
            MailStatistics.logEvent("WPSMAIL_CA34");
        }
    }

    private void resetDropBoxView() {
        mDropRootView.setVisibility(View.VISIBLE);
    }

    /**
     * In only-cloud-file mode the fragment is committed on the back stack with
     * commitAllowingStateLoss; in the other mode nothing is attached here and the fragments are
     * only listed.
     */
    private void initFragment() {
        mCloudFragment = new CloudFragment();
        Bundle bundle = new Bundle();
        mCloudFragment.setArguments(bundle);

        if (mIsOnlyCloudFile) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, mCloudFragment);
            transaction.addToBackStack((String)null);
            transaction.commitAllowingStateLoss();
        } else {
            mWpsCloudFragment = new CloudAccountFragment();
            mFragmentLists.add(mCloudFragment);
            mFragmentLists.add(mWpsCloudFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mController.onStop();
        // The drawable is fetched from SkinEngine again on every resume, so the toolbar background
        // follows the current skin.
        Toolbar toolBar = getToolBar();
        if (toolBar != null) {
            ((View) toolBar.getParent()).setBackgroundDrawable(
                        SkinEngine.getInstance().getDrawable(R.drawable.action_bar_bg));
        }
    }

    private void initView() {
        mDropRootView = (LinearLayout) findViewById(R.id.fragment_container);
        mLLprotocol = (LinearLayout) findViewById(R.id.ll_protocol);
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.cloud_btn_panel);
        mNotLoginLayout = (FrameLayout)findViewById(R.id.not_login);
        mLoninBtn = (TextView)findViewById(R.id.login_btn);
        mLoninLoading = (KingSoftProgressBar)findViewById(R.id.login_loading);
        mDownload = (ImageView) findViewById(R.id.bottom_download);
        mServerCheck = (CheckBox)findViewById(R.id.clouad_check_protocol);
        mProtocol = (TextView)findViewById(R.id.clouad_protocol_text);
        mDelete = (ImageView) findViewById(R.id.bottom_delete);
        // The download icon starts hidden and nothing in this class shows it again.
        mDownload.setVisibility(View.GONE);
    }

    /**
     * Only reveals the container in only-cloud-file mode; in the other mode the call changes
     * nothing.
     */
    private void renderView() {
        if(mIsOnlyCloudFile){
            mDropRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mLoginLayout is assigned only here, and onActivityResult hides it after a successful login.
     */
    private void initNotLoginLayout() {
        mNotLoginLayout = (FrameLayout)findViewById(R.id.not_login);
        mLoginLayout = (LinearLayout)findViewById(R.id.login_layout);
        mNotLoginLayout.setVisibility(View.VISIBLE);
        mLoninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudFileHelper.startLoginActivity(CloudActivity.this);
                MailStatistics.logEvent("WPSMAIL_CA35");
            }
        });

        MailPreferences mailPreferences = MailPreferences.getInstance(EmailApplication.getInstance());
        // Once the user has agreed, the protocol row is hidden; otherwise tapping the text opens
        // OnlyWebviewActivity with url and title extras.
        if (mailPreferences.isUserAgreeProtocol()) {
            mLLprotocol.setVisibility(View.GONE);
        } else {
            mProtocol.setOnClickListener(new View.OnClickListener() { // 跳转到使用协议页面
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(CloudActivity.this, OnlyWebviewActivity.class);
                    intent.putExtra("url", "https://docs.example/cloud/service-policy.html");
                    intent.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // navigateUp returning true means the fragment handled the press itself. On false, finish
        // is called directly, because super.onBackPressed would first pop the back-stack entry
        // added in initFragment and leave an empty container.
        if(mIsOnlyCloudFile && mCloudFragment != null){
            if(mCloudFragment.navigateUp()){
                return;
            }
            else {
                finish();
                return;
            }
        }

        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99: result of the login screen
        if(requestCode == 99 && resultCode == Activity.RESULT_OK){
            // Agreement is stored only if the box is checked. The login panel is then replaced by
            // the list, and the login button gives way to the loading indicator.
            if (mServerCheck.isChecked()) {
                MailPreferences mailPreferences =
                        MailPreferences.getInstance(EmailApplication.getInstance());
                mailPreferences.setUserAgreeProtocol(true, true);
            }
            mLoginLayout.setVisibility(View.GONE);
            renderView();
            mLoninBtn.setVisibility(View.GONE);
            mLoninLoading.setLoadingStatus(true);
        }
    }

    /**
     * customized actionbar
     */
    private void customizeActionbar() {

        if(mToolBar != null){
            // The home icon routes to onBackPressed, so the toolbar's up arrow acts exactly like
            // the back key.
            mActionBarView = getLayoutInflater().inflate(R.layout.archive_list_actionbar_view, null);

            mActionBarView.findViewById(R.id.ic_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Only single-fragment mode gets a title here.
            if(mIsOnlyCloudFile){
                mActionBarTitle = (TextView)mActionBarView.findViewById(R.id.ab_title);
                mActionBarTitle.setText(R.string.wps_cloud_files);
            }
            // The custom view fills the whole toolbar.
            mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

            // Registers the toolbar's parent view and the custom view's parts for skin recoloring.
            dynamicAddCustomizeActionBarView((View)mToolBar.getParent());
        }
    }
    /**
     * Each dynamicAddView call binds one view to a skin attribute: a background for the toolbar
     * parent, text colors for title and logout, and an image color for the home icon.
     */
    private void dynamicAddCustomizeActionBarView(View view){
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarView.findViewById(R.id.ab_title), "textColor", R.color.t2, true);
        dynamicAddView(mActionBarView.findViewById(R.id.remote_logout), "textColor", R.color.t2, true);
        dynamicAddView(view.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
    }

    /**
     * Reuses mActionBarView when customizeActionbar already inflated one, so the
     * remote_file_manager layout is inflated only when none exists yet.
     */
    public void showNormalActionBar() {
        mToolBar = getToolBar();
        if(mToolBar != null){
            if(mActionBarView == null){
                mActionBarView = getLayoutInflater().inflate(R.layout.remote_file_manager_action_bar, null);

                ((ImageView)mActionBarView.findViewById(R.id.ic_home)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                mActionBarTitle = (TextView)mActionBarView.findViewById(R.id.ab_title);
                mLogoutButton = (TextView)mActionBarView.findViewById(R.id.remote_logout);
                mLogoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MailStatistics.logEvent("WPSMAIL_DROPBOX05");
                    }
                });
            }
            // The view is added only while it has no parent; adding a view that already has a
            // parent throws IllegalStateException.
            if (mActionBarView.getParent() == null) {
                mToolBar.addView(mActionBarView, new Toolbar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (mActionBarTitle == null) {
                mActionBarTitle = (TextView)mActionBarView.findViewById(R.id.ab_title);
            }
            // The title is overwritten on every call, whichever layout supplied mActionBarView.
            mActionBarTitle.setText(R.string.actionbar_dropboxcloud_file);
            dynamicAddNormalActionBarView((View)mToolBar.getParent());
        }
    }

    private void dynamicAddNormalActionBarView(View view){
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mActionBarView.findViewById(R.id.remote_logout), "textColor", R.color.t2, true);
        dynamicAddView(view.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
    }

    /**
     * Positions run from 0 to getCount() minus 1 and are resolved by mCloudFragment.
     */
    private CloudFile getItem(int position){
        CloudFile file = mCloudFragment.getFile(position);
        return file;
    }

    private int getCount(){
        int count = mCloudFragment.getItemCount();
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is refreshed only in only-cloud-file mode; in the other mode the fragment was
        // never added to the layout.
        if (mIsOnlyCloudFile) {
            mCloudFragment.refreshList();
        }
    }

    /**
     * Dispatches on the clicked view id and logs one event per action. The action mode is then
     * finished even when no id matches, and onDestroyActionMode resets the mode, clears the
     * selection and hides the panel.
     */
    public void onBottomBtn(View view) {
        switch (view.getId()) {
        case R.id.bottom_btn_att_mgr_order_delete_or_download:
            mController.deleteSelectedFiles();
            MailStatistics.logEvent("WPSMAIL_CA3E");
            break;
        case R.id.bottom_btn_archive_mgr_fwd:
            mController.attachSelectedFiles();
            MailStatistics.logEvent("WPSMAIL_CA3F");
            break;
        case R.id.bottom_btn_archive_mgr_share:
            mController.shareSelectedFiles();
            MailStatistics.logEvent("WPSMAIL_CA41");
            break;
        }
        mActionMode.finish();
    }

    /**
     * 监听长按事件回调
     */
    @Override
    public boolean onItemLongClick(CloudFile file) {
        // In mode 257 the pressed file is toggled before the action mode starts, so the first
        // title computed shows one selected file. Modes 258 to 260 consume the press without
        // changing anything. Any other value is logged and returns false.
        int mMode = mController.getMode();
        boolean result = true;
        // 257 is the normal mode, 258 to 260 are selection modes
        switch (mMode) {
        case 257:
            mController.toggleFile(file);
            mActionMode = startSupportActionMode(mChoiceModeListener);
            MailStatistics.logEvent("WPSMAIL_CA3D");
            break;
        case 258:
            break;
        case 259:
            break;
        case 260:
            break;
        default:
            LogUtils.w(TAG, "unknown mode: " + mMode);
            result = false;
        }
        return result;
    }

    ActionMode.Callback mChoiceModeListener = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode,
                MenuItem item) {
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // onCreateActionMode runs before startSupportActionMode returns, so the field is set
            // here; without it initActionMode would still see null on the first long press and
            // skip building the custom view.
            mActionMode = mode;
            // The mode is switched before enterCAB, so updateCABTitles sees 258 and leaves the
            // select box unchecked, and the redraw that follows shows selectors on every row.
            mController.setMode(258);
            enterCAB();

            ActivityUtils.onActionModeStarted(CloudActivity.this);
            notifyDataSetChanged();

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Undoes onCreateActionMode in reverse. Because switchBottomBtn toggles, this call
            // hides the panel that enterCAB showed.
            mController.setMode(257);
            mController.clearSelection();
            switchBottomBtn();
            notifyDataSetChanged();

            ActivityUtils.onActionModeFinished(CloudActivity.this);
        }
    };

    /**
     * initActionMode must come first, because updateCABTitles uses the mSelectButton it assigns.
     */
    private void enterCAB() {
        initActionMode();
        updateCABTitles();
        switchBottomBtn();
    }

    /**
     * The count goes to mTitle when the custom layout provided one, else to the action mode's own
     * title. With 3 files selected, the num_selected plural is formatted for 3.
     */
    @Override
    public void updateCABTitles() {
        if (mTitle == null) {
            mActionMode.setTitle(MailUtils.formatQuantityString(this,
                    R.plurals.num_selected, mController.getSelectedCount()));
        } else {
            mTitle.setText(MailUtils.formatQuantityString(this,
                    R.plurals.num_selected, mController.getSelectedCount()));
        }

        // The box is checked only in mode 259 and disabled while the list is empty.
        mSelectButton.setChecked(mController.getMode() == 259);
        mSelectButton.setEnabled(getCount() == 0? false: true);
    }

    private void initActionMode() {
        if(mActionMode != null){
            // Inflated with a null parent, so getLayoutParams usually returns null and fresh
            // MATCH_PARENT params are built; otherwise both dimensions are forced to MATCH_PARENT.
            View customView = LayoutInflater.from(this).inflate(R.layout.actionmode_view, null);
            ViewGroup.LayoutParams layoutParams = customView.getLayoutParams();
            if (null == layoutParams) {
                layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            customView.setLayoutParams(layoutParams);

            mActionMode.setCustomView(customView);

            //customize select modes
            mTitle = (TextView)findViewById(R.id.title);
            mSelectButton = (CheckBox)customView.findViewById(R.id.select_btn);
            mSelectButton.setVisibility(View.GONE);
        }
    }

    /**
     * From mode 259 it clears the selection and moves to 260. Otherwise it selects every row and
     * moves to 259; with 4 rows, selectFile runs for positions 0 to 3.
     */
    private void onActionBarSelectAllClick() {
        if(mController.getMode() == 259){
            mController.clearSelection();
            mController.setMode(260);
        } else {
            for (int i = 0; i < getCount(); i++) {
                mController.selectFile(getItem(i));
            }
            mController.setMode(259);
        }
    }

    /**
     * Flips the panel's visibility instead of setting it, so it relies on enterCAB and
     * onDestroyActionMode being called in pairs.
     */
    private void switchBottomBtn() {
        if (mBottomBtnPanel.getVisibility() == View.VISIBLE) {
            mBottomBtnPanel.setVisibility(View.GONE);
        } else {
            mBottomBtnPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLoadId() {
        return WPS_FIKE_LOADER_ID;
    }

    @Override
    protected void onPause() {
        // The sharing dialog is hidden before the base pause logic runs.
        mController.hideSharingDialog();
        super.onPause();
    }

    @Override
    public void showDialog(String message) {
        if (mProDialog == null) {
            mProDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        mProDialog.setMessage(message);
        if (!mProDialog.isShowing()) {
            mProDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        // Does nothing if no dialog was created.
        if (null != mProDialog) {
            mProDialog.dismiss();
            mProDialog = null;
        }
    }


}
