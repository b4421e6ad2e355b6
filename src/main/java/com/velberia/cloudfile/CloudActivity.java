/*
 * Hosts the cloud file browser in one of two modes chosen by the loaderId intent extra. With
 * WPS_FIKE_LOADER_ID, the default, it shows a three-page ViewPager of archive, cloud and
 * cloud-account fragments behind a login screen; with any other id it places a single
 * CloudFragment for the DROPBOX client in a fragment container. onCreate reads the extras in
 * initView and builds fragments in initFragment, then renders the pager, shows the not-logged-in
 * layout, or sets up the Dropbox action bar. getItem, getCount and notifyDataSetChanged forward to
 * the CloudFragment in Dropbox mode, or otherwise to the pager page at mIndex, so mIndex must
 * track the visible page. Long clicks start a contextual action mode whose listener moves
 * mController between numeric modes, toggles the bottom button panel and locks pager swiping until
 * the mode ends.
 */
package com.velberia.cloudfile;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.cloudaccounts.WpsCloudAccountFragment;
import com.velberia.cloudfile.wps.WPSArchiveListFragment;
import com.velberia.email.EmailApplication;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteFileDownloadTask;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * mController is not declared here, so it comes from a supertype; this class assigns it in
 * onCreate and overrides notifyDataSetChanged, updateCABTitles, getLoadId, showDialog,
 * dismissDialog and onItemLongClick.
 */
public class CloudActivity extends AbstractCloudActivity {
    // extras
    public final static String EXTRA_CWD = "cwd";
    public final static String EXTRA_FILEID = "fileid";
    public static String DROPBOX_ROOT_DIR = "/";
    /**
     * The stored value is Client.DROPBOX.ordinal(), so a reader has to map it back by ordinal and
     * the enum order matters.
     */
    public final static String EXTRA_REMOTE_CLIENT = "remote_client";
    public final static String EXTRA_SELECT_MODE = "select_mode";
    public final static String TAG = "CloudActivity";
    /**
     * Read in initView with WPS_FIKE_LOADER_ID as the default, and also copied into the
     * CloudFragment's arguments.
     */
    public final static String EXTRA_LOADER_ID = "loaderId";
    /**
     * Intent extra naming the pager page to open first, one of the WPS_PAGER_SELECT_PARAM values;
     * the archive page is the default.
     */
    public final static String WPS_PAGER_PARAM = "wps_pager";
    /**
     * Selects the single-fragment Dropbox layout. initView shows the download button only for this
     * id and the delete button for every other id.
     */
    public final static int DROPBOX_FILE_LOADER_ID = 1;
    private        int mLoaderId;
    private ActionBar mActionBar;
    private TextView mActionBarTitle;
    private LinearLayout mDropRootView;
    private LinearLayout mLLprotocol;
    private View mActionBarView;
    private TextView mLogoutButton;
    private Stack<AbstractWPSListFragment> mSelectModeListener = new Stack<AbstractWPSListFragment>();
    private String mCwd;
    private LinearLayout mBottomBtnPanel;
    private CloudViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private FrameLayout mLeftIcon;
    private FrameLayout mMiddleIcon;
    private FrameLayout mRightIcon;
    private TextView mProtocol;
    private CheckBox mServerCheck;
    private TextView mArchiveButton;
    private TextView mCloudButton;
    private TextView mWpsCloudMail;
    /**
     * Created only in renderView, so it stays null in Dropbox mode and until the user is logged
     * in; onBackPressed checks it before use.
     */
    private CloudController.ViewAdapter mPagerAdapter;
    private ImageView mDownload;
    private ImageView mDelete;
    private CloudFragment mCloudFragment;
    private ActionMode mActionMode;
    /**
     * Index of the current pager page, set from the intent in onCreate and updated by
     * onPageSelected. The values 0, 1 and 2 match the order of mFragmentLists and of the left,
     * middle and right tab icons.
     */
    private int mIndex = WPS_PAGER_SELECT_PARAM_ARCHIVE;
    public final static int WPS_PAGER_SELECT_PARAM_ARCHIVE  = 0;
    public final static int WPS_PAGER_SELECT_PARAM_CLOUD = 1;
    public final static int WPS_PAGER_SELECT_PARAM_CLOUDACCOUNT = 2;
    /**
     * Pager pages in fixed order: archive list, cloud fragment, cloud account fragment.
     * initFragment fills it, and renderView hands it to the adapter.
     */
    private List<AbstractWPSListFragment> mFragmentLists = new ArrayList<AbstractWPSListFragment>();
    private FrameLayout mNotLoginLayout;
    private LinearLayout mLoginLayout;
    private KingSoftProgressBar mLoninLoading;
    private TextView      mLoninBtn;
    public final static int WPS_FIKE_LOADER_ID = 2;
    public final static String WPS_ACCOUNT_PARAM_LOGIN_CODE = "wps_code";
    private WPSArchiveListFragment mWPSArchiveListFragment;
    private WpsCloudAccountFragment mWpsCloudFragment;
    private ProgressDialog mProDialog;
    /**
     * Original tab text color lists, captured before refreshIndicator replaces them with a plain
     * color, so the selected tab can get its state list back.
     */
    private ColorStateList mArchiveTextColors;
    private ColorStateList mCloudTextColors;
    private ColorStateList mWpsCloudMailTextColors;

