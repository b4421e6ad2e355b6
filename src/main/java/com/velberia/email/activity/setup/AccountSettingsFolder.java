/*
 * Shows an account's folders as an indented tree, each with a sync checkbox, and writes changed
 * checkboxes back to the mail provider. On creation a background task queries the account's folder
 * list and keeps folders reporting capability 512. It loads the Mailbox behind each folder, links
 * the nodes through their parent URIs and flattens them depth-first into mNodes, then attaches the
 * list adapter. The adapter reads and edits each node's sync value in mNodes directly. The back
 * key, the back view and the action bar back button each queue a save task on the same
 * single-thread executor before finishing; the save updates only mailboxes whose value changed.
 */
package com.velberia.email.activity.setup;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.email.controller.ActionBarFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.SlideBackHelper;
import com.velberia.mail.utils.CustomThreadPoolFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class AccountSettingsFolder extends BaseActivity implements View.OnClickListener,
        ActionBarCallback {

    /**
     * Used twice in getView: converted by Utility.dip2Px for the base padding, and added
     * unconverted as the per-level indent step.
     */
    private static final int FODLER_ITEM_DIMENS_PADDING = 20; // dip
    /**
     * Sync interval values the checkbox maps to: a stored 1 shows checked, 0 unchecked, and any
     * other stored value also shows unchecked until the user toggles it.
     */
    private static final int FOLDER_NO_SYNC = 0;
    private static final int FOLDER_SYNC = 1;

    public static final String EXTA_ACCOUNT_ID = "account";
    public static final String EXTA_ACCOUNT_NAME = "accountname";
    private long accountId;
    /**
     * Static, so tasks from every instance of this screen share one worker thread and run in
     * submission order; a save queued on exit waits behind a load that is still pending or
     * running.
     */
    private static  ExecutorService sSinglePool = Executors.newSingleThreadExecutor(new CustomThreadPoolFactory("AccountSettingsFolder"));
    private LayoutInflater mLayoutInflater;
    private TextView titleTv = null;
    /**
     * Flattened display order of the folder tree, filled by LoadMailBoxTask on the worker thread
     * and read by the adapter and by SaveMailBoxTask.
     */
    private List<NodeInfo> mNodes = new ArrayList<NodeInfo>();
    private List<Mailbox> mMailboxs = new ArrayList<Mailbox>();
    private LoadMailBoxTask mLoadMailBoxTask;
    String[] currentValues = new String[0];


    // 保存时复制mNodes所用的同步锁
    private Object mSyncLock = new Object();

    CharSequence[] entries;
    CharSequence[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle extras = getIntent().getExtras();
        // The literal key here has the same value as EXTA_ACCOUNT_ID.
        accountId = extras.getLong("account");
        mLayoutInflater = LayoutInflater.from(this);
        initActionBar();
        setContentView(R.layout.account_settings_folder_layout);
        mLoadMailBoxTask = new LoadMailBoxTask();
        // Runs on sSinglePool rather than the default executor, so any later save is queued behind
        // this load.
        mLoadMailBoxTask.executeOnExecutor(sSinglePool);// 加载文件夹信息
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the slide-back helper reports as handled is not passed on to normal dispatch.
        return SlideBackHelper.dispatchTouchEvent(this, ev) ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The save is queued before finish so it still runs after the activity closes;
            // returning true keeps the default back handling from also running.
            new SaveMailBoxTask().executeOnExecutor(sSinglePool);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != mLoadMailBoxTask){
            // Only the load is cancelled here; a save already queued is left to run.
            Utility.cancelTaskInterrupt(mLoadMailBoxTask);
        }
        mLoadMailBoxTask = null;
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.back:
                new SaveMailBoxTask().executeOnExecutor(sSinglePool);
                finish();
                break;
            default:
                break;
        }
    }

    private void initActionBar() {
        ActionBarFactory.initActionBarDf(this, this, true, false, R.layout.actionbar_view_4_set_up_basics);
    }

    private List<Folder> findFolders() {
        Account mAccount = LoginPublicUtils.getUIAccount(this,accountId);

        List<Folder> folders = new ArrayList<Folder>();
        final Cursor foldersCursor = getContentResolver().query(mAccount.fullFolderListUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        ObjectCursor<Folder> cursortemp = null;
        try {
            if (foldersCursor != null) {
                cursortemp = new ObjectCursor<Folder>(foldersCursor, Folder.FACTORY);
            }
            // Reads from the first row, if there is one. Only folders that report
            // capability 512 are kept.
            if (cursortemp != null && cursortemp.moveToFirst()) {
                do {
                    final Folder f = cursortemp.getModel();
                    // Folders without capability 512 are left out of the screen entirely.
                    if (f.supportsCapability(512)) {
                        folders.add(f);
                    }
                } while (cursortemp.moveToNext());
            }
        } finally {
            // Both the raw cursor and its wrapper are closed in finally, so they are released even
            // when reading a row throws.
            if (foldersCursor != null) {
                foldersCursor.close();
            }
            if(cursortemp!=null){
                cursortemp.close();
            }
        }
        return folders;
    }

    @Override
    public void onBackBtnClick() {
        // Records a statistics event, then saves and closes like the other back paths.
        KingsoftAgent.onEventHappened("WPSMAIL_AS21");
        new SaveMailBoxTask().executeOnExecutor(sSinglePool);
        finish();
    }

    @Override
    public void onDoneClick() {
    }

    @Override
    public void setTitle(TextView tv) {
        // The title is the account name passed in the starting intent.
        tv.setText(getIntent().getExtras().getString(EXTA_ACCOUNT_NAME));
    }

    @Override
    public void setDoneBtn(View doneBtn) {

    }

    /**
     * Indexes nodes by folder id in input order, sets each node's level to its count of reachable
     * ancestors, and adds each node to its parent's subNodes. Example: A (id 1, no parent), B
     * (parent 1), C (parent B): walking from C adds C under B and sets level 1, then adds B under
     * A and sets level 2, then stops at parentless A.
     */
    private Map<Long, NodeInfo> createTreeStructur (List<NodeInfo> nodes) {
        Map<Long, NodeInfo> nodeMap = new LinkedHashMap<Long, AccountSettingsFolder.NodeInfo>();
        for (NodeInfo node : nodes) {
            nodeMap.put(node.folder.id, node);
        }
        for (NodeInfo node : nodes) {
            // A null or empty parent URI marks a root.
            if (node.folder.parent == null ||
                    TextUtils.isEmpty(node.folder.parent.toString())) {
                node.level = 0;
                continue;
            }
            // This resets the Folder's own level field; the node level counted below is a separate
            // field that starts at 0.
            node.folder.level = 0;
            // The parent id is the URI's last path segment; a non-numeric segment throws
            // NumberFormatException, which LoadMailBoxTask catches.
            Long parent = Long.valueOf(node.folder.parent.getLastPathSegment());
            NodeInfo parentNode = nodeMap.get(parent);
            NodeInfo parentTemp = node;
            // The walk stops at a parentless ancestor or at one missing from the map, such as a
            // folder dropped for lacking capability 512; a node whose parent is missing keeps
            // level 0 and is listed as a root.
            while (parentNode != null) {
                // Several descendants walk through the same ancestor, so the check keeps each
                // child from being added twice.
                if (!parentNode.subNodes.contains(parentTemp)) {
                    parentNode.subNodes.add(parentTemp);
                }
                node.level ++;
                if (parentNode.folder.parent == null ||
                    TextUtils.isEmpty(parentNode.folder.parent.toString())) {
                    parentNode = null;
                } else {
                    parent = Long.valueOf(parentNode.folder.parent.getLastPathSegment());
                    parentTemp =  parentNode;
                    parentNode = nodeMap.get(parent);
                }
            }
        }

        return nodeMap;
    }

    private void tree2List (List<NodeInfo>nodes, Map<Long, NodeInfo> folderMap){
        Iterator<Map.Entry<Long, NodeInfo>> iter = folderMap.entrySet().iterator();
        // The map keeps query order, so roots appear in query order, each followed by its whole
        // subtree.
        while (iter.hasNext()) {
            Map.Entry<Long, NodeInfo> entry = iter.next();
            NodeInfo val = entry.getValue();
            //add root node
            if (val.level == 0) {
                nodes.add(val);
                addSubNode(nodes, val.subNodes);
            }
        }
    }

    /**
     * Appends in pre-order: each node, then its descendants, before its next sibling.
     */
    private void addSubNode(List<NodeInfo> des, List<NodeInfo> src) {
        if (src == null || src.size() == 0 ) return;
        for (NodeInfo node : src) {
            des.add(node);
            addSubNode(des, node.subNodes);
        }
    }
    /**
     * 存储不同级别的文件夹，用于构造文件夹树状结构
     */
    private class NodeInfo {
        private List<NodeInfo> subNodes;
        private String folderName;
        private Mailbox mailboxl;
        /**
         * The value the user has chosen; SaveMailBoxTask writes it only when it differs from
         * mailboxl.mSyncInterval as loaded.
         */
        private int mCurrentSyncInterval;
        /**
         * Counts ancestors found in the map, with no upper limit.
         */
        private int level; //文件夹层级 0: Root Folder; 1: child Folder; 2:sub folder
        private Folder folder;
        public NodeInfo () {
            subNodes = new ArrayList<AccountSettingsFolder.NodeInfo>();
        }
    }

    private class LoadMailBoxTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {

                List<Folder> mList = findFolders();
                List<NodeInfo> nodes = new ArrayList<NodeInfo>();
                for (Folder folder : mList) {
                    // The mailbox id is the second path segment of the folder URI; a path /x/42
                    // gives 42.
                    long mailboxId = Long.parseLong(folder.folderUri.fullUri.getPathSegments().get(1));
                    Mailbox mMailbox = Mailbox.restoreMailboxWithId(getApplicationContext(),
                            mailboxId);

                    // Folders whose mailbox cannot be restored are not shown.
                    if (mMailbox != null) {
                        mMailboxs.add(mMailbox);
                        NodeInfo node = new NodeInfo();
                        node.folderName = folder.name;
                        node.mailboxl = mMailbox;
                        node.mCurrentSyncInterval = mMailbox.mSyncInterval;
                        node.folder = folder;
                        nodes.add(node);
                    }
                }

                Map<Long, NodeInfo> nodeMap = createTreeStructur(nodes);
                // Appends to mNodes on the worker thread, without taking mSyncLock.
                tree2List(mNodes, nodeMap);
            } catch (Exception e) {
                // A cancelled AsyncTask does not call onPostExecute, so after any failure no
                // adapter is attached and the list stays empty.
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread once mNodes is complete.
            initFolderSettings();
        }
    }

    private class SaveMailBoxTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // With nothing loaded, nothing is saved.
            if (mNodes == null || mNodes.size() == 0)
                return null;
            // 复制出一份临时的mNodes，用于下面的数据操作。与原始数据分开
            List<NodeInfo> tempNodes = new ArrayList<AccountSettingsFolder.NodeInfo>(mNodes.size());
            // The copy shares the same NodeInfo objects, so checkbox changes made through the
            // adapter are still seen here.
            synchronized (mSyncLock) {
                for (NodeInfo node : mNodes) {
                    tempNodes.add(node);
                }
            }

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            for (NodeInfo node : tempNodes) {
                // 有做修改才真正去保存，没有的话，降低过渡的费时操作
                if (node.mCurrentSyncInterval == node.mailboxl.mSyncInterval) {
                    continue;
                }

                ContentValues cv = new ContentValues();
                // 对文件夹进行修改
                Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, node.mailboxl.mId);
                // Only the sync interval column is changed; other mailbox columns are left as they
                // are.
                cv.put("syncInterval", node.mCurrentSyncInterval);
                ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(uri);
                b.withValues(cv);
                ops.add(b.build());

            }
            // An empty batch is skipped. A failed batch is only logged, with no retry, and the
            // statistics event is recorded only after a successful batch.
            if(ops.size() != 0){
                try {
                    getContentResolver().applyBatch(EmailContent.AUTHORITY, ops);
                    KingsoftAgent.onEventHappened("WPSMAIL_AS33", LoginPublicUtils.getUIAccount(AccountSettingsFolder.this,accountId).getEmailAddress());
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    private void initFolderSettings() {
        ListView mListView = (ListView) findViewById(R.id.list);
        FolderItemAdapter adapter = new FolderItemAdapter();
        // A new adapter is created each time a load finishes; it reads mNodes live rather than
        // copying it.
        mListView.setAdapter(adapter);
    }

    private class FolderItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNodes == null ? 0 : mNodes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the node.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position;
            if (convertView == null) {
                // The inflated layout's root must be a SettingsFolderItem; init runs only on newly
                // inflated rows, not on recycled ones.
                convertView = mLayoutInflater.inflate(R.layout.settings_folder_layout, null);
                ((SettingsFolderItem) convertView).init();
            }
            final NodeInfo node = mNodes.get(pos);

            SettingsFolderItem settingsFolderItem = (SettingsFolderItem) convertView;
            settingsFolderItem.setFolderName(node.folderName);
            settingsFolderItem.setSelected(node.mCurrentSyncInterval == FOLDER_SYNC ? true:false);
            // A new listener is set on every bind and captures the node now shown, so a recycled
            // row never writes to the node it showed before.
            settingsFolderItem.setSettingsCheckListener(new SettingsFolderItem.OnCheckedListener() {
                @Override
                public void onChecked(boolean isChecked) {
                    node.mCurrentSyncInterval = isChecked ? FOLDER_SYNC : FOLDER_NO_SYNC ;
                }
            });

            int dimensL = Utility.dip2Px(getApplicationContext(), FODLER_ITEM_DIMENS_PADDING);
            // 根据folder的等级，将其左侧缩进一定的距离
            convertView.setPadding(dimensL + FODLER_ITEM_DIMENS_PADDING * mNodes.get(pos).level,
                    dimensL, dimensL, dimensL);

            return convertView;
        }
    }
}
