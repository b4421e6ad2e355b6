/*
 * Runs a mail search for one search type and shows local messages, remote server results and, for
 * type 0, matching attachments in a single list. Text reaches onSearchBarTextChange either
 * directly or through the one-second delay in delaySearchOption. Each accepted text resets the
 * paging fields and restarts the local loader. That loader's results create or refill the
 * SearchAdapter and, for type 0, chain the attachment loader. The searchRemoteEmail callback,
 * which this fragment gives the adapter, swaps the local loader for the remote one, whose results
 * advance mOffset, mOldestMessageTime and mIsInit. The adapter's status integer decides which
 * loader onResume runs again.
 */
package com.velberia.mail.search.view;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.mail.store.GmailSearchHandler;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.adapter.Search;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.search.callback.SearchFooterCallBack;
import com.velberia.mail.search.model.SearchAdapter;
import com.velberia.mail.search.model.SearchAttachmentModel;
import com.velberia.mail.search.model.SearchBaseModel;
import com.velberia.mail.search.model.SearchEmailModel;
import com.velberia.mail.search.model.SearchHeaderOrFooterModel;
import com.velberia.mail.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments arrive only through the Bundle from getInstance. initData must run before any loader
 * starts, because it sets mLoaderManager and mContext, which every loader callback reads.
 */
public class MailSearchFragment extends PermissionFragment implements SearchFooterCallBack {
    /**
     * Loader ids. onSearchBarTextChange and searchRemoteEmail use the literal 0 for the local
     * loader, so this constant has to stay 0.
     */
    private final static int LOCAL_EMAIL_LOADER = 0;
    private final static int REMOTE_EMAIL_LOADER = 1;
    private final static int ATTACHMENT_LOADER = 2;
    /**
     * Server id and display name of the hidden search mailbox. When a search type is set it is
     * appended, so type 2 gives "__search_mailbox__from".
     */
    private static final String SEARCH_MAILBOX_SERVER_ID = "__search_mailbox__";

    /**
     * getSearchType maps 1, 2 and 3 to subject, from and to. Value 0 also turns on the attachment
     * loader. It is -1 when the argument is missing.
     */
    private int mType;
    /**
     * Value 0 makes AttachmentLoader search across accounts and makes SearchLocalLoader leave out
     * the myemail parameter.
     */
    private int mAccountKey;
    private long mMailboxID;
    private boolean mIsEAS;
    private boolean mIsGMail;
    private Context mContext;
    private ListView mResultView;
    private LinearLayout mNoMailView;
    private LoaderManager mLoaderManager;
    /**
     * Row count of the last non-empty remote cursor, sent as the offset parameter. Value 0 marks a
     * first page for the reported events.
     */
    private int mOffset;
    /**
     * Long at column 6 of the last remote row. While it is 0, the startTime parameter is left off
     * the remote URI.
     */
    private long mOldestMessageTime;
    private String mQuery;
    private SearchAdapter mSearchAdapter;
    /**
     * Server-side total read from RemoteCursorLoader after an init load. While it is 0, the remote
     * header shows the cursor's row count.
     */
    private int mSearchAllCountRemote;
    /**
     * True from an accepted text change until the first non-empty remote result. While true, the
     * remote URI carries init and RemoteCursorLoader fetches the server total.
     */
    private boolean mIsInit;
    /**
     * Last text acted on. onSearchBarTextChange ignores a repeat of the same text.
     */
    private String mOldSearchText = null;
    private SearchRunnable mRunnable;

