/*
 * Lets the user pick which mailboxes of one account a filter applies to, and saves that choice
 * when the screen closes. onCreate reads the account and current mailbox from the intent, loads
 * the saved selection from preferences and starts an async query. The query callback fills
 * datasInList, which the adapter shares, and marks rows whose ids were saved before. Switch
 * toggles and new mailboxes from the add dialog set hasChanged. finish() writes the selected rows
 * back to preferences and reports to the caller whether anything changed and whether the current
 * mailbox is still selected.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxHelper;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.widget.DragUISwitch;
import com.velberia.mail.widget.UISwitch;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Map;

public class MailboxChooseActivity extends BaseActivity {

    /**
     * Intent extra keys: the caller passes the current mailbox and the account id, and gets the
     * current mailbox and HAS_CLOSE_CURRENT back in the result.
     */
    public static final String CURRENT_MAILBOXKEY = "current_mailboxkey";
    public static final String ACCOUNT_ID = "account_id";
    public static final String HAS_CLOSE_CURRENT = "has_close_current";
    private ListView mailboxLv;
    /**
     * Saved selection, mailbox id to display name; finish() clears and rebuilds it from the rows
     * that are switched on.
     */
    private Map<Long, String> mailboxIds;
    /**
     * Ids seen as selected; the query callback uses it to pre-check rows, and the switch listener
     * keeps it in step with each toggle.
     */
    private ArrayList<Long> ids = new ArrayList<Long>();
    private MailboxAdapter adapter;
    private AsyncQueryHandler handler;
    /**
     * Set by reload() so the next query result also switches on the last row of the cursor.
     */
    private boolean reload = false;
    private long mAccountId;
    private long mCurrentKey;
    /**
     * Display names of every row read from the cursor, used by the add dialog to reject a name
     * that already exists.
     */
    private ArrayList<String> mFolderNames = new ArrayList<String>();
    private TextView addButton;
    /**
     * Any toggle or added mailbox sets this; it decides whether finish() returns RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean hasChanged = false;
    private View desContainer;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Both ids default to -1 when the extra is missing; finish() skips HAS_CLOSE_CURRENT when
        // the current key is -1.
        mCurrentKey = intent.getLongExtra(CURRENT_MAILBOXKEY, -1);
        mAccountId = intent.getLongExtra(ACCOUNT_ID, -1);
        mailboxIds = com.velberia.mail.utils.Utils.genMailboxsFromJson(UnifiedEmailPreferences.getInstance(MailboxChooseActivity.this).getLocalMailboxForFilter(mAccountId));
        for (Long key : mailboxIds.keySet()) {
            ids.add(key);
        }
        setContentView(R.layout.activity_mailbox_choose);
        mailboxLv = (ListView) findViewById(R.id.mailboxs);
        desContainer = findViewById(R.id.add_container);
        mailboxLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter keeps the same list object as datasInList, so rows the query callback adds
        // show up after notifyDataSetChanged. The field is set where it is declared, so it is not
        // null here.
        adapter = new MailboxAdapter(this, datasInList);
        mailboxLv.setAdapter(adapter);
        addButton = (TextView)findViewById(R.id.add_mailbox);
        addButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE0B");
                showAddDialog();
            }
        });
        
        // The description block with the membership button is shown only to accounts without
        // membership.
        if(AccountManager2.getInstance().account.hasMembership()) {
            desContainer.setVisibility(View.GONE);
        } else {
            desContainer.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.vip_adder).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE0E");
                VipLauncher.startPayMember(MailboxChooseActivity.this, new String[]{"WPSMAIL_FILTER_RULE0F",
                        "WPSMAIL_FILTER_RULE10", "WPSMAIL_FILTER_RULE11"});
            }
        });
        handler = new AsyncQueryHandler(getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (null == cursor || cursor.getCount() == 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                // Moves past the rows already in datasInList, so a reload adds only the rows after
                // them. For example, with 3 rows shown and 4 returned, reading starts at position
                // 3 and only the fourth row is added.
                cursor.moveToPosition(datasInList.size());
                try {
                    do {
                        MailboxItem item = new MailboxItem();
                        Mailbox m = new Mailbox();
                        m.restore(cursor);
                        mFolderNames.add(m.mDisplayName);
                        item.mailbox = m;
                        // A row is switched on if its id was saved before. Otherwise, after
                        // reload(), the last cursor row, the one just created, is also switched
                        // on.
                        if (ids.contains(m.mId)) {
                            item.selected = true;
                        } else {
                            if (cursor.isLast() && reload) {
                                // if (reload), select the last one, which is
                                // just created.
                                item.selected = true;
                            } else {
                                item.selected = false;
                            }
                        }
                        datasInList.add(item);
                    } while (cursor.moveToNext());
                    // The add button state and the list refresh only when the loop ends normally;
                    // on an exception the rows read so far stay in the list without a refresh.
                    refreshAddButton();
                    adapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    return;
                } finally {
                    cursor.close();
                }
            }
        };

        // Loads mailboxes of this account whose type column equals -3; reload() runs the same
        // query.
        handler.startQuery(0, null, Mailbox.CONTENT_URI, null, "type = ? and accountKey = ?", 
                new String[] {String.valueOf(-3), String.valueOf(mAccountId)}, null);
    }

    private void setActionBar() {
        ViewGroup actionbar = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.actionbar_view_4_set_up_basics, null);
        Toolbar toolbar = getToolBar();
        // The custom bar is added only when the base activity provides a toolbar; a tap anywhere
        // on the title area acts as back.
        if (toolbar != null && actionbar != null) {
            toolbar.addView(actionbar, new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) actionbar.findViewById(R.id.legacy_title)).setText(getString(R.string.choose_mailbox_actionbar));
            ((ImageButton)actionbar.findViewById(R.id.back)).setVisibility(View.VISIBLE);
            actionbar.findViewById(R.id.title_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            dynamicAddActionBarView((View) toolbar.getParent());
        }
    }

    /**
     * Passes the toolbar parent, title and back icon to dynamicAddView, each with an attribute
     * name and a resource for background, text colour or icon colour.
     */
    private void dynamicAddActionBarView(View toolbarParent)
    {
        dynamicAddView(toolbarParent, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(toolbarParent.findViewById(R.id.legacy_title), "textColor", R.color.t2, true);
        dynamicAddView(toolbarParent.findViewById(R.id.back), "imageColor", R.color.i2, true);
    }
            
    private  void showAddDialog() {
        final EditDialog dialog = new EditDialog.EditDialogBuilder(this).setTitle(R.string.add_local_mailbox).create();
        dialog.setCancelClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkClickListener(new OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                // Checks run in this order: empty name, then longer than 40 characters, then an
                // exact, case-sensitive match with a shown folder name. Each failure shows a toast
                // and leaves the dialog open.
                final String s = dialog.getInputText();
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToast(MailboxChooseActivity.this, R.string.empty_foler_name);
                } else {
                    if (s.length() > 40) {
                        ToastUtils.showToast(MailboxChooseActivity.this, R.string.folder_name_too_long);
                    } else {
                        for (String str : mFolderNames) {
                            if (TextUtils.equals(str, s)) {
                                ToastUtils.showToast(MailboxChooseActivity.this, R.string.folder_exists);
                                return;
                            }
                        }
                        // The mailbox is created off the UI thread. Only after that, on the UI
                        // thread, is the dialog closed and the list queried again, so the new row
                        // is in the result.
                        new Thread("addMailbox") {

                            @Override
                            public void run() {
                                MailboxHelper.createLocalMailbox(MailboxChooseActivity.this, mAccountId, s);
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE0C");
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        hasChanged = true;
                                        dialog.dismiss();
                                        reload();
                                    }
                                });
                            }
                        }.start();
                    }
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Sets the flag before the query so the callback switches on the newly added last row. The
     * flag is never cleared, so later queries do the same.
     */
    private void reload() {
    	reload = true;
    	// Reload mailboxes.
    	handler.startQuery(0, null, Mailbox.CONTENT_URI, null, "type = ? and accountKey = ?", 
                new String[] {String.valueOf(-3), String.valueOf(mAccountId)}, null);
    }
    
    /**
     * The selection is saved to preferences whether or not anything changed. Then the result is
     * set before super.finish() so the caller receives it.
     */
    @Override
    public void finish(){
        mailboxIds.clear();
        for (MailboxItem item : datasInList) {
            if (item.selected) {
                mailboxIds.put(item.mailbox.mId, item.mailbox.mDisplayName);
                // If the current mailbox is among the selected rows, containes becomes true, so
                // HAS_CLOSE_CURRENT is false; otherwise the caller is told the current mailbox was
                // switched off.
                if (item.mailbox.mId == mCurrentKey) {
                    containes = true;
                }
            }
        }
        UnifiedEmailPreferences.getInstance(MailboxChooseActivity.this).setLocalMailboxForFilter(mAccountId, mailboxIds);

        if (hasChanged) {
            Intent data = new Intent();
            // HAS_CLOSE_CURRENT is sent only when a current mailbox was passed in.
            // CURRENT_MAILBOXKEY is echoed back either way.
            if (mCurrentKey != -1) {
            	data.putExtra(HAS_CLOSE_CURRENT, !containes);
            }
            data.putExtra(CURRENT_MAILBOXKEY, mCurrentKey);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);    
        }
        super.finish();
    }


    /**
     * Set only in finish(); starts false, so without a selected current mailbox the result says it
     * was closed.
     */
    boolean containes = false;
    /**
     * Shows one row per MailboxItem with the mailbox name and an on/off switch bound to the item's
     * selected flag.
     */
    class MailboxAdapter extends BaseAdapter {
        private ArrayList<MailboxItem> items;
        private Context context;

        public MailboxAdapter(Context context, ArrayList<MailboxItem> items) {
            this.items = items;
            this.context = context;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not mailbox ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MailboxItem item = items.get(position);
            ViewHolder holder;
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.mailbox_choose_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.mailbox_name);
                holder.filterSwitch = (DragUISwitch) convertView.findViewById(R.id.mailbox_filter_switch);
                holder.itemContainer = convertView.findViewById(R.id.choose_item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is attached again on every bind, because a recycled view may hold a
            // listener for another item. It captures this item, so a toggle updates the row the
            // switch now shows.
            holder.filterSwitch.setOnChangedListener(new UISwitch.OnChangedListener() {

                        @Override
                        public void onChanged(boolean checkState) {
                            hasChanged = true;
                            item.selected = checkState;
                            if (checkState) {
                                ids.add(item.mailbox.mId);
                            } else {
                                // Boxing into a Long makes ArrayList remove the matching value
                                // instead of treating the id as an index.
                                ids.remove(new Long(item.mailbox.mId));
                            }
                            MailStatistics.logEvent("WPSMAIL_FILTER_RULE0D");
                            notifyDataSetChanged();
                        }
            });
            holder.filterSwitch.setChecked(item.selected);
            holder.nameView.setText(item.mailbox.mDisplayName);

            return convertView;
        }
    }

    /**
     * One list row: the mailbox read from the cursor and whether it is switched on for the filter.
     */
    class MailboxItem {
        Mailbox mailbox;
        boolean selected;
    }

    private ArrayList<MailboxItem> datasInList = new ArrayList<MailboxItem>();
    
    class ViewHolder {
        TextView nameView;
        DragUISwitch filterSwitch;
        View itemContainer;
    }

    public void refreshAddButton() {
        // With 10 or more rows the add button is turned off and greyed out; below that it is
        // active and highlighted.
        if (datasInList.size() >= 10) {
            addButton.setEnabled(false);
            addButton.setTextColor(getResources().getColor(R.color.content_color));
        } else {
            addButton.setEnabled(true);
            addButton.setTextColor(getResources().getColor(R.color.special_highlight));
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 700 is handled. If the account has membership by then, the description
        // block is hidden; otherwise nothing changes.
        if (resultCode == 700) {
            if (AccountManager2.getInstance().account.hasMembership()) {
                desContainer.setVisibility(View.GONE);
            } 
        }
        super.onActivityResult(requestCode, resultCode, data);
    };
}
