/*
 * Shows email attachments in a list fed by a cursor loader, with an action-bar spinner for
 * choosing the account and a sort button that opens a radio-list dialog. onCreate reads the
 * account from the arguments and sets up the action bar. It then builds the adapter and an
 * AttachmentSystem that holds the current account name, and starts the loader with the search
 * filter, conversation id and sort command packed into a Bundle. Changing the account or the sort
 * order destroys the loader and creates it again with fresh arguments. When rows arrive,
 * onLoadFinished may wrap them in a SortedCursor, records where each group starts for the adapter,
 * and swaps the cursor in.
 */
package com.velberia.filemanager;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.SortedCursor;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.ui.dialog2.RadioListDialog;
import com.velberia.filemanager.filesystem.FileSystem;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.TextPinyinUtils;
import com.velberia.mail.widget.ActionBarSpinner;

import java.util.HashMap;
import java.util.Map;

public class AttachmentFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        ActionBarSpinner.GrayLayerVisibleListener {
    private static final String TAG = "AttachmentFragment";

    /**
     * Single loader id used by every init, destroy and callback switch in this fragment.
     */
    private static final int LOADER_ID_ATTACHMENT_BROWSER = 3;

    /**
     * These keys must match the string literals AttachmentLoader reads from its extras, or the
     * loader falls back to its defaults.
     */
    private static final String LOADER_EXTRA_SEARCH_FILTER = "extraSearchFilter";
    private static final String LOADER_EXTRA_CONVERSATION_ID = "extraConversationId";
    private static final String LOADER_EXTRA_SORT_CMD = "extraSortCmd";

    /**
     * The values double as row positions in the sort dialog, because SortListener stores the
     * clicked position straight into sortCmd, so the order of the dialog's string array must
     * follow these numbers.
     */
    private static final int SORT_TYPE_DEFAULT = 0;
    private static final int SORT_TYPE_TYPE = 1;
    private static final int SORT_TYPE_NAME = 2;
    private static final int SORT_TYPE_SENDER = 3;
    private static final int SORT_TYPE_TIME = 4;

    private ListView listView;
    private AttachmentAdapter adapter;
    private FileSystem attachmentSystem;
    private String searchFilter;
    private String conversationId;
    private LoaderManager loaderManager;
    /**
     * Shared by the sort dialog, the loader arguments, onLoadFinished and buildSortIndex; it
     * starts at SORT_TYPE_DEFAULT.
     */
    private int sortCmd = 0;
    /**
     * May be a combined account, in which case no single account name is passed to the attachment
     * system; setupActionBar may fill this in when the arguments give none.
     */
    Account account = null;

    private LinearLayout emptyContainer;
    private View grayLayer;
    ImageView sortButton;

