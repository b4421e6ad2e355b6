/*
 * Lets the user create or view one mail filter: up to five conditions on sender, recipient or
 * subject, chained with and/or, plus the local mailbox the filter targets. onCreate parses the
 * stored JSON into rules. onCreateView builds the screen, RuleAdapter binds one editable row per
 * rule (up to five), and onActivityCreated queries the account's mailboxes into mailboxNames.
 * saveRules validates the rows, serialises them with buildFilterString, and inserts or updates the
 * FilterContent row off the main thread before notifying the host MailFilterActivity. rules,
 * suggestAdapters, suggestViews and ruleFieldTypes are all indexed by row position and must shift
 * together when a row is deleted.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.fragment.PermissionFragment;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.dialog2.RadioListDialog;
import com.velberia.email.view.KingSoftProgressBar;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.protos.FilterContent;
import com.velberia.mail.utils.MailUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/修改过滤规则的view
 */
public class RuleEditFragment extends PermissionFragment {
    private TextView joinText; //连接词
    private ImageView joinArrow;//连接词箭头
    private View joinContainer;//连接词规则容器
    private LinearLayout filterContainer;//过滤规则容器

    private ListView ruleListView;//填写规则的listView
    private RuleAdapter ruleAdapter;//listView的适配器
    /**
     * Separator shown only while at least one rule exists; it is hidden again when the list is
     * empty on load, after a delete, or when saving finds no rules.
     */
    private View bankSpaceLine;

    private View addRuleView;//添加规则的view
    private TextView addRuleText;//添加规则的文字
    /**
     * Current join word: one of the joinOperators entries, or empty when chosen with no rules.
     * Each added rule copies it, and showJoin then resets it to the first entry, so picking or
     * affects only the next rule added.
     */
    private String joinOperator;//连接词 ，and ， or
    private View mailboxLayout; //选择文件夹 容器
    private View addContentContainer; //规则列表上面的容器
    // 每条规则的类型：0 发件人，1 主题，2 收件人
    private int[] ruleFieldTypes = new int[5];
    private View mailboxAddIcon;//添加文件夹的加号按钮
    private View afterAddView;//说明文字：文件夹移动条件
    private View conflictView;//说明文字 ： 冲突规则覆盖
    private TextView deleteRuleText;//删除规则按钮
    private long accountId;

    /**
     * Height of one suggestion row in pixels; drop-down heights are multiples of it, capped at
     * three rows.
     */
    private int addButtonHeight;
    /**
     * Vertical offset applied to each row's suggestion drop-down.
     */
    private int dropDownPadding;
    /**
     * Size of the most recent suggestion result from any row. It is shared by all rows, so a row
     * bound afterwards sizes its drop-down from another row's result.
     */
    private int suggestCount;
    private KingSoftProgressBar loadingBar;//加载文件夹的加载动画

    // 与数据库相关的内容
    String[] joinOperators = new String[] {
            " and ", // Must have a space on either side .
            " or "
    }; // Must have a space on either side .
    /**
     * -1 means no mailbox is chosen: saveRules refuses to save, and the mailbox query selects the
     * first row it returns instead.
     */
    private long mailboxId = -1;// 默认没有选择
    private TextView mailboxNameText;
    private boolean editMode = false; // 是否为编辑模式，如果是，只能删除 ，不能修改
    /**
     * Starts as the opposite of editMode and becomes true through setEditMode(true). It governs
     * row delete buttons, text input, and whether handleBack can prompt.
     */
    private boolean canEdit = true;
    /**
     * -1 for a new filter, so saveRules inserts; otherwise the id used to update or delete the
     * existing FilterContent row.
     */
    private long ruleId = -1;

    /**
     * Mailbox id to name, filled by the async query and read by showMailboxPicker.
     */
    private HashMap<Long, String> mailboxNames = new HashMap<Long, String>();// 本地文件夹数据
    /**
     * Names in query order, rebuilt on each non-empty result; used for the duplicate-name check
     * and the ten-folder limit.
     */
    private ArrayList<String> mailboxNameList = new ArrayList<String>();// 本地文件夹名字。
    // 查询本地文件夹
    AsyncQueryHandler queryHandler;
    /**
     * JSON passed in for an existing filter, or null for a new one. handleBack compares the
     * rebuilt JSON against it, and saveRules uses it to pick which event to log.
     */
    private String filterString;
    /**
     * Set after a mailbox is created so the next query completion selects the last row returned.
     */
    private boolean selectLastMailbox = false;
    /**
     * Rules being edited; RuleAdapter shows at most the first five.
     */
    private ArrayList<FilterRule> rules = new ArrayList<FilterRule>();
    /**
     * Set by typing, adding, deleting and picking a mailbox; while false, handleBack leaves
     * without asking to save.
     */
    private boolean dirty = false;
    /**
     * One suggestion adapter per row position. Each is created lazily in RuleAdapter.getView and
     * removed, with later positions renumbered, when its row is deleted.
     */
    private ArrayList<RuleSuggestAdapter> suggestAdapters = new ArrayList<RuleSuggestAdapter>(10);
    /**
     * The input view currently bound at each position, so filter results can resize the right
     * drop-down.
     */
    private ArrayList<AutoCompleteTextView> suggestViews = new ArrayList<AutoCompleteTextView>();

    /**
     * Empty public constructor so the framework can recreate the fragment; arguments come from
     * newInstance.
     */
    public RuleEditFragment() {
    }

