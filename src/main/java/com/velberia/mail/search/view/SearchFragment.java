/*
 * Runs the mail search screen: each new query starts a local search over stored messages, whose
 * handler then starts an attachment file-name search for search type 0, while a server search
 * starts only from onLoadMore or onResume. The three searches are LoaderManager loaders with fixed
 * ids whose handlers merge their rows into one SearchResultAdapter. onSearchTextChanged resets the
 * shared paging fields (offset, startTime, initialSearch, resultCount) that the server search
 * handler advances. Each handler drops results arriving within three seconds of the last one it
 * accepted, so callers zero its timestamp before restarting a loader. The first conversation
 * result creates the adapter the other handlers use.
 */
package com.velberia.mail.search.view;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.mail.attachment.AttachmentConstants;
import com.velberia.email.mail.store.GmailSearchHandler;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.exchange.sync.ExchangeSearchHelper;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.search.listener.SearchMoreListener;
import com.velberia.mail.search.result.AttachmentItem;
import com.velberia.mail.search.result.MessageItem;
import com.velberia.mail.search.result.SearchItem;
import com.velberia.mail.search.result.SearchResultAdapter;
import com.velberia.mail.search.result.StatusItem;
import com.velberia.mail.utils.AccountUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives load-more requests through SearchMoreListener; the conversation handler passes this
 * fragment to the adapter it builds.
 */