    /**
     * Each instance captures the query when it is built, so restartLoader with a new instance
     * searches the new text.
     */
    private class AttachmentLoader implements LoaderManager.LoaderCallbacks<Cursor> {
        private String mQuery;

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Without a combined view, the filter covers only this fragment's mailbox.
            String allMailboxIds = Long.toString(mMailboxID);
            // This always-true clause keeps the " and " join valid when there is no query text.
            String specialSelection = " 1 = 1";
            List<String> lstParam = new ArrayList<String>();
            if (null != mQuery && mQuery.length() > 0) {
                // The escaped text is wrapped in % so a LIKE match can start anywhere. It is bound
                // twice, and the argument count must match the placeholders in
                // buildSearchSelection's text.
                String sbParam = "%" + AttachmentUtils.buildEscapeParam(mQuery) + "%";
                specialSelection = AttachmentUtils.buildSearchSelection();
                lstParam.add(sbParam.toString());
                lstParam.add(sbParam.toString());
            }
            // The sort order is previewTime descending, then recvTime in the default ascending
            // order.
            String previewTimeSelection = "previewTime desc,";
            if (mAccountKey == 0) {
                // Combined view: search the inboxes of all accounts after the first entry
                allMailboxIds = "";
                // Inbox ids are joined with a trailing comma, for example "12,15,". The substring
                // below then removes the last character.
                List<com.velberia.mail.providers.Account> accountList = AccountUtils.getAccountList(mContext);
                StringBuilder allMailboxIdsBuilder = new StringBuilder(allMailboxIds);
                for (int i = 1; i < accountList.size(); ++i) {
                    allMailboxIdsBuilder.append(
                            com.android.emailcommon.provider.Account.getInboxId(
                                    mContext, accountList.get(i).getAccountKey())).append(",");
                }
                allMailboxIds = allMailboxIdsBuilder.toString();
                allMailboxIds = allMailboxIds.substring(0, allMailboxIds.length() - 1);
            }
            // The mailbox filter is ANDed with either the text match or the always-true clause.
            return new CursorLoader(mContext, EmailContent.Attachment.CONTENT_URI,
                    AttachmentContants.mJointProjection,
                    AttachmentUtils.buildFilterSelection(allMailboxIds) + " and " + specialSelection,
                    lstParam.toArray(new String[lstParam.size()]), previewTimeSelection + "recvTime");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor attachmentCursor) {
            // Status stays 257 when no attachment matches. In that case an empty model list goes
            // to the adapter.
            int status = 257;
            List<SearchBaseModel> modelList = new ArrayList<SearchBaseModel>();
            if (attachmentCursor != null && attachmentCursor.getCount() > 0) {
                modelList.add(new SearchHeaderOrFooterModel(attachmentCursor.getCount(), 0, 5));
                while (attachmentCursor.moveToNext()) {
                    modelList.add(new SearchAttachmentModel(attachmentCursor, mContext));
                }
                // The mask keeps bits 8 to 10 of the adapter status. For example, 257 & 0x700 is
                // 256, which is at most 512, so two or more attachments give status 512 and a
                // footer. With 1024 the mask gives 1024, so the result stays 1024 with no footer.
                // The adapter already exists here, because this loader starts only after
                // SearchLocalLoader has created it.
                if(512>=(mSearchAdapter.getStatus()&0x700)
                   && attachmentCursor.getCount() > 1){
                    status = 512;
                    modelList.add(new SearchHeaderOrFooterModel(1, 5));
                }else{
                    status = 1024;
                }
            }
            // Null goes in the email-list slot and the attachment models in the second slot.
            mSearchAdapter.setList(null, modelList, status);
            mSearchAdapter.notifyDataSetChanged();
        }

        /**
         * When the search field is empty, the list is hidden and the empty view shown.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (TextUtils.isEmpty((((MailSearchActivity) getActivity()).getSearchEditText().toString())))
                showOrHideSearchView(false);
        }

        private AttachmentLoader(String query) {
            mQuery = query;
        }
    }

    /**
     * Callbacks for REMOTE_EMAIL_LOADER. Each page request builds a provider URI from the
     * fragment's shared paging fields.
     */
    private class SearchRemoteLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * True when the request comes from searchRemoteEmail. onResume passes false.
         */
        private boolean mLoadMore;

        private SearchRemoteLoader(boolean loadMore) {
            mLoadMore = loadMore;
        }

