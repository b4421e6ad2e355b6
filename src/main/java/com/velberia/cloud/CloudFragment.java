/*
 * Shows the signed-in user's cloud files as a list, with a breadcrumb path bar for the folders the
 * user has opened. Each folder open restarts a CursorLoader over the user's stored file rows and
 * hands the cursor to CloudFragmentController, which fills the adapter and then calls back
 * onUpdate. onUpdate confirms the open by pushing the folder id onto folderStack and adding a
 * breadcrumb, so the stack and the path bar's child views move in step: root sits at the bottom of
 * the stack with no breadcrumb, and each deeper folder adds one of each. Tapping an item checks
 * storage permissions, then opens a subfolder or opens or downloads a file. A user who is not
 * logged in is sent to a login screen first, and its result decides whether the root folder loads.
 */
package com.velberia.cloud;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.cloudfile.AbstractCloudActivity;
import com.velberia.cloudfile.AbstractCloudFragment;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.FileListFragment;
import com.velberia.filemanager.FileManagerPathSelectorView;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudFragment extends AbstractCloudFragment implements LoaderManager.LoaderCallbacks, CloudFragmentController.UpdateListener {
    /**
     * Results arriving with this code are treated as the login outcome in onActivityResult: OK
     * loads the root folder, anything else backs out of the screen.
     */
    private final int requestCode = 99;
    private ListView fileList;
    private LinearLayout emptyContainer;
    private CloudFragmentController fragmentController;
    private CloudFileAdapter adapter;
    private View rootView = null;
    private Bundle arguments;
    private AsyncQueryHandler queryHandler;
    /**
     * Ids of the opened folders, with ROOT_FOLDER_ID at the bottom (pushed by loadRootFolder) and
     * the current folder on top once its load has succeeded; contains checks keep any id from
     * appearing twice.
     */
    private Stack<Long> folderStack = new Stack<>();
    public boolean selectMode = false;
    /**
     * Set when a subfolder tap starts a load and cleared in onUpdate; while it is set, further
     * folder taps only show the progress dialog again.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    private View pathBar;
    private TextView pathNameText;
    private HorizontalScrollView pathScrollView;
    private LinearLayout pathContainer;
    /**
     * Name of the tapped folder, held until onUpdate confirms the load and turns it into a
     * breadcrumb; dropped if the load fails.
     */
    private String pendingFolderName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arguments = getArguments();
        // Used only for the background provider update that resets a missing download; no
        // completion callback is overridden, so the result is not observed.
        queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
        };
        if(arguments != null)
            selectMode = arguments.getBoolean("action_select",false);
        // Created empty before any view exists; onCreateView attaches it to the list and the
        // controller fills it later.
        adapter = new CloudFileAdapter(getActivity(), R.layout.cloud_adapter_layout, selectMode, this, new ArrayList<CloudFile>());
        adapter.setController(controller);

        if(selectMode){
            controller.setMode(258);
        }
    }

    /**
     * Returns true only when it actually went back a level, so the caller can handle back itself
     * at root. Example: stack [-1, 10, 20] with two crumbs removes the last crumb, pops 20 and
     * reopens 10; onUpdate then finds 10 already on the stack and adds no crumb.
     */
    public boolean navigateUp() {
        boolean navigatedUp = false;
        if (pathContainer != null && pathContainer.getChildCount() > 0) {
            if(folderStack.size() > 1){//第一个是根目录，已经加入路径集合内
                pathContainer.removeViewAt(pathContainer.getChildCount() - 1);
                folderStack.pop();//当前目录出栈
                long folderId = folderStack.peek();//上一级目录
                openFolder(folderId);
                navigatedUp = true;
            }
        }
        return navigatedUp;
    }

    /**
     * initLoader uses currentFolderId, which is root here; root is pushed straight away so it is
     * always the bottom entry, and it never gets a crumb because no folder name is pending.
     */
    private void loadRootFolder() {
        activity.showDialog(getActivity().getString(R.string.wps_progress_msg_default));
        getLoaderManager().initLoader(2, null, this);
        folderStack.add(CloudFragmentController.ROOT_FOLDER_ID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == this.requestCode){
            if(resultCode == Activity.RESULT_OK){
                loadRootFolder();
            }else {
                getActivity().onBackPressed();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initPathBar() {
        pathBar = rootView.findViewById(R.id.filemanager_path_bar);
        pathNameText = (TextView) rootView.findViewById(R.id.filemanager_catalog_pathname);
        pathScrollView = (HorizontalScrollView) rootView.findViewById(R.id.filemanager_scroll);
        pathContainer = (LinearLayout) rootView.findViewById(R.id.file_path_container);
        pathBar.setVisibility(View.VISIBLE);

        // Tapping the root label drops every crumb and empties the stack before opening root;
        // onUpdate then pushes root back as the only entry.
        pathNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                while (pathContainer.getChildCount() > 0) {
                    pathContainer.removeViewAt(pathContainer.getChildCount() - 1);
                }
                folderStack.clear();
                openFolder(CloudFragmentController.ROOT_FOLDER_ID);//跳转根目录

            }
        });
        //设置默认值
        pathNameText.setText(R.string.compose_att_cloud);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cloud_file_fragment, container, false);
        fileList = (ListView) rootView.findViewById(R.id.file_list);
        // Stays hidden until onLoadFinished shows it, and the empty container is displayed by the
        // ListView whenever the adapter has no rows.
        fileList.setVisibility(View.GONE);//延时显示
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(itemClickListener);
        fileList.setOnItemLongClickListener(itemLongClickListener);
        emptyContainer = (LinearLayout) rootView.findViewById(R.id.empty_container);
        fileList.setEmptyView(emptyContainer);
        initPathBar();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden fragments defer setup; initController's own flag makes repeated calls harmless.
        if (!isHidden()) {
            initController();//准备数据和界面
        }
    }

    /**
     * Keeps only the text after the last separator, so "docs/reports" becomes "reports".
     * expectedCount is this crumb's 1-based position. When the crumb is popped, the crumbs and
     * stack entries after it are removed in equal numbers, and then its own id is popped so that
     * opening it lets onUpdate push it back. Example: stack [-1, 10, 20, 30] with crumbs for 10,
     * 20 and 30, tap the first: needRemove 2 pops 30 and 20, pops 10, opens 10, and onUpdate
     * restores the stack to [-1, 10].
     */
    private void addPathSegment(String pathSegmentName) {//path名称末级为目录名称
        int index = pathSegmentName.lastIndexOf(File.separator);
        if (index >= 0) {
            pathSegmentName = pathSegmentName.substring(index + 1, pathSegmentName.length());
        }
        final int expectedCount = pathContainer.getChildCount() + 1;//点击默认已经+1
        FileListFragment.PathPopListener pathPopListener = new FileListFragment.PathPopListener() {
            @Override
            public void onPathPopped() {
                int realCount = pathContainer.getChildCount();
                if (realCount != expectedCount) {
                    int needRemove = realCount - expectedCount;
                    if (!folderStack.empty()) {//点击的FilePathSelectorView是当前stack栈的下级,所以点击后stack应该减掉同级的size
                        int start = pathContainer.getChildCount() - 1;
                        for (int i = 0; i < needRemove; i++) {
                            if (!folderStack.empty()) {
                                folderStack.pop();//弹出多少个
                            }
                            pathContainer.removeViewAt(start);
                            start--;
                        }
                        long folderId = folderStack.pop(); //弹出最后一个，目的是通过back打开指定目录
                        openFolder(folderId);
                    }
                }
            }
        };

        FileManagerPathSelectorView pathSelectorView = new FileManagerPathSelectorView(getActivity(), pathPopListener);

        pathSelectorView.setText(pathSegmentName);
        pathContainer.setVisibility(View.VISIBLE);
        pathContainer.addView(pathSelectorView);
        // Posted so the scroll runs after the new crumb has been laid out; scrolling now would use
        // the old content width.
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {//移动到最后
                pathScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Selects every stored file row of the logged-in user regardless of folder; the folder is
     * chosen later when the controller merges these rows with that folder's listing. args is not
     * used.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = CloudFile.CONTENT_PROJECTION;
        String[] selectorArgs = new String[]{String.valueOf(AccountManager2.getInstance().account.userId)};
        return new CursorLoader(getActivity(), CloudFile.CONTENT_URI, projection, "user_id=?", selectorArgs, null);
    }

    /**
     * currentFolderId was set by openFolder before the restart, so the cursor is applied to the
     * folder the user asked for; a null cursor is reported to onUpdate as a failed load.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        fileList.setVisibility(View.VISIBLE);//显示fileList
        if (data == null) {
            onUpdate(true);//出现异常，不刷新页面
        } else {
            fragmentController.loadFolder(data, currentFolderId);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (adapter != null){
            adapter.clear();
        }
    }

    /**
     * Detaching the update listener stops late controller callbacks from touching this fragment's
     * views, and clearing the cache makes the next controller start from remote listings.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.dismissDialog();
        if (adapter != null) {
            adapter.clear();
            adapter.shutdownExecutor();//销毁线程
        }
        if (getActivity() != null) {
            getActivity().getLoaderManager().destroyLoader(2);//中断loader
        }
        if(fragmentController != null){
            fragmentController.setUpdateListener(null);
            fragmentController.clearCache();
        }
    }

    /**
     * 通知更新界面
     */
    public void refreshList(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both accessors tolerate a missing adapter, giving 0 items and a null file.
     */
    public int getItemCount(){
        return adapter == null ? 0: adapter.getCount();
    }

    public CloudFile getFile(int position){
        return adapter == null ? null : adapter.getItem(position);
    }

    public void restartLoader(Bundle args) {//重新载入
        getLoaderManager().restartLoader(2, args, this);
    }

    /**
     * Folder whose listing the next loader result belongs to; it changes before the loader
     * restarts, while the stack only changes after a successful load.
     */
    private long currentFolderId = CloudFragmentController.ROOT_FOLDER_ID;

    /**
     * Restarting loader 2 forces a fresh cursor and a new onLoadFinished even when the loader
     * already delivered data.
     */
    private void openFolder(long folderId) {
        activity.showDialog(getActivity().getString(R.string.wps_progress_msg_default));
        currentFolderId = folderId;
        restartLoader(null);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // In select mode taps do nothing. Mode 257 opens any item; modes 258 to 260 open
            // folders but toggle selection for files and refresh the action bar titles; any other
            // mode is only logged.
            if(selectMode) return;
            switch(controller.getMode()){
                case 257:
                    checkPermissionThenOpen(position);
                    break;
                case 258:
                case 259:
                case 260:
                    CloudFile file = adapter.getItem(position);
                    if(file.mIsDir){//链接到下级目录
                        checkPermissionThenOpen(position);
                    }else {//选择
                        controller.toggleFile(file);
                        adapter.notifyDataSetChanged();
                        activity.updateCABTitles();// 更新顶部内容

                    }
                    break;
                default:
                    LogUtils.w("CloudFragment", "unknown mode: "+controller.getMode());
                    break;
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return activity.onItemLongClick(getFile(position));
        }
    };

    /**
     * Needs both external-storage permissions. If either is missing it requests them with code 112
     * and registers a callback that opens the item only when all are granted, otherwise showing a
     * toast. If the host activity is not an AbstractCloudActivity, nothing happens.
     */
    public void checkPermissionThenOpen(final int position) {
        if (getActivity() instanceof AbstractCloudActivity) {
            AbstractCloudActivity activity = (AbstractCloudActivity) getActivity();
            if (!PermissionUtil.hasPermissions(activity, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"})) {
                ActivityCompat.requestPermissions(activity, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, 112);
                activity.setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == 112) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                openItem(position);
                            } else {
                                ToastUtils.showToast(getActivity(), R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    }
                });
            } else {
                openItem(position);
            }
        }
    }

    /**
     * Folders need a network connection, and a folder already on the stack is ignored so the back
     * path never shows it twice. For a file, status 1 with an existing local path opens it; if the
     * local copy is gone, status and progress are reset to 0 for that file_id in the background.
     * Status 2 goes to downloadFile, any other status to downloadSingleFile, and every file tap is
     * logged as a statistics event.
     */
    private void openItem(int position) {
        CloudFile file = adapter.getItem(position);
        if(file.mIsDir){//链接到下级目录
            if (!MailUtils.isNetworkAvailable(activity)) {
                ToastUtils.showToast(activity, R.string.network_unavailable);
            }else if(loading.get()){//加载中，请稍后
                activity.showDialog(getActivity().getString(R.string.wps_progress_msg_default));
            }else {
                //防止返回栈显示两个同名目录
                if(!folderStack.contains(file.mFileId)){
                    // Set before the load starts so a second tap during it is caught by the
                    // loading branch above.
                    loading.set(true);
                    openFolder(file.mFileId);
                    pendingFolderName = file.mName;
                }
            }
        }else {//文件
            if(file!=null){
                if(file.mStatus == 1 && file.mPath!=null){
                    // 本地文件已删除时重置下载状态
                    if (!TextUtils.isEmpty(file.mPath) && new File(file.mPath).exists()) {
                        controller.openFile(file);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.file_not_found_reDownload, Toast.LENGTH_LONG);
                        ContentValues values = new ContentValues(1);
                        values.put("status", 0);
                        values.put("progress", 0);
                        queryHandler.startUpdate(2, null, CloudFile.CONTENT_URI, values, "file_id=? ", new String[]{"" + file.mFileId});
                    }
                }else if (file.mStatus == 2){
                    controller.downloadFile(file, null);
                }else {
                    controller.downloadSingleFile(file, null);
                }
                MailStatistics.logEvent("WPSMAIL_DROPBOX06");
            }
        }
    }

    /**
     * Guards initController so the controller, its listener and the first load are set up only
     * once per fragment.
     */
    private boolean controllerInitialized = false;

    /**
     * Builds the controller around the shared adapter with this fragment as its listener. A
     * logged-in user gets the root folder; otherwise a network connection starts the login screen,
     * whose result returns through onActivityResult, and no connection closes the activity.
     */
    private void initController() {
        if(!controllerInitialized) {
            controllerInitialized = true;
            fragmentController = new CloudFragmentController(activity);
            fragmentController.setAdapter(adapter);
            fragmentController.setUpdateListener(this);
            if (AccountManager2.getInstance().isLoggedIn()) {//是否登录
                loadRootFolder();//加载根目录
            } else {//未登录首先判断网络状况
                if (MailUtils.isNetworkAvailable(getActivity())){//检测到有网，弹出登录界面
                    CloudFileHelper.startLoginWithDefault(getActivity(), this);
                }else {//无网
                    getActivity().finish();//关闭页面
                }
            }
        }
    }

    @Override
    public void onUpdate(boolean activityDead) {
        if (ActivityUtils.isActivityDead(getActivity())) {
            LogUtils.w("CloudFragment", "CloudActivity is dead");
            return;
        }
        if(!isAdded()){
            LogUtils.w("CloudFragment", "cloud fragment is detached, ignore this UI update");
            return ;
        }
        if(loading == null){
            return;
        }

        loading.set(false);
        if (activityDead) {
            LogUtils.d("CloudFragment", "do nothing");
            pendingFolderName = null;
            return;
        }
        if (!folderStack.contains(currentFolderId)) {//栈中不包含相同的文件夹，简单去重
            folderStack.add(currentFolderId);
            if(!TextUtils.isEmpty(pendingFolderName)){
                addPathSegment(pendingFolderName);
                pendingFolderName = null;
            }

        }
    }
}
