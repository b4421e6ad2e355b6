/*
 * Builds or edits one mail filter: the user adds up to five sender, recipient or subject
 * conditions joined by and/or, and picks a target mailbox of type -3 for the current account.
 * Conditions live in datas, which RuleItemAdapter renders as editable rows whose text watchers
 * write back into the same entries; sender and recipient rows get address suggestions from the
 * contact provider. finishAddRules validates datas, serialises them with genJsonObject and inserts
 * or updates a FilterContent row on a worker thread. For an existing filter, onCreate parses its
 * JSON into datas before any view exists, and the page stays read-only until editOrDone(true).
 */
package com.velberia.email.activity.setup;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MailboxHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.protos.FilterContent;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 自定义邮件过滤添加/修改页面
 *
 **/
public class FilterAddFragment extends PermissionFragment  {
    /**
     * Row types recorded per list position in mTypes. TYPE_FROM is 0, so an mTypes slot that
     * getView never filled reads as a sender row.
     */
    private final static int TYPE_FROM = 0;
    private final static int TYPE_SUBJECT = 1;
    private final static int TYPE_TO = 2;
    /**
     * Maximum number of conditions: the add button is disabled once datas reaches this size, and
     * RuleItemAdapter never reports more rows than this.
     */
    private final static int RULES_LIMIT = 5;
    /**
     * Type of the condition shown at each list position, written by RuleItemAdapter.getView and
     * read by finishAddRules to choose which error message to show; indices follow datas.
     */
    private int [] mTypes = new int [RULES_LIMIT];
    private final static String ARG_EDIT = "args_edit";
    private final static String ARG_FILTER = "args_filter";
    private final static String ARG_MAILBOXID = "args_mailboxid";
    private final static String ARG_RULEID = "args_ruleid";
    /**
     * Join fragments stored on each condition. Index 0 pairs with the first entry of
     * R.array.rule_join and index 1 with the second; genJsonObject and getView recognise them with
     * contains, so the surrounding spaces matter only for display.
     */
    String[] joins = new String[]{" and ", " or "};
    private LinearLayout filterContainer;
    private TextView join;
    /**
     * Id of the target mailbox. -1 means none chosen yet: the first row of the mailbox query then
     * becomes the default, and finishAddRules refuses to save while it stays -1.
     */
    private long virtualMailBoxId = -1;
    private View addContentContainer;
    private View joinContainer;
    private boolean isEdit = false;
    /**
     * True when rows can be edited and deleted. A new filter starts editable; an existing one
     * starts read-only until editOrDone(true) sets this.
     */
    private boolean isEditeAble = true;
    private View addRule;
    private ListView ruleLv;
    private View mBlankSpaceLine;
    private View mailboxAddIcon;
    private TextView mailBoxName;

    private KingSoftProgressBar progressbar;
    private RuleItemAdapter adapter;
    private TextView mDeleteBtn;

    /**
     * Id of the FilterContent row being edited. -1 means a new filter, so finishAddRules inserts a
     * row instead of updating one.
     */
    private long mRuleId = -1;
    private long mAccountId;
    /**
     * Mailbox id to display name for every row the mailbox query has returned; a re-query
     * overwrites entries by id but never removes any.
     */
    private HashMap<Long, String> mMailBoxs = new HashMap<Long, String>();
    /**
     * Mailbox names from the latest non-empty query. showAddDialog uses them to reject duplicate
     * names, and showAddMailBoxDialog hides its create button once there are ten.
     */
    private ArrayList<String> mFolderNames = new ArrayList<String>();
    /**
     * Set after a local mailbox has been created; from then on onQueryComplete takes the last row
     * of each result as the target mailbox.
     */
    private boolean addMailbox = false;
    AsyncQueryHandler queryHandler;
    /**
     * Dropdown height and vertical offset for the address suggestion popups, filled in
     * onActivityCreated from dimension resources.
     */
    private int mPopHeight;
    private int mPopOffset;
    private View mailboxLayout;
    /**
     * The conditions in display order. Each entry is shared with its row's text watcher, which
     * writes typed text straight into it.
     */
    private ArrayList<dataEdittextInListView> datas = new ArrayList<dataEdittextInListView>();
    private TextView addRuleTv;
    /**
     * Join given to the next condition the user adds. showJoinContainer and hideJoinContainer both
     * reset it to the and fragment.
     */
    private String newJoin;
    private ImageView joinArrow;
    /**
     * Filter JSON passed in when editing. It is parsed in onCreate and later compared with fresh
     * genJsonObject output to decide whether leaving needs a prompt.
     */
    private String mEditFilter;
    /**
     * Set by any edit to condition text, the condition list or the target mailbox;
     * showBackPressDialog only considers prompting when it is true.
     */
    private boolean hasChangedData = false;
    /**
     * Suggestion adapters kept parallel to datas by index: getView appends one when it first binds
     * a new position, and the delete handler removes the same index from both lists.
     */
    private ArrayList<ListViewAdapter> adapters = new ArrayList<ListViewAdapter>(10);
    private View afterDes;
    private View confilctDes;
    