        @Override
        public android.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The account key is a path segment, and the query, offset and mailbox id are query
            // parameters.
            Uri remoteSearchUri = Uri.withAppendedPath(EmailContent.CONTENT_URI,
                    "uisearch/" + mAccountKey);
            Uri.Builder builder = remoteSearchUri.buildUpon();
            builder.appendQueryParameter("query", mQuery);
            builder.appendQueryParameter("offset", String.valueOf(mOffset));
            if (0 != mOldestMessageTime) {
                builder.appendQueryParameter("startTime", String.valueOf(mOldestMessageTime));
            }
            // Marks the first remote page of a query so the provider can tell it apart from a
            // continuation.
            if (mIsInit) {
                builder.appendQueryParameter("init", "init");
            }
            builder.appendQueryParameter("mailboxId", String.valueOf(mMailboxID));
            builder.appendQueryParameter("searchtype", getSearchType());
            if (mLoadMore) {
                builder.appendQueryParameter("loadmore", String.valueOf(true));
            }

            // The loader gets a snapshot of the flags and the query. Changing mIsInit later does
            // not affect a load that is already running.
            return new RemoteCursorLoader(mContext, builder.build(),
                    UIProvider.CONVERSATION_PROJECTION, null, null, null,
                    mIsGMail, mIsEAS, mIsInit, mQuery, getSearchType(), mAccountKey, mMailboxID);
        }

        @Override
        public void onLoadFinished(android.content.Loader<Cursor> loader, Cursor cursorMail) {

            // Reports an event chosen by mType and by whether mOffset is still 0, meaning the
            // first page. Other types report nothing.
            switch (mType) {
                case 0:
                    KingsoftAgent.onEventHappened((mOffset == 0) ? "WPSMAIL_MAIL_SEARCH_12" : "WPSMAIL_MAIL_SEARCH_16");
                    break;
                case 1:
                    KingsoftAgent.onEventHappened((mOffset == 0) ? "WPSMAIL_MAIL_SEARCH_15" : "WPSMAIL_MAIL_SEARCH_19");
                    break;
                case 2:
                    KingsoftAgent.onEventHappened((mOffset == 0) ? "WPSMAIL_MAIL_SEARCH_13" : "WPSMAIL_MAIL_SEARCH_17");
                    break;
                case 3:
                    KingsoftAgent.onEventHappened((mOffset == 0) ? "WPSMAIL_MAIL_SEARCH_14" : "WPSMAIL_MAIL_SEARCH_18");
                    break;
                default:
                    break;
            }

            // The server total is read only on the init load. Later pages keep the first value.
            if (loader instanceof RemoteCursorLoader) {
                if (mIsInit) {
                    mSearchAllCountRemote = ((RemoteCursorLoader) loader).getSearchAllCountRemote();
                }
            }
            // This copy lets the list be trimmed or replaced without touching the adapter's own
            // list before setList.
            List<SearchBaseModel> modelList = mSearchAdapter.getEmailList();
            List<SearchBaseModel> modelList1 = new ArrayList<SearchBaseModel>(modelList);
            int status;
            if (cursorMail != null
                    && cursorMail.getCount() > 0) {

                // After the first page, a load-more page ends the remote list when the cursor holds
                // at least the server total, or when it holds exactly as many rows as the
                // current list minus its header and footer. For example, 20 shown emails sit in a
                // 22-entry list, so 20 rows means nothing new arrived.
                if (mLoadMore && !mIsInit && (cursorMail.getCount() >= mSearchAllCountRemote
                        || (!mIsInit && cursorMail.getCount() == modelList1.size() - 2))) {
                    // If the last entry has type 1, only that entry is removed. Otherwise null is
                    // passed instead of a list. Either way the status becomes 128.
                    if(modelList1.get(modelList1.size() - 1).type == 1){
                        modelList1.remove(modelList1.size() - 1);
                    }else{
                        modelList1 = null;
                    }
                    status = 128;
                } else {
                    // The list is rebuilt from the whole cursor, not appended to. For example,
                    // with a total of 50 and 20 rows, the result is a header showing 50, 20 email
                    // models and a footer, with status 32.
                    modelList1 = new ArrayList<SearchBaseModel>();
                    modelList1
                            .add(new SearchHeaderOrFooterModel(mSearchAllCountRemote > 0 ? mSearchAllCountRemote
                                    : cursorMail.getCount(),
                                    0, 4));
                    while (cursorMail.moveToNext()) {
                        modelList1.add(new SearchEmailModel(cursorMail, mContext));
                    }
                    modelList1.add(new SearchHeaderOrFooterModel(1, 4));
                    status = 32;
                }
                // The paging fields advance only on a non-empty result. An empty reply leaves the
                // next request identical.
                mIsInit = false;
                mOffset = cursorMail.getCount();
                cursorMail.moveToLast();
                // Column 6 of CONVERSATION_PROJECTION in the last row becomes the startTime of the
                // next request.
                mOldestMessageTime = cursorMail.getLong(6);
            } else {
                // If the adapter holds only a header of type 0 and a footer of type 1, it is
                // replaced by a lone footer. Otherwise null is passed. The status becomes 64 in
                // both cases.
                if (modelList1.size() == 2 && 0 == modelList
                        .get(0).type && 1 == modelList
                        .get(1).type) {
                    modelList1.clear();
                    modelList1.add(new SearchHeaderOrFooterModel(1, 4));
                } else {
                    modelList1 = null;
                }
                status = 64;
            }

            // The first argument carries the email models. Null goes in the attachment slot.
            mSearchAdapter.setList(modelList1, null, status);
            mSearchAdapter.setSearchStr(mQuery);
            mSearchAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(android.content.Loader<Cursor> loader) {
            if (TextUtils.isEmpty((((MailSearchActivity) getActivity()).getSearchEditText().toString())))
                showOrHideSearchView(false);
        }
    }

    /**
     * Callbacks for LOCAL_EMAIL_LOADER. This loader queries the provider for one mailbox and
     * builds, or refills, the adapter.
     */
    private class SearchLocalLoader implements LoaderManager.LoaderCallbacks<Cursor> {
        private String mQuery;

        @Override
        public android.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The filter type is null for type 0, because getSearchType has no case for it.
            Uri uri = EmailProvider.uiUri("uimessagessearch", mMailboxID);
            uri = uri.buildUpon().appendQueryParameter("searchFilter", mQuery).appendQueryParameter("search_filter_type",getSearchType()).build();
            // Only a concrete account adds its own address as myemail. The restored account is
            // used without a null check.
            if (mAccountKey != 0) {
                uri = uri.buildUpon()
                        .appendQueryParameter("myemail", Account.restoreAccountWithId(mContext, mAccountKey).getEmailAddress())
                        .build();
            }
            return new CursorLoader(mContext, uri, UIProvider.CONVERSATION_PROJECTION, null, null, null);
        }

        @Override
        public void onLoadFinished(android.content.Loader<Cursor> loader, Cursor cursorMail) {
            // Status stays 257 only if the cursor has rows and the adapter is null. A null adapter
            // keeps 257, and 257 & 0xff is 1.
            int status = 257;
            List<SearchBaseModel> modelList = new ArrayList<SearchBaseModel>();
            if (cursorMail != null && cursorMail.getCount() > 0) {
                showOrHideSearchView(true);
                modelList.add(new SearchHeaderOrFooterModel(cursorMail.getCount(), 0, 4));
                while (cursorMail.moveToNext()) {
                    modelList.add(new SearchEmailModel(cursorMail, mContext));
                }
                if(null!=mSearchAdapter){
                    status = mSearchAdapter.getStatus();
                }
                // If the low byte of the status is at most 2 and there are more than 3 rows, the
                // status becomes 2 and a footer is added. For example, after a text change the
                // status is 257, so 257 & 0xff is 1, and 5 rows give status 2. From status 4 the
                // test fails, so the result becomes 8 for mIsEAS or mIsGMail, and 4 otherwise.
                if(2>=(status&0xff) && cursorMail.getCount() > 3){
                    status = 2;
                    modelList.add(new SearchHeaderOrFooterModel(1, 4));
                }else if(mIsEAS ||mIsGMail){
                    status = 8;
                    modelList.add(new SearchHeaderOrFooterModel(1, 4));
                }else{
                    status = 4;
                }
            }else if(mIsEAS ||mIsGMail){
                showOrHideSearchView(true);
                status = 8;
                modelList = new ArrayList<SearchBaseModel>();
                modelList.add(new SearchHeaderOrFooterModel(0, 0, 4));
                modelList.add(new SearchHeaderOrFooterModel(1, 4));
            }else{
               showOrHideSearchView(false);
                status = 4;
            }

            // The first result creates the adapter with the text shown in the activity's field and
            // gives this fragment as its footer callback. Later results only refill it.
            if (null == mSearchAdapter) {
                mSearchAdapter = new SearchAdapter(getActivity(), ((MailSearchActivity) getActivity()).getSearchEditText().toString(), modelList, mType, status,
                        mIsEAS, mIsGMail,MailSearchFragment.this);
            } else {
                mSearchAdapter.setList(modelList, null, status);
                mSearchAdapter.setSearchStr(mQuery);
                mSearchAdapter.notifyDataSetChanged();
            }

            // The adapter is attached and the click listener set only once, while the list has no
            // adapter.
            if (null != mResultView && null == mResultView.getAdapter()) {
                mResultView.setAdapter(mSearchAdapter);
                mResultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mSearchAdapter.onItemClick(position, view);
                    }
                });
            }
            
            // For type 0, each local result restarts the attachment search with the same query, so
            // it always runs after the adapter exists.
            if (mType == 0) {
                if (null == mLoaderManager.getLoader(ATTACHMENT_LOADER))
                    mLoaderManager.initLoader(ATTACHMENT_LOADER, null, new AttachmentLoader(mQuery));
                else
                    mLoaderManager.restartLoader(ATTACHMENT_LOADER, null, new AttachmentLoader(mQuery));
            }
        }

        @Override
        public void onLoaderReset(android.content.Loader<Cursor> loader) {
            if (TextUtils.isEmpty((((MailSearchActivity) getActivity()).getSearchEditText().toString())))
                showOrHideSearchView(false);
        }

        private SearchLocalLoader(String query) {
            mQuery = query;
        }
    }

    /**
     * The Bundle keys here must match those read in initData. Note that isEAS is stored under
     * "account_type".
     */
    public static MailSearchFragment getInstance(int type, long mailBoxID, int accountKey, boolean isEAS , boolean isGMail) {
        MailSearchFragment myFragment = new MailSearchFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("account_key", accountKey);
        args.putLong("mailbox_id", mailBoxID);
        args.putBoolean("account_type", isEAS);
        args.putBoolean("is_gmail", isGMail);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. onSearchBarTextChange needs mLoaderManager from initData, and its
        // result callbacks need the views from initView.
        View rootView = inflater.inflate(R.layout.search_layout, container, false);
        initData(getArguments());
        initView(rootView);
        onSearchBarTextChange(((MailSearchActivity) getActivity()).getSearchEditText());
        return rootView;
    }

    private void initView(View rootView){
        mNoMailView = (LinearLayout) rootView.findViewById(R.id.no_mail);
        mResultView = (ListView) rootView.findViewById(R.id.search_mail_result_list);
        // Any scroll hides the soft keyboard. onScroll does nothing.
        mResultView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState != SCROLL_STATE_IDLE){
                    ActivityHelper.hideSoftInput(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData(Bundle bundle){
        if (bundle != null) {
            // Missing keys give -1 or false. A null bundle leaves every field at 0 or false.
            mType = bundle.getInt("type", -1);
            mAccountKey = bundle.getInt("account_key", -1);
            mMailboxID = bundle.getLong("mailbox_id", -1);
            mIsEAS = bundle.getBoolean("account_type", false);
            mIsGMail = bundle.getBoolean("is_gmail", false);
        }
        // Every loader and model built by this fragment receives this application context.
        mContext = EmailApplication.getInstance().getApplicationContext();
        mRunnable = new SearchRunnable();
        mLoaderManager = getLoaderManager();
    }
    /**
     * Statuses 2, 4, 8 and 64 run the local search again with the field's current text. Statuses
     * 16, 32 and 128 request the remote page again with loadMore false, reusing the current
     * mOffset and mOldestMessageTime. Any other status, such as 257, 512 or 1024, reloads nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reload the local or the remote search depending on the adapter's current state
        if (null != mSearchAdapter
                && (2 ==  mSearchAdapter.getStatus() 
                || 4 ==  mSearchAdapter.getStatus()
                || 8 ==  mSearchAdapter.getStatus()
                || 64 == mSearchAdapter.getStatus())) {
            if (null == mLoaderManager.getLoader(LOCAL_EMAIL_LOADER))
                mLoaderManager.initLoader(LOCAL_EMAIL_LOADER, null,
                        new SearchLocalLoader(((MailSearchActivity) getActivity()).getSearchEditText().toString()));
            else
                mLoaderManager.restartLoader(LOCAL_EMAIL_LOADER, null, new SearchLocalLoader(((MailSearchActivity) getActivity()).getSearchEditText().toString()));
        }else if(null != mSearchAdapter
                && (16 ==  mSearchAdapter.getStatus() 
                || 32 ==  mSearchAdapter.getStatus()
                || 128 == mSearchAdapter.getStatus())) {
            if (null == mLoaderManager.getLoader(REMOTE_EMAIL_LOADER))
                mLoaderManager.initLoader(REMOTE_EMAIL_LOADER, null, new SearchRemoteLoader(false));
            else
                mLoaderManager.restartLoader(REMOTE_EMAIL_LOADER, null, new SearchRemoteLoader(false));
        }
    }

    /**
     * Showing the fragment again sends the current text through onSearchBarTextChange. Nothing
     * happens if the text equals mOldSearchText.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            onSearchBarTextChange(((MailSearchActivity) getActivity()).getSearchEditText());
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * All three loaders and any pending delayed search are removed before the view goes away, so
     * no callback touches the released views.
     */
    @Override
    public void onDestroyView() {
        if (null != mLoaderManager.getLoader(LOCAL_EMAIL_LOADER)) {
            mLoaderManager.destroyLoader(LOCAL_EMAIL_LOADER);
        }
        if (null != mLoaderManager.getLoader(REMOTE_EMAIL_LOADER)) {
            mLoaderManager.destroyLoader(REMOTE_EMAIL_LOADER);
        }
        if (null != mLoaderManager.getLoader(ATTACHMENT_LOADER)) {
            mLoaderManager.destroyLoader(ATTACHMENT_LOADER);
        }
        if(null!=mRunnable){
            Utility.getMainThreadHandler().removeCallbacks(mRunnable);
        }
        super.onDestroyView();
    }

    /**
     * Returns subject, from or to for types 1, 2 and 3, and null for any other type.
     */
    private String getSearchType(){
        String searchTypeString = null;
        switch (mType) {
            case 1:
                searchTypeString = "subject";
                break;
            case 2:
                searchTypeString = "from";
                break;
            case 3:
                searchTypeString = "to";
                break;
            default:
                break;
        }
        return searchTypeString;
    }
    
    /**
     * Null text, text equal to the last accepted text and whitespace-only text are all ignored.
     * Accepted text starts a new query.
     */
    public void onSearchBarTextChange(Editable s) {

        if (null != s && !s.toString().equals(mOldSearchText) && !TextUtils.isEmpty(s.toString().trim())) {
            String newText = s.toString();
            //本地邮件搜索
            if(TextUtils.isEmpty(mOldSearchText) && !TextUtils.isEmpty(newText)){
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_00");
            }
            // The remote loader is destroyed first, so a remote page for the old query cannot
            // replace the new local results.
            if(null != mLoaderManager.getLoader(REMOTE_EMAIL_LOADER)) {
                mLoaderManager.destroyLoader(REMOTE_EMAIL_LOADER);
            }
            if(TextUtils.isEmpty(newText)){
                showOrHideSearchView(false);
                if (null!=mLoaderManager.getLoader(LOCAL_EMAIL_LOADER)) {
                    mLoaderManager.destroyLoader(LOCAL_EMAIL_LOADER);
                }
            } else {
                // Setting the status to 257 makes its low byte 1. The next local result can then
                // take the status-2 path when it has more than 3 rows.
                if (null != mSearchAdapter) {
                    mSearchAdapter.setStatus(257);
                }
                if (null == mLoaderManager.getLoader(0))
                    mLoaderManager.initLoader(0, null, new SearchLocalLoader(newText));
                else
                    mLoaderManager.restartLoader(0, null, new SearchLocalLoader(newText));
            }
            
            // The paging fields reset together, so the next remote request is an init request with
            // offset 0, no startTime and no total yet.
            mOldSearchText = newText;
            mOffset = 0;
            mQuery = newText;
            mIsInit = true;
            mOldestMessageTime = 0;
            mSearchAllCountRemote = 0;
        }
    }

    /**
     * Any pending delayed search is cancelled first. If the last character passes
     * Utility.isEnglishByBlock, the search is posted to run after 1000 ms. Otherwise it runs now.
     * For example, typing "ab" quickly schedules after 'a', then cancels and reschedules after
     * 'b', so only one search runs.
     */
    public void delaySearchOption(Editable s) {
        Utility.getMainThreadHandler().removeCallbacks(mRunnable);
        if(s != null) {
            String searchText = s.toString();
            if(searchText.length()>0 && Utility.isEnglishByBlock(searchText.charAt(searchText.length()-1))) {
                if(null == mRunnable){
                    mRunnable = new SearchRunnable();
                }
                mRunnable.setEditable(s);
                Utility.getMainThreadHandler().postDelayed(mRunnable, 1000l);
            } else {
                onSearchBarTextChange(s);
            }
        }

    }

    /**
     * Toggles between the result list and the empty view. It needs initView to have run first.
     */
    private void showOrHideSearchView(boolean isShow){
        if(isShow){
            mResultView.setVisibility(View.VISIBLE);
            mNoMailView.setVisibility(View.GONE);
        }else{
            mResultView.setVisibility(View.GONE);
            mNoMailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Destroys the local loader so its callbacks cannot rewrite the list, then starts or restarts
     * the remote page with loadMore true.
     */
    @Override
    public void searchRemoteEmail() {
        if (null != mLoaderManager.getLoader(0)) {
            mLoaderManager.destroyLoader(0);
        }
        if (null == mLoaderManager.getLoader(REMOTE_EMAIL_LOADER))
            mLoaderManager.initLoader(REMOTE_EMAIL_LOADER, null, new SearchRemoteLoader(true));
        else
            mLoaderManager.restartLoader(REMOTE_EMAIL_LOADER, null,
                    new SearchRemoteLoader(true));
    }

    /**
     * Static, so it keeps its own copies of the fragment values it was built with. It may fetch a
     * server-side total before running the provider query.
     */
    private static class RemoteCursorLoader extends CursorLoader {

        private String mQuery;
        private boolean mIsInit;
        private boolean mIsGMail;
        private boolean mIsEAS;
        private String mSearchType;
        private int mAccountKey;
        private long mMailboxID;
        /**
         * Set on the loader's background thread. The fragment reads it through
         * getSearchAllCountRemote in onLoadFinished.
         */
        private int mSearchAllCountRemote;

        RemoteCursorLoader(Context context, Uri uri, String[] projection,
                String selection, String[] selectionArgs, String sortOrder, boolean isGMail,
                boolean isEAS, boolean isInit, String query, String searchType, int accountKey,
                long mailboxID) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
            mAccountKey = accountKey;
            mMailboxID = mailboxID;
            mIsEAS = isEAS;
            mIsGMail = isGMail;
            mIsInit = isInit;
            mQuery = query;
            mSearchType = searchType;
        }

        int getSearchAllCountRemote(){
            return mSearchAllCountRemote;
        }

        /**
         * Looks up a type-8 mailbox by server id. If none exists, it saves a hidden one with sync
         * interval 0 and parent -1, so repeated searches of one type reuse one mailbox.
         */
        private Mailbox getSearchMailbox(long accountId, String searchType){
            Mailbox m = Mailbox.restoreSearchMailOfType(getContext(), accountId, 8,
                    searchType == null ? SEARCH_MAILBOX_SERVER_ID:SEARCH_MAILBOX_SERVER_ID + searchType);
            if (m == null) {
                m = new Mailbox();
                m.mAccountKey = accountId;
                if(!TextUtils.isEmpty(searchType)){
                    m.mServerId = SEARCH_MAILBOX_SERVER_ID + searchType;
                    m.mDisplayName = SEARCH_MAILBOX_SERVER_ID + searchType;
                }else{
                    m.mServerId = SEARCH_MAILBOX_SERVER_ID;
                    m.mDisplayName = SEARCH_MAILBOX_SERVER_ID;
                }

                m.mFlagVisible = false;
                m.mSyncInterval = 0;
                m.mType = 8;
                m.mFlags = 8;
                m.mParentKey = -1;
                m.save(getContext());
            }
            return m;
        }

        /**
         * Runs the search into the account's search mailbox and stores the value returned by
         * Search.searchMessages as the total.
         */
        private void getRemoteAllCountEAS(long accountId, String searchFilter){
            Mailbox searchMailbox = getSearchMailbox(accountId,mSearchType);
            long searchMailboxId = searchMailbox.mId;
            SearchParams searchParams =
                    new SearchParams(mMailboxID, searchFilter, searchMailboxId, null, null,mSearchType);
            mSearchAllCountRemote = Search.searchMessages(getContext(),
                    mAccountKey, searchParams, searchMailboxId);
        }

        /**
         * The total is the size of the result list. If the search returns null or throws
         * MessagingException, the previous value is kept, which is 0 on a new loader.
         */
        private void getRemoteAllCountGMail(String searchFilter){
            SearchParams searchParams =
                    new SearchParams(mMailboxID, searchFilter, mSearchType);
            try {
                List<GmailSearchHandler.GmailAbstractMessage> searchResults = GmailSearchHandler
                        .getInstance(getContext()).doSearch(
                            Account.restoreAccountWithId(getContext(), mAccountKey),
                            Mailbox.getDisplayName(getContext(), mMailboxID),
                            searchParams);
                if(null!=searchResults){
                    mSearchAllCountRemote = searchResults.size();
                }
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        /**
         * On an init load, the server count is fetched before the provider query runs, so the
         * count is ready when onLoadFinished reads it.
         */
        @Override
        public Cursor loadInBackground() {
            if(mIsInit){
                if(mIsGMail){
                    getRemoteAllCountGMail(mQuery);
                }else if (mIsEAS) {
                    getRemoteAllCountEAS(mAccountKey,mQuery);
                }
            }
            return super.loadInBackground();
        }
    }

    /**
     * Keeps the latest Editable and reads its text when it runs, not when it was posted.
     */
    private class SearchRunnable implements Runnable{
        private Editable mEditable;

        public void setEditable(Editable s){
            mEditable = s;
        }

        @Override
        public void run() {
            onSearchBarTextChange(mEditable);
        }
    }
}