    /**
     * Packs the edit flag, the existing JSON (null for a new filter), the mailbox id and the rule
     * id (both -1 when absent) into arguments read back in onCreate.
     */
    public static RuleEditFragment newInstance(boolean isedit, String filterStr,
                                               long mailBoxId, long ruleId) {
        RuleEditFragment fragment = new RuleEditFragment();
        Bundle args = new Bundle();
        args.putBoolean("args_edit", isedit);
        args.putString("args_filter", filterStr);
        args.putLong("args_mailboxid", mailBoxId);
        args.putLong("args_ruleid", ruleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments and fills rules before super.onCreate; onCreateView relies on rules
        // already reflecting the stored filter.
        Bundle args = getArguments();
        if (args != null) {
            editMode = args.getBoolean("args_edit", false);
            filterString = args.getString("args_filter");
            canEdit = !editMode;
            mailboxId = args.getLong("args_mailboxid", -1);
            ruleId = args.getLong("args_ruleid", -1);
        }
        // A null filter string leaves rules empty, which is the new-filter case.
        if (filterString != null) {
            parseFilterString(filterString);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * 设置内容显示
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the screen from the rules parsed in onCreate. It hides the rule containers when
        // there are none and disables adding at five rules. In view mode it hides the add controls
        // and shows only delete.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.filter_add, container, false);
        addContentContainer = rootView.findViewById(R.id.add_content_container);

        joinText = (TextView) rootView.findViewById(R.id.join);
        joinArrow = (ImageView) rootView.findViewById(R.id.join_arr);
        //加载文件夹的动画
        loadingBar = (KingSoftProgressBar) rootView.findViewById(R.id.loading_process_bar);

        addRuleView = rootView.findViewById(R.id.add_rule);
        mailboxAddIcon = rootView.findViewById(R.id.mailbox_add_icon);
        addRuleText = (TextView) rootView.findViewById(R.id.add_rule_txt);

        addRuleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddRuleDialog();
            }
        });

