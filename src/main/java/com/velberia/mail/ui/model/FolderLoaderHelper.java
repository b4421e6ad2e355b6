/*
 * Drives the Activity's LoaderManager loaders for accounts and folders and forwards each result to
 * a listener. Every public load method first stores its listener and copies its arguments
 * (context, account, folder) into one of two shared callback objects, then starts a loader;
 * onCreateLoader reads those fields to build the loader, and onLoadFinished dispatches on the
 * loader id to the matching listener method. Because one listener field and one callback object
 * serve several loader ids, a later call replaces the listener and arguments seen by any load
 * still running. queryFolderAsync is separate: a one-shot background query whose first row becomes
 * a Folder.
 */
package com.velberia.mail.ui.model;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.content.CursorCreator;
import com.velberia.mail.content.CursorLoaderBase;
import com.velberia.mail.content.LoaderResult;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.providers.Settings;

/**
 * 工具类， 将 Activity 中的文件夹的加载及交互分离
 */
public class FolderLoaderHelper {

    /**
     * Loader ids shared by both callback classes, which switch on them; they must not clash with
     * other loader ids used on the same Activity's LoaderManager.
     */
    private static final int LOADER_ACCOUNT_CURSOR = 0;

    private static final int LOADER_FOLDER_CURSOR = 2;

    private static final int LOADER_ACCOUNT_INBOX = 5;

    private static final int LOADER_FOLDER_SEARCH = 6;

    private static final int LOADER_ACCOUNT_UPDATE_CURSOR = 7;

    private static final int LOADER_FIRST_FOLDER = 8;
    
    /**
     * Replaced by each account load call and read only when a result arrives, so the most recent
     * caller receives every account result.
     */
    private AccountLoadListener accountListener;
    
    /**
     * Replaced by each folder load call; inbox, search, folder and first-folder results all go to
     * whichever listener was set last.
     */
    private FolderLoadListener folderListener;
    
    private boolean pending = false;
    
    /**
     * Single instances reused for every loader id of their kind; their fields are overwritten on
     * each load call before the loader starts.
     */
    private final AccountLoaderCallbacks accountCallbacks = new AccountLoaderCallbacks();
    
    private final FolderLoaderCallbacks folderCallbacks = new FolderLoaderCallbacks();

    private final String accountTag;

    private final String folderTag;

    private final String messageTag;

    public FolderLoaderHelper() {
        accountTag = "account";
        folderTag = "folder";
        messageTag = "message";
    }
    
    /**
     * 销毁并重新启动指定的 Loader
     * 
     * @param activity Activity的实例
     * @param loaderId Loader的ID
     * @param callbacks LoaderCallbacks回调
     * @param args Load的参数
     */
    @SuppressWarnings("unchecked")
    private void restartLoader4(Activity activity, int loaderId, LoaderManager.LoaderCallbacks callbacks,
            Bundle args) {
        // Destroying first discards the old loader and its data, so restartLoader creates a fresh
        // loader through onCreateLoader, which reads the callback fields the caller has just set.
        LoaderManager manager = activity.getLoaderManager();
        manager.destroyLoader(loaderId);
        manager.restartLoader(loaderId, args, callbacks);
    }
    
    /**
     * 销毁 LOADER_ACCOUNT_INBOX
     */
    public void destroyInboxLoader(Activity activity) {
        // A later loadInbox recreates this loader, since it goes through restartLoader4.
        activity.getLoaderManager().destroyLoader(LOADER_ACCOUNT_INBOX);
    }
    
    /**
     * 销毁 LOADER_FOLDER_SEARCH
     */
    public void destroySearchLoader(Activity activity) {
        activity.getLoaderManager().destroyLoader(LOADER_FOLDER_SEARCH);
    }
    
    /**
     * 销毁 LOADER_FIRST_FOLDER
     */
    public void destroyFirstFolderLoader(Activity activity) {
        activity.getLoaderManager().destroyLoader(LOADER_FIRST_FOLDER);
    }
    