    /**
     * Packs the edit flag, filter JSON, mailbox id and rule id into the arguments bundle, which
     * onCreate reads back; fragment arguments also survive the system recreating the fragment.
     */
    public static FilterAddFragment getInstance(boolean isEdit,
            String filter, long virtualMailboxId, long ruleid) {
        FilterAddFragment add = new FilterAddFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_EDIT, isEdit);
        bundle.putString(ARG_FILTER, filter);
        bundle.putLong(ARG_MAILBOXID, virtualMailboxId);
        bundle.putLong(ARG_RULEID, ruleid);
        add.setArguments(bundle);
        return add;
    }
    
    /**
     * Reads the arguments and, when filter JSON was given, fills datas before super.onCreate and
     * before onCreateView, which sizes the page from datas. Without arguments the page is a new,
     * editable filter with no mailbox chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            isEdit = bundle.getBoolean(ARG_EDIT, false);
            mEditFilter = bundle.getString(ARG_FILTER);
            isEditeAble = isEdit ? false : true;
            virtualMailBoxId = bundle.getLong(ARG_MAILBOXID, -1);
            mRuleId = bundle.getLong(ARG_RULEID, -1);
        }
        if (mEditFilter != null) {
            genDataInput(mEditFilter);
        }
        super.onCreate(savedInstanceState);
    }
    /**
     * Inflates the page, wires the add, join, delete and mailbox clicks, and sets visibility from
     * datas and isEdit. In edit mode every editing control is disabled and only the delete button
     * shows; otherwise delete is hidden and the join selector stays hidden until a condition
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.filter_add, container, false);
        addContentContainer = root.findViewById(R.id.add_content_container);
        join = (TextView) root.findViewById(R.id.join);
        joinArrow = (ImageView) root.findViewById(R.id.join_arr);
        progressbar = (KingSoftProgressBar) root.findViewById(R.id.loading_process_bar);
        addRule = root.findViewById(R.id.add_rule);
        mailboxAddIcon = root.findViewById(R.id.mailbox_add_icon);
        addRuleTv = (TextView) root.findViewById(R.id.add_rule_txt);
         addRule.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddRuleDialog();
            }
        });

        joinContainer = root.findViewById(R.id.join_container);
        joinContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                joinArrow.setImageResource(R.drawable.arrow_filter_up);
                showChangeJoinDialog();
            }
        });
        // The join defaults to and: newJoin and the label both take index 0.
        newJoin = joins[0];
        String [] strings = getResources().getStringArray(R.array.rule_join);
        String word = strings[0];
        join.setText(word);
        filterContainer = (LinearLayout) root.findViewById(R.id.filter_container);
        ruleLv = (ListView) root.findViewById(R.id.rule_lv);
        mBlankSpaceLine = root.findViewById(R.id.bank_space_line);
        adapter = new RuleItemAdapter();
        ruleLv.setAdapter(adapter);
        // When a row is selected the list gives focus to its descendants, so the row's text field
        // can take it; with nothing selected the list takes focus before its children.
        ruleLv.setOnItemSelectedListener(new OnItemSelectedListener() {
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ruleLv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                
                ruleLv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        });

        // With no conditions the rule list and spacer line are hidden; conditions loaded from
        // existing JSON are drawn at once.
        if (datas.size() == 0) {
            filterContainer.setVisibility(View.GONE);
            mBlankSpaceLine.setVisibility(View.GONE);
        } else {
            mBlankSpaceLine.setVisibility(View.VISIBLE);
            filterContainer.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Conditions loaded from an existing filter may already reach the limit, in which case the
        // add button starts disabled.
        if (datas.size() >= RULES_LIMIT) {
            setAddBtnEnable(false);
        } else {
            setAddBtnEnable(true);
        }
        afterDes = root.findViewById(R.id.des_after_add);
        confilctDes = root.findViewById(R.id.rule_confilict_des);
        mDeleteBtn = (TextView) root.findViewById(R.id.delete_rule);
        mailBoxName = (TextView) root.findViewById(R.id.mailbox_name);
        mailboxLayout = root.findViewById(R.id.mailbox_layout);
        mDeleteBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteFilterDialog();
            }
        });
        if (isEdit) {
            addContentContainer.setVisibility(View.GONE);
            afterDes.setVisibility(View.GONE);
            confilctDes.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.VISIBLE);
            joinContainer.setEnabled(false);
            addRule.setEnabled(false);
            mailboxLayout.setEnabled(false);
            mailboxAddIcon.setVisibility(View.GONE);
        } else {
            afterDes.setVisibility(View.VISIBLE);
            confilctDes.setVisibility(View.VISIBLE);
            addContentContainer.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.GONE);
            mailboxAddIcon.setVisibility(View.VISIBLE);
            joinContainer.setEnabled(true);
            hideJoinContainer();
            addRule.setEnabled(true);
            mailboxLayout.setEnabled(true);
            
        }
        mailboxLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddMailBoxDialog();
            }
        });
        return root;
    }
    
    /**
     * Needs a MailFilterActivity host: it reads the popup sizes and the account id, builds the
     * mailbox query handler and starts the first mailbox query. It returns before any of that when
     * the activity is already dead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MailFilterActivity activity = (MailFilterActivity) getActivity();
        if (ActivityHelper.isActivityDead(activity)) {
            return;
        }
        // The popup is three add-button heights tall; for example, if the dimension resolves to 48
        // px, the dropdown is 144 px.
        mPopHeight = (int)(activity.getResources()
                .getDimension(R.dimen.filter_add_btn_height) * 3);
        mPopOffset = (int) activity.getResources()
                .getDimension(R.dimen.filter_footer_moveto_padding);
        mAccountId = activity.mAccountId;
        queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
            // Called on the UI thread, where the handler was built, so it can update mailBoxName
            // directly. An empty result changes nothing. Otherwise every row updates mMailBoxs and
            // mFolderNames; with no mailbox chosen the first row becomes the target, and a row
            // matching the chosen id refreshes the shown name.
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (cursor.moveToFirst()) {
                    mFolderNames.clear();
                    do {
                        long id = cursor.getLong(0);
                        mMailBoxs.put(cursor.getLong(0), cursor.getString(1));
                        if (virtualMailBoxId == -1) {
                            virtualMailBoxId = id;
                            mailBoxName.setText(cursor.getString(1));
                        } else if (virtualMailBoxId == id){
                            mailBoxName.setText(cursor.getString(1));
                        }
                        mFolderNames.add(cursor.getString(1));
                    } while (cursor.moveToNext());
                    // After showAddDialog has created a folder, the last row of the result is
                    // taken as the target and its name is shown.
                    if (addMailbox) {
                        cursor.moveToLast();
                        virtualMailBoxId = cursor.getLong(0);
                        mailBoxName.setText(cursor.getString(1));
                    }
                }
                super.onQueryComplete(token, cookie, cursor);
                cursor.close();
            }
        };
        
        activity = (MailFilterActivity) getActivity();
        if (!ActivityHelper.isActivityDead(activity)) {
            activity.showDoneButton(isEdit ? true : false);
        }
        // With no conditions the join controls and spacer line stay hidden until showAddRuleDialog
        // adds the first one.
        if (datas.size() == 0) {
            join.setVisibility(View.GONE);
            joinArrow.setVisibility(View.GONE);
            joinContainer.setVisibility(View.GONE);
            mBlankSpaceLine.setVisibility(View.GONE);
        }
        // Lists this account's mailboxes of type -3 in ascending _id order, so the default target
        // is the one with the lowest id.
        queryHandler.startQuery(0, null, Mailbox.CONTENT_URI, null,
                "accountKey =? and type =?",
                new String[] {
                        String.valueOf(mAccountId),
                        String.valueOf(-3)
                }, "_id");
    }
    
    /**
     * Resets the pending join to and, both the label and newJoin, and hides the join selector. The
     * null checks let it run before the views are bound.
     */
    private void hideJoinContainer() {
        if (join != null) {
            final String [] string = getResources().getStringArray(R.array.rule_join);
            String word = string[0];
            join.setText(word);
            newJoin = joins[0];
        }
        if (joinContainer != null) {
            joinContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same reset as hideJoinContainer, but shows the selector. showAddRuleDialog calls it after
     * every addition, so a join chosen for one condition does not carry over to the next.
     */
    private void showJoinContainer() {
        if (join != null) {
            final String [] string = getResources().getStringArray(R.array.rule_join);
            String word = string[0];
            join.setText(word);
            newJoin = joins[0];
        }
        if (joinContainer != null) {
            joinContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation, then deletes the FilterContent row whose id is mRuleId on a worker
     * thread and asks the activity to delAndReload. The dialog closes at once, without waiting for
     * the delete.
     */
    private void showDeleteFilterDialog() {
        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitleText(R.string.auto_start_dialog_title);
        dialog.setMessage(R.string.sure_to_delete_filter);
        dialog.setEditVisible(false);
        dialog.setOnNegativeBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread("deleteRule") {
                    public void run() {
                        KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE24");
                        // The activity is fetched and checked inside the thread, because the
                        // fragment can be detached by the time the thread runs.
                        MailFilterActivity activity = (MailFilterActivity) getActivity();
                        if (ActivityHelper.isActivityDead(activity)) {
                            return;
                        }
                        activity.getContentResolver().delete(FilterContent.CONTENT_URI,
                                "id = ?",
                                new String[] {
                                    String.valueOf(mRuleId)
                                });
                        activity.delAndReload();
                    }
                }.start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With no mailboxes loaded it goes straight to creating one. Otherwise it lists names by
     * ascending id, with the current target as the checked index; ids holds the id at each index
     * of arrs, so a choice at index which maps back to its mailbox. If the target is not in the
     * list, indexOf passes -1 as the checked index.
     */
    private void showAddMailBoxDialog() {
        KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE1F");
        int size = mMailBoxs.size();
        if (size == 0) {
            showAddDialog();
        } else {
            final String [] arrs = new String[size];
            int i = 0;
            final ArrayList<Long> ids = new ArrayList<Long>();
            // TreeSet orders the HashMap keys; for example, ids 7, 3 and 12 are listed as 3, 7,
            // 12, so names appear in id order.
            Set<Long> set = new TreeSet<Long>();
            set.addAll(mMailBoxs.keySet());
            for (Long long1 : set) {
                arrs[i ++] = mMailBoxs.get(long1);
                ids.add(long1);
            }
                final SettingsRadioDialog dialog = new SettingsRadioDialog(getActivity());
                dialog.setTitleText(R.string.rule_mailbox_title);
                dialog.setSingleChoiceItems(arrs, ids.indexOf(virtualMailBoxId), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mailBoxName.setText(arrs[which]);
                        virtualMailBoxId = ids.get(which);
                        hasChangedData = true;
                        dialog.dismiss();
                    }
                });
                dialog.getPositiveButton().setVisibility(View.VISIBLE);
                dialog.setPositiveButton(R.string.add_local_mailbox, new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        showAddDialog();
                        dialog.dismiss();
                    }
                });
                // at most 10 local folders
                if (mFolderNames.size() >= 10) {
                    dialog.getPositiveButton().setVisibility(View.GONE);
                    dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.hint_color));
                }
                dialog.setOnNegativeBtnClickListener(new OnClickListener() {
        
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
        
        }
    }

    /**
     * Validates the trimmed name in order: not empty, at most 40 characters, not equal to any name
     * in mFolderNames. Each failure shows a toast and returns, leaving the dialog open for another
     * try.
     */
    private void showAddDialog() {
        KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE20");
        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitleText(R.string.add_local_mailbox);
        dialog.setOnNegativeBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final String folderName = dialog.getEditText().getEditableText().toString().trim();
                if (TextUtils.isEmpty(folderName)) {
                    Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                            R.string.empty_foler_name);
                    return;
                } else if (folderName.length() > 40) {
                    Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                            R.string.folder_name_too_long);
                    return;
                } else {
                    for (String string: mFolderNames) {
                        if (TextUtils.equals(string, folderName)) {
                            Utility.showToast(EmailApplication.getInstance().getApplicationContext(),
                                    R.string.folder_exists);
                            return;
                        }
                    }
                }
                // Creates the mailbox off the UI thread. Back on the UI thread it closes the
                // dialog, sets addMailbox and re-queries, so onQueryComplete picks up the new
                // folder and selects the last row.
                new Thread("addMailbox") {
                    public void run() {
                        MailboxHelper.createLocalMailbox(getActivity(), mAccountId, folderName);
                        KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE21");
                        getActivity().runOnUiThread(new Runnable() {
                        
                            @Override
                            public void run() {
                                dialog.dismiss();
                                addMailbox = true;
                                queryHandler.startQuery(
                                        0,
                                        null,
                                        Mailbox.CONTENT_URI,
                                        null,
                                        "accountKey =? and type =?",
                                        new String[] {
                                                String.valueOf(mAccountId),
                                                String.valueOf(-3)
                                        }, null);
                            }
                        });
                    }
                }.start();
            }
        });
        dialog.show();
    }

    /**
     * Checks the option that matches the current label: 0 when it equals the first rule_join
     * string, otherwise 1. A choice updates only newJoin and the label, so conditions already in
     * datas keep their own join. With no conditions, newJoin becomes an empty string and the label
     * is left as it was.
     */
    private void showChangeJoinDialog() {
        final SettingsRadioDialog dialog = new SettingsRadioDialog(getActivity());
        dialog.setTitleDismiss();
        String word = getResources().getStringArray(R.array.rule_join)[0];
        boolean and = word.equals(join.getText()) ? true: false;
        dialog.setSingleChoiceItems(getResources().getStringArray(R.array.rule_join), and ? 0 : 1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int which) {
                            if (datas.size() == 0) {
                                newJoin = "";
                            } else if (which == 0){
                                KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE1B");
                                newJoin = joins[0];
                                join.setText(getResources().getStringArray(R.array.rule_join)[0]);
                            } else {
                                newJoin = joins[1];
                                KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE1C");
                                join.setText(getResources().getStringArray(R.array.rule_join)[1]);
                            }
                            dialog.dismiss();
                    }
                });
        // Restores the down arrow that the join container's click set to up, whichever way the
        // dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                joinArrow.setImageResource(R.drawable.arrow_filter_down);
            }
        });
        dialog.show();
        
    }

    /**
     * Appends a condition with the pending join and no text. Item 0 is sender (fromAddress=), item
     * 2 is recipient (toList=), and any other index is subject (subject like ), matching the label
     * order RuleItemAdapter uses. The new entry is marked focused, so getView places its caret.
     */
    private void showAddRuleDialog() {
        final SettingsRadioDialog dialog = new SettingsRadioDialog(getActivity());
        dialog.setTitleText(R.string.rule_add_title);
        dialog.setSingleChoiceItems(getResources().getStringArray(R.array.rule_add), -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The click can arrive after the fragment has gone; in that case nothing
                        // is added.
                        if (ActivityHelper.isActivityDead(getActivity())
                                || isDetached() || isRemoving()) {
                            return;
                        }
                        if (item == 0) {
                            KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE19");
                            datas.add(new dataEdittextInListView(newJoin, "fromAddress=", null, true));
                        } else if (item == 2) {
                            KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE18");
                            datas.add(new dataEdittextInListView(newJoin, "toList=", null, true));
                        } else {
                            KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE1A");
                            datas.add(new dataEdittextInListView(newJoin, "subject like ", null, true));
                        }
                        // Statistics event for the first condition on the page.
                        if (datas.size() == 1) {
                            KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE1D");
                        }
                        filterContainer.setVisibility(View.VISIBLE);
                        join.setVisibility(View.VISIBLE);
                        joinArrow.setVisibility(View.VISIBLE);
                        joinContainer.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        hasChangedData = true;
                        // Only disables at the limit; re-enabling happens on deletion and in
                        // editOrDone.
                        if (datas.size() >= RULES_LIMIT) {
                            setAddBtnEnable(false);
                        }
                        if (datas.size() > 0) {
                            mBlankSpaceLine.setVisibility(View.VISIBLE);
                            // datas is never empty at this point, so the join selector is always
                            // shown here and reset to and.
                            showJoinContainer();
                        }
                        dialog.dismiss();
                        // The 100 ms delay gives the list time to rebuild its rows after
                        // notifyDataSetChanged. The keyboard is then requested for whatever view
                        // in the list holds focus at that moment.
                        Utility.getMainThreadHandler().postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                ActivityUtils.showSoftInput(ruleLv.findFocus(), getActivity());
                            }
                        }, 100);
                    }

                });

        dialog.show();


    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With true, makes the page editable: it shows the add and mailbox controls, enables the add
     * button and join selector only below the limit, and redraws rows so delete buttons and text
     * fields follow isEditeAble. With false, it saves through finishAddRules.
     */
    public void editOrDone(boolean isEdit) {
        if (isEdit) {
            KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE23");
            isEditeAble = true;
            mDeleteBtn.setVisibility(View.GONE);
            afterDes.setVisibility(View.VISIBLE);
            confilctDes.setVisibility(View.VISIBLE);
            addContentContainer.setVisibility(View.VISIBLE);
            mailboxAddIcon.setVisibility(View.VISIBLE);
            if (datas.size() >= RULES_LIMIT) {
                setAddBtnEnable(false);
                joinContainer.setEnabled(false);
            } else {
                setAddBtnEnable(true);
                joinContainer.setEnabled(true);
            }
            mailboxLayout.setEnabled(true);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() > 0) {
                mBlankSpaceLine.setVisibility(View.VISIBLE);    
            }
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE22");
             finishAddRules();
        }
    }

    /**
     * Validates, then saves. Each condition needs non-blank text; subject text may be at most 40
     * characters after trimming; sender and recipient text must pass ContactHelper.isValid. The
     * first failing check shows an error dialog and stops, and a target mailbox is required last.
     * The JSON and values are built on the UI thread; the insert or update and onBackPressed run
     * on a worker thread.
     */
    public void finishAddRules() {
        ActivityHelper.hideSoftInput(getActivity());
        // An empty rule set is never saved; the error dialog tells the user why.
        if (datas.size() == 0) {
            mBlankSpaceLine.setVisibility(View.GONE);
            showErroeDailog(R.string.local_filter_empty);
            return;
        }
        // mTypes[i] comes from the last getView call for row i, so the message chosen depends on
        // that row having been rendered.
        for (int i = 0; i < datas.size(); i ++) {
            dataEdittextInListView item = datas.get(i);
            String content = item.content;
            if (content == null) {
                content = null;
            } else {
                content = content.trim();
            }
            if (TextUtils.isEmpty(content)) {
                if (mTypes[i] == TYPE_FROM) {
                    showErroeDailog(R.string.rule_tolist_empty);
                } else if (mTypes[i] == TYPE_TO) {
                    showErroeDailog(R.string.rule_sender_empty);
                } else {
                    showErroeDailog(R.string.rule_subject_empty);
                }
                return;
            } else if (mTypes[i] == TYPE_SUBJECT && item.content.trim().length() > 40) {
                showErroeDailog(R.string.local_filter_too_long);
                return;
            } else if (!ContactHelper.isValid(item.content.trim())) {
                if (mTypes[i] == TYPE_FROM) {
                    showErroeDailog(R.string.rule_tolist_invalid);
                    return;
                } else if (mTypes[i] == TYPE_TO) {
                    showErroeDailog(R.string.rule_sender_invalid);
                    return;
                }
            }
        }
        if (virtualMailBoxId == -1) {
            showErroeDailog(R.string.rule_mailbox_invalid);
            return;
        }
        final String filter = genJsonObject();
        final ContentValues values = new ContentValues();
        // The saved row holds the JSON, the account, the target mailbox and the save time in
        // milliseconds.
        values.put("timeStamp", System.currentTimeMillis());
        values.put("filterStr", filter);
        values.put("account", mAccountId);
        values.put("mailBoxId", virtualMailBoxId);
        new Thread("insertFilter") {
            public void run() {
                // mRuleId -1 means a new filter, so a row is inserted and the filter is also
                // reported to statistics. Otherwise the row with that id is updated.
                if (mRuleId == -1) {
                    getActivity().getContentResolver().insert(FilterContent.CONTENT_URI, values);
                    KingsoftAgent.collectFilterMessage(filter,  mailBoxName.getText().toString(), EmailApplication.getInstance());
                } else {
                    getActivity().getContentResolver().update(
                            FilterContent.CONTENT_URI, values,
                            "id = ? ",
                            new String[] {
                                String.valueOf(mRuleId)
                            });
                }
                // Runs on the worker thread after the write call has returned.
                onBackPressed(filter);
            }
        }.start();
        // Statistics event chosen by case: editing an existing filter, a new filter prefilled with
        // JSON, or a blank new filter.
        if (isEdit) {
            KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE25");
        } else {
            if (!isEdit && mEditFilter != null) {
                KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE08");
            } else {
                KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE2C");
            }
        }
    }

    /**
     * Hands the target id, filter JSON and mailbox name to the activity's showAndRelod.
     * finishAddRules calls it from a worker thread, and it does nothing once the activity is dead.
     */
    public void onBackPressed(String filter) {
        MailFilterActivity activity = ((MailFilterActivity) getActivity());
        if (ActivityHelper.isActivityDead(activity)) {
            return;
        }
        activity.showAndRelod(virtualMailBoxId, filter, mailBoxName.getText().toString());
    }

    /**
     * The null check allows calls before onCreateView has bound the progress bar.
     */
    public void hideProgressBar() {
        if (progressbar != null) {
            progressbar.setLoadingStatus(false);
        }
    }

    private String genJsonObject() {
        String content = null;
        JSONArray json = new JSONArray();
        JSONObject object = null;
        try {
            for (int i = 0; i < datas.size(); i ++) {
                object = new JSONObject();
                dataEdittextInListView item = datas.get(i);
                // The first condition's join is never written; genDataInput reads the missing and
                // key back as an empty join.
                if (i != 0) {
                    if (item.join.contains(" and ")) {
                        object.put("and", 1);
                    } else if (item.join.contains(" or ")) {
                        object.put("and", 0);
                    }
                }
                if (item.filter.contains("subject")) {
                    object.put("subject", item.content);
                } else if (item.filter.contains("toList")) {
                    object.put("toList", item.content);
                } else if (item.filter.contains("fromAddress")) {
                    object.put("fromAddress", item.content);
                } 
                json.put(i, object);
            }
            content = json.toString();
        } catch (Exception e) {
        }
        return content;

    }

    /**
     * Shows resId in an error dialog whose positive button closes it. It also passes false to the
     * activity's showDoneButton, and it needs the host to be a MailFilterActivity.
     */
    private void showErroeDailog(int resId) {
        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitleText(R.string.auto_start_dialog_title);
        dialog.setNegativeButtonDismiss();
        dialog.setMessage(resId);
        dialog.setEditVisible(false);
        dialog.setOnPositiveBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final MailFilterActivity activity = (MailFilterActivity) getActivity();
        activity.showDoneButton(false);
        dialog.show();
    }

    /**
     * Leaves at once unless the page is editable, holds a saved filter or at least one condition,
     * and hasChangedData is set. Even then it asks whether to save only when the regenerated JSON
     * differs from mEditFilter or either is empty, so changing only the target mailbox, with
     * identical conditions, leaves without asking. Save runs finishAddRules, which shows its own
     * dialog on a validation error; discard leaves.
     */
    public void showBackPressDialog() {
        final MailFilterActivity activity = (MailFilterActivity) getActivity();
        if (isEditeAble && (mRuleId != -1 || datas.size() != 0)) {
            if (hasChangedData) {
                String newFilter = genJsonObject();
                // A null or empty serialisation, or no original JSON as with a new filter, counts
                // as changed.
                if (TextUtils.isEmpty(newFilter) || TextUtils.isEmpty(mEditFilter) || !newFilter.equals(mEditFilter)) {
                    final BaseDialog dialog = new BaseDialog(activity);
                    dialog.setTitleText(R.string.auto_start_dialog_title);
                    dialog.setTitleDismiss();
                    dialog.setMessage(R.string.filter_add_back);
                    dialog.setEditVisible(false);
                    dialog.setOnPositiveBtnClickListener(new OnClickListener() {
            
                        @Override
                        public void onClick(View v) {
                            finishAddRules();
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeBtnClickListener(new OnClickListener() {
            
                        @Override
                        public void onClick(View v) {
                            activity.dismissDone();
                            activity.onBackPressed();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        }
        activity.dismissDone();
        activity.onBackPressed();
        ActivityHelper.hideSoftInput(activity);
    }

    /**
     * Rebuilds datas from filter JSON, the inverse of genJsonObject. An and value of 1 gives an
     * and join, 0 gives or, and a missing key gives an empty join. Each object contributes by
     * priority subject, then fromAddress, then toList; an object with none of them is dropped. A
     * JSONException stops parsing but keeps the conditions read so far.
     */
    private void genDataInput(String str) {
        JSONArray json;
        try {
            json = new JSONArray(str);
            int length = json.length();
            for (int i = 0; i< length; i++) {
                dataEdittextInListView object = new dataEdittextInListView();
                JSONObject in = (JSONObject) json.get(i);
                int and = in.optInt("and", -1);
                if (and == 1) {
                    object.join = " and ";
                } else if (and == 0) {
                    object.join = " or ";
                } else {
                    object.join = "";
                }
                String subject = in.optString("subject");
                if (!TextUtils.isEmpty(subject)) {
                    object.content = subject;
                    object.filter = "subject like ";
                    datas.add(object);
                } else {
                    String fromAddress = in.optString("fromAddress");
                    if (!TextUtils.isEmpty(fromAddress)) {
                        object.content = fromAddress;
                        // These fragments carry spaces, unlike the ones showAddRuleDialog stores,
                        // but other code only tests them with contains, so both spellings give the
                        // same row type.
                        object.filter = "fromAddress = ";
                        datas.add(object);
                    } else {
                        String toList = in.optString("toList");
                        if (!TextUtils.isEmpty(toList)) {
                            object.content = toList;
                            object.filter = "toList = ";
                            datas.add(object);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the one-condition JSON that genJsonObject would produce for a single sender rule: an
     * array holding one object with fromAddress. It returns null if the JSON calls throw.
     */
    public static String genJsonArrayForConversation(String mFromAddress) {
        String content = null;
        JSONArray json = new JSONArray();
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("fromAddress", mFromAddress);
            json.put(0, object);
            content = json.toString();
        } catch (Exception e) {
        }
        return content;
    }
    /**
     * Renders one editable row per condition, at most RULES_LIMIT rows, and binds each row
     * directly to its datas entry.
     */
    class RuleItemAdapter extends BaseAdapter  {


        @Override
        public int getCount() {
            return Math.min(datas.size(), RULES_LIMIT);
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds a possibly recycled row to its datas entry: join and type labels, the mTypes
         * slot, editability, text, caret, a fresh text watcher, the suggestion adapter, dropdown
         * geometry, the delete handler and the divider style.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final dataEdittextInListView data = datas.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.rule_item, null);
                holder = new ViewHolder();
                holder.join = (TextView) convertView.findViewById(R.id.join_words);
                holder.dleteRule = convertView.findViewById(R.id.delete_rule);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.filterContent = (AutoCompleteTextView) convertView.findViewById(R.id.filter_content);
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled text field still carries the watcher of the row it showed before.
            // Removing it stops the new text from overwriting that older condition; the new
            // watcher is stored in the tag for the next rebind.
            if (holder.filterContent.getTag() instanceof TextWatcher) {
                holder.filterContent.removeTextChangedListener
                        (((TextWatcher) holder.filterContent.getTag()));
            }
            if (data.join.contains(" and ")) {
                holder.join.setText(R.string.rule_and);
            } else if (data.join.contains(" or ") ){
                holder.join.setText(R.string.rule_or);
            } else {
                holder.join.setText(R.string.rule_when);
            }
            // Row 0 always reads when and its join is cleared, so after the first condition is
            // deleted the next one becomes the leading condition with no join.
            if (position == 0) {
                holder.join.setText(R.string.rule_when);
                data.join = "";
            }
            // Labels come from R.array.rule_add in the order sender, subject, recipient, the same
            // indices showAddRuleDialog maps. Anything that is neither sender nor recipient is
            // treated as subject.
            String [] strings = getResources().getStringArray(R.array.rule_add);
            if (data.filter.contains("fromAddress")) {
                holder.type.setText(strings[0]);
                mTypes [position] = TYPE_FROM;
            } else if (data.filter.contains("toList")) {
                holder.type.setText(strings[2]);
                mTypes [position] = TYPE_TO;
            } else {
                holder.type.setText(strings[1]);
                mTypes [position] = TYPE_SUBJECT;
            }
            holder.dleteRule.setVisibility(isEditeAble ? View.VISIBLE : View.INVISIBLE);
            holder.filterContent.setEnabled(isEditeAble);
            // The text is set while no watcher is attached, so binding a row does not set
            // hasChangedData.
            if (TextUtils.isEmpty(data.content)) {
                holder.filterContent.setTextKeepState("");
            } else {
                holder.filterContent.setTextKeepState(data.content);
            }
            // A focused entry gets its caret at the end of its text; any other entry drops focus
            // if the recycled field still had it.
            if (data.isFocues) {
                CharSequence text = data.content;
                holder.filterContent.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            } else {
                if (holder.filterContent.isFocused()) {
                    holder.filterContent.clearFocus();
                }
            }
            holder.filterContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.filterContent.requestFocus();
                        holder.filterContent.onWindowFocusChanged(true);
                        holder.filterContent.setCursorVisible(true);
                    } else {
                        holder.filterContent.clearFocus();
                        holder.filterContent.setCursorVisible(false);
                    }
                }
            });
            // Writes every edit into the bound entry, storing null for empty text, and marks the
            // page as changed.
            myTextWatcher myTextWatcher = new myTextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        data.content = null;
                    } else {
                        data.content = String.valueOf(s);
                    }
                    hasChangedData = true;
                };
            };
            holder.filterContent.addTextChangedListener(myTextWatcher);
            holder.filterContent.setTag(myTextWatcher);
            // Adapters are created lazily in position order, so adapters.get(position) relies on
            // rows being bound from 0 upward. Subject rows get no suggestions.
            if (adapters.size() == position) {
                ListViewAdapter adapter = new ListViewAdapter(getActivity());
                adapters.add(adapter);
            }
            if (!data.filter.contains("subject")) {
                holder.filterContent.setAdapter(adapters.get(position));
            } else {
                holder.filterContent.setAdapter(null);
            }
            holder.filterContent.setDropDownHeight(mPopHeight);
            holder.filterContent.setDropDownVerticalOffset(mPopOffset);
            // The suggestion popup spans the window width reported by Utility.getWindowParam.
            holder.filterContent.setDropDownWidth(Utility.getWindowParam(getActivity())[0]);
            holder.dleteRule.setTag(Integer.valueOf(position));
            // Removes the entry and its suggestion adapter at the same index, re-enables the add
            // button below the limit, and resets and hides the join selector when the list
            // empties. It then clears every focus flag and redraws. position is the value captured
            // at bind time; the redraw binds fresh handlers with updated positions.
            holder.dleteRule.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    hasChangedData = true;
                    if (ruleLv.findFocus() != null) {
                        ruleLv.findFocus().clearFocus();
                    }
                    if (datas.size() > position) {
                        datas.remove(position);
                    }
                    adapters.remove(position);
                    mBlankSpaceLine.setVisibility(View.VISIBLE);
                    KingsoftAgent.onEventHappened("WPSMAIL_FILTER_RULE1E");
                    if (datas.size() < RULES_LIMIT) {
                        setAddBtnEnable(true);
                    } else {
                        setAddBtnEnable(false);
                    }
                    if (datas.size() == 0) {
                        mBlankSpaceLine.setVisibility(View.GONE);
                        hideJoinContainer();
                    }
                    checkFalse();
                    ActivityHelper.hideSoftInput(getActivity());
                    notifyDataSetChanged();
                }
            });
            // Only the last row gets the plain divider colour; the other rows use the
            // divider_full_right drawable.
            if (position == datas.size() - 1) {
                holder.divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            } else {
                holder.divider.setBackgroundResource(R.drawable.divider_full_right);
            }
            return convertView;
        }
        
    }
    
    /**
     * Enables or disables the add-condition control and swaps its label colour and icon, so the
     * disabled state is visible. The icon is 14 dp square with 8 dp drawable padding.
     */
    private void setAddBtnEnable(boolean enable) {
        int size = Utility.dip2Px(getActivity(), 14);
        int padding = Utility.dip2Px(getActivity(), 8);
        if (enable){
            addRule.setEnabled(true);
            addRuleTv.setTextColor(getResources().getColor(R.color.special_highlight));
            Drawable drawable = getResources().getDrawable(R.drawable.add_condition);
            addRuleTv.setCompoundDrawablePadding(padding);
            drawable.setBounds(0, 0, size, size);
            addRuleTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            addRule.setEnabled(false);
            addRuleTv.setTextColor(getResources().getColor(R.color.content_color));
            addRuleTv.setCompoundDrawablePadding(padding);
            Drawable drawable = getResources().getDrawable(R.drawable.add_contact_on);
            drawable.setBounds(0, 0, size, size);
            addRuleTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    class ViewHolder {
        TextView join;
        View dleteRule;
        TextView type;
        AutoCompleteTextView filterContent;
        View divider;
    }
    
    /**
     * Suggestion list for one sender or recipient field. The AutoCompleteTextView asks getFilter
     * for a DBFilter, which is created once and reused, and its results replace mOrigins.
     */
    private class ListViewAdapter extends BaseAdapter implements Filterable {
        private DBFilter filter;
        private ArrayList<String> mOrigins;
        private LayoutInflater mInflater;
        
        public ListViewAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mOrigins = new ArrayList<String>();
        }
        
        @Override
        public int getCount() {
            // Zero when there are no suggestions yet.
            return (mOrigins != null && mOrigins.size() > 0) ? mOrigins.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mOrigins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.rule_item_filter, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.email);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(mOrigins.get(position));
            return convertView;
        }
        
        class ViewHolder {
            TextView tv;
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new DBFilter();
            }
            return filter;
        }
        
        /**
         * Looks up addresses that start with the typed text. Filter runs performFiltering on its
         * own worker thread and publishResults on the UI thread.
         */
        class DBFilter extends Filter {

            /**
             * Appends % for a SQL LIKE prefix match; typing ab, for example, searches ab%. It
             * reads the third column of grouped email matches from ContactProvider, then of data1
             * matches from the crowdsourcing table, and keeps only strings ContactHelper accepts.
             * The two sources are not merged, so an address found in both can appear twice. A null
             * constraint yields null results.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = null;
                if (constraint == null) {
                    result = null;
                } else {
                    String arg = constraint.toString() + "%";
                    Cursor cursor = getActivity().getContentResolver().query(
                            ContactProvider.CONTENT_URI,
                            null,
                            "email like ? group by email",
                            new String[] {arg}, null);
                    result = new FilterResults();
                    ArrayList<String> mNewValues = new ArrayList<String>();
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String str = cursor.getString(2);
                            if (ContactHelper.isValid(str)) {
                                mNewValues.add(str);
                            }
                        }
                        cursor.close();
                    }
                    cursor = getActivity().getContentResolver().query(
                            ContactProvider.CROWDSOURCING_URI,
                            null,
                            "data1 like ?",
                            new String[] {arg},
                            null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String str = cursor.getString(2);
                            if (ContactHelper.isValid(str)) {
                                mNewValues.add(str);
                            }
                        }
                        cursor.close();
                    }
                    result.count = mNewValues.size();
                    result.values = mNewValues;
                }
                return result;
            }

            /**
             * Replaces the suggestions only for non-null results; a null constraint leaves the
             * previous list in place.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // 刷新
                if (results != null) {
                    mOrigins = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
            }
            
        }
    }

    /**
     * One condition. join is the and or or fragment, or empty for the first condition; filter is a
     * field fragment that other code only tests with contains; content is the typed text or null;
     * isFocues asks getView to put the caret at the end of the text.
     */
    class dataEdittextInListView{
        String join;
        String filter;
        String content;
        boolean isFocues;
        public dataEdittextInListView() {
            
        }
        
        public dataEdittextInListView(String join, String filter, String content, boolean isFocues) {
            super();
            this.join = join;
            this.filter = filter;
            this.content = content;
            this.isFocues = isFocues;
        }

        protected void setFocus(boolean focues) {
            isFocues = focues;
        }
        
        @Override
        public String toString() {
            return join + filter + content;
        }
    }
    /**
     * No-op TextWatcher, so getView can override only afterTextChanged.
     */
    class myTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
        
    }
    /**
     * Marks the condition at position as the only focused one, clearing the flag on every other
     * condition.
     */
    private void check(int position){
        for (dataEdittextInListView item : datas) {
            item.setFocus(false);
        }
        datas.get(position).setFocus(true);
    }
    /**
     * Clears the focus flag on every condition, so after a delete getView moves no row's caret and
     * drops focus from any rebound field that still holds it.
     */
    private void checkFalse() {
        for (dataEdittextInListView item: datas) {
            item.setFocus(false);
        }
    }
}