        joinContainer = rootView.findViewById(R.id.join_container);
        joinContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                joinArrow.setImageResource(R.drawable.arrow_filter_up);
                showJoinPicker();
            }
        });
        // The join label and joinOperator start on the first rule_join entry, paired with
        // joinOperators[0].
        String joindes = getResources().getStringArray(R.array.rule_join)[0];
        joinOperator = joinOperators[0];
        joinText.setText(joindes);
        filterContainer = (LinearLayout) rootView
                .findViewById(R.id.filter_container);

        ruleListView = (ListView) rootView.findViewById(R.id.rule_lv);
        bankSpaceLine = rootView.findViewById(R.id.bank_space_line);
        ruleAdapter = new RuleAdapter();
        ruleListView.setAdapter(ruleAdapter);

        // While a row is selected, descendants get focus first so the row's input can take it;
        // with no selection the list takes focus before its children.
        ruleListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                ruleListView
                        .setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ruleListView
                        .setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
            }
        });

        // The separator and rule container mirror whether any rules were parsed.
        if (rules.size() == 0) {
            filterContainer.setVisibility(View.GONE);
            bankSpaceLine.setVisibility(View.GONE);
        } else {
            bankSpaceLine.setVisibility(View.VISIBLE);
            filterContainer.setVisibility(View.VISIBLE);
            ruleAdapter.notifyDataSetChanged();
        }
        // Five is the rule limit, matching the size of ruleFieldTypes and RuleAdapter's cap.
        if (rules.size() >= 5) {
            updateAddButton(false);
        } else {
            updateAddButton(true);
        }
        afterAddView = rootView.findViewById(R.id.des_after_add);
        conflictView = rootView.findViewById(R.id.rule_confilict_des);
        deleteRuleText = (TextView) rootView.findViewById(R.id.delete_rule);
        mailboxNameText = (TextView) rootView.findViewById(R.id.mailbox_name);
        mailboxLayout = rootView.findViewById(R.id.mailbox_layout);
        deleteRuleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除规则
                showDeleteDialog();
            }
        });

        // In view mode nothing can be added or changed, only deleted; setEditMode(true) later
        // reverses these settings.
        if (editMode) {
            addContentContainer.setVisibility(View.GONE);
            afterAddView.setVisibility(View.GONE);
            conflictView.setVisibility(View.GONE);
            deleteRuleText.setVisibility(View.VISIBLE);
            //修改状态隐藏之后加入规则的controllerView
            joinContainer.setEnabled(false);
            addRuleView.setEnabled(false);
            mailboxLayout.setEnabled(false);
            mailboxAddIcon.setVisibility(View.GONE);
        } else {
            afterAddView.setVisibility(View.VISIBLE);
            conflictView.setVisibility(View.VISIBLE);
            addContentContainer.setVisibility(View.VISIBLE);
            deleteRuleText.setVisibility(View.GONE);
            mailboxAddIcon.setVisibility(View.VISIBLE);
            joinContainer.setEnabled(true);
            // With no rules the join row is hidden; either path resets the join word to its first
            // entry.
            if (rules.size() == 0) {
                hideJoin();
            } else {
                showJoin();
            }
            addRuleView.setEnabled(true);
            mailboxLayout.setEnabled(true);
        }

        mailboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择本地文件夹
                showMailboxPicker();
            }
        });

        return rootView;
    }


    /**
     * Needs the host to be a MailFilterActivity, since it casts to it and reads its account id;
     * everything here is skipped when the activity is invalid.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final MailFilterActivity activity = (MailFilterActivity) getActivity();
        if (!ActivityUtils.isActivityInvalid(activity)) {
            addButtonHeight = (int) activity.getResources().getDimension(R.dimen.filter_add_btn_height);
            dropDownPadding = (int) activity.getResources().getDimension(
                    R.dimen.filter_footer_moveto_padding);
            accountId = activity.mAccountId;
            // Handler for the mailbox query started below and rerun after a folder is added. It is
            // created on the main thread, so results arrive there and views can be updated
            // directly.
            queryHandler = new AsyncQueryHandler(getActivity()
                    .getContentResolver()) {
                @Override
                protected void onQueryComplete(int token, Object cookie,
                                               Cursor cursor) {
                    // Reads column 0 as the mailbox id and column 1 as its name. With no mailbox
                    // chosen yet, the first row becomes the selection; otherwise the label is set
                    // when the chosen id appears. An empty result leaves all state as it was.
                    if (cursor.moveToFirst()) {
                        mailboxNameList.clear();
                        do {
                            long mailid = cursor.getLong(0);
                            mailboxNames.put(cursor.getLong(0),
                                    cursor.getString(1));
                            if (mailboxId == -1) {
                                mailboxId = mailid;
                                mailboxNameText.setText(cursor.getString(1));
                            } else {
                                if (mailboxId == mailid) {
                                    mailboxNameText.setText(cursor.getString(1));
                                }
                            }
                            mailboxNameList.add(cursor.getString(1));
                        } while (cursor.moveToNext());
                        // After a folder is created, the last row overrides the earlier choice.
                        if (selectLastMailbox) {
                            cursor.moveToLast();
                            mailboxId = cursor.getLong(0);
                            mailboxNameText.setText(cursor.getString(1));
                        }
                    }
                    // Closed here after the base callback; the cursor is not used past this
                    // method.
                    super.onQueryComplete(token, cookie, cursor);
                    cursor.close();
                }
            };

            // The host shows or hides its done button according to editMode.
            MailFilterActivity doneActivity = (MailFilterActivity) getActivity();
            if (!ActivityUtils.isActivityInvalid(doneActivity)) {
                doneActivity.showDoneButton(editMode);
            }
            // 没有规则时，隐藏And、Or文字
            if (rules.size() == 0) {
                // With no rules, the whole join row and the separator are hidden.
                joinText.setVisibility(View.GONE);
                joinArrow.setVisibility(View.GONE);
                joinContainer.setVisibility(View.GONE);
                bankSpaceLine.setVisibility(View.GONE);
            }
            // 查询本地文件夹

            String strBuilder = "accountKey =? and type =?";

            // Queries the account's mailboxes of the given type, sorted by _id; results land in
            // onQueryComplete above.
            queryHandler.startQuery(0, null, Mailbox.CONTENT_URI, null,
                    strBuilder, new String[]{
                            String.valueOf(accountId),
                            String.valueOf(-3)},
                    "_id");

        }
    }

    /**
     ** 隐藏joinContainer
     */
    private void hideJoin() {
        // Resets the join word to its first entry, then hides the join row; used when no rules are
        // left.
        if (joinText != null) {
            String joindes = getResources().getStringArray(R.array.rule_join)[0];
            joinText.setText(joindes);
            joinOperator = joinOperators[0];
        }
        if (joinContainer != null) {
            joinContainer.setVisibility(View.GONE);
        }
    }

    /**
     *显示joinContainer
     */
    private void showJoin() {
        // Same reset as hideJoin, but shows the join row. It is called after each added rule, so
        // the join word returns to the first entry every time.
        if (joinText != null) {
            String joindes = getResources().getStringArray(R.array.rule_join)[0];
            joinText.setText(joindes);
            joinOperator = joinOperators[0];
        }
        if (joinContainer != null) {
            joinContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除规则确认对话框
     */
    private void showDeleteDialog() {

        // Confirms deletion. OK deletes the FilterContent row whose id is ruleId on a worker
        // thread and then asks the host to reload; the dialog closes right away without waiting.
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(
                getActivity()).setTitle(R.string.auto_start_dialog_title)
                .setMessage(R.string.sure_to_delete_filter).create();
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread("deleteRule") {

                    public void run() {
                        MailStatistics.logEvent("WPSMAIL_FILTER_RULE24");

                        // getActivity is read on the worker thread, so the validity check covers
                        // the fragment having lost its activity by then.
                        MailFilterActivity mailFilterActivity = (MailFilterActivity) getActivity();
                        if (!ActivityUtils.isActivityInvalid(mailFilterActivity)) {

                            mailFilterActivity.getContentResolver().delete(
                                    FilterContent.CONTENT_URI,
                                    "id = ?",
                                    new String[]{String
                                            .valueOf(ruleId)});
                            mailFilterActivity.delAndReload();
                        }

                    }
                }.start();

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     ** 选择要转移的本地文件夹
     */
    private void showMailboxPicker() {
        // With no mailboxes known, goes straight to creating one. Otherwise ids are sorted
        // ascending through a TreeSet so names and ids line up by index. For {7: A, 3: B} it
        // builds ids [3, 7] and names [B, A], and a current mailboxId of 7 preselects index 1 (-1
        // if not found).
        MailStatistics.logEvent("WPSMAIL_FILTER_RULE1F");
        int mailboxCount = mailboxNames.size();
        if (mailboxCount == 0) {// 显示转移到文件夹，加号对话框
            showAddMailboxDialog();
        } else {
            final String[] names = new String[mailboxCount];
            final ArrayList<Long> ids = new ArrayList<Long>();
            Set<Long> nameSet = new TreeSet<Long>();
            nameSet.addAll(mailboxNames.keySet());
            int i = 0;
            for (Long mailboxid : nameSet) {
                names[i++] = mailboxNames.get(mailboxid);
                ids.add(mailboxid);
            }
            int checked = ids.indexOf(mailboxId);
            final RadioListDialog picker = RadioListDialog
                    .createWithTitleRes(getActivity(),
                            R.string.rule_mailbox_title, names, checked,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Picking updates the label and the selection and marks the
                                    // form changed.
                                    mailboxNameText.setText(names[which]);
                                    mailboxId = ids.get(which);
                                    dirty = true;
                                    dialog.dismiss();

                                }
                            });
            // The OK button is repurposed to open the add-folder dialog.
            picker.setOkButton(R.string.add_local_mailbox,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showAddMailboxDialog();

                            picker.dismiss();
                        }
                    });
            // At ten or more folders, the add button is disabled and greyed.
            if (mailboxNameList.size() >= 10) {
                picker.findViewById(R.id.dialog_button_ok).setEnabled(false);
                ((TextView) picker.findViewById(R.id.dialog_button_ok)).setTextColor(getResources()
                        .getColor(R.color.hint_color));

            }
            picker.setCancelClickListener(new View.OnClickListener() {//取消

                        @Override
                        public void onClick(View v) {
                            picker.dismiss();
                        }
                    });
            picker.show();

        }
    }

    /**
     * Asks for a folder name and rejects an empty name, one over 40 characters, or an exact
     * duplicate of a known name. It creates the folder on a worker thread, then reruns the mailbox
     * query on the main thread with selectLastMailbox set so the label moves to the last row.
     */
    private void showAddMailboxDialog() {
        if (!ActivityUtils.isActivityInvalid(getActivity())) {

            MailStatistics.logEvent("WPSMAIL_FILTER_RULE20");

            final EditDialog dialog = new EditDialog.EditDialogBuilder(
                    getActivity()).setTitle(R.string.add_local_mailbox)
                    .create();
            dialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//添加本地文件夹
                    String foldeName = dialog.getInputText();
                    if (TextUtils.isEmpty(foldeName)) {
                        ToastUtils.showToast(EmailApplication.getInstance()
                                        .getApplicationContext(),
                                R.string.empty_foler_name);
                        return;
                    }
                    if (foldeName.length() > 40) {
                        ToastUtils.showToast(EmailApplication.getInstance()
                                        .getApplicationContext(),
                                R.string.folder_name_too_long);
                        return;
                    } else {
                        for (String name : mailboxNameList) {
                            if (TextUtils.equals(name, foldeName)) {// 重复
                                ToastUtils.showToast(EmailApplication
                                                .getInstance()
                                                .getApplicationContext(),
                                        R.string.folder_exists);
                                return;
                            }
                        }
                    }
                    // Copied to a final variable for use inside the thread.
                    final String folderName = foldeName;
                    final MailFilterActivity activity = (MailFilterActivity) getActivity();
                    new Thread("addMailbox") {
                        public void run() {
                            MailboxHelper.createLocalMailbox(activity,
                                            accountId, folderName);

                            MailStatistics.logEvent("WPSMAIL_FILTER_RULE21");
                            // The folder is created even if the activity became invalid; only the
                            // UI refresh is skipped.
                            if (ActivityUtils.isActivityInvalid(activity)) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    selectLastMailbox = true;
                                    // Same selection as the first query, but with no sort order.
                                    queryHandler.startQuery(0, null,
                                            Mailbox.CONTENT_URI, null,
                                            "accountKey =? and type =?",
                                            new String[]{
                                                    String.valueOf(accountId),
                                                    String.valueOf(-3)},
                                            null);
                                }
                            });
                        }
                    }.start();

                }
            });
            dialog.show();
        }
    }

    /**
     ** 选择这是规则为And 或者为Or ，要求至少一条规则
     */
    private void showJoinPicker() {
        // Preselects or (index 1) unless the label equals the first entry.
        boolean checked = getResources().getStringArray(R.array.rule_join)[0]
                .equals(joinText.getText());

        RadioListDialog picker = RadioListDialog.create(getActivity(),
                getResources().getStringArray(R.array.rule_join),
                checked ? 0 : 1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //选择框显示，选中
                        if (rules.size() == 0) {
                            // With no rules there is nothing to join, so the operator is cleared
                            // and the label kept.
                            joinOperator = "";
                        } else {
                            if (which == 0) {
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE1B");
                                joinOperator = joinOperators[0];
                                joinText.setText(getResources()
                                        .getStringArray(R.array.rule_join)[0]);
                            } else {
                                joinOperator = joinOperators[1];
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE1C");
                                joinText.setText(getResources()
                                        .getStringArray(R.array.rule_join)[1]);
                            }
                        }
                        dialog.dismiss();
                    }
                });
        // Any dismissal, by choice or cancel, restores the down arrow that was set when the picker
        // opened.
        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) { //取消等等
                joinArrow.setImageResource(R.drawable.arrow_filter_down);
            }
        });
        picker.show();

    }

    /**
     * 添加规则
     */
    private void showAddRuleDialog() {
        // Adds one empty rule of the picked kind: index 0 sender, 2 recipient, anything else
        // subject. The new rule carries the current joinOperator and flag true, so its row places
        // the cursor at the end when bound.
        RadioListDialog dialog = RadioListDialog.createWithTitleRes(getActivity(),
                R.string.rule_add_title,
                getResources().getStringArray(R.array.rule_add), -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//添加规则
                        // Skipped when the fragment is detached or being removed, so a late click
                        // does not touch dead views.
                        if (!ActivityUtils.isActivityInvalid(getActivity())
                                && !isDetached() && !isRemoving()) {
                            if (which == 0) {
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE19");
                                rules.add(new FilterRule(joinOperator,
                                        "fromAddress=",
                                        null,
                                        true));
                            } else if (which == 2) {
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE18");
                                rules.add(new FilterRule(joinOperator,
                                        "toList=",
                                        null,
                                        true));
                            } else {
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE1A");
                                rules.add(new FilterRule(joinOperator,
                                        "subject like ",
                                        null,
                                        true));
                            }
                            // Logged only when this is the first rule in the list.
                            if (rules.size() == 1) {
                                MailStatistics.logEvent("WPSMAIL_FILTER_RULE1D");
                            }
                            filterContainer.setVisibility(View.VISIBLE);
                            joinText.setVisibility(View.VISIBLE);
                            joinArrow.setVisibility(View.VISIBLE);
                            joinContainer.setVisibility(View.VISIBLE);

                            ruleAdapter.notifyDataSetChanged();
                            dirty = true;
                            // Reaching five disables adding; the join row is then shown again with
                            // its word reset by showJoin.
                            if (rules.size() >= 5) {// 到最大值了，抽屉置灰
                                updateAddButton(false);
                            }
                            if (rules.size() > 0) {
                                bankSpaceLine.setVisibility(View.VISIBLE);
                                showJoin();
                            }
                            // The dialog closes first; the keyboard is requested 100 ms later for
                            // whichever view in the list holds focus.
                            dialog.dismiss();
                            // 延迟执行，先让对话框关闭，再为获得焦点的输入框弹出键盘

                            ToastUtils.getMainHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ActivityUtils.showSoftInput(
                                            ruleListView.findFocus(),
                                            getActivity());
                                }
                            }, 100L);

                        }

                    }
                });
        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * true unlocks editing of a filter opened in view mode, restoring add, delete and mailbox
     * controls; false saves through saveRules.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            MailStatistics.logEvent("WPSMAIL_FILTER_RULE23");
            canEdit = true;
            deleteRuleText.setVisibility(View.GONE);
            afterAddView.setVisibility(View.VISIBLE);
            conflictView.setVisibility(View.VISIBLE);
            addContentContainer.setVisibility(View.VISIBLE);
            mailboxAddIcon.setVisibility(View.VISIBLE);
            // At the limit, both adding rules and changing the join word are disabled.
            if (rules.size() >= 5) {// 到最大值了，抽屉置灰
                updateAddButton(false);
                joinContainer.setEnabled(false);
            } else {
                updateAddButton(true);
                joinContainer.setEnabled(true);
            }
            mailboxLayout.setEnabled(true);
            // Rebinding refreshes each row's delete button and input state from canEdit.
            ruleAdapter.notifyDataSetChanged();
            if (ruleAdapter.getCount() > 0) {
                bankSpaceLine.setVisibility(View.VISIBLE);
            }

        } else {
            MailStatistics.logEvent("WPSMAIL_FILTER_RULE22");
            saveRules();
        }
    }

    /**
     * Validates rules in order and stops at the first problem with one error dialog.
     * ruleFieldTypes gives each row's kind: 1 (subject) must be 40 characters or fewer after
     * trimming; 0 (sender) and 2 (recipient) must be a valid address. For example, a sender row
     * holding abc shows rule_sender_invalid. Checks use the trimmed text, but the saved JSON keeps
     * rule.value as typed.
     */
    public void saveRules() {
        ActivityUtils.hideSoftInput(getActivity());
        if (rules.size() == 0) {// 没有规则
            bankSpaceLine.setVisibility(View.GONE);
            showError(R.string.local_filter_empty);
            return;
        } else {
            for (int i = 0; i < rules.size(); i++) {
                FilterRule rule = rules.get(i);
                String value = rule.value;
                value = value == null ? null : value.trim();
                if (TextUtils.isEmpty(value)) {
                    // The message names the field kind of the first empty rule.
                    if (ruleFieldTypes[i] == 2) {
                        showError(R.string.rule_tolist_empty);
                        return;
                    } else if (ruleFieldTypes[i] == 0) {
                        showError(R.string.rule_sender_empty);
                        return;
                    } else {
                        showError(R.string.rule_subject_empty);
                        return;
                    }
                } else {

                    if (ruleFieldTypes[i] == 1) {
                        if (value.trim().length() > 40) {
                            showError(R.string.local_filter_too_long);
                            return;
                        }
                    } else {
                        if (!MailUtils2.isValidEmailAddress(value.trim())) {
                            if (ruleFieldTypes[i] == 2) {
                                showError(R.string.rule_tolist_invalid);
                                return;
                            } else if (ruleFieldTypes[i] == 0) {
                                showError(R.string.rule_sender_invalid);
                                return;
                            }
                        }
                    }

                }
            }

            // A mailbox must be chosen before saving.
            if (mailboxId == -1) {
                showError(R.string.rule_mailbox_invalid);
                return;
            }
            final String filterText = buildFilterString();

            final ContentValues values = new ContentValues();
            // Row contents: save time, rule JSON, account, and target mailbox.
            values.put("timeStamp",
                    System.currentTimeMillis());
            values.put("filterStr", filterText);
            values.put("account", accountId);
            values.put("mailBoxId", mailboxId);
            // Writes on a worker thread: insert for a new filter (ruleId -1), otherwise update the
            // row with that id. Only inserts log filter details. onFilterSaved then runs on this
            // same worker thread.
            new Thread("insertFilter") {

                public void run() {
                    if (ruleId == -1) {
                        getActivity().getContentResolver().insert(
                                FilterContent.CONTENT_URI,
                                values);
                        MailStatistics.logFilterDetail(filterText,
                                mailboxNameText.getText().toString(),
                                EmailApplication.getInstance());
                    } else {

                        getActivity().getContentResolver().update(
                                FilterContent.CONTENT_URI,
                                values,
                                "id = ? ",
                                new String[]{String.valueOf(ruleId)});
                    }
                    onFilterSaved(filterText);

                }
            }.start();

            // Picks the event by case: an existing filter in edit mode, a filter opened with JSON
            // outside edit mode, or a new one.
            if (editMode) {
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE25");
            } else if (!editMode && filterString != null) {
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE08");
            } else {
                MailStatistics.logEvent("WPSMAIL_FILTER_RULE2C");
            }

        }
    }

    /**
     * Hands the mailbox id, JSON and displayed mailbox name to the host. It is called from the
     * saving thread, so the activity is checked first.
     */
    public void onFilterSaved(String filterText) {
        MailFilterActivity activity = (MailFilterActivity) getActivity();
        if (!ActivityUtils.isActivityInvalid(activity)) {
            activity.showAndRelod(mailboxId, filterText, mailboxNameText
                    .getText().toString());
        }
    }

    /**
     * Stops the loading animation when its view exists.
     */
    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setLoadingStatus(false);
        }

    }

    private String buildFilterString() {
        String filterString = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < rules.size(); i++) {
                JSONObject json = new JSONObject();
                FilterRule rule = rules.get(i);
                if (i != 0) {
                    if (rule.operator.contains(" and ")) {
                        json.put("and", 1);
                    } else if (rule.operator.contains(" or ")) {
                        json.put("and", 0);
                    }
                }
                if (rule.field.contains("subject")) {
                    json.put("subject", rule.value);
                } else if (rule.field.contains("toList")) {
                    json.put("toList", rule.value);
                } else if (rule.field.contains("fromAddress")) {
                    json.put("fromAddress", rule.value);
                }
                jsonArray.put(i, json);
            }

            filterString = jsonArray.toString();
        } catch (Exception e) {
        }
        return filterString;
    }

    /**
     * Shows the message in an OK-only dialog and calls the host's showDoneButton with false, so
     * the host must be a MailFilterActivity.
     */
    private void showError(int strId) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(
                getActivity()).setTitle(R.string.auto_start_dialog_title)
                .hideCancelButton().setMessage(strId).create();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((MailFilterActivity) getActivity()).showDoneButton(false);
        dialog.show();

    }

    public void handleBack() {
        // Leaves at once, without prompting, when the filter is read-only, when a new filter has
        // no rules, or when nothing was touched. A touched form whose rebuilt JSON equals the
        // original also leaves silently: typing a letter and deleting it sets dirty but changes
        // nothing. Otherwise it asks whether to save; OK runs saveRules, which may stop on a
        // validation error, and cancel leaves without saving.
        final MailFilterActivity activity = (MailFilterActivity) getActivity();
        // 在正常情况下，即查看规则时或者添加无规则，不提示保存
        if (!canEdit || (ruleId == -1 && rules.size() == 0) || !dirty) {
            activity.dismissDone();
            activity.onBackPressed();
            ActivityUtils.hideSoftInput(activity);
            return;
        }
        // 如果已经填写了数据，但是没有更改过，不提醒。
        String tmpFilterStr = buildFilterString();
        // Both strings must be non-empty, so a new filter (null original) reaches the prompt
        // whenever it gets this far.
        if (!TextUtils.isEmpty(tmpFilterStr)
                && !TextUtils.isEmpty(filterString)) {
            if (tmpFilterStr.equals(filterString)) {
                activity.dismissDone();
                activity.onBackPressed();
                ActivityUtils.hideSoftInput(activity);
                return;
            }
        }

        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(
                activity).setTitle(R.string.auto_start_dialog_title)
                .hideTitle().setCanceledOnTouchOutside(false)
                .setMessage(R.string.filter_add_back).create();
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRules();
                dialog.dismiss();

            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDone();
                activity.onBackPressed();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Inverse of buildFilterString: and 1 becomes and, 0 becomes or, and a missing key leaves the
     * operator empty. Each object's field is taken from subject, then fromAddress, then toList; an
     * object with none of them is dropped. Field text here differs in spacing from
     * showAddRuleDialog, but field is only tested with contains. A JSONException is printed, and
     * rules parsed before it are kept.
     */
    private void parseFilterString(String filterString) {
        try {
            JSONArray jsonArray = new JSONArray(filterString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                FilterRule rule = new FilterRule();

                JSONObject json = (JSONObject) jsonArray.get(i);
                int andOr = json.optInt("and", -1);
                if (andOr == 1) {
                    rule.operator = " and ";
                } else if (andOr == 0) {
                    rule.operator = " or ";
                } else {
                    rule.operator = "";
                }
                String subject = json.optString("subject");
                if (!TextUtils.isEmpty(subject)) {
                    rule.value = subject;
                    rule.field = "subject like ";
                    rules.add(rule);
                } else {
                    String sender = json.optString("fromAddress");
                    if (!TextUtils.isEmpty(sender)) {
                        rule.value = sender;
                        rule.field = "fromAddress = ";
                        rules.add(rule);
                    } else {
                        String toList = json.optString("toList");
                        if (!TextUtils.isEmpty(toList)) {
                            rule.value = toList;
                            rule.field = "toList = ";
                            rules.add(rule);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a one-rule filter string in the same format as buildFilterString, matching a single
     * sender; returns null if building the JSON fails.
     */
    public static String buildFromAddressFilter(String from) {
        String filterString = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("fromAddress", from);
            jsonArray.put(0, json);
            filterString = jsonArray.toString();
        } catch (Exception e) {

        }
        return filterString;
    }

    /**
     ** 更新添加规则抽屉状态
     *
     * @param enable 是否可以继续添加规则
     */
    private void updateAddButton(boolean enable) {
        // The icon is 14 dp square with 8 dp padding. Enabled uses the highlight colour and the
        // add icon; disabled uses the content colour and the other icon.
        int textWidth = ToastUtils.dip2px(getActivity(), 14.0F);
        int iconMargin = ToastUtils.dip2px(getActivity(), 8.0F);
        if (enable) {
            addRuleView.setEnabled(true);
            addRuleText.setTextColor(getResources().getColor(R.color.special_highlight));
            Drawable addIcon = getResources().getDrawable(R.drawable.add_condition);
            addRuleText.setCompoundDrawablePadding(iconMargin);
            addIcon.setBounds(0, 0, textWidth, textWidth);
            addRuleText.setCompoundDrawables(addIcon, null, null, null);
        } else {
            addRuleView.setEnabled(false);
            addRuleText.setTextColor(getResources().getColor(R.color.content_color));
            addRuleText.setCompoundDrawablePadding(iconMargin);
            Drawable addDisIcon = getResources().getDrawable(R.drawable.add_contact_on);
            addDisIcon.setBounds(0, 0, textWidth, textWidth);
            addRuleText.setCompoundDrawables(addDisIcon, null, null, null);
        }
    }

    /**
     * Clears every rule's flag so rebinding after a delete places no cursors; unflagged rows drop
     * focus in getView.
     */
    private void resetRuleFlags() {
        Iterator<FilterRule> iterator = rules.iterator();
        while (iterator.hasNext()) {
            iterator.next().setFlag(false);
        }
    }

    /**
     * Binds each rule to a row; the count is capped at five even if more were parsed.
     */
    private class RuleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Math.min(rules.size(), 5);
        }

        @Override
        public Object getItem(int position) {
            return rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: the holder sits in the row's tag, and the previous TextWatcher
            // sits in the input's tag. That watcher is removed before new text is set; otherwise
            // setting text would write into the old row's rule and mark the form dirty.
            final FilterRule rule = rules.get(position);
            final RuleViewHolder holderCopy;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.rule_item, null);
                RuleViewHolder holder = new RuleViewHolder();
                holder.joinWordsView = (TextView) convertView.findViewById(R.id.join_words);
                holder.deleteView = convertView.findViewById(R.id.delete_rule);
                holder.typeView = (TextView) convertView.findViewById(R.id.type);
                holder.contentView = (AutoCompleteTextView) convertView.findViewById(R.id.filter_content);
                holder.dividerView = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            }
            RuleViewHolder holder = (RuleViewHolder) convertView.getTag();
            holderCopy = holder;
            if (holder.contentView.getTag() instanceof TextWatcher) {
                holder.contentView.removeTextChangedListener((TextWatcher) holder.contentView.getTag());
            }

            if (rule.operator.contains(" and ")) {
                holder.joinWordsView.setText(R.string.rule_and);
            } else if (rule.operator.contains(" or ")) {
                holder.joinWordsView.setText(R.string.rule_or);
            } else {
                holder.joinWordsView.setText(R.string.rule_when);
            }
            // The first row always reads when and its operator is cleared, so after row 0 is
            // deleted the new first rule loses its join word; buildFilterString ignores the
            // operator at index 0.
            if (position == 0) {
                holder.joinWordsView.setText(R.string.rule_when);
                rule.operator = "";
            }
            // Records the row's kind in ruleFieldTypes, which saveRules reads by the same index,
            // so saveRules depends on every row having been bound at least once.
            String[] ruleItems = getResources().getStringArray(R.array.rule_add);
            if (rule.field.contains("fromAddress")) {//发件人
                holder.typeView.setText(ruleItems[0]);
                ruleFieldTypes[position] = 0;
            } else if (rule.field.contains("toList")) {//收件人
                holder.typeView.setText(ruleItems[2]);
                ruleFieldTypes[position] = 2;
            } else {//主题
                holder.typeView.setText(ruleItems[1]);
                ruleFieldTypes[position] = 1;
            }
            // Read-only mode hides the delete button while keeping its space, and disables input.
            holder.deleteView.setVisibility((canEdit) ? View.VISIBLE : View.INVISIBLE);
            holder.contentView.setEnabled(canEdit);
            if (TextUtils.isEmpty(rule.value)) {
                holder.contentView.setTextKeepState("");
            } else {
                holder.contentView.setTextKeepState(rule.value);
            }
            // A flagged rule gets its cursor at the end; otherwise a recycled input that still has
            // focus drops it.
            if (rule.flag) {
                CharSequence text = rule.value;
                holder.contentView.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            } else {
                if (holder.contentView.isFocused()) {
                    holder.contentView.clearFocus();
                }

            }

            // Keeps the cursor visible only while the input holds focus.
            holderCopy.contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holderCopy.contentView.requestFocus();
                        holderCopy.contentView.onWindowFocusChanged(true);
                        holderCopy.contentView.setCursorVisible(true);
                    } else {
                        holderCopy.contentView.clearFocus();
                        holderCopy.contentView.setCursorVisible(false);
                    }

                }
            });

            // Writes typed text back to this row's rule, storing null for empty text, and marks
            // the form changed.
            TextWatcher textWatcher = new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s)) {
                        rule.value = null;
                    } else {
                        rule.value = String.valueOf(s);
                    }
                    dirty = true;
                }
            };
            holder.contentView.addTextChangedListener(textWatcher);
            holder.contentView.setTag(textWatcher);

            // A suggestion adapter is created only when this position is exactly one past the
            // current list, as happens when rows are bound in order.
            if (suggestAdapters.size() == position) {
                RuleSuggestAdapter suggestAdapter = new RuleSuggestAdapter(getActivity(), position);
                suggestAdapters.add(suggestAdapter);
            }
            // Subject rows get no address suggestions.
            if (!rule.field.contains("subject")) {
                holder.contentView.setAdapter(suggestAdapters.get(position));
            } else {
                holder.contentView.setAdapter((RuleSuggestAdapter) null);
            }
            // The drop-down is sized for up to three suggestions from the shared suggestCount: 5
            // results give 3 rows, 0 give a height of 0.
            int height = Math.min(suggestCount, 3);
            holder.contentView.setDropDownHeight(height * addButtonHeight);
            holder.contentView.setDropDownVerticalOffset(dropDownPadding);
            // Width comes from the first element of getScreenSize.
            holder.contentView.setDropDownWidth((ToastUtils.getScreenSize(getActivity()))[0]);
            // Replaces the view at this position, or appends it when the list is exactly this
            // long.
            if (position < suggestViews.size()) {
                suggestViews.set(position, holder.contentView);
            } else if (suggestViews.size() == position && holder.contentView != null) {
                suggestViews.add(holder.contentView);
            }

            holder.deleteView.setTag(position);
            // Deleting drops the entry at this position from suggestViews, rules and
            // suggestAdapters together, then renumbers later adapters so each still points at its
            // own view. Focus is cleared first so no input keeps editing a removed rule.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dirty = true;
                    if (suggestViews.size() > position) {
                        suggestViews.remove(position);
                    }
                    if (ruleListView.findFocus() != null) {
                        ruleListView.findFocus().clearFocus();
                    }
                    if (rules.size() > position) {
                        rules.remove(position);
                    }
                    suggestAdapters.remove(position);
                    for (int i = position; i < suggestAdapters.size(); i++) {
                        suggestAdapters.get(i).position = i;
                    }
                    bankSpaceLine.setVisibility(View.VISIBLE);
                    MailStatistics.logEvent("WPSMAIL_FILTER_RULE1E");
                    // Below five rules, adding is enabled again; with none left, the separator and
                    // join row are hidden.
                    if (rules.size() < 5) {// 抽屉高亮
                        updateAddButton(true);
                    } else {
                        updateAddButton(false);
                    }
                    if (rules.size() == 0) {
                        bankSpaceLine.setVisibility(View.GONE);
                        hideJoin();
                    }
                    // Flags are cleared before rebinding so no row grabs the cursor.
                    resetRuleFlags();
                    ActivityUtils.hideSoftInput(getActivity());
                    RuleAdapter.this.notifyDataSetChanged();

                }
            });
            // The last row gets a plain colour divider; other rows get the drawable.
            if (position == rules.size() - 1) {
                holder.dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
            } else {
                holder.dividerView.setBackgroundResource(R.drawable.divider_full_right);
            }

            return convertView;
        }

    }

    /**
     * Suggests addresses for one row. position indexes suggestViews and is renumbered when earlier
     * rows are deleted.
     */
    private class RuleSuggestAdapter extends BaseAdapter implements Filterable {
        private int position;
        private ArrayList<String> items;
        private LayoutInflater inflater;
        private Filter filter;

        public RuleSuggestAdapter(Context context, int position) {
            inflater = LayoutInflater.from(context);
            items = new ArrayList<String>();
            this.position = position;
        }

        @Override
        public int getCount() {
            if (items != null && items.size() > 0) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmailHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rule_item_filter, null);
                holder = new EmailHolder();
                holder.emailText = (TextView) convertView.findViewById(R.id.email);
                convertView.setTag(holder);
            } else {
                holder = (EmailHolder) convertView.getTag();
            }
            holder.emailText.setText(items.get(position));
            return convertView;
        }

        /**
         * One filter instance per adapter, created on first request.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new RuleSuggestFilter();
            }
            return filter;
        }

        class RuleSuggestFilter extends Filter {

            /**
             * Runs off the main thread and uses the typed text as a prefix pattern, so ab becomes
             * ab%. It queries the contacts source grouped by email and the second source on data1,
             * reads column 2 of each, and keeps only valid addresses; the same address can appear
             * from both sources. A null constraint returns null, which publishResults ignores.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = null;
                if (constraint != null) {
                    String param = constraint.toString() + "%";
                    Cursor cursor = getActivity().getContentResolver().query(
                            ContactDataProvider.contactUri,
                            null, "email like ? group by email",
                            new String[]{param}, null);
                    results = new FilterResults();

                    ArrayList<String> emails = new ArrayList<String>();
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String possibleEmail = cursor.getString(2);
                            if (MailUtils2.isValidEmailAddress(possibleEmail)) {
                                emails.add(possibleEmail);
                            }
                        }
                        cursor.close();
                    }
                    cursor = getActivity().getContentResolver().query(
                            ContactDataProvider.crowdsourcingUri,
                            null, "data1 like ?",
                            new String[]{param}, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String possibleEmail = cursor.getString(2);
                            if (MailUtils2.isValidEmailAddress(possibleEmail)) {
                                emails.add(possibleEmail);
                            }
                        }
                        cursor.close();
                    }

                    results.count = emails.size();
                    results.values = emails;
                }
                return results;
            }

            /**
             * On the main thread, replaces items, updates the shared suggestCount, and resizes
             * this row's drop-down to at most three rows: 2 results give 2 row heights, 7 give 3.
             */
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (results != null) {
                    items = (ArrayList<String>) results.values;
                    suggestCount = items.size();

                    suggestViews.get(position).setDropDownHeight(addButtonHeight * (suggestCount > 3 ? 3 : suggestCount));
                    suggestViews.get(position).invalidate();
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Holds the address text view of a recycled suggestion row.
         */
        class EmailHolder {
            TextView emailText;
        }
    }

    /**
     * Views of one rule row, stored in the row's tag.
     */
    class RuleViewHolder {
        TextView joinWordsView;//and  or 或者 // when
        View deleteView;
        TextView typeView;//发件人，收件人 主题
        AutoCompleteTextView contentView;
        View dividerView;
    }

    /**
     * No-op TextWatcher so anonymous subclasses need only override afterTextChanged.
     */
    class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * One condition. operator is and or or padded with spaces, or empty; field is a column
     * fragment tested only by substring; value is null when the input is empty; flag marks a
     * just-added rule whose cursor goes to the end.
     */
    class FilterRule {
        String operator;
        String field;
        String value;
        boolean flag;

        public FilterRule() {

        }

        public FilterRule(String operator, String field, String value, boolean flag) {
            super();
            this.operator = operator;
            this.field = field;
            this.value = value;
            this.flag = flag;
        }

        protected void setFlag(boolean flag) {
            this.flag = flag;
        }

        /**
         * Concatenates the three parts: and-operator plus subject like plus x gives " and subject
         * like x"; a null value prints as null.
         */
        @Override
        public String toString() {
            return operator + field + value;
        }
    }

    /**
     * True when any rule has non-empty text; false for an empty list.
     */
    public boolean hasAnyValue() {
        for (int i = 0; i < rules.size(); i++) {
            if (!TextUtils.isEmpty(rules.get(i).value)) {
                return true;
            }
        }
        return false;
    }

}