    /**
     * Reloads only when the choice changes: picking position 2 while sortCmd is 0 sets name sort
     * and restarts the loader, while picking the current entry just closes the dialog.
     */
    private class SortListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int pos) {
            if (sortCmd != pos) {
                sortCmd = pos;
                restartLoader();
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account_name = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // initialize the account name
            account = (Account) bundle.getParcelable("cwd_account");
            // A combined account leaves account_name null, so the attachment system gets no single
            // account to filter by.
            if (account != null && !(account.isCombinedAccount())) {
                account_name = account.getAccountName();
            }
        }

        // This runs after account_name is taken from the arguments, so a fallback account picked
        // inside setupActionBar is applied to account_name just after it.
        setupActionBar();
        if (account_name == null && account != null && !account.isCombinedAccount()) {
            account_name = account.getAccountName();
        }

        // The last argument casts the host activity to FileManager, so this fragment only works
        // inside that activity.
        adapter = new AttachmentAdapter(getActivity(),
                R.layout.file_manager_file_fragment, null, new String[] {
                        "fileName", "size",
                        "mimeType",
                        "uiState"
                }, new int[] {
                        R.id.name, R.id.sender, R.id.format, R.id.time_size_state
                }, 0, (FileManager)getActivity());
        attachmentSystem = new AttachmentSystem();
        // AttachmentSystem.connect only logs, so a null URL is fine here.
        attachmentSystem.connect(null);
        // The loader reads this name on its background thread, so it must be set before initLoader
        // below.
        attachmentSystem.setCurrentAccount(account_name);

        Bundle args = new Bundle();
        args.putString(LOADER_EXTRA_SEARCH_FILTER, searchFilter);
        args.putString(LOADER_EXTRA_CONVERSATION_ID, conversationId);
        args.putInt(LOADER_EXTRA_SORT_CMD, sortCmd);

        // Kept so selectAccount, restartLoader and onDestroy act on the same manager.
        loaderManager = getLoaderManager();
        // initLoader reuses a loader that already exists under this id and ignores the new args,
        // which is why later changes destroy the loader first.
        getLoaderManager().initLoader(LOADER_ID_ATTACHMENT_BROWSER, args, this);
    }

    /*
     * set up the action bar: 1. hide the title and set up the account spinner; 2. set up the sort button.
     */
    private void setupActionBar() {
        // If the activity has no custom action bar view, neither the spinner nor the sort button
        // is set up.
        View customView = ((FileManager)getActivity()).mActionBarView;
        if (customView != null) {
            customView.findViewById(R.id.ab_title).setVisibility(View.GONE);
            ActionBarSpinner spinner = (ActionBarSpinner)customView
                    .findViewById(R.id.file_manager_action_bar_spinner);
            spinner.setTitleView(R.id.file_manager_action_bar_spinner_text);
            spinner.setVisibility(View.VISIBLE);
            String allAttachmentList = (String)getResources().getText(
                    R.string.all_attachments);
            Account[] accounts = AccountUtils.getAccounts(getActivity());
            // With no accounts at all, the sort button is also left hidden and without a listener.
            if (accounts != null && accounts.length != 0) {
                // Falls back to the first non-null account when the arguments gave none.
                if (account == null) {
                    for (Account acc : accounts) {
                        if (acc != null) {
                            account = acc;
                            break;
                        }
                    }
                }
                if (account != null) {
                    // The spinner is preselected by the current account's email address.
                    spinner
                            .setAdapter(
                                    getActivity(),
                                    new AccountSpinnerAdapter(getActivity(), accounts,
                                            allAttachmentList), account.getEmailAddress());
                    spinner.setOnGrayLayerVisibleListener(this);
                    // The chosen item goes to selectAccount, which ignores null and the account
                    // already shown.
                    spinner
                            .setOnSpinnerSelectListener(new ActionBarSpinner.SpinnerSelectedListener() {
                                @Override
                                public void onSpinnerSelected(Object account) {
                                    if (account != null) {
                                        Account mAccount = (Account)account;
                                        selectAccount(mAccount);
                                    }
                                }
                            });
                } else {
                    // If there is no valid account,just show all attachments!
                    LogUtils.e(TAG, "There is no valid account, show all attachments!");
                }
                sortButton = (ImageView)customView.findViewById(R.id.att_sort);
                sortButton.setVisibility(View.VISIBLE);
                sortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSortDialog(sortCmd);
                    }
                });
            }
        }
    }

    /**
     * Does nothing before onCreateView has created the list.
     */
    public void setListClickable(boolean enable) {
        if (listView != null) {
            listView.setClickable(enable);
        }
    }

    /**
     * A combined account maps to a null name, as in onCreate. The loader is destroyed before
     * initLoader so the new account name and arguments take effect instead of the old loader being
     * reused.
     */
    private void selectAccount(Account account) {
        if (account != null && !account.equals(this.account)) {
            String accountName;
            this.account = account;
            accountName = account.getAccountName();
            accountName = account.isCombinedAccount() ? null : accountName;
            attachmentSystem.setCurrentAccount(accountName);

            Bundle args = new Bundle();
            args.putString(LOADER_EXTRA_SEARCH_FILTER, searchFilter);
            args.putString(LOADER_EXTRA_CONVERSATION_ID, conversationId);
            args.putInt(LOADER_EXTRA_SORT_CMD, sortCmd);

            if (loaderManager
                    .getLoader(LOADER_ID_ATTACHMENT_BROWSER) != null) {
                loaderManager.destroyLoader(LOADER_ID_ATTACHMENT_BROWSER);
            }
            loaderManager.initLoader(LOADER_ID_ATTACHMENT_BROWSER, args, this);
        } else {
            LogUtils.w(TAG, "account is invalid!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        LogUtils.d(TAG, "onCreateView");

        View rootView = inflater.inflate(
                R.layout.file_manager_attachment_fragment, container, false);

        listView = (ListView)rootView.findViewById(R.id.attachment_list);
        // The adapter was built in onCreate, which runs before this, so it is never null here.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // toggle the selection status
                Cursor cursor = (Cursor)adapter.getItem(position);
                if (cursor != null) {
                    int idIndex = cursor.getColumnIndexOrThrow("_id");
                    if (idIndex != -1) {
                        long _id = cursor.getLong(idIndex);

                        if (adapter.isAttachmentSelected(_id)) {
                            adapter.removeAttachment(_id);
                        } else {
                            adapter.addAttachment(_id);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        emptyContainer = (LinearLayout)rootView.findViewById(R.id.empty_container);
        // The list shows emptyContainer instead whenever the adapter has no rows, including before
        // the first load.
        listView.setEmptyView(emptyContainer);

        grayLayer = rootView.findViewById(R.id.attachment_gray_layer);

        return rootView;
    }

    /**
     * Any id other than LOADER_ID_ATTACHMENT_BROWSER returns null after logging.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        Loader<Cursor> loader = null;
        switch (loaderId) {
            case LOADER_ID_ATTACHMENT_BROWSER:
                loader = new AttachmentLoader(getActivity(),
                        EmailContent.Attachment.ATTACHMENT_URI, EmailContent.Attachment.ID_PROJECTION, null,
                        null, null, args, attachmentSystem);
                break;
            default:
                LogUtils.w(TAG, "unknown loader id: " + loaderId);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ID_ATTACHMENT_BROWSER:
                Cursor newData = data;
                if (sortCmd != SORT_TYPE_DEFAULT) {
                    // Preset to recvTime so an unmatched sortCmd still gets a valid column.
                    String sortColumn = "recvTime";
                    switch (sortCmd) {
                        case SORT_TYPE_TIME:
                            sortColumn = "recvTime";
                            break;
                        case SORT_TYPE_NAME:
                            sortColumn = "fileName";
                            break;
                        case SORT_TYPE_SENDER:
                            sortColumn = "senderDisplayName";
                            break;
                        case SORT_TYPE_TYPE:
                            sortColumn = "mimeType";
                            break;
                        default:
                            LogUtils.e(TAG, "weird loader id:%d", loader.getId());
                            break;
                    }
                    newData = new SortedCursor(data, sortColumn);
                }
                // Grouping is computed before the swap so the adapter has group starts when it
                // redraws with the new rows.
                buildSortIndex(newData);
                adapter.swapCursor(newData);
                break;
            default:
                LogUtils.w(TAG, "unknown loader id: " + loader.getId());
                break;
        }
    }

    /**
     * Walks the sorted rows from the first and maps each group key to the position of its first
     * row. For example, if rows 0 and 1 give key k and row 2 gives key m, the map is {k: 0, m: 2}.
     * Name and sender keys come from getFirstLetterIndex on the pinyin form, type keys from
     * getAttachmentCategory on the file name, and time keys from getDateGroup on recvTime. A null
     * cursor leaves the adapter's grouping unchanged.
     */
    private void buildSortIndex(Cursor cursor) {
        if (cursor != null) {
            // The position is saved so it can be restored after the scan moves the cursor.
            int curPos = cursor.getPosition();
            Map<Integer, Integer> idxMap = new HashMap<Integer, Integer>();
            // 按取名排序索引统计
            if (sortCmd == SORT_TYPE_NAME) {
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and the map stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int idx = cursor.getColumnIndex("fileName");
                    if (idx != -1) {
                        String filename = TextPinyinUtils.toPinyin(cursor.getString(idx));
                        int index = AttachmentUtils.getFirstLetterIndex(filename);
                        if (!idxMap.containsKey(index)) {
                            idxMap.put(index, cursor.getPosition());
                        }
                    }
                    // Stops early once 27 keys are found instead of scanning the remaining rows.
                    if (idxMap.size() == 27) {
                        break;
                    }
                    cursor.moveToNext();
                }
            } else if (sortCmd == SORT_TYPE_TYPE) {// 按类型排序索引统计
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int idx = cursor.getColumnIndex("fileName");
                    if (idx != -1) {
                        String filename = cursor.getString(idx);
                        int type = AttachmentUtils.getAttachmentCategory(filename);
                        if (!idxMap.containsKey(type)) {
                            idxMap.put(type, cursor.getPosition());
                        }
                    }
                    // Same early stop, at 6 type keys.
                    if (idxMap.size() == 6) {
                        break;
                    }
                    cursor.moveToNext();
                }
            } else if (sortCmd == SORT_TYPE_TIME) {// 按时间排序索引统计
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int idx = cursor.getColumnIndex("recvTime");
                    if (idx != -1) {
                        int index = AttachmentUtils.getDateGroup(cursor.getLong(idx));
                        if (!idxMap.containsKey(index)) {
                            idxMap.put(index, cursor.getPosition());
                        }
                    }
                    // Same early stop, at 5 date groups.
                    if (idxMap.size() == 5) {
                        break;
                    }
                    cursor.moveToNext();
                }
            } else if (sortCmd == SORT_TYPE_SENDER) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int idx = cursor
                            .getColumnIndex("senderDisplayName");
                    if (idx != -1) {
                        // Sender names are lowercased after pinyin conversion, unlike file names
                        // in the name branch.
                        String name = TextPinyinUtils.toPinyin(cursor.getString(idx)).toLowerCase();
                        int index = AttachmentUtils.getFirstLetterIndex(name);
                        if (!idxMap.containsKey(index)) {
                            idxMap.put(index, cursor.getPosition());
                        }
                    }
                    if (idxMap.size() == 27) {
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            // Restores the position saved before the scan, so callers see the cursor where it was.
            cursor.moveToPosition(curPos);
            // With the default sort, none of the branches runs and the adapter gets an empty map.
            adapter.setGrouping(sortCmd, idxMap);
        }
    }

    /**
     * Dropping the cursor here stops the adapter from holding rows the loader is releasing.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_ID_ATTACHMENT_BROWSER:
                adapter.swapCursor(null);
                break;
            default:
                LogUtils.w(TAG, "unknown loader: " + loader.getId());
                break;
        }
    }

    /**
     * The attachment system is disconnected before the cursor is dropped and the loader destroyed;
     * then the adapter's executor is shut down.
     */
    @Override
    public void onDestroy() {
        if (attachmentSystem != null) {
            attachmentSystem.disconnect();
            attachmentSystem = null;
        }
        adapter.swapCursor(null);
        loaderManager.destroyLoader(LOADER_ID_ATTACHMENT_BROWSER);

        if (adapter != null) {
            adapter.shutdownExecutor();
        }
        super.onDestroy();
    }

    /**
     * pos marks which entry the dialog shows as checked; SortListener handles the choice.
     */
    private void showSortDialog(int pos) {
        RadioListDialog.create(getActivity(), R.style.CustomDialog, R.string.sort_attachment,
                getResources().getStringArray(R.array.menu_att_mgr_sort_string_array), pos,
                new SortListener()).show();
    }

    /**
     * Called by the spinner; the gray layer's visibility is set first, then the appear or
     * disappear animation plays on it.
     */
    @Override
    public void onGrayLayerVisible(boolean visible) {
        grayLayer.setVisibility(visible? View.VISIBLE : View.GONE);
        AttachmentUtils.startViewAnimation(grayLayer,
                (visible? R.anim.cover_layout_appear : R.anim.cover_layout_disappear));
    }

    /**
     * Same destroy-then-init sequence as selectAccount, so the new sortCmd reaches the loader
     * instead of the old loader being reused.
     */
    private void restartLoader() {
        Bundle args = new Bundle();
        args.putString(LOADER_EXTRA_SEARCH_FILTER, searchFilter);
        args.putString(LOADER_EXTRA_CONVERSATION_ID, conversationId);
        args.putInt(LOADER_EXTRA_SORT_CMD, sortCmd);

        if (loaderManager
                .getLoader(LOADER_ID_ATTACHMENT_BROWSER) != null) {
            loaderManager.destroyLoader(LOADER_ID_ATTACHMENT_BROWSER);
        }
        loaderManager.initLoader(LOADER_ID_ATTACHMENT_BROWSER, args, this);
    }
}