    /**
     * Page opened in OnlyWebviewActivity when the protocol text on the login screen is tapped.
     */
    public static final String URL_PROTOCOL = "https://docs.example/html/cloudServiceProtocol/cloudServicePolicy.html";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the controller already exists while the superclass's
        // onCreate runs.
        mController = new CloudController(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_cloud_layout);
        mActionBar = getActionBar();

        // 云文件夹列表模块
        mIndex = getIntent().getIntExtra(WPS_PAGER_PARAM,WPS_PAGER_SELECT_PARAM_ARCHIVE);
        // initView must run first, because it reads mLoaderId, which initFragment and the branch
        // below depend on.
        initView();
        initFragment();
        if(mLoaderId == WPS_FIKE_LOADER_ID){
            customizeActionbar();
            // When logged in, the pager is shown now. Otherwise the login screen is shown, and
            // onActivityResult renders the pager after a successful login.
            if(AccountManager2.getInstance().isLoggedIn()){
                renderView();
            }else{
                initNotLoginLayout();
                KingsoftAgent.onEventHappened("WPSMAIL_CA34");
            }
        }else{
            showNormalActionBar();
            resetDropBoxView();
        }
    }

    /**
     * Dropbox mode uses only the fragment container, so the pager and its tab indicator are
     * hidden.
     */
    private void resetDropBoxView(){
        mViewPager.setVisibility(View.GONE);
        mDropRootView.setVisibility(View.VISIBLE);
        mIndicatorLayout.setVisibility(View.GONE);

    }

    /**
     * In WPS mode only the middle CloudFragment gets arguments (the loader id); the other two
     * pages are created without a bundle. These fragments reach the screen only through the
     * adapter built in renderView.
     */
    private void initFragment() {
        if(mLoaderId == WPS_FIKE_LOADER_ID){
            mCloudFragment = new CloudFragment();
            Bundle wps_b = new Bundle();
            wps_b.putInt(EXTRA_LOADER_ID,mLoaderId);
            mWPSArchiveListFragment  = new WPSArchiveListFragment();
            mWpsCloudFragment = new WpsCloudAccountFragment();
            mCloudFragment.setArguments(wps_b);
            mFragmentLists.add(mWPSArchiveListFragment);
            mFragmentLists.add(mCloudFragment);
            mFragmentLists.add(mWpsCloudFragment);
        }else{
            initDropFragment();
        }
    }

    protected void onDestroy() {
        // The progress dialog is dismissed first so it is not left attached to a window that is
        // being destroyed.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so titles and the skin's action bar background are applied again
        // after returning from another screen.
        mController.refreshTitles();
        if(getActionBar()!=null) {
            getActionBar().setBackgroundDrawable(SkinEngine.getInstance().getDrawable(R.drawable.action_bar_bg));
        }
    }

    private void initView() {
        if(getIntent()!=null) {
            // Falls back to WPS_FIKE_LOADER_ID when the extra is absent.
            mLoaderId = getIntent().getIntExtra(EXTRA_LOADER_ID,WPS_FIKE_LOADER_ID);
        }
        mDropRootView = (LinearLayout)findViewById(R.id.fragment_container);
        mLLprotocol = (LinearLayout)findViewById(R.id.ll_protocol);
        mViewPager = (CloudViewPager) findViewById(R.id.view_pager);
        mIndicatorLayout = (LinearLayout)findViewById(R.id.fragment_tabs);
        mBottomBtnPanel = (LinearLayout) findViewById(R.id.cloud_btn_panel);
        mLeftIcon = (FrameLayout) findViewById(R.id.icon_left);
        mMiddleIcon = (FrameLayout) findViewById(R.id.icon_middle);
        mRightIcon = (FrameLayout) findViewById(R.id.icon_right);
        mArchiveButton = (TextView) findViewById(R.id.wps_archive);
        mCloudButton = (TextView) findViewById(R.id.wps_cloud);
        mWpsCloudMail = (TextView) findViewById(R.id.wps_cloud_mail);
        // Saved before any tab is selected or recolored; refreshIndicator restores these lists on
        // the selected tab.
        mArchiveTextColors = mArchiveButton.getTextColors();
        mCloudTextColors = mCloudButton.getTextColors();
        mWpsCloudMailTextColors = mWpsCloudMail.getTextColors();
        mNotLoginLayout = (FrameLayout) findViewById(R.id.not_login);
        mLoninBtn = (TextView) findViewById(R.id.login_btn);
        mLoninLoading = (KingSoftProgressBar)findViewById(R.id.login_loading);
        mDownload = (ImageView)findViewById(R.id.bottom_download);
        mServerCheck = (CheckBox) findViewById(R.id.clouad_check_protocol);
        mProtocol = (TextView) findViewById(R.id.clouad_protocol_text);
        mDelete = (ImageView)findViewById(R.id.bottom_delete);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(3);
        // This matches onBottomBtn, where the same bottom button deletes in WPS mode and downloads
        // in any other mode.
        if(mLoaderId==DROPBOX_FILE_LOADER_ID) {
            mDelete.setVisibility(View.GONE);
        }else{
            mDownload.setVisibility(View.GONE);
        }
    }

    private void renderView() {
        // The pager is shown and the login screen hidden. The adapter is rebuilt on each call,
        // which comes from onCreate and again from a successful login result.
        if(mViewPager!=null){
            mViewPager.setVisibility(View.VISIBLE);
            mNotLoginLayout.setVisibility(View.GONE);
        }
        mPagerAdapter = new CloudController.ViewAdapter(getSupportFragmentManager());
        mPagerAdapter.initData(mFragmentLists);
        mViewPager.setAdapter(mPagerAdapter);
        // Each icon jumps to its page; onPageSelected then updates mIndex and the tab colors.
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                KingsoftAgent.onEventHappened("WPSMAIL_CA36");
            }
        });

        mMiddleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                KingsoftAgent.onEventHappened("WPSMAIL_CA37");
            }
        });

        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
                KingsoftAgent.onEventHappened("WPSMAIL_CA6A");
            }
        });
        // The page change listener is set after this jump, so the initial page does not reach
        // onPageSelected, and refreshIndicator is called directly instead.
        mViewPager.setCurrentItem(mIndex);
        refreshIndicator();
        mViewPager.setOnPageChangeListener(new OnWPSPageChangeListener());
        // Records which page the screen opened on.
        if(mIndex==0){
            KingsoftAgent.onEventHappened("WPSMAIL_CA39");
        }else if(mIndex==1){
            KingsoftAgent.onEventHappened("WPSMAIL_CA3A");
        }else if(mIndex==2){
            KingsoftAgent.onEventHappened("WPSMAIL_CA6B");
        }

    }

    /**
     * Hides the pager behind the login layout. mLoginLayout is looked up only here, and
     * onActivityResult relies on it being set.
     */
    private void initNotLoginLayout() {
        mViewPager.setVisibility(View.GONE);
        mNotLoginLayout = (FrameLayout) findViewById(R.id.not_login);
        mLoginLayout = (LinearLayout)findViewById(R.id.login_layout);
        mNotLoginLayout.setVisibility(View.VISIBLE);
        mViewPager.setOffscreenPageLimit(2);
        mLoninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudFileUtils.startWpsLoginForResult(CloudActivity.this);
                KingsoftAgent.onEventHappened("WPSMAIL_CA35");
            }
        });
        // Once the user has agreed to the import protocol, the agreement row is hidden; otherwise
        // tapping its text opens the protocol page.
        if (Preferences.getPreferences(EmailApplication.getInstance()).getAgressImportProtocol()){
            mLLprotocol.setVisibility(View.GONE);
        }else {
            mProtocol.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 Intent intent = new Intent(CloudActivity.this, OnlyWebviewActivity.class);
                                                 intent.putExtra("url", URL_PROTOCOL);
                                                 intent.putExtra("actionbar_title_text", getString(R.string.service_protocol_title));
                                                 startActivity(intent);
                                             }
                                         }
            );
        }
    }

    @Override
    public void onBackPressed() {

        if(mPagerAdapter!=null){
            // The visible pager page gets the first chance to consume back. mIndex picks the
            // fragment, so it must match the page on screen.
            AbstractWPSListFragment fragment = (AbstractWPSListFragment) mPagerAdapter.getItem(mIndex);

            if(fragment.onBackPressed()) return;
        }

        // In Dropbox mode the fragment may consume back. If it does not, the activity finishes
        // directly, because super.onBackPressed would first pop the transaction that
        // initDropFragment put on the back stack and leave an empty container.
        if (mLoaderId == DROPBOX_FILE_LOADER_ID && mCloudFragment != null) {
            if (mCloudFragment.onBackPressed()) return;
                finish();
                return;
        }
        super.onBackPressed();
    }

    /**
     * Only the unselected tabs get their text color reset. The selected tab gets its original
     * state color back. Values outside 0 to 2 change nothing.
     */
    private void refreshIndicator() {
        // Example: with mIndex 1 the cloud tab is selected with mCloudTextColors, while the
        // archive and account tabs get fm_text_major.
        if(mIndex==0){
            mArchiveButton.setSelected(true);
            mArchiveButton.setTextColor(mArchiveTextColors);
            mCloudButton.setSelected(false);
            mWpsCloudMail.setSelected(false);
            mWpsCloudMail.setTextColor(getResources().getColor(R.color.fm_text_major));
            mCloudButton.setTextColor(getResources().getColor(R.color.fm_text_major));
        }else if(mIndex==1){
            mArchiveButton.setSelected(false);
            mCloudButton.setSelected(true);
            mCloudButton.setTextColor(mCloudTextColors);
            mWpsCloudMail.setSelected(false);
            mArchiveButton.setTextColor(getResources().getColor(R.color.fm_text_major));
            mWpsCloudMail.setTextColor(getResources().getColor(R.color.fm_text_major));

        }else if(mIndex == 2) {
            mArchiveButton.setSelected(false);
            mCloudButton.setSelected(false);
            mWpsCloudMail.setSelected(true);
            mWpsCloudMail.setTextColor(mWpsCloudMailTextColors);
            mArchiveButton.setTextColor(getResources().getColor(R.color.fm_text_major));
            mCloudButton.setTextColor(getResources().getColor(R.color.fm_text_major));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 99 with result -1 (RESULT_OK) in WPS mode. Agreement is stored
        // only if the protocol check box is ticked; then the pager is rendered and the login
        // button gives way to the loading indicator.
        if (requestCode == 99&&resultCode == -1&&getLoadId() == WPS_FIKE_LOADER_ID) {
            if (mServerCheck.isChecked()) {
                Preferences.getPreferences(EmailApplication.getInstance()).setUserAgressImportProtocol(true);
            }
            mLoginLayout.setVisibility(View.GONE);
            renderView();
            mLoninBtn.setVisibility(View.GONE);
            mLoninLoading.setLoadingStatus(true);
        }
    }

    /**
     * Builds the WPS action bar as a custom view filling the bar, with the home icon routed to
     * onBackPressed so it follows the same back rules. The system title and home are hidden, and
     * nothing happens if the activity has no action bar.
     */
    private void customizeActionbar() {
        if (mActionBar == null) {
            return ;
        }
        mActionBarView = getLayoutInflater().inflate(R.layout.archive_list_actionbar_view, null);
        View backIcon = mActionBarView.findViewById(R.id.ic_home);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        dynamicAddCustomizeActionBarView(mActionBarView);
    }

    /**
     * Passes the background, title, logout text and home icon to dynamicAddView, each with its
     * attribute name and resource.
     */
    private void dynamicAddCustomizeActionBarView(View view) {
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarView.findViewById(R.id.ab_title), "textColor", R.color.t2, true);
        dynamicAddView(mActionBarView.findViewById(R.id.remote_logout), "textColor", R.color.t2, true);
        dynamicAddView(view.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
    }

    /**
     * Builds the Dropbox action bar. The view and its listeners are inflated only on the first
     * call, and later calls only reattach it and reset the title. mActionBarTitle is assigned only
     * inside that first-call branch.
     */
    public void showNormalActionBar() {
        mActionBar = getActionBar();
        if (mActionBar == null) {
            return;
        }
        if (mActionBarView == null) {
            mActionBarView = getLayoutInflater().inflate(R.layout.remote_file_manager_action_bar, null);
            ImageView backIcon = (ImageView)mActionBarView.findViewById(R.id.ic_home);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            mActionBarTitle = (TextView)mActionBarView.findViewById(R.id.ab_title);
            mLogoutButton = (TextView)mActionBarView.findViewById(R.id.remote_logout);
            // Logout records an event and then opens the logout dialog.
            mLogoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX05");
                    remoteLogout();
                }
            });
        }


        mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBarTitle.setText(R.string.actionbar_dropboxcloud_file);
        dynamicAddNormalActionBarView(mActionBarView);
    }


    private void dynamicAddNormalActionBarView(View view) {
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mActionBarView.findViewById(R.id.remote_logout), "textColor", R.color.t2, true);

        dynamicAddView(view.findViewById(R.id.ic_home), "imageColor", R.color.i2, true);
    }


    /**
     * Acts only in Dropbox mode. The dialog is told whether a download task is running, and
     * commitAllowingStateLoss lets the commit go through even after the activity state was saved.
     */
    private void remoteLogout() {
        if(mLoaderId==DROPBOX_FILE_LOADER_ID) {
            RemoteClientLogoutDialog dialog =
                    RemoteClientLogoutDialog.newInstance(
                            Client.DROPBOX,
                            RemoteFileDownloadTask.hasDownLoadingTask());

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(dialog, "RemoteFileDownloadDialog");
            ft.commitAllowingStateLoss();
        }
    }



    /**
     * Dropbox mode reads from the single CloudFragment; otherwise the item comes from the pager
     * page at mIndex, so index refers to that page's list.
     */
    private CloudFile getItem(int index) {
        if(mLoaderId == DROPBOX_FILE_LOADER_ID){
            return mCloudFragment.getItem(index);
        }else{
            AbstractWPSListFragment fragment = (AbstractWPSListFragment) mPagerAdapter.getItem(mIndex);
            return fragment.getItem(index);
        }
    }

    private int getCount() {
        if(mLoaderId == DROPBOX_FILE_LOADER_ID){
            return mCloudFragment.getCount();
        }else{
            AbstractWPSListFragment fragment = (AbstractWPSListFragment) mPagerAdapter.getItem(mIndex);
            return fragment.getCount();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Same dispatch as getItem: only the current list is refreshed, and the other pager pages
        // are left as they are.
        if(mLoaderId == DROPBOX_FILE_LOADER_ID){
            mCloudFragment.notifyDataSetChanged();
        }else{
            AbstractWPSListFragment fragment = (AbstractWPSListFragment) mPagerAdapter.getItem(mIndex);
            fragment.notifyDataSetChanged();
        }
    }

   /**
    * Handles the bottom panel buttons. After any button, unknown ids included, the action mode is
    * finished; through onDestroyActionMode this resets the mode to 257, clears the selection and
    * swaps the bottom panel back.
    */
   public void onBottomBtn(View view) {
        switch (view.getId()) {
            // One button for two jobs: it deletes the selected files in WPS mode and downloads
            // them in any other mode.
            case R.id.bottom_btn_att_mgr_order_delete_or_download:
                if(mLoaderId == WPS_FIKE_LOADER_ID){
                    mController.deleteSelectedFiles();
                }else{
                    mController.downloadSeletedCloudFiles();
                }
                KingsoftAgent.onEventHappened("WPSMAIL_CA3E");
                break;
            case R.id.bottom_btn_archive_mgr_fwd:
                mController.attachSelectedFiles();
                KingsoftAgent.onEventHappened("WPSMAIL_CA3F");
                break;
           case R.id.bottom_btn_archive_mgr_share:
               mController.shareSelectedFiles();
               KingsoftAgent.onEventHappened("WPSMAIL_CA41");
               break;
            default:
                break;
        }
        mActionMode.finish();
    }

    @Override
    public boolean onItemLongClick(CloudFile file) {
        boolean result = true;
        switch (mController.getMode()) {
            case 257:
                mController.toggleFileAndNotify(file);
                // startActionMode invokes onCreateActionMode, which stores the mode and switches
                // the controller to 258; the returned mode is kept here as well.
                mActionMode = startActionMode(mChoiceModeListener);
                // mTitle comes from customizeActionModeCloseButton, and updateCABTitles writes the
                // selected count into it.
                mTitle = AttachmentManagerUtilities.customizeActionModeCloseButton(this,
                        mActionMode, mController.getSelectedCount());
                KingsoftAgent.onEventHappened("WPSMAIL_CA3D");
                break;
            case 258:
                break;
            case 259:
                break;
            case 260:
                break;
            default:
                LogUtils.w(TAG, "unknown mode: " + mController.getMode());
                result = false;
                break;
        }
        return result;
    }

    /**
     * Callback for the contextual action bar. Entering sets mode 258, shows the selection UI and
     * locks pager swiping. Leaving restores mode 257, clears the selection, toggles the bottom
     * buttons back and unlocks swiping. Menu items are not used.
     */
    AbsListView.MultiChoiceModeListener mChoiceModeListener = new AbsListView.MultiChoiceModeListener() {


        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            mController.setMode(258);
            enterCAB();
            mViewPager.setScrollable(false);
            notifyDataSetChanged();
            ActivityHelper.setTranslucentMode(false, CloudActivity.this);
            return true;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // switchBottomBtn toggles, so this call undoes the one made by enterCAB, and the two
            // calls must stay paired.
            mController.setMode(257);
            mController.clearSelection();
            notifyDataSetChanged();
            switchBottomBtn();
            mViewPager.setScrollable(true);
            ActivityHelper.setTranslucentMode(true, CloudActivity.this);
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                                              int position, long id, boolean checked) {

        }
    };

    /**
     * The custom view, and with it mSelectButton, must exist before updateCABTitles reads
     * mSelectButton.
     */
    private void enterCAB() {
        initActionMode();
        updateCABTitles();
        switchBottomBtn();
    }

    @Override
    public void updateCABTitles()  {
        if (mTitle == null) {
            mActionMode.setTitle(Utils.formatPlural(this, R.plurals.num_selected,
                    mController.getSelectedCount()));
        } else {
            mTitle.setText(Utils.formatPlural(this, R.plurals.num_selected, mController.getSelectedCount()));
        }
        mSelectButton.setChecked(mController.getMode() == 259);
        mSelectButton.setEnabled(getCount() == 0 ? false : true);
    }


    private TextView mTitle;
    private CheckBox mSelectButton;
     /**
      * Does nothing unless mActionMode is set, which onCreateActionMode does before calling
      * enterCAB. The inflated view is stretched to fill the action mode, and its select button is
      * hidden.
      */
     private void initActionMode() {
        if (mActionMode != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.actionmode_view, null);
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(params);
            mActionMode.setCustomView(view);
             mSelectButton = (CheckBox) view.findViewById(R.id.select_btn);
             mSelectButton.setVisibility(View.GONE);
        }
    }
    @SuppressWarnings("unused")
    private void onActionBarSelectAllClick() {
        if (mController.getMode() == 259) {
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
     * Dropbox mode just flips the bottom panel. Otherwise the panel takes the tab indicator's old
     * visibility and the indicator flips: an indicator that was VISIBLE becomes GONE and the panel
     * becomes VISIBLE, and the next call reverses both. If the indicator was INVISIBLE, it becomes
     * VISIBLE and the panel becomes INVISIBLE.
     */
    private void switchBottomBtn() {
        if(mLoaderId == DROPBOX_FILE_LOADER_ID){
            if(mBottomBtnPanel.getVisibility() == View.VISIBLE){
                mBottomBtnPanel.setVisibility(View.GONE);
            }else{
                mBottomBtnPanel.setVisibility(View.VISIBLE);
            }
        }else{
            int visibility = mIndicatorLayout.getVisibility();
            mIndicatorLayout.setVisibility(visibility != View.VISIBLE ? View.VISIBLE : View.GONE);
            mBottomBtnPanel.setVisibility(visibility);
        }
    }
    @Override
    public int getLoadId() {
        return mLoaderId;
    }

    /**
     * The arguments carry the loader id, the DROPBOX client as an ordinal, and mCwd. The fragment
     * replaces the container's content, and the addToBackStack call is why onBackPressed finishes
     * directly in this mode.
     */
    private void initDropFragment() {
        FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        CloudFragment dropbox = new CloudFragment();
        mCloudFragment = dropbox;
        Bundle args = new Bundle();
        args.putInt(EXTRA_LOADER_ID, mLoaderId);
        args.putInt(EXTRA_REMOTE_CLIENT, Client.DROPBOX.ordinal());
        args.putString(EXTRA_CWD, mCwd);
        dropbox.setArguments(args);
        mSelectModeListener.add(dropbox);
        ft.replace(R.id.fragment_container,dropbox);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        // mController.onStop runs on every pause, before the superclass pause.
        mController.onStop();
        super.onPause();
    }

    @Override
    public void showDialog(String stringRes) {
        if (mProDialog == null) {
            mProDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        mProDialog.setMessage(stringRes);

        if (!mProDialog.isShowing()) {
            mProDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (mProDialog != null) {
            // Dropping the reference means the next showDialog builds a new dialog.
            mProDialog.dismiss();
            mProDialog = null;
        }
    }

    /**
     * Tracks pager moves: it reports one scroll event per gesture and keeps mIndex and the tab
     * colors in step with the selected page.
     */
    private class OnWPSPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set on the first onPageScrolled of a gesture and cleared when the pager goes idle.
         */
        private boolean mScrollReported;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
           // Called on every scroll frame with the leftmost visible page; only the first frame of
           // each scroll is reported.
           if (mScrollReported) {
               return;
           }
           mScrollReported = true;
           if(position == 0){
               KingsoftAgent.onEventHappened("WPSMAIL_CA3B");
           }else if(position == 1){
               KingsoftAgent.onEventHappened("WPSMAIL_CA3C");
           }else if(position == 2){
               KingsoftAgent.onEventHappened("WPSMAIL_CA6C");
           }
        }

        @Override
        public void onPageSelected(int position) {
            // mIndex drives getItem, getCount, notifyDataSetChanged and back handling, so it must
            // follow the selected page.
            mIndex = position;
            refreshIndicator();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Idle ends the gesture and re-arms the one-time scroll report.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mScrollReported = false;
            }
        }

    }
}
