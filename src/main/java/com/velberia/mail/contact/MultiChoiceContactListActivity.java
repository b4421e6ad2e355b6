/*
 * Android screen for choosing To, Cc and Bcc recipients from grouped contacts, search results or
 * typed text. onCreate reads the intent, builds a ContactSearchController and, if an account
 * exists, sets up the views and starts loading; the controller calls refreshView back to decide
 * whether the grouped list, the search list or the empty view is shown. Choices live in three bean
 * lists, reached through mAllCheckedListArray by index 0, 1 or 2, and the focused recipient edit
 * text decides which list a tap adds to or removes from. Snapshots taken at load let back or home
 * compare old and new lists to choose between finishing and asking for confirmation. The OK path
 * returns all three lists through setResult.
 */
package com.velberia.mail.contact;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.common.EmailAddressValidator;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.ex.chips.RecipientText;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.contact.model.ContactSearchController;
import com.velberia.mail.contact.view.ContactExpandableAdapter;
import com.velberia.mail.contact.view.RecipientListAdapter;
import com.velberia.mail.contact.view.RecipientListView;
import com.velberia.mail.ui.SwipeBackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One instance serves as the listener for its own text fields, lists, alphabet bar, recipient
 * chips and controller, so all callbacks share the fields below.
 */
public class MultiChoiceContactListActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
        TextView.OnEditorActionListener, AlphabetBar.OnTouchingLetterChangedListener,
        ContactSearchController.RefreshListener, RecipientListView.OnRecipientClickListener {

    /**
     * Public intent extra key; its reader is not in this class.
     */
    public static final String EXTRAS_ACCOUNT = "extras_account";

    /**
     * Intent extra read in onCreate; when absent, false is passed to the controller's
     * setAccountSelected.
     */
    public static final String EXTRAS_SINGLE_ACCOUNT = "extras_single_account";

    /**
     * Used three ways: as the "type" intent value, as the onChangeEditText type string and as a
     * saved-state key.
     */
    private static final String EXTRAS_TO = "to";

    private static final String EXTRAS_CC = "cc";

    private static final String EXTRAS_BCC = "bcc";

    private ImageView mHome;

    private RecipientListAdapter mToRecipientListAdapter;

    private RecipientListAdapter mCcRecipientListAdapter;

    private RecipientListAdapter mBccRecipientListAdapter;

    private Button mShowBcc;

    private View mBccDivider;

    private View mBccPanel;

    private ListView mSearchResultListView;

    protected ExpandableListView mChoiceListView;

    private RecipientListView mToRecipientView;

    private RecipientListView mCcRecipientView;

    private RecipientListView mBccRecipientView;

    private TextView mTitle;

    private TextView mOk;

    private RelativeLayout mEmptyView;

    /**
     * Group position that is currently expanded in mChoiceListView, or -1 when none has been
     * expanded yet.
     */
    private int mExpandPosition = -1;

    /**
     * True until expandAccountContacts first expands a group, so that automatic expansion happens
     * at most once.
     */
    private boolean mFirstParase = true;

    /**
     * Per-field record of whether the To edit text was empty before its last edit; onKeyDown uses
     * it to decide whether DEL removes a chip.
     */
    private boolean mToEditLastNull = true;

    private boolean mCcEditLastNull = true;

    private boolean mBccEditLastNull = true;

    /**
     * Index of the field that last gained focus; updateEditFlags and refreshView read it.
     */
    private int mEditFocused = 0; // to, cc, bcc

    /**
     * Holds the To, Cc and Bcc lists at indexes 0, 1 and 2 as the same objects as the three fields
     * below once loadDatas has run, so changes through either path are shared.
     */
    public ArrayList<ArrayList<EmailSmallBean>> mAllCheckedListArray = new ArrayList<ArrayList<EmailSmallBean>>(
            3);

    private ArrayList<EmailSmallBean> mAllCheckedListTo = new ArrayList<EmailSmallBean>();

    private ArrayList<EmailSmallBean> mAllCheckedListCc = new ArrayList<EmailSmallBean>();

    private ArrayList<EmailSmallBean> mAllCheckedListBcc = new ArrayList<EmailSmallBean>();

    /**
     * Copies of the three lists taken at load time; isShowDialog compares them with the live lists
     * to detect edits.
     */
    private ArrayList<EmailSmallBean> mAllCheckedListTolast = new ArrayList<EmailSmallBean>();

    private ArrayList<EmailSmallBean> mAllCheckedListCclast = new ArrayList<EmailSmallBean>();

    private ArrayList<EmailSmallBean> mAllCheckedListBcclast = new ArrayList<EmailSmallBean>();

    /**
     * Replaced in setupViews by the "type" intent extra, which picks the field focused first.
     */
    public String mType = EXTRAS_TO;

    /**
     * 0 for To, 1 for Cc, 2 for Bcc; any type value other than cc or bcc leaves it at 0.
     */
    private int mCurrentType = 0; // to cc bcc

    /**
     * Last search text sent to the controller; null until the first focus or text change, which
     * keeps onFocusChange from searching on the first focus.
     */
    private String mFilterStr;

    /**
     * Result code passed to setResult when the user confirms.
     */
    private int mRet = 3;

    private Toolbar mToolBar;

    /**
     * Number of selected beans whose type is 2, kept in step with every add and remove across all
     * three lists.
     */
    protected int mGALSelectedCount = 0;

    /**
     * Built from the sender's domain in generateValidator and shared by the three recipient
     * adapters.
     */
    private EmailAddressValidator mValidator;

    /**
     * Loads contacts, runs searches and supplies the adapters handed back through refreshView.
     */
    protected ContactSearchController mController;

    /** Whether groups may be chosen (intent extra "contain_group", true when absent). */
    protected boolean mContainsGroup = true;

    private AlphabetBar mAlphabetBar;

    /**
     * Without an account the method returns before setContentView, so no views, lists or adapters
     * are created; onRestoreInstanceState and onDestroy check for that. setupViews must run before
     * loadDatas, because loadDatas attaches adapters to the recipient views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean singleAccount = getIntent().getBooleanExtra(
                EXTRAS_SINGLE_ACCOUNT, false);
        mContainsGroup = getIntent().getBooleanExtra("contain_group", true);
        mController = new ContactSearchController(this, this);
        mController.handleIntent(getIntent());
        if (mController.getAccount() == null) {
            return;
        }
        setContentView(R.layout.contact_list_danfei);
        setupViews();

        mController.setAccountSelected(singleAccount);
        mController.startLoading();
        loadDatas();
    }

    /**
     * The swipe-back helper sees each event first; if it takes the event, the normal dispatch is
     * skipped and true is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean isIntercept = false;
        if (SwipeBackHelper.handleSwipeBack(this, event)) {
            isIntercept = true;
        } else {
            // A NullPointerException from normal dispatch is printed and the event is reported as
            // not handled.
            try {
                isIntercept = super
                        .dispatchTouchEvent(event);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return isIntercept;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the custom toolbar, finds all views and wires listeners; it also reads the "type"
     * extra, which must be present because equalsIgnoreCase is called on it directly.
     */
    private void setupViews() {
        mToolBar = getToolBar();
        View v = LayoutInflater.from(this).inflate(R.layout.contact_list_action_bar_danfei, null);
        mOk = (TextView) v.findViewById(android.R.id.button2);
        mOk.setOnClickListener(this);
        mHome = (ImageView) v.findViewById(R.id.contact_list_home);
        mHome.setOnClickListener(this);
        mTitle = (TextView) v.findViewById(R.id.contact_list_title);
        // The inflated bar fills the toolbar, and the toolbar's parent receives the themed
        // background in dynamicAddActionBarView.
        mToolBar.addView(v, new Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        dynamicAddActionBarView((View) mToolBar.getParent());

        mToRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_to);
        mCcRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_cc);
        mBccRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_bcc);
        mToRecipientView.setDividerHeight(5);
        mToRecipientView.setDividerWidth(8);
        mCcRecipientView.setDividerHeight(5);
        mCcRecipientView.setDividerWidth(8);
        mBccRecipientView.setDividerHeight(5);
        mBccRecipientView.setDividerWidth(8);

        mType = getIntent().getStringExtra("type");

        // The match ignores case, so "CC" and "cc" both select index 1.
        if (mType.equalsIgnoreCase(EXTRAS_CC)) {
            mCurrentType = 1;
        } else if (mType.equalsIgnoreCase(EXTRAS_BCC)) {
            mCurrentType = 2;
        }
        mShowBcc = (Button) findViewById(R.id.recpient_list_add_bcc_btn);
        mShowBcc.setOnClickListener(this);
        mBccDivider = findViewById(R.id.recipient_cc_bcc_divider);
        mBccPanel = findViewById(R.id.recipient_bcc_panel);

        mSearchResultListView = (ListView) findViewById(R.id.contact_list_tv);
        mSearchResultListView.setOnItemClickListener(this);
        mSearchResultListView.setOnItemSelectedListener(this);
        mSearchResultListView.setOnScrollListener(this);

        mChoiceListView = (ExpandableListView) findViewById(R.id.contact_group_list);
        mChoiceListView.setOnChildClickListener(this);
        mChoiceListView.setOnGroupExpandListener(this);
        mChoiceListView.setGroupIndicator(null);
        mChoiceListView.setOnScrollListener(this);

        mEmptyView = (RelativeLayout) findViewById(R.id.empty);

        initAlphabetBar();
        // When Bcc is the starting field the hidden Bcc panel is opened here, since its edit text
        // can only take focus once visible.
        if (mCurrentType == 2) {
            showBccPanel();
            mBccRecipientView.requestFocus();
        }
    }

    /**
     * Registers the toolbar parent, title, OK button and home icon with BaseActivity's
     * dynamicAddView, each with an attribute name and a resource.
     */
    private void dynamicAddActionBarView(View view) {
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mTitle, "textColor", R.color.t2, true);
        dynamicAddView(mOk, "textColor", R.color.t2, true);
        dynamicAddView(mHome, "imageColor", R.color.i2, true);
    }

    /**
     * Runs once from onCreate, so the array ends with exactly three entries. The three fields are
     * replaced by the lists from the intent extras, so the earlier clear calls act only on the
     * initial empty lists.
     */
    private void loadDatas() {
        mAllCheckedListTo.clear();
        mAllCheckedListCc.clear();
        mAllCheckedListBcc.clear();

        Bundle exBundle = getIntent().getExtras();

        mAllCheckedListTo = exBundle.getParcelableArrayList("to_bean_list");
        mAllCheckedListCc = exBundle.getParcelableArrayList("cc_bean_list");
        mAllCheckedListBcc = exBundle.getParcelableArrayList("bcc_bean_list");

        // The snapshots copy the elements rather than keep the list objects, so later edits to the
        // live lists stay visible as differences.
        mAllCheckedListTolast.clear();
        mAllCheckedListCclast.clear();
        mAllCheckedListBcclast.clear();
        mAllCheckedListTolast.addAll(mAllCheckedListTo);
        mAllCheckedListCclast.addAll(mAllCheckedListCc);
        mAllCheckedListBcclast.addAll(mAllCheckedListBcc);
        // Indexes 0, 1 and 2 must match the To, Cc and Bcc meaning used by every other method
        // here.
        mAllCheckedListArray.add(0, mAllCheckedListTo);
        mAllCheckedListArray.add(1, mAllCheckedListCc);
        mAllCheckedListArray.add(2, mAllCheckedListBcc);
        updateGALSeletedCount();
        generateValidator();
        // Each adapter gets its own list in the constructor argument slot that matches its field,
        // with null in the other two slots.
        mToRecipientListAdapter = new RecipientListAdapter(this,
                mAllCheckedListArray.get(0), null, null, "to");
        mToRecipientListAdapter.setValidator(mValidator);
        mToRecipientView.setAdapter(mToRecipientListAdapter);
        mCcRecipientListAdapter = new RecipientListAdapter(this, null,
                mAllCheckedListArray.get(1), null, "cc");
        mCcRecipientListAdapter.setValidator(mValidator);
        mCcRecipientView.setAdapter(mCcRecipientListAdapter);
        mBccRecipientListAdapter = new RecipientListAdapter(this, null, null,
                mAllCheckedListArray.get(2), "bcc");
        mBccRecipientListAdapter.setValidator(mValidator);
        mBccRecipientView.setAdapter(mBccRecipientListAdapter);
        mToRecipientView.setOnItemClickListener(this);
        mCcRecipientView.setOnItemClickListener(this);
        mBccRecipientView.setOnItemClickListener(this);
        // Focus is set only after the adapters are attached, because the recipient edit texts are
        // looked up by id and may not exist before that.
        initEditFocused();
        // The Bcc panel also opens when the incoming Bcc list already has entries, even if another
        // field was requested.
        if (mAllCheckedListBcc != null && mAllCheckedListBcc.size() > 0) {
            showBccPanel();
        }
    }

    /**
     * The To, Cc and Bcc lists are all counted, and the result is added to the current count
     * instead of replacing it.
     */
    private void updateGALSeletedCount() {
        // Iterates the array, so it must follow the three add calls in loadDatas; before that the
        // array is empty and nothing is counted.
        for (ArrayList<EmailSmallBean> list : mAllCheckedListArray) {
            for (EmailSmallBean bean : list) {
                // type 2 marks a GAL contact
                if (bean.type == 2) {
                    mGALSelectedCount++;
                }
            }
        }
    }

    private void generateValidator() {
        String senderEmail = mController.getAccount().emailAddress;
        int domainStart = senderEmail.indexOf("@") + 1;
        String domain = domainStart > 0 ? senderEmail.substring(domainStart) : senderEmail;
        mValidator = new EmailAddressValidator(domain);
    }

    public int getCurrentType() {
        return mCurrentType;
    }


    /**
     * Called after a bean is removed from list index; it refreshes that field in the same way as
     * onSelect.
     */
    public void onUnSelect(int index) {
        notifyAdapter(index);
    }


    public void onSelect(int index) {
        notifyAdapter(index);
    }

    /**
     * Index 1 means Cc, 2 means Bcc, and any other value falls back to To. The chip highlight is
     * cleared and the chips redrawn, then the typed filter text is wiped, focus returns to the
     * field and mEditFocused is updated directly.
     */
    private void notifyAdapter(int index) {
        switch (index) {
            case 1:
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
                break;
            case 2:
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
                break;
            default:
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
                break;
        }
        clearEditText(index);
        setEditFocused(index);
        mEditFocused = index;
    }


    /**
     * Attaches this activity as text watcher and editor-action listener to the edit text named by
     * type; unknown types and views not yet inflated are ignored.
     */
    public void onChangeEditText(String type) {
        if (EXTRAS_TO.equals(type)) {
            EditText to = (EditText) findViewById(R.id.recipient_edit_text_to);
            if (to != null) {
                to.addTextChangedListener(this);
                to.setOnEditorActionListener(this);
            }

        } else if (EXTRAS_CC.equals(type)) {
            EditText cc = (EditText) findViewById(R.id.recipient_edit_text_cc);
            if (cc != null) {
                cc.addTextChangedListener(this);
                cc.setOnEditorActionListener(this);
            }
        } else if (EXTRAS_BCC.equals(type)) {
            EditText bcc = (EditText) findViewById(R.id.recipient_edit_text_bcc);
            if (bcc != null) {
                bcc.addTextChangedListener(this);
                bcc.setOnEditorActionListener(this);
            }
        }
    }

    /**
     * The list that changes is chosen by the focused field, not by the row. Rows without the
     * checkbox are not handled and return false. The checkbox is toggled by hand, and the GAL
     * count only changes when remove or add really changes the list, so a bean already present is
     * not added twice.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        boolean flag = false;
        CheckBox cb = (CheckBox) v.findViewById(R.id.contact_list_item_cb);
        int index = getFocusedEditIndex();
        ArrayList<EmailSmallBean> tmp = mAllCheckedListArray.get(index);
        if (cb != null) {
            flag = true;
            ContactExpandableAdapter.ContactItem contactInfo =
                    (ContactExpandableAdapter.ContactItem) mController.getChildItem(
                            groupPosition, childPosition);
            // Bean fields come from the controller's child item in the order address, name,
            // contact id, sort key, priority; remove and indexOf match through EmailSmallBean
            // equality.
            EmailSmallBean bean = new EmailSmallBean(contactInfo.emailAddress,
                    contactInfo.displayName, contactInfo.contactId,
                    contactInfo.sortKey, contactInfo.priority);
            if (cb.isChecked()) {
                cb.setChecked(false);
                if (tmp.remove(bean)) {
                    onUnSelect(index);
                    if (bean.type == 2) {
                        mGALSelectedCount--;
                    }
                }
            } else {
                cb.setChecked(true);
                boolean isExist = tmp.indexOf(bean) > -1;
                if (!isExist) {
                    bean.checked = true;
                    tmp.add(bean);
                    onSelect(index);
                    if (bean.type == 2) {
                        mGALSelectedCount++;
                    }

                }
            }
            onSelectionChanged();

        }
        return flag;
    }

    /**
     * Keeps at most one group open: expanding a new group collapses the previous one, and the new
     * position is stored for the alphabet bar.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (mExpandPosition > -1 && mExpandPosition != groupPosition) {
            mChoiceListView.collapseGroup(mExpandPosition);
        }
        ContactExpandableAdapter adapter = (ContactExpandableAdapter) mChoiceListView
                .getExpandableListAdapter();
        String st = adapter.getGroupName(groupPosition);
        if ("PB".equals(st)) {
            MailStatistics.logEvent("WPSMAIL_MC02");
        } else {
            MailStatistics.logEvent("WPSMAIL_MC03");
        }
        mExpandPosition = groupPosition;
    }

    /**
     * Tapping a chip removes it from its own field by position, whichever field is focused, then
     * clears the highlight and focuses that field.
     */
    @Override
    public void onItemClick(RecipientListView parent, RecipientText view,
                            int position, boolean isSelect) {

        if (parent == mCcRecipientView) {
            deleteByPosition(position, 1);
            mCcRecipientListAdapter.setSelected(-1);
            mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            setEditFocused(1);
        } else if (parent == mBccRecipientView) {
            deleteByPosition(position, 2);
            mBccRecipientListAdapter.setSelected(-1);
            mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
            setEditFocused(2);
        } else if (parent == mToRecipientView) {
            deleteByPosition(position, 0);
            mToRecipientListAdapter.setSelected(-1);
            mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            setEditFocused(0);
        }
    }

    /**
     * Done or Next in To moves to Cc and returns false, so the default action also runs. In Cc, a
     * visible show-Bcc button means the Bcc panel is still hidden, so focus stays in Cc; otherwise
     * it moves to Bcc. Bcc keeps focus.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.recipient_edit_text_to:
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    setEditFocused(1);
                }
                break;
            case R.id.recipient_edit_text_cc:
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (mShowBcc != null && mShowBcc.getVisibility() == View.VISIBLE) {
                        setEditFocused(1);
                        return true;
                    } else {
                        setEditFocused(2);
                        return true;
                    }
                }
                break;
            case R.id.recipient_edit_text_bcc:
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    setEditFocused(2);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns true when sizes differ. With equal sizes the union of both is built; if it is no
     * larger than last, the lists hold the same beans in any order. Example: last [a, b] with now
     * [b, a] gives a union of 2 and no change, while now [a, c] gives 3 and a change.
     */
    public boolean juageDataChange(ArrayList<EmailSmallBean> last,
            ArrayList<EmailSmallBean> now) {
        boolean changeFlag = true;
        if (last.size() == now.size()) {
            Set<EmailSmallBean> newSet=new HashSet<EmailSmallBean>();
            newSet.addAll(now);
            newSet.addAll(last);
            if (newSet.size()==last.size()) {
                changeFlag=false;
            }
        }
        return changeFlag;
    }

    /**
     * Used by back and home. It finishes at once when all three lists are empty or none differs
     * from its snapshot; in that case setResult is not called, so the caller gets no result data.
     * Otherwise the user is asked.
     */
    public void isShowDialog() {
        boolean isTochange, isCcchange, isBccdchange;
        isTochange = juageDataChange(mAllCheckedListTolast, mAllCheckedListTo);
        isCcchange = juageDataChange(mAllCheckedListCclast, mAllCheckedListCc);
        isBccdchange = juageDataChange(mAllCheckedListBcclast, mAllCheckedListBcc);
        boolean isChange = false;
        if (isTochange || isCcchange || isBccdchange) {
            isChange = true;
        } else {
            isChange = false;
        }
        if ((mAllCheckedListTo.isEmpty() && mAllCheckedListCc.isEmpty()
                && mAllCheckedListBcc.isEmpty()) || isChange == false) {
            // hide the keyboard before finishing
            if (mToRecipientView != null) {
                ActivityUtils.hideKeyboard(mToRecipientView, this);
            }
            finish();
        } else {
            showAnswerDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The OK button and select_file_done share one path: pending typed text is stored as
            // recipients first, then the lists are returned.
            case android.R.id.button2:// ok button
            case R.id.select_file_done:
                MailStatistics.logEvent("WPSMAIL_MC0A");
                addEditTextToList();
                setChooseBack();
                break;
            // Home behaves like the back key.
            case R.id.contact_list_home:
                isShowDialog();
                break;
            case R.id.recpient_list_add_bcc_btn:
                MailStatistics.logEvent("WPSMAIL_MC0B");
                showBccPanel();
                mBccRecipientView.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Text left in each edit text is added to the end of its list as a new bean built from the
     * trimmed address and a null second argument. The emptiness check uses the untrimmed text.
     */
    private void addEditTextToList() {
        EditText to = (EditText) mToRecipientView
                .findViewById(R.id.recipient_edit_text_to);
        if (to != null && !TextUtils.isEmpty(to.getText().toString()))
            mAllCheckedListTo.add(new EmailSmallBean(to.getText().toString().trim(),
                    null));
        EditText cc = (EditText) mCcRecipientView
                .findViewById(R.id.recipient_edit_text_cc);
        if (cc != null && !TextUtils.isEmpty(cc.getText().toString()))
            mAllCheckedListCc.add(new EmailSmallBean(cc.getText().toString().trim(),
                    null));
        EditText bcc = (EditText) mBccRecipientView
                .findViewById(R.id.recipient_edit_text_bcc);
        if (bcc != null && !TextUtils.isEmpty(bcc.getText().toString()))
            mAllCheckedListBcc.add(new EmailSmallBean(bcc.getText().toString().trim(),
                    null));

    }

    /**
     * Hiding the show-Bcc button also serves as the flag that onEditorAction reads to know whether
     * Bcc is open.
     */
    private void showBccPanel() {
        mBccDivider.setVisibility(View.VISIBLE);
        mBccPanel.setVisibility(View.VISIBLE);
        mShowBcc.setVisibility(View.GONE);
    }

    /**
     * DEL handling works on the field that has focus. A highlighted chip (getSelected not -1) is
     * deleted first. With no highlight, text in the field lets the key reach super. An empty field
     * whose flag says it held text only sets the flag and reaches super. Only a DEL in an empty
     * field whose flag already says empty removes the last chip, which keeps the key that clears
     * the last character from also removing a chip.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_DEL == keyCode) {
            int index = getFocusedEditIndex();
            switch (index) {
                case 0:
                    int toIndex = mToRecipientListAdapter
                            .getSelected();
                    if (toIndex == -1) {
                        EditText et = mToRecipientView.getEditText();
                        if (et != null) {
                            if (et.getText().length() > 0) {
                                mToEditLastNull = false;
                                setEditFocused(0);
                                return super.onKeyDown(keyCode, event);
                            } else {
                                if (!mToEditLastNull) {
                                    mToEditLastNull = true;
                                    setEditFocused(0);
                                    return super.onKeyDown(keyCode, event);
                                }
                            }
                        }
                        // Reached both when the field is empty and flagged empty and when
                        // getEditText returns null.
                        deleteLast(0);
                        setEditFocused(0);
                    } else {
                        deleteByPosition(toIndex, 0);
                        setEditFocused(0);
                    }
                    break;
                case 1:
                    int ccIndex = mCcRecipientListAdapter
                            .getSelected();
                    if (ccIndex == -1) {
                        EditText et = mCcRecipientView.getEditText();
                        if (et != null) {
                            if (et.getText().length() > 0) {
                                mCcEditLastNull = false;
                                setEditFocused(1);
                                return super.onKeyDown(keyCode, event);
                            } else {
                                if (!mCcEditLastNull) {
                                    mCcEditLastNull = true;
                                    setEditFocused(1);
                                    return super.onKeyDown(keyCode, event);
                                }
                            }
                        }
                        deleteLast(1);
                        setEditFocused(1);
                    } else {
                        deleteByPosition(ccIndex, 1);
                        setEditFocused(1);
                    }
                    break;
                case 2:
                    int bccIndex = mBccRecipientListAdapter
                            .getSelected();
                    if (bccIndex == -1) {
                        EditText et = mBccRecipientView.getEditText();
                        if (et != null) {
                            if (et.getText().length() > 0) {
                                mBccEditLastNull = false;
                                setEditFocused(2);
                                return super.onKeyDown(keyCode, event);
                            } else {
                                if (!mBccEditLastNull) {
                                    mBccEditLastNull = true;
                                    setEditFocused(2);
                                    return super.onKeyDown(keyCode, event);
                                }
                            }
                        }
                        deleteLast(2);
                        setEditFocused(2);
                    } else {
                        deleteByPosition(bccIndex, 2);
                        setEditFocused(2);
                    }
                    break;
                default:
                    break;
            }

        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            // process back
            isShowDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * OK in the dialog clicks the toolbar OK button, which runs the same commit and setResult path
     * as onClick; cancel leaves without returning a result.
     */
    private void showAnswerDialog() {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(this).setTitle(
                R.string.contact_select_confirm).create();
        dialog.show();
        dialog.setOkButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOk.performClick();
                dialog.cancel();

            }
        });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

    }

    /**
     * Removes the last bean of list index (2 Bcc, 1 Cc, 0 To), marks it unchecked and redraws that
     * field. An empty list or another index removes nothing, but onSelectionChanged is still
     * called.
     */
    private void deleteLast(int index) {
        EmailSmallBean temp = null;
        if (index == 2 /* bcc */) {
            if (mAllCheckedListArray.get(2).size() > 0) {
                temp = mAllCheckedListArray.get(2).get(
                        mAllCheckedListArray.get(2).size() - 1);
                temp.checked = false;
                mAllCheckedListArray.get(2).remove(
                        mAllCheckedListArray.get(2).size() - 1);
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
            }
        } else if (index == 1 /* cc */) {
            if (mAllCheckedListArray.get(1).size() > 0) {
                temp = mAllCheckedListArray.get(1).get(
                        mAllCheckedListArray.get(1).size() - 1);
                temp.checked = false;
                mAllCheckedListArray.get(1).remove(
                        mAllCheckedListArray.get(1).size() - 1);
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            }
        } else if (index == 0 /* to */) {
            if (mAllCheckedListArray.get(0).size() > 0) {
                temp = mAllCheckedListArray.get(0).get(
                        mAllCheckedListArray.get(0).size() - 1);
                temp.checked = false;
                mAllCheckedListArray.get(0).remove(
                        mAllCheckedListArray.get(0).size() - 1);
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            }
        }
        // temp is set only when a bean was removed, so the GAL count never drops on an empty list.
        if (temp != null) {
            if (temp.type == 2) {
                mGALSelectedCount--;
            }
        }
        onSelectionChanged();
    }

    /**
     * Same as deleteLast but for a given position; a position at or past the list size removes
     * nothing.
     */
    private void deleteByPosition(int position, int index) {
        EmailSmallBean temp = null;
        if (index == 0 /* to */) {
            if (mAllCheckedListArray.get(0).size() > position) {
                temp = mAllCheckedListArray.get(0).get(position);
                temp.checked = false;
                mAllCheckedListArray.get(0).remove(position);
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            }
        } else if (index == 1 /* cc */) {
            if (mAllCheckedListArray.get(1).size() > position) {
                temp = mAllCheckedListArray.get(1).get(position);
                temp.checked = false;
                mAllCheckedListArray.get(1).remove(position);
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            }
        } else if (index == 2 /* bcc */) {
            if (mAllCheckedListArray.get(2).size() > position) {
                temp = mAllCheckedListArray.get(2).get(position);
                temp.checked = false;
                mAllCheckedListArray.get(2).remove(position);
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
            }
        }
        if (temp != null) {
            if (temp.type == 2) {
                mGALSelectedCount--;
            }
        }
        onSelectionChanged();
    }

    /**
     * Checks To, then Cc, then Bcc; when none has focus, or a field is not inflated, it returns 0,
     * so taps then go to the To list.
     */
    private int getFocusedEditIndex() {
        int toEditFlag = 0;
        View mtoEdit = findViewById(R.id.recipient_edit_text_to);
        if (mtoEdit != null && mtoEdit.isFocused()) {
            toEditFlag = 0;
        } else {
            View mccEdit = findViewById(R.id.recipient_edit_text_cc);
            if (mccEdit != null && mccEdit.isFocused()) {
                toEditFlag = 1;
            } else {
                View mbccEdit = findViewById(R.id.recipient_edit_text_bcc);

                if (mbccEdit != null && mbccEdit.isFocused()) {
                    toEditFlag = 2;
                }
            }
        }
        return toEditFlag;
    }

    /**
     * Requests focus for the starting field before registering listeners, then reads the real
     * focus, which can differ from mCurrentType if that edit text does not exist.
     */
    private void initEditFocused() {
        setEditFocused(mCurrentType);
        View e = findViewById(R.id.recipient_edit_text_to);
        if (e != null) {
            e.setOnFocusChangeListener(this);
        }

        e = findViewById(R.id.recipient_edit_text_cc);
        if (e != null) {
            e.setOnFocusChangeListener(this);
        }

        e = findViewById(R.id.recipient_edit_text_bcc);
        if (e != null) {
            e.setOnFocusChangeListener(this);
        }
        mEditFocused = getFocusedEditIndex();
    }

    /**
     * Index mapping matches notifyAdapter. The listener is set again before requestFocus so that
     * onFocusChange runs for this field; that updates mEditFocused and tells the controller which
     * list is selected.
     */
    private void setEditFocused(int index) {
        int res;
        switch (index) {
            case 1:
                res = R.id.recipient_edit_text_cc;
                break;
            case 2:
                res = R.id.recipient_edit_text_bcc;
                break;
            default:
                res = R.id.recipient_edit_text_to;
                break;
        }
        View e = findViewById(res);
        if (e != null) {
            e.setOnFocusChangeListener(this);
            e.requestFocus();
        }
    }

    /**
     * Setting empty text triggers the text watcher, whose afterTextChanged can schedule a search
     * for the now empty filter.
     */
    private void clearEditText(int index) {
        switch (index) {
            case 1:
                EditText ccEditText = (EditText) findViewById(R.id.recipient_edit_text_cc);
                if (ccEditText != null) {
                    ccEditText.setText("");
                }
                break;
            case 2:
                EditText bccEditText = (EditText) findViewById(R.id.recipient_edit_text_bcc);
                if (bccEditText != null) {
                    bccEditText.setText("");
                }
                break;
            default:
                EditText et = (EditText) findViewById(R.id.recipient_edit_text_to);
                if (et != null) {
                    et.setText("");
                }
                break;
        }
    }

    /**
     * The intent keys match those read in loadDatas. The select-all flag compares only the number
     * of To beans with the number of children in the account group; for a group with 12 children
     * and 12 To beans it is set, whatever the beans are.
     */
    private void setChooseBack() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("to_bean_list", mAllCheckedListTo);
        data.putParcelableArrayListExtra("cc_bean_list", mAllCheckedListCc);
        data.putParcelableArrayListExtra("bcc_bean_list", mAllCheckedListBcc);
        ContactExpandableAdapter adapter = (ContactExpandableAdapter) mChoiceListView
                .getExpandableListAdapter();
        if (adapter != null) {
            int selectSize = mAllCheckedListTo.size();
            int totalSize = adapter.getChildrenCount(adapter.getAccountGroupPosition());
            if (selectSize == totalSize) {
                data.putExtra("flag_select_all_colleague", true);
            }
        }
        setResult(mRet, data);
        finish();
    }

    /**
     * In multi-window mode the alphabet bar is hidden; refreshView repeats this check whenever the
     * grouped list is shown.
     */
    private void initAlphabetBar() {
        mAlphabetBar = (AlphabetBar) findViewById(R.id.alphabet_bar);
        if(isInMultiWindow()) {
            mAlphabetBar.setVisibility(View.GONE);
        } else {
            mAlphabetBar.setVisibility(View.VISIBLE);
        }
        TextView toastTV = (TextView) findViewById(R.id.alphabet_toast);
        mAlphabetBar.setAlphabetToast(toastTV);
        mAlphabetBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Search-result version of onChildClick: the bean is built from cursor columns 2, 1, 0, 6 and
     * 18, passed in the same argument order as the child item's address, name, id, sort key and
     * priority.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        CheckBox cb = (CheckBox) v.findViewById(R.id.contact_list_item_cb);
        if (cb != null) {
            int index = getFocusedEditIndex();
            ArrayList<EmailSmallBean> tmp = mAllCheckedListArray.get(index);
            Cursor cursor = (Cursor) mController.getItem(position);
            EmailSmallBean bean = new EmailSmallBean(cursor.getString(2),
                    cursor.getString(1), cursor.getInt(0),
                    cursor.getString(6), cursor.getInt(18));
            if (cb.isChecked()) {
                cb.setChecked(false);
                if (tmp.remove(bean)) {
                    onUnSelect(index);
                    if (bean.type == 2) {
                        mGALSelectedCount--;
                    }
                }
            } else {
                cb.setChecked(true);
                boolean isExist = tmp.indexOf(bean) > -1;
                if (!isExist) {
                    bean.checked = true;
                    tmp.add(bean);
                    onSelect(index);
                    if (bean.type == 2) {
                        mGALSelectedCount++;
                    }
                }
            }
            onSelectionChanged();
        }
    }


    /**
     * Empty hook run after every selection change, after the grouped adapter is attached and after
     * the first automatic expansion; subclasses can override it.
     */
    protected void onSelectionChanged() {
    }

    /**
     * Works only while the grouped list is visible and a group has been expanded. The first
     * character of str is looked up in that group, and -1 means no child to jump to.
     */
    @Override
    public void onTouchingLetterChanged(String str) {
        if (mChoiceListView.getVisibility() == View.GONE) {
            return;
        }
        if (!TextUtils.isEmpty(str) && mExpandPosition != -1) {
            int selection = mController.getCountForLetter(
                    mExpandPosition, str.charAt(0));
            if (selection != -1) {
                mChoiceListView.setSelectedChild(mExpandPosition, selection, true);
            }
        }
    }

    /**
     * Only gaining focus matters. The controller receives the list of the newly focused field. A
     * search runs only when a previous filter exists and differs, ignoring case, from this field's
     * trimmed text, so switching between fields with the same text does not search again.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.recipient_edit_text_to:
                    mEditFocused = 0;
                    break;
                case R.id.recipient_edit_text_cc:
                    mEditFocused = 1;
                    break;
                case R.id.recipient_edit_text_bcc:
                    mEditFocused = 2;
                    break;
                default:
                    break;
            }
            mController.updateContacts(mAllCheckedListArray.get(mEditFocused));
            String str = ((EditText) v).getText().toString().trim();
            if (mFilterStr != null && !str.equalsIgnoreCase(mFilterStr)) {
                mController.scheduleSearch(str);
            }
            mFilterStr = str;
        }
    }

    /**
     * Records, before the edit lands, whether the focused field held text; onKeyDown relies on
     * this.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (s != null) {
            updateEditFlags(s.toString());
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the part after the last space is used as the filter, so "bob ali" searches "ali". A
     * search is skipped only when both the old filter and the new text are empty; going from "a"
     * to "" still searches, with an empty string.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String str = null;
        if (s != null) {
            str = s.toString();
            if (str.contains(" ")) {
                str = str.substring(str.lastIndexOf(' ') + 1);
            }
        }
        if (!TextUtils.isEmpty(mFilterStr) || !TextUtils.isEmpty(str)) {
            mFilterStr = str;
            mController.scheduleSearch(mFilterStr);
        }
    }

    /**
     * Works on mEditFocused, the field that last gained focus, not on the view that sent the text
     * event.
     */
    private void updateEditFlags(String str) {
        if (str != null && str.length() > 0) {
            switch (mEditFocused) {
                case 0:
                    mToEditLastNull = false;
                    break;
                case 1:
                    mCcEditLastNull = false;
                    break;
                case 2:
                    mBccEditLastNull = false;
                    break;
                default:
                    break;
            }
        } else {
            switch (mEditFocused) {
                case 0:
                    mToEditLastNull = true;
                    break;
                case 1:
                    mCcEditLastNull = true;
                    break;
                case 2:
                    mBccEditLastNull = true;
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Expands the given group only the first time it is called with a non-empty list; later calls
     * do nothing, so an expansion or collapse the user makes is not undone.
     */
    public void expandAccountContacts(int position) {
        if (mChoiceListView != null && mChoiceListView.getCount() > 0) {
            if (mFirstParase) {
                mChoiceListView.expandGroup(position);
                onSelectionChanged();
                mFirstParase = false;
            }
        }
    }

    /**
     * Both the grouped list and the search list forward their scroll state to the controller.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mController.selectItem(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // no need implement here
    }

    /**
     * Three states: no contacts source shows only the empty view; search shows the flat result
     * list; otherwise the grouped list and the alphabet bar are shown. Each adapter is attached
     * only the first time, so later calls only switch visibility.
     */
    @Override
    public void refreshView(boolean isHasExchange, boolean isSearch,
                            Object adapter) {

        if (isHasExchange) {
            mEmptyView.setVisibility(View.GONE);
            if (isSearch) {
                mAlphabetBar.setVisibility(View.GONE);
                mChoiceListView.setVisibility(View.GONE);
                mSearchResultListView.setVisibility(View.VISIBLE);
                if (mSearchResultListView.getAdapter() == null) {
                    mSearchResultListView
                            .setAdapter((CursorAdapter) adapter);
                }
            } else {
                if (isInMultiWindow()) {
                    mAlphabetBar.setVisibility(View.GONE);
                } else {
                    mAlphabetBar.setVisibility(View.VISIBLE);
                }
                mChoiceListView.setVisibility(View.VISIBLE);
                mSearchResultListView.setVisibility(View.GONE);
                if (mChoiceListView.getAdapter() == null) {
                    ContactExpandableAdapter tempadapter = (ContactExpandableAdapter) adapter;
                    // After the grouped adapter is first attached, the controller gets the focused
                    // field's list right away, since no focus change has done it for this adapter.
                    mChoiceListView.setAdapter(tempadapter);
                    onSelectionChanged();
                    mController.updateContacts(mAllCheckedListArray.get(mEditFocused));
                }
            }
        } else {
            mChoiceListView.setVisibility(View.GONE);
            mSearchResultListView.setVisibility(View.GONE);
            mAlphabetBar.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Base behaviour for a public hook; here it always returns false.
     */
    public boolean isCircle() {
        return false;
    }

    /**
     * Base behaviour accepts every contact; the arguments are not read.
     */
    public boolean isFilteredContact(String name, String address,
                                     int countWith) {
        return true;
    }

    /**
     * The controller is closed before the base class is torn down; the null check covers an
     * onCreate that failed before creating it.
     */
    @Override
    public void onDestroy() {
        if (mController != null) {
            mController.close();
        }
        super.onDestroy();
    }

    /**
     * Saves under "to", "cc" and "bcc", separate from the intent keys read in loadDatas; final, so
     * subclasses cannot change it.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRAS_TO, mAllCheckedListTo);
        outState.putParcelableArrayList(EXTRAS_CC,
                mAllCheckedListCc);
        outState.putParcelableArrayList(EXTRAS_BCC,
                mAllCheckedListBcc);
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        // The lists are refilled in place, not replaced, so mAllCheckedListArray still holds the
        // same objects afterwards.
        super.onRestoreInstanceState(savedInstanceState);
        mAllCheckedListTo.clear();
        mAllCheckedListTo.addAll(savedInstanceState
                .<EmailSmallBean>getParcelableArrayList(EXTRAS_TO));
        mAllCheckedListCc.clear();
        mAllCheckedListCc.addAll(savedInstanceState
                .<EmailSmallBean>getParcelableArrayList(EXTRAS_CC));
        mAllCheckedListBcc.clear();
        mAllCheckedListBcc.addAll(savedInstanceState
                .<EmailSmallBean>getParcelableArrayList(EXTRAS_BCC));
        // Reset before the call because updateGALSeletedCount adds to the current value.
        mGALSelectedCount = 0;
        updateGALSeletedCount();
        // The adapters exist only if loadDatas ran, which needs an account in onCreate.
        if (mToRecipientListAdapter != null) {
            mToRecipientListAdapter.notifyRecipientListView(mToRecipientView);
            mCcRecipientListAdapter.notifyRecipientListView(mCcRecipientView);
            mBccRecipientListAdapter.notifyRecipientListView(mBccRecipientView);
        }
    }

}