public class SearchFragment extends PermissionFragment implements
        SearchMoreListener {

    /**
     * Search scope code: 1, 2 and 3 map to the subject, from and to filters in
     * getSearchFilterType; 0 searches without a filter and also triggers the attachment search; -1
     * when the argument is absent.
     */
    private int searchType;
    /**
     * 0 means search across all accounts: the conversation loader then omits the myemail parameter
     * and the attachment loader gathers inbox ids from several accounts.
     */
    private int accountKey;
    private long mailboxId;
    /**
     * When true, a first-page server search goes through the Exchange helper, and the conversation
     * result adds a footer under mode 8.
     */
    private boolean accountType;
    /**
     * When true, a first-page server search goes through GmailSearchHandler; this is checked
     * before accountType in SearchCursorLoader.
     */
    private boolean isGmail;

    private SearchResultAdapter resultAdapter;
    private ListView resultList;
    private LinearLayout emptyView;

    /**
     * Pending debounced search posted on the main handler; removed before each new input and in
     * onDestroyView.
     */
    private DelayedSearchTask searchTask;

    private LoaderManager loaderManager;
    private Context context;
    
    /**
     * Last query acted on; repeated text, as from onHiddenChanged or a debounced rerun, is ignored
     * by comparison with it.
     */
    private String lastQuery = null;
    
    /**
     * Paging state for the server search loader: the text sent, whether this is the first page
     * (the loader then contacts the server), the server hit count, the row count of the last page
     * and the received time of its last row. All are reset in onSearchTextChanged.
     */
    private String searchQuery;
    private boolean initialSearch;
    private int resultCount;
    private int offset;
    private long startTime;
    
    /**
     * Stores the options under bundle keys that readArguments reads back with the same names.
     */
    public static SearchFragment newInstance(int searchType,
            long mailboxId, int accountKey, boolean accountType,
            boolean isGmail) {
        SearchFragment fragment = new SearchFragment();
        final Bundle args = new Bundle();
        args.putInt("type", searchType);
        args.putInt("account_key", accountKey);
        args.putLong("mailbox_id", mailboxId);
        args.putBoolean("account_type", accountType);
        args.putBoolean("is_gmail", isGmail);
        fragment.setArguments(args);

        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_layout, container, false);
        
        // Arguments and views must be ready before the initial search, since onSearchTextChanged
        // needs loaderManager and the result handlers toggle the views.
        readArguments(getArguments());

        initViews(rootView);
        
        // Runs the search for whatever is already in the activity's search box when the view is
        // created.
        onSearchTextChanged(((MailSearchActivity)getActivity()).getSearchEditText());
        
        return rootView;
    }
    
    private void initViews(View rootView) {
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_mail);
        
        resultList = (ListView) rootView.findViewById(R.id.search_mail_result_list);
        
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Hides the keyboard as soon as the list starts scrolling or flinging.
                if (state != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ActivityUtils.hideSoftInput(getActivity());
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
            }
        });
    }
    
    /**
     * Missing arguments fall back to -1 or false; loaders and account lookups use the application
     * context.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            searchType = args.getInt("type",
                    -1);
            accountKey = args.getInt("account_key",
                    -1);
            mailboxId = args.getLong("mailbox_id",
                    -1);
            accountType = args.getBoolean("account_type",
                    false);
            isGmail = args.getBoolean("is_gmail",
                    false);
        }
        
        context = EmailApplication.getInstance().getApplicationContext();
        
        searchTask = new DelayedSearchTask();
        
        loaderManager = getLoaderManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Reruns whichever search the adapter last displayed: display modes 2, 4, 8 and 64 rerun
        // the local conversation search with the current box text, 16, 32 and 128 rerun the server
        // search with loadMore false. Before the first result there is no adapter and nothing
        // runs.
        if (resultAdapter != null) {
            int mode = resultAdapter.getDisplayMode();
            if (mode == 2 || mode == 4 || mode == 8 || mode == 64) {
                // Zeroed so the handler's three-second throttle accepts the next result.
                lastConversationQueryTime = 0l;
                if (loaderManager.getLoader(CONVERSATION_SEARCH_LOADER_ID) == null) {
                    loaderManager.initLoader(CONVERSATION_SEARCH_LOADER_ID,
                            null,
                            new ConversationSearchCallback(((MailSearchActivity)getActivity()).getSearchEditText().toString()));
                } else {
                    loaderManager.restartLoader(CONVERSATION_SEARCH_LOADER_ID,
                            null,
                            new ConversationSearchCallback(((MailSearchActivity)getActivity()).getSearchEditText().toString()));
                }
            } else if (mode == 16 || mode == 32 || mode == 128) {
                lastMessageQueryTime = 0l;
                if (loaderManager.getLoader(MESSAGE_SEARCH_LOADER_ID) == null) {
                    loaderManager.initLoader(MESSAGE_SEARCH_LOADER_ID,
                            null,
                            new SearchMessagesCallback(false));
                } else {
                    loaderManager.restartLoader(MESSAGE_SEARCH_LOADER_ID,
                            null,
                            new SearchMessagesCallback(false));
                }
            }
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Repeats the search when the fragment is shown again; unchanged text is filtered out by
        // the lastQuery check.
        if (hidden == false) {
            onSearchTextChanged(((MailSearchActivity)getActivity()).getSearchEditText());
        }
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public void onDestroyView() {
        //如果切换到其他页面，则把正在加载的Loader销毁掉
        if (loaderManager.getLoader(CONVERSATION_SEARCH_LOADER_ID) != null) {
            loaderManager.destroyLoader(CONVERSATION_SEARCH_LOADER_ID);
        }
        
        if (loaderManager.getLoader(MESSAGE_SEARCH_LOADER_ID) != null) {
            loaderManager.destroyLoader(MESSAGE_SEARCH_LOADER_ID);
        }
        
        if (loaderManager.getLoader(ATTACHMENT_SEARCH_LOADER_ID) != null) {
            loaderManager.destroyLoader(ATTACHMENT_SEARCH_LOADER_ID);
        }
        
        // Removing the pending debounced task stops it from calling onSearchTextChanged after the
        // view is gone.
        if (searchTask != null) {
            ToastUtils.getMainHandler().removeCallbacks(searchTask);
        }
        super.onDestroyView();
    }

    /**
     * Returns null for search type 0 or unknown codes; the loaders pass that value on as the
     * filter type.
     */
    private String getSearchFilterType() {
        String searchFilterType = null;
        switch (searchType) {
        case 1:
            searchFilterType = "subject";
            break;
        case 2:
            searchFilterType = "from";
            break;
        case 3:
            searchFilterType = "to";
            break;
        default :
            break;
        }
        
        return searchFilterType;
    }

    public void onSearchTextChanged(Editable s) {
        // Null or unchanged text does nothing.
        if (s != null && !s.toString().equals(lastQuery)) {
            // Text made only of whitespace returns here without updating lastQuery or any paging
            // state.
            if (s.length() > 0 && TextUtils.isEmpty(s.toString().trim())) {
                return;
            }
            String query = s.toString();
            // Counts a search session only on the move from an empty query to a non-empty one.
            if (TextUtils.isEmpty(lastQuery) && !TextUtils.isEmpty(query)) {
                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_00");
            }

            // Recovers the loader manager if it was never set; gives up if the fragment is no
            // longer usable.
            if (loaderManager == null) {
                if (ActivityUtils.isFragmentInvalid(this)) {
                    return;
                }
                loaderManager = getLoaderManager();
            }
            // Any running server search belongs to the old query, so it is dropped whatever the
            // new text is.
            if (loaderManager.getLoader(MESSAGE_SEARCH_LOADER_ID) != null) {
                loaderManager.destroyLoader(MESSAGE_SEARCH_LOADER_ID);
            }
            
            // Empty text shows the empty view in place of the list and stops the local search.
            if (TextUtils.isEmpty(query)) {
                setResultVisible(false);
                if (loaderManager.getLoader(CONVERSATION_SEARCH_LOADER_ID) != null) {
                    loaderManager.destroyLoader(CONVERSATION_SEARCH_LOADER_ID);
                }
            } else {
                // Clears old rows at once so stale results do not show while the new local search
                // loads.
                if (resultAdapter != null) {
                    resultAdapter.reset();
                    resultAdapter.notifyDataSetChanged();
                }
                
                lastConversationQueryTime = 0l;
                if (loaderManager.getLoader(CONVERSATION_SEARCH_LOADER_ID) == null) {
                    loaderManager.initLoader(CONVERSATION_SEARCH_LOADER_ID, null, new ConversationSearchCallback(query));
                } else {
                    loaderManager.restartLoader(CONVERSATION_SEARCH_LOADER_ID, null, new ConversationSearchCallback(query));
                }
            }
            lastQuery = query;
            
            // Prepares a fresh server search: offset 0, no startTime and initialSearch set, so the
            // next loader run contacts the server again.
            offset = 0;
            searchQuery = query;
            initialSearch = true;
            startTime = 0;
            resultCount = 0;
        }
    }
    
    /**
     * Cancels any pending delayed search first, so only the latest keystroke counts. If
     * ToastUtils.shouldDelaySearch accepts the last typed character, the search runs after 1000
     * ms, and further typing within that time cancels it; otherwise, including for empty text, it
     * runs at once.
     */
    public void onSearchTextInput(Editable s) {
        ToastUtils.getMainHandler().removeCallbacks(searchTask);
        if (s != null) {
            String query = s.toString();
            
            if (query.length() > 0 && ToastUtils.shouldDelaySearch(query.charAt(query.length() - 1))) {
                if (searchTask == null) {
                    searchTask = new DelayedSearchTask();
                }
                searchTask.setText(s);
                ToastUtils.getMainHandler().postDelayed(searchTask, 1000);
            } else {
                onSearchTextChanged(s);
            }
        }
    }
    
    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    private void setResultVisible(boolean visible) {
        if (visible) {
            resultList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Destroys the local search loader first so a late local result cannot replace the list, then
     * runs the server search with loadMore true, which lets the handler take its append path.
     */
    @Override
    public void onLoadMore() {
        if (loaderManager.getLoader(CONVERSATION_SEARCH_LOADER_ID) != null) {
            loaderManager.destroyLoader(CONVERSATION_SEARCH_LOADER_ID);
        }
        lastMessageQueryTime = 0l;
        if (loaderManager.getLoader(MESSAGE_SEARCH_LOADER_ID) == null) {
            loaderManager.initLoader(MESSAGE_SEARCH_LOADER_ID, null, new SearchMessagesCallback(true));
        } else {
            loaderManager.restartLoader(MESSAGE_SEARCH_LOADER_ID, null, new SearchMessagesCallback(true));
        }
    }
    
    /**
     * Time each handler last accepted a result; results within 3000 ms of it are dropped. Setting
     * one to 0 before a deliberate start makes the first result pass.
     */
    private long lastConversationQueryTime = 0L;
    private long lastAttachmentQueryTime = 0L;
    private long lastMessageQueryTime = 0L;
    
    /**
     * Holds the Editable itself, so when run it searches the text as it stands at that moment.
     */
    private class DelayedSearchTask implements Runnable {
        private Editable pendingText;

        public void setText(Editable text) {
            this.pendingText = text;
        }

        @Override
        public void run() {
            onSearchTextChanged(pendingText);
        }
    }

    /**
     * Loader ids 0, 1 and 2 for the local conversation, server message and attachment searches.
     */
    private static final int CONVERSATION_SEARCH_LOADER_ID = 0;
    private static final int MESSAGE_SEARCH_LOADER_ID = CONVERSATION_SEARCH_LOADER_ID + 1;
    private static final int ATTACHMENT_SEARCH_LOADER_ID = CONVERSATION_SEARCH_LOADER_ID + 2;
    
    /**
     * Local search over stored messages; the query is fixed per instance, so restarting with new
     * text needs a new callback.
     */
    private class ConversationSearchCallback implements LoaderManager.LoaderCallbacks<Cursor>{

        private String query;
        
        private ConversationSearchCallback(String query) {
            this.query = query;
        }
        
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Builds the provider URI for the mailbox with the text as searchFilter and the filter
            // type as search_filter_type.
            Uri queryUri = EmailProvider.uiUri("uimessagessearch",
                    mailboxId);
            queryUri = queryUri
                    .buildUpon()
                    .appendQueryParameter("searchFilter", query)
                    .appendQueryParameter(
                            "search_filter_type",
                            getSearchFilterType()).build();
            // For a single account the address is added as myemail, or an empty string if the
            // account no longer exists.
            if (accountKey != 0) {
                Account account = Account.restoreAccountWithId(context, accountKey);
                String email = "";
                if (account != null) {
                    email = account.getEmailAddress();
                }
                queryUri = queryUri.buildUpon()
                        .appendQueryParameter("myemail", email)
                        .build();
            }
            
            return new CursorLoader(context, queryUri, MailProjections.SEARCH_PROJECTION, null, null,
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleConversationResult(loader, data);
        }

        public void handleConversationResult(Loader<Cursor> loader, Cursor cursor) {
            // A cursor update within three seconds of the last accepted one is ignored, including
            // a reload caused by content changes.
            if (System.currentTimeMillis() - lastConversationQueryTime < 3000) {
                return;
            }
            lastConversationQueryTime = System.currentTimeMillis();
            
            // Mode 4 is the default; 257 is used as the display mode when no adapter exists yet.
            int mode = 4;
            int displayMode = 257;
            List<SearchItem> conversationResult = new ArrayList<SearchItem>();
            List<SearchItem> attachmentResult = null;
            if (cursor != null && cursor.getCount() > 0) {
                setResultVisible(true);
                // The list starts with a header StatusItem carrying the row count, then one
                // MessageItem per row.
                conversationResult.add(new StatusItem(cursor
                        .getCount(), 0, 4));
                while (cursor.moveToNext()) {
                    conversationResult.add(new MessageItem(cursor,
                            context));
                }

                // Example: with no adapter, 257 & 0xff is 1, so 5 rows give mode 2 with a footer;
                // with 3 rows or fewer, Exchange or Gmail accounts get mode 8 with a footer and
                // others keep mode 4 with no footer.
                if (2 >= ((resultAdapter != null ? resultAdapter
                        .getDisplayMode() : displayMode) & 0xff)
                        && cursor.getCount() > 3) {
                    mode = 2;
                    conversationResult.add(new StatusItem(
                            1, 4));
                } else if (accountType || isGmail) {
                    mode = 8;
                    conversationResult.add(new StatusItem(
                            1, 4));
                }
            } else {
                // No local hits: Exchange and Gmail accounts still show a zero-count header and a
                // footer under mode 8; other accounts show the empty view.
                if (accountType || isGmail) {
                    setResultVisible(true);
                    conversationResult = new ArrayList<SearchItem>();
                    conversationResult.add(new StatusItem(0, 0, 4));
                    conversationResult.add(new StatusItem(1, 4));
                    mode = 8;
                } else {
                    setResultVisible(false);
                }
            }
            
            if (resultAdapter == null) {
                // The first result builds the adapter with the text now in the search box; later
                // results replace the conversation rows, keyword and mode.
                resultAdapter = new SearchResultAdapter(getActivity(), ((MailSearchActivity)getActivity()).getSearchEditText().toString(),
                        conversationResult, searchType, mode, accountType, isGmail, SearchFragment.this);
            } else {
                resultAdapter.updateData(conversationResult, attachmentResult, mode);
                resultAdapter.setKeyword(query);
                resultAdapter.notifyDataSetChanged();
            }
            
            // Attaches the adapter only once; each click is forwarded to the adapter with its
            // position and view.
            if (resultList != null && resultList.getAdapter() == null) {
                resultList.setAdapter(resultAdapter);
                resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        resultAdapter.onItemClick(position, view);
                    }
                });
            }
            
            //在加载完会话结果后，开始加载附件结果
            if (searchType == 0) {
                // Only the unfiltered search type also searches attachments; the timestamp is
                // zeroed so its first result is accepted.
                lastAttachmentQueryTime = 0l;
                if (loaderManager.getLoader(ATTACHMENT_SEARCH_LOADER_ID) == null) {
                    loaderManager.initLoader(ATTACHMENT_SEARCH_LOADER_ID, null, new AttachmentSearchCallback(query));
                } else {
                    loaderManager.restartLoader(ATTACHMENT_SEARCH_LOADER_ID, null, new AttachmentSearchCallback(query));
                }
            }
        }
        
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            //用户在查询过程中，删除了搜索框中的内容，需要把结果隐藏。
            if (TextUtils.isEmpty(((MailSearchActivity)getActivity()).getSearchEditText().toString())) {
                setResultVisible(false);
            }
        }
    }

    /**
     * Searches attachment file names in the current mailbox, or in several inboxes for the
     * all-accounts search, sorted by previewTime descending then recvTime.
     */
    private class AttachmentSearchCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        private String query;

        private AttachmentSearchCallback(String query) {
            this.query = query;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String annWhere = Long.toString(mailboxId);
            // With no text this clause matches every attachment in the chosen mailboxes.
            String condition = " 1 = 1";
            String sort = "previewTime desc," + "recvTime";

            List<String> annWhereArgs = new ArrayList<String>();
            if (query != null && query.length() > 0) {
                // Wraps the escaped text in % wildcards for a LIKE match, e.g. report becomes
                // %report%; the same pattern is added twice to the arguments for the file-name
                // clause.
                StringBuilder key = new StringBuilder("%").append(AttachmentUtils.escapePathChars(query)).append("%");
                condition = AttachmentUtils.getFileNameSearchClause();
                annWhereArgs.add(key.toString());
                annWhereArgs.add(key.toString());
            }


            // Builds a comma-separated list of inbox mailbox ids from the accounts list starting
            // at its second entry; the substring drops the trailing comma, e.g. 12,15, becomes
            // 12,15.
            if (accountKey == 0) { //全局搜索
                List<com.velberia.mail.providers.Account> accounts = Arrays.asList(AccountUtils
                        .getAccounts(context));
                StringBuilder allEmailAccount = new StringBuilder("");
                for (int i=1;i<accounts.size();i++) {
                    allEmailAccount.append(Mailbox.findMailboxOfType(context, accounts.get(i).getAccountId(), Mailbox.TYPE_INBOX)).append(",");
                }
                String tmpAnnWhere = allEmailAccount.toString();
                annWhere = tmpAnnWhere.substring(0, tmpAnnWhere.length() - 1);
            }

            // The selection joins the mailbox clause and the name condition with and.
            return new CursorLoader(context,
                    EmailContent.Attachment.ATTACHMENT_URI,
                    AttachmentConstants.FULL_PROJECTION,
                    AttachmentUtils.getMailboxAttachmentWhere(annWhere) + " and " + condition,
                    annWhereArgs.toArray(new String[annWhereArgs.size()]),
                    sort);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleAttachmentResult(loader, data);
        }

        public void handleAttachmentResult(Loader<Cursor> loader, Cursor cursor) {
            // Results within three seconds of the last accepted attachment result are ignored.
            if (System.currentTimeMillis() - lastAttachmentQueryTime < 3000) {
                return;
            }
            lastAttachmentQueryTime = System.currentTimeMillis();

            int mode = 512;
            List<SearchItem> attachmentResult = new ArrayList<SearchItem>();
            if (cursor != null && cursor.getCount() > 0) {
                // Header StatusItem with the count and type 5, then one AttachmentItem per row.
                attachmentResult.add(new StatusItem(cursor.getCount(), 0, 5));
                while (cursor.moveToNext()) {
                    attachmentResult.add(new AttachmentItem(cursor, context));
                }

                // Bits 0x700 of the adapter's display mode are compared with 512: e.g. display
                // mode 257 gives 256, so two or more attachments add a footer and keep mode 512,
                // while a single attachment switches to mode 1024.
                if (512 >= (resultAdapter.getDisplayMode() & 0x700)
                        && cursor.getCount() > 1) {
                    attachmentResult.add(new StatusItem(
                            1, 5));
                } else {
                    mode = 1024;
                }
            } else {
                // No attachments: mode 257 with an empty list, and visibility stays as the
                // conversation result left it.
                mode = 257;
            }

            if (cursor != null && cursor.getCount() > 0) {
                setResultVisible(true);
            }
            // Null for the conversation rows, so only the attachment part is supplied here.
            resultAdapter.updateData(null, attachmentResult, mode);
            resultAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            //用户在查询中修改了搜索内容，搜索结果需要被隐藏
            if (TextUtils.isEmpty(((MailSearchActivity)getActivity()).getSearchEditText().toString())) {
                setResultVisible(false);
            }
        }
    }
    
    /**
     * Server search paged through the shared offset and startTime fields; loadMore is true for
     * requests from onLoadMore and false for reruns from onResume.
     */
    private class SearchMessagesCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        
        private boolean loadMore;
        
        private SearchMessagesCallback(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // 搜索uri，传递参数
            Uri uri = Uri.withAppendedPath(EmailContent.CONTENT_URI, "uisearch/" + accountKey);
            // Parameters are read from the fragment fields when the loader is created, so those
            // fields must be set before a start or restart; startTime is sent only once a page has
            // set it, and init only on the first page.
            uri = uri.buildUpon().appendQueryParameter("query", searchQuery)
                    .appendQueryParameter("offset", String.valueOf(offset)).build();
            if (startTime != 0) {
                uri = uri.buildUpon().appendQueryParameter("startTime", String.valueOf(startTime)).build();
            }
            if (initialSearch) {
                uri = uri.buildUpon().appendQueryParameter("init", "init").build();
            }
            uri = uri.buildUpon().appendQueryParameter("mailboxId", String.valueOf(mailboxId)).build();
            uri = uri.buildUpon().appendQueryParameter("searchtype", getSearchFilterType()).build();
            if (loadMore) {
                uri = uri.buildUpon().appendQueryParameter("loadmore", String.valueOf(true)).build();
            }
            // SearchCursorLoader also gets initialSearch, the text and the filter type so it can
            // run the server search before querying the provider.
            return new SearchCursorLoader(context, uri, MailProjections.SEARCH_PROJECTION,
                    null, null, null, isGmail, accountType, initialSearch, searchQuery, getSearchFilterType(), accountKey, mailboxId);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleMessageResult(loader, data);
        }

        public void handleMessageResult(Loader<Cursor> loader, Cursor newCursor) {
            if (System.currentTimeMillis() - lastMessageQueryTime < 3000) {
                return;
            }
            lastMessageQueryTime = System.currentTimeMillis();
            
            // Logs one of two events per search type, depending on whether offset is still 0,
            // meaning the first page.
            switch (searchType) {
            case 0:
                MailStatistics.logEvent(offset == 0 ? "WPSMAIL_MAIL_SEARCH_12"
                        : "WPSMAIL_MAIL_SEARCH_16");
                break;
            case 2:
                MailStatistics.logEvent(offset == 0 ? "WPSMAIL_MAIL_SEARCH_13"
                        : "WPSMAIL_MAIL_SEARCH_17");
                break;
            case 3:
                MailStatistics.logEvent(offset == 0 ? "WPSMAIL_MAIL_SEARCH_14"
                        : "WPSMAIL_MAIL_SEARCH_18");
                break;
            case 1:
                MailStatistics.logEvent(offset == 0 ? "WPSMAIL_MAIL_SEARCH_15"
                        : "WPSMAIL_MAIL_SEARCH_19");
                break;
            default :
                break;
            }
            
            // The server hit count is taken only on the first page; later pages keep it.
            if (loader instanceof SearchCursorLoader) {
                if (initialSearch) {
                    resultCount = ((SearchCursorLoader) loader).getResultCount();
                }
            }
            
            List<SearchItem> cursorResultList = resultAdapter.getLocalResults();
            
            // Works on a copy of the adapter's rows, leaving the adapter's own list untouched
            // until updateData.
            List<SearchItem> resultList = new ArrayList<SearchItem>(cursorResultList);
            List<SearchItem> attachmentResult = null;
            int mode;
            if (newCursor != null && newCursor.getCount() > 0) {
                // On load-more, a cursor larger than the server count, or on a later page one
                // whose row count equals the list size minus two, takes the append path: the last
                // item is removed if its itemType is 1, otherwise the list is passed as null,
                // under mode 128. Example: resultCount 20 and 25 rows on load-more take this path.
                if (loadMore && (newCursor.getCount() > resultCount || (!initialSearch && newCursor.getCount() == resultList.size() - 2))) {
                    if (resultList.get(resultList.size() - 1).itemType == 1) {
                        resultList.remove(resultList.size() - 1);
                    } else {
                        resultList = null;
                    }
                    mode = 128;
                } else {
                    // Otherwise the list is rebuilt: a header with the server count, or the row
                    // count when that count is 0, each row, then a footer, under mode 32.
                    resultList = new ArrayList<SearchItem>();
                    resultList.add(new StatusItem(resultCount > 0 ? resultCount : newCursor
                            .getCount(), 0, 4));
                    while (newCursor.moveToNext()) {
                        resultList.add(new MessageItem(newCursor, context));
                    }
                    resultList.add(new StatusItem(1,
                            4));
                    mode = 32;
                }
                // Later requests are no longer first pages; offset becomes this cursor's row count
                // and startTime comes from its last row, both sent with the next request.
                initialSearch = false;
                offset = newCursor.getCount();
                
                newCursor.moveToLast();
                // column 6 holds the received time of the last result
                startTime = newCursor.getLong(6);
            } else {
                // No server rows: a list of exactly two items with itemType 0 then 1 becomes a
                // lone footer; any other list is passed as null. Mode is 64 either way.
                if (resultList.size() == 2
                        && resultList.get(0).itemType == 0
                        && resultList.get(1).itemType == 1) {
                    resultList.clear();
                    resultList.add(new StatusItem(1,
                            4));
                } else {
                    resultList = null;
                }
                
                mode = 64;
            }
            
            resultAdapter.updateData(resultList, attachmentResult, mode);
            // The keyword is searchQuery, the text this server search was started for.
            resultAdapter.setKeyword(searchQuery);
            resultAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Hides results if the search box was cleared while loading.
            if (TextUtils.isEmpty(((MailSearchActivity)getActivity()).getSearchEditText().toString())) {
                setResultVisible(false);
            }
        }
    }

    /**
     * On the first page it runs the server search on the loader's background thread before
     * querying the provider, storing the hit count in resultCount for the handler to read.
     */
    private static class SearchCursorLoader extends CursorLoader {

        private boolean accountType;
        private int accountKey;
        private long mailboxId;
        private boolean initialSearch;
        /**
         * Stays 0 until a server search sets it.
         */
        private int resultCount;
        private String query;
        private String searchType;
        private boolean isGmail;
        
        SearchCursorLoader(Context context, Uri uri, String[] projections,
                String condition, String[] conditionArgs, String sortOrder,
                boolean isGmail, boolean accountType, boolean initialSearch, String query, String searchType,
                int accountKey, long mailboxId) {
            super(context, uri, projections, condition, conditionArgs, sortOrder);

            this.accountKey = accountKey;
            this.mailboxId = mailboxId;
            this.accountType = accountType;
            this.isGmail = isGmail;
            this.initialSearch = initialSearch;
            this.query = query;
            this.searchType = searchType;
        }
        
        int getResultCount() {
            return resultCount;
        }
        
        private Mailbox getOrCreateSearchMailbox(long accountId, String emailAddress) {
            // Looks up the account's type 8 mailbox named __search_mailbox__ plus the given
            // suffix; a null or empty suffix gives the bare name in both the lookup and the
            // creation below.
            Mailbox mailbox = Mailbox.restoreSearchMailOfType(getContext(), accountId,
                    8,
                    emailAddress == null ? "__search_mailbox__"
                            : "__search_mailbox__"
                                    + emailAddress);
            // When none exists, a hidden mailbox with no sync interval, type and flags 8 and no
            // parent is created and saved, so later searches find it.
            if (mailbox == null) {
                mailbox = new Mailbox();
                mailbox.mAccountKey = accountId;
                if (!TextUtils.isEmpty(emailAddress)) {
                    mailbox.mServerId = "__search_mailbox__"
                            + emailAddress;
                    mailbox.mDisplayName = "__search_mailbox__"
                            + emailAddress;
                } else {
                    mailbox.mServerId = "__search_mailbox__";
                    mailbox.mDisplayName = "__search_mailbox__";
                }
                mailbox.mFlagVisible = false;
                mailbox.mSyncInterval = 0;
                mailbox.mType = 8;
                mailbox.mFlags = 8;
                mailbox.mParentKey = -1;
                mailbox.save(getContext());
            }
            
            return mailbox;
        }
        
        private void searchExchange(long accountId, String query) {
            // The filter type string is passed as the name suffix, so each filter type gets its
            // own search mailbox; e.g. from gives __search_mailbox__from.
            long searchMailboxId = getOrCreateSearchMailbox(accountId, searchType).mId;
            SearchParams searchParams = new SearchParams(mailboxId,
                    query, searchMailboxId, null, null, searchType);
            // The helper's return value becomes the hit count reported to the handler.
            resultCount = ExchangeSearchHelper.search(getContext(), accountKey, // Exchange 搜索
                    searchParams, searchMailboxId);
        }
        
        private void searchRemote(String query) {
            SearchParams searchParams = new SearchParams(mailboxId,
                    query, searchType);
            List<GmailSearchHandler.SearchResult> searchResult = null;
            // A MessagingException is only printed; resultCount then keeps its previous value, 0
            // for a fresh loader, as it does when the result is null.
            try {
                searchResult = GmailSearchHandler.getInstance(getContext())
                        .search(Account.restoreAccountWithId(getContext(), accountKey),
                                Mailbox.getDisplayName(getContext(), mailboxId),
                                searchParams);
                if (searchResult != null) {
                    resultCount = searchResult.size();
                }
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public Cursor loadInBackground() {
            // Gmail is checked before Exchange; other accounts and later pages only query the
            // provider.
            if (initialSearch) {
                if (isGmail) {
                    searchRemote(query);
                } else if (accountType) {
                    searchExchange(accountKey, query);
                }
            }
            
            return super.loadInBackground();
        }
    }
}