    /**
     * 使用LOADER_ACCOUNT_CURSOR加载账户
     * 
     * @param activity Activity
     * @param listener 加载完成的回调
     */
    public void loadAccounts(Activity activity, AccountLoadListener listener) {
        // initLoader reuses an existing loader with this id: onCreateLoader is not called again
        // and already loaded data is redelivered to the callbacks.
        accountListener = listener;
        accountCallbacks.setContext(activity.getBaseContext());
        activity.getLoaderManager().initLoader(LOADER_ACCOUNT_CURSOR,
                Bundle.EMPTY /* args */, accountCallbacks);
    }
    
    /**
     * 使用LOADER_ACCOUNT_UPDATE_CURSOR 加载更新帐户
     * 
     * @param activity Activity
     * @param account 要加载的账户
     * @param listener 更新完成的回调
     */
    public void loadAccountUpdate(Activity activity, Account account, AccountLoadListener listener) {
        accountListener = listener;
        // account must be non-null here, because onCreateLoader reads account.uri for
        // LOADER_ACCOUNT_UPDATE_CURSOR.
        accountCallbacks.setAccountArgs(activity.getBaseContext(), account);
        restartLoader4(activity, LOADER_ACCOUNT_UPDATE_CURSOR, accountCallbacks,
                Bundle.EMPTY /* args */);
    }
    
    /**
     * 
     * 加载账户文件夹，用于更新文件夹
     * 
     * @param activity Activity
     * @param folder 已经加载了的Folder，将会被更新
     * @param listener Folder 更新后的结果通过这个回调返回
     * 
     */
    public void loadFolder(Activity activity, Folder folder, FolderLoadListener listener) {
        folderListener = listener;
        // The folder is stored before the loader starts because onCreateLoader builds the query
        // from folder.folderUri.uri.
        folderCallbacks.setFolderArgs(activity.getBaseContext(), folder);
        // Once the loader exists, initLoader would keep it bound to the old folder's URI, so
        // restartLoader is used to make onCreateLoader read the new folder.
        Loader loader = activity.getLoaderManager().getLoader(LOADER_FOLDER_CURSOR);
        if (loader == null) {
            // 初始化
            activity.getLoaderManager().initLoader(LOADER_FOLDER_CURSOR, Bundle.EMPTY, folderCallbacks);
        } else {
            // 重新初始化
            activity.getLoaderManager().restartLoader(LOADER_FOLDER_CURSOR, Bundle.EMPTY, folderCallbacks);
        }
    }
    
    /**
     * 加载给定账号在设置中的缺省收件箱
     * 
     * @param activity Activity
     * @param account 给定的账号
     * @param folder 当前选择的文件夹
     * @param listener 账户收件箱返回时调用
     */
    public void loadInbox(Activity activity, Account account, Folder folder,
            FolderLoadListener listener) {
        folderListener = listener;
        // onCreateLoader reads account.settings and account.inboxUri, so account must be non-null.
        folderCallbacks.setAccountFolderArgs(activity.getBaseContext(), account, folder);
        restartLoader4(activity, LOADER_ACCOUNT_INBOX, folderCallbacks,
                Bundle.EMPTY /* args */);
    }

    /**
     * 
     * 搜索文件夹
     * 
     * @param activity Activity
     * @param query The search query
     * @param account The Account to be searched
     * @param folder Currently selected folder
     * @param listener Callback to activity, called when finished
     */
    public void searchFolders(Activity activity, String query, Account account, Folder folder,
            FolderLoadListener listener) {
        folderListener = listener;
        // The query travels in the loader's Bundle under "query" rather than in a callback field;
        // onCreateLoader reads it from args.
        Bundle args = new Bundle(1);
        args.putString("query", query);
        folderCallbacks.setAccountFolderArgs(activity.getBaseContext(), account, folder);
        restartLoader4(activity, LOADER_FOLDER_SEARCH, folderCallbacks, args);
    }

    /**
     * 
     * 加载第一个文件夹，由给的URI指定。
     * 
     * @param activity Activity
     * @param uri the uri to load from
     * @param listener Listener to be notified of changes
     * 
     */
    public void loadFirstFolder(Activity activity, Uri uri, FolderLoadListener listener) {
        folderListener = listener;
        Bundle args = new Bundle(1);
        // onCreateLoader for LOADER_FIRST_FOLDER reads this URI back from args under "folderUri".
        args.putParcelable("folderUri", uri);

        // Only the context is replaced; the account and folder fields keep values from earlier
        // calls.
        folderCallbacks.setContext(activity.getBaseContext());
        restartLoader4(activity, LOADER_FIRST_FOLDER, folderCallbacks, args);
    }
    
    public void queryFolderAsync(final Context context, final Uri uri, final String[] projection,
            final FolderQueryListener listener) {
        // The query runs on a pool thread in doInBackground, and onPostExecute delivers the result
        // on the main thread.
        AsyncTask<Void, Void, Folder> task = new AsyncTask<Void, Void, Folder>() {
            @Override
            protected Folder doInBackground(Void... params) {
                Folder folder = null;
                // A null cursor or one with no rows leaves folder null, and the listener then
                // receives null; the finally block closes the cursor even if building the Folder
                // throws.
                final Cursor data = context.getContentResolver().query(uri, projection, null, null,
                        null);
                if (data != null) {
                    try {
                        if (data.moveToFirst()) {
                            folder = new Folder(data);
                        }
                    } finally {
                        data.close();
                    }
                }
                return folder;
            }

            @Override
            protected void onPostExecute(Folder result) {
                deliverFolder(result);
            }

            protected void deliverFolder(Folder createdFolder) {
                listener.onFolderReady(createdFolder);
            }
        };
        // Runs on the shared thread pool instead of the default serial executor, so this query
        // does not wait behind other serial AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
    
    /**
     * 
     * 加载完成的回调
     * 
     */
    public interface LoadDoneListener {
        public void onDone();
    }

    /**
     * 
     * FolderLoaderHelper.queryFolderAsync() 查询到文件夹后的回调
     * 
     */
    public interface FolderQueryListener {
        public void onFolderReady(Folder createdFolder);
    }
    
    /**
     * 
     * 账号加载完成的回调，当 FolderLoaderHelper.loadAccounts() 确保加载好账户
     * 
     */
    public interface AccountLoadListener {
        /**
         * 加载好账户回调
         * @param result
         */
        public void onAccountsLoaded(LoaderResult<Account> result);
        
        /**
         * 当账户更新回调
         * @param result
         */
        public void onAccountUpdated(LoaderResult<Account> result);
    }
    
    /**
     * 
     * 账号回调完成，当FolderLoaderHelper的加载方法执行完毕
     * 
     */
    public interface FolderLoadListener {
        /**
         * 当文件夹加载完成
         * @param folder
         */
        public void onFolderLoaded(Folder folder);
        
        /**
         * 当收件箱加载完成
         * @param folder
         */
        public void onInboxLoaded(Folder folder);
        
        /**
         * 当搜索文件夹完成
         * @param folder
         */
        public void onSearchResult(Folder folder);
        
        /**
         * 当第一个文件夹加载完成
         * @param folder
         */
        public void onFirstFolderLoaded(Folder folder);
    }
    
    /**
     * 
     * 加载账户的回调
     * 
     */
    private class AccountLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Account>> {
        /**
         * Every account loader uses this projection and creator, so each row becomes an Account
         * model.
         */
        final String[] projection = MailProjections.ACCOUNT_PROJECTION;
        
        final CursorCreator<Account> accountCreator = Account.CURSOR_CREATOR;
        
        /**
         * Set by loadAccounts or loadAccountUpdate before the loader starts; onCreateLoader
         * depends on them being current.
         */
        Context context;
        
        Account account;
        
        @Override
        public void onLoadFinished(Loader<LoaderResult<Account>> loader, LoaderResult<Account> data) {
            handleAccountResult(loader, data);
        }
        
        public void setAccountArgs(Context context, Account account) {
            this.context = context;
            this.account = account;
        }
        
        public void setContext(Context context) {
            this.context = context;
        }
        
        @Override
        public Loader<LoaderResult<Account>> onCreateLoader(int id, Bundle args) {
            // Stays null for an id not handled below, after the wtf log.
            CursorLoaderBase<Account> loader = null;
            switch (id) {
                case LOADER_ACCOUNT_CURSOR:
                    LogUtils.d("LOADER_ACCOUNT_CURSOR created");
                    loader = new CursorLoaderBase<Account>(context,
                            MailAppProvider.getAccountsUri(), projection, accountCreator);
                    break;
                case LOADER_ACCOUNT_UPDATE_CURSOR:
                    LogUtils.d("LOADER_ACCOUNT_UPDATE_CURSOR created");
                    // Loads the single account from the account stored by setAccountArgs; a null
                    // account fails here.
                    loader = new CursorLoaderBase<Account>(context, account.uri,
                            projection, accountCreator);
                    break;
                default:
                    LogUtils.wtf("Got an id "
                            + " (%d) that I cannot create!", id);
            }
            return loader;
        }
        
        public void handleAccountResult(Loader<LoaderResult<Account>> loader,
                LoaderResult<Account> data) {
            // Null data is only logged; it is still forwarded to the listener below.
            if (data == null) {
                LogUtils.e("Received null cursor from loader id: %d", loader.getId());
            }
            // Ids other than the two account loaders are ignored, and with no listener set the
            // result is dropped.
            switch (loader.getId()) {
                case LOADER_ACCOUNT_UPDATE_CURSOR:
                    if (accountListener != null) {
                        accountListener.onAccountUpdated(data);
                    }
                    break;
                case LOADER_ACCOUNT_CURSOR:
                    if (accountListener != null) {
                        accountListener.onAccountsLoaded(data);
                    }
                    break;
            }
        }
        
        /**
         * Nothing to release on reset: this class keeps no reference to the delivered data.
         */
        @Override
        public void onLoaderReset(Loader<LoaderResult<Account>> ignoreLoader) {
        }
    }
    
    /**
     * 
     * 加载文件夹的回调
     * 
     */
    private class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Folder>> {
        /**
         * Set by the public load methods before a loader starts; which of them onCreateLoader
         * needs depends on the loader id.
         */
        Context context;
        
        Folder folder;
        
        Account account;
        
        @Override
        public void onLoadFinished(Loader<LoaderResult<Folder>> loader, LoaderResult<Folder> data) {
            handleFolderResult(loader, data);
        }
        
        public void setContext(Context context) {
            this.context = context;
        }
        
        public void setFolderArgs(Context context, Folder folder) {
            this.context = context;
            this.folder = folder;
        }
        
        public void setAccountFolderArgs(Context context, Account account, Folder folder) {
            this.context = context;
            this.account = account;
            this.folder = folder;
        }
        
        @Override
        public Loader<LoaderResult<Folder>> onCreateLoader(int id, Bundle args) {
            CursorLoaderBase<Folder> loader = null;
            // The three cursor-backed cases share the folder projection; search builds its own
            // loader through Folder.createSearchLoader.
            final String[] UIFOLDER_PROJECTION = MailProjections.FOLDER_PROJECTION;
            switch (id) {
                case LOADER_ACCOUNT_INBOX:
                    LogUtils.d("LOADER_ACCOUNT_INBOX created");
                    // Uri.EMPTY means no default inbox is configured, so the account's own inbox
                    // URI is used instead; if that is null no loader is built and null is
                    // returned.
                    Uri defaultInboxUri = Settings.getDefaultInboxUri(account.settings);
                    if (defaultInboxUri.equals(Uri.EMPTY)) {
                        defaultInboxUri = account.inboxUri;
                    }
                    LogUtils.d("Loading the default inbox: %s", defaultInboxUri);
                    if (defaultInboxUri != null) {
                        loader = new CursorLoaderBase<Folder>(context, defaultInboxUri,
                                UIFOLDER_PROJECTION, Folder.CURSOR_CREATOR);
                    }
                    break;
                case LOADER_FOLDER_CURSOR:
                    LogUtils.d("LOADER_FOLDER_CURSOR created");
                    loader = new CursorLoaderBase<Folder>(context, folder.folderUri.uri,
                            UIFOLDER_PROJECTION, Folder.CURSOR_CREATOR);
                    // The update throttle comes from the folder_item_refresh_delay_ms integer
                    // resource and applies only to this folder loader.
                    loader.setUpdateThrottle(context.getResources().getInteger(
                            R.integer.folder_item_refresh_delay_ms));
                    break;
                case LOADER_FOLDER_SEARCH:
                    // Searches within the account stored by setAccountFolderArgs, using the query
                    // placed in args by searchFolders.
                    loader = Folder.createSearchLoader(
                            account, args.getString("query"), context);
                    break;
                case LOADER_FIRST_FOLDER:
                    LogUtils.d("LOADER_FIRST_FOLDER created");
                    // The URI comes from args, not from callback fields, so each loadFirstFolder
                    // call can target a different folder.
                    final Uri u = args.getParcelable("folderUri");
                    loader = new CursorLoaderBase<Folder>(context, u,
                            UIFOLDER_PROJECTION, Folder.CURSOR_CREATOR);
                    break;
                default:
                    LogUtils.wtf("FolderLoads.onCreateLoader(%d) for invalid id", id);
            }
            return loader;
        }
        
        public void handleFolderResult(Loader<LoaderResult<Folder>> loader,
                LoaderResult<Folder> data) {// 处理 Folder加载
            if (data == null) {
                LogUtils.e("Received null cursor from loader id: %d", loader.getId());
            }
            Folder f = null;
            switch (loader.getId()) {
                case LOADER_ACCOUNT_INBOX:
                    // When data is null or closed, f stays null and onInboxLoaded is still called
                    // with null.
                    if (data != null && !data.isClosed()) {
                        // 收件箱或 id 等于该虚拟 mailbox id 的文件夹都作为结果
                        long virtualMailboxId = EmailProvider.getVirtualMailboxId(268435456L, 0);
                        try {
                            // The first row is tested on its own, then moveToNext continues from
                            // the second row; the first match wins, e.g. rows Sent, Inbox, Drafts
                            // yield Inbox.
                            if (data.moveToFirst()) {
                                Folder candidate = data.getModel();
                                // Long.valueOf throws on a non-numeric last path segment; the
                                // catch below swallows it and ends the search, leaving f null.
                                if (candidate.isInbox() || Long.valueOf(
                                        candidate.uri.getLastPathSegment()).longValue() == virtualMailboxId) {
                                    f = candidate;
                                }
                            }
                            if (f == null) {
                                while (data.moveToNext()) {
                                    Folder candidate = data.getModel();
                                    if (candidate.isInbox() || Long.valueOf(
                                            candidate.uri.getLastPathSegment()).longValue() == virtualMailboxId) {
                                        f = candidate;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Always reported for this loader, with the found folder or null.
                    folderListener.onInboxLoaded(f);
                    break;
                case LOADER_FOLDER_SEARCH:
                    f = null;
                    // Only the first row of a search result is delivered; an empty or null result
                    // reports null.
                    if (data != null && data.getCount() > 0) {
                        data.moveToFirst();
                        f = data.getModel();
                    }
                    folderListener.onSearchResult(f);
                    break;
                case LOADER_FOLDER_CURSOR:
                    // moveToFirst returns false on an empty cursor, so an empty result reports
                    // null just as null data does.
                    f = (data == null || !data.moveToFirst()) ? null : data.getModel();
                    folderListener.onFolderLoaded(f);
                    break;
                case LOADER_FIRST_FOLDER:
                    // Unlike the other cases, an empty or null result calls no listener method at
                    // all.
                    if (data != null && data.getCount() > 0 && data.moveToFirst()) {
                        f = data.getModel();
                        folderListener.onFirstFolderLoaded(f);
                    }
                    break;
            }
        }
        
        /**
         * Reset does nothing; folders already handed to the listener stay with it.
         */
        @Override
        public void onLoaderReset(Loader<LoaderResult<Folder>> ignoreLoader) {
        }
    }
}
