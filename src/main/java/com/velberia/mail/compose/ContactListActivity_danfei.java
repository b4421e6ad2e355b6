/*
 * Lets the user pick To, Cc and Bcc recipients from a contact list and hands the choices back to
 * ComposeActivity through that class's static lists. onCreate builds the views and starts a
 * CursorLoader over the contacts that belong to ComposeActivity.from_email. It then copies the
 * compose lists into three local lists, which back the recipient chip views. mEditFocused names
 * which of those lists the list checkboxes and taps act on. Typing in a recipient field is
 * debounced through TextChangeHandler, which either reloads the full list or runs GalSearchTask
 * for a local search that may chain a directory search. An alphabet bar, a section map built from
 * each row's pinyin and a floating header drive fast scrolling, and OK writes the lists back
 * before finishing with a flag for new addresses.
 */
package com.velberia.mail.compose;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.common.Rfc822Validator;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.ex.chips.RecipientListAdapter;
import com.velberia.ex.chips.RecipientListView;
import com.velberia.ex.chips.RecipientText;
import com.velberia.exchange.EasSyncService;
import com.velberia.exchange.provider.GalResult;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for clicks, chip taps, list taps, scrolling, alphabet touches,
 * focus changes, text edits and keyboard actions, so all the callbacks below share the fields
 * declared here.
 */
public class ContactListActivity_danfei
        extends BaseActivity
        implements
        View.OnClickListener,
        RecipientListView.OnRecipientItemCickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener,
        AbsListView.OnScrollListener,
        AlphabetBar.OnTouchingLetterChangedListener,
        View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    private ActionBar mActionBar;

    private RelativeLayout mEmptyView;
    private ImageView mHome;
    private Button mOk, mShowBcc;
    private View mBccDivider, mBccPanel;
    private ListView mListView;
    private RecipientListView mToRecipientView, mCcRecipientView,
            mBccRecipientView;
    private RecipientListAdapter mToRecipientListAdapter,
            mCcRecipientListAdapter, mBccRecipientListAdapter;
    /**
     * GalSearchTask reads its name to look up the account id and its type to decide whether a
     * directory search follows the local one, so it must hold an account before any search with a
     * non-empty filter runs.
     */
    public static Account mAccount;
    /**
     * Built by generateValidator from the sender's domain and handed to all three chip adapters.
     */
    private Rfc822Validator mValidator;
    private AlphabetBar mAlphabetBar;
    private LinearLayout mCurrentAlphabetHeaderLayout;

    /**
     * Per-field flags written by beforeTextChanged: true when the field was empty just before its
     * latest edit. onKeyDown relies on them so that the Delete press that empties a field does not
     * also remove a chip; only a following Delete on the already empty field does.
     */
    private boolean mToEditLastNull = true; // 修改的EditText值是否为空
    private boolean mCcEditLastNull = true;
    private boolean mBccEditLastNull = true;
    /**
     * Index of the recipient field the contact list currently serves: 0 To, 1 Cc, 2 Bcc. isChecked
     * and list taps use it to pick a list in mAllCheckedListArray, and loader calls use it as the
     * loader id.
     */
    private int mEditFocused = 0;

    private ContactAdapter mAdapter;
    private ContactLoader mContactLoader;
    private ContactObserver mContactObserver;

    private TextView mCurrentAlphabetHeader;

    /**
     * First visible row seen by the previous onScroll call; starting at -1 makes the first call
     * reset the floating header.
     */
    private int mOldFirstVisibleItem = -1;
    /**
     * True while a non-empty filter is shown; row headers and the floating header are hidden, and
     * ContactObserver stops reposting searches.
     */
    private boolean isSearchMode = false;

    /**
     * Holds the three lists below at indexes 0, 1 and 2, matching the numbering of mCurrentType
     * and mEditFocused; loadDatas fills it.
     */
    public ArrayList<ArrayList<EmailSmallBean>> mAllCheckedListArray = new ArrayList<ArrayList<EmailSmallBean>>(3);
    /**
     * Working copies of ComposeActivity's lists; edits made here reach the compose screen only
     * when OK assigns these lists back.
     */
    public ArrayList<EmailSmallBean> mAllCheckedListTo = new ArrayList<EmailSmallBean>(),
            mAllCheckedListCc = new ArrayList<EmailSmallBean>(),
            mAllCheckedListBcc = new ArrayList<EmailSmallBean>();

    /**
     * Replaced in setupViews by the launching intent's "type" extra, so this initial value is not
     * what the code reads.
     */
    public String mType = "to";

    /**
     * Chooses which field gets focus first; any type other than cc or bcc leaves it at 0.
     */
    private int mCurrentType = 0; // 0:to, 1:cc, 2:bcc
    /**
     * Result code that setChooseBack passes to setResult.
     */
    private int mRet = 3;

    /**
     * Filter text last captured by afterTextChanged; search results whose filter no longer equals
     * it are closed instead of shown.
     */
    private String mFilterStr;
    /**
     * Created with the activity, so it is bound to the activity's thread; its messages, and the
     * loader restarts and task launches they trigger, run there.
     */
    private TextChangeHandler mHandler = new TextChangeHandler();

    private static final int MSG_SEARCH = 0;

    /**
     * Hash code of the newest directory search task; a running directory task that finds a
     * different value stops adding rows and returns only its local results.
     */
    public static int mRuningTask = 0;

    /**
     * Maps a section key (the upper-cased first character of a row's pinyin, as an int) to the
     * position of that section's first row. refreshPosition2Section rebuilds it on each load, and
     * it is null before the first one.
     */
    private Map<Integer, Integer> mPosition2Section = null;

    public interface CallbackInterface {
        public void runCallBack(int currentFocusId);
    }

    /**
     * Phone layouts are locked to portrait. setupViews must run before loadDatas, because
     * loadDatas attaches adapters to the chip views and focuses fields that setupViews has looked
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Utils.useTabletUI(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.contact_list_danfei);
        setupViews();
        loadDatas();
    }

    /**
     * Reports the resume to the statistics agent; onPause below sends the matching pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KingsoftAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KingsoftAgent.onPause(this);
    }

    /**
     * Wires the custom action bar (OK and home), the three chip views, the Bcc button, the contact
     * list and its empty view, then starts the loader and the alphabet bar. The intent must carry
     * a non-null "type" extra; compared without case, "CC" gives 1, "bcc" gives 2 and any other
     * value keeps 0.
     */
    private void setupViews() {

        mActionBar = getActionBar();
        View customView = LayoutInflater.from(this).inflate(
                 R.layout.contact_list_action_bar_danfei, null);
        mOk = (Button) customView
                .findViewById(android.R.id.button2);
        mOk.setOnClickListener(this);
        mHome = (ImageView) customView
                .findViewById(R.id.contact_list_home);
        mHome.setOnClickListener(this);
        mActionBar.setCustomView(
            customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));

        mToRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_to);
        mCcRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_cc);
        mBccRecipientView = (RecipientListView) findViewById(R.id.recipient_list_view_bcc);

        // Chip spacing, set the same way on all three views.
        mToRecipientView.setDividerHeight(5);
        mToRecipientView.setDividerWidth(8);
        mCcRecipientView.setDividerHeight(5);
        mCcRecipientView.setDividerWidth(8);
        mBccRecipientView.setDividerHeight(5);
        mBccRecipientView.setDividerWidth(8);
        mType = getIntent().getStringExtra("type");
        if (mType.equalsIgnoreCase("cc")) {
            mCurrentType = 1;
        } else if (mType.equalsIgnoreCase("bcc")) {
            mCurrentType = 2;
        }

        mShowBcc = (Button) findViewById(R.id.recpient_list_add_bcc_btn);
        mShowBcc.setOnClickListener(this);

        mBccDivider = findViewById(R.id.recipient_cc_bcc_divider);
        mBccPanel = findViewById(R.id.recipient_bcc_panel);


        mListView = (ListView) findViewById(R.id.contact_list_tv);
        mCurrentAlphabetHeaderLayout = (LinearLayout) findViewById(R.id.current_alphabet_header_layout);
        mCurrentAlphabetHeader = (TextView) findViewById(R.id.current_alphabet_header);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemSelectedListener(this);
        mListView.setOnScrollListener(this);
        mEmptyView = (RelativeLayout) findViewById(R.id.empty);

        // Runs while mEditFocused is still 0, so the first loader is created with id 0.
        initLoader();
        initAlphabetBar();
    }

    /**
     * The lists are new, but addAll copies references, so the EmailSmallBean objects are shared
     * with ComposeActivity; setting ischecked on a bean here also changes the one the compose
     * screen holds.
     */
    private void loadDatas() {
        mAllCheckedListTo.clear();
        mAllCheckedListCc.clear();
        mAllCheckedListBcc.clear();
        mAllCheckedListTo.addAll(ComposeActivity.mAllCheckedListTo);
        mAllCheckedListCc.addAll(ComposeActivity.mAllCheckedListCc);
        mAllCheckedListBcc.addAll(ComposeActivity.mAllCheckedListBcc);

        // Index order must match the 0/1/2 field numbering used by every other method.
        mAllCheckedListArray.add(0, mAllCheckedListTo);
        mAllCheckedListArray.add(1, mAllCheckedListCc);
        mAllCheckedListArray.add(2, mAllCheckedListBcc);

        // The validator must exist before the adapters below receive it.
        generateValidator();
        /** To part */
        mToRecipientListAdapter = new RecipientListAdapter(this,
                mAllCheckedListArray.get(0), null, null, "to");
        // Each adapter gets only its own list, placed in the constructor slot for its type,
        // together with the type name.
        mToRecipientListAdapter.setValidator(mValidator);
        mToRecipientView.setAdapter(mToRecipientListAdapter);

        /** Cc part */
        mCcRecipientListAdapter = new RecipientListAdapter(this, null,
                mAllCheckedListArray.get(1), null, "cc");
        mCcRecipientListAdapter.setValidator(mValidator);
        mCcRecipientView.setAdapter(mCcRecipientListAdapter);

        /** Bcc part */
        mBccRecipientListAdapter = new RecipientListAdapter(this, null, null,
                mAllCheckedListArray.get(2), "bcc");
        mBccRecipientListAdapter.setValidator(mValidator);
        mBccRecipientView.setAdapter(mBccRecipientListAdapter);

        mToRecipientView.setOnItemClickListener(this);
        mCcRecipientView.setOnItemClickListener(this);
        mBccRecipientView.setOnItemClickListener(this);

        // Focuses the field chosen by mCurrentType and records which field actually took focus.
        initEditFocused();

        // The Bcc panel stays hidden unless Bcc recipients already exist.
        if (mAllCheckedListBcc != null && mAllCheckedListBcc.size() > 0) {
            showBccPanel();
        }
    }

    /**
     * 生成编辑合法性效验器
     */
    private void generateValidator() {

        String from = ComposeActivity.from_email;
        int atsense = from.indexOf("@") + 1;
        String domain = from;
        if (atsense > 0) {
            domain = domain.substring(atsense);
        }

        mValidator = new Rfc822Validator(domain);
    }

    /**
     * Returns the field chosen at startup (0 To, 1 Cc, 2 Bcc), not the field that has focus now.
     */
    public int getCurrentType() {
        return mCurrentType;
    }

    /**
     * Called from the list's onItemClick after a contact is removed from a field's list (onSelect
     * after one is added); only the field index is used, not the bean.
     */
    public void onUnSelect(EmailSmallBean en, int editText) {
        notifyAdapter(editText);
    }

    public void onSelect(EmailSmallBean en, int editText) {
        notifyAdapter(editText);
    }

    /**
     * Clears any chip selection in the given field, redraws its chips from the changed list,
     * empties the typed text and refocuses the field; any index other than 1 or 2 is treated as
     * To. When this activity watches the field, clearing the text fires afterTextChanged, which
     * posts an empty filter and leaves search mode after 300 ms.
     */
    private void notifyAdapter(int editText) {
        switch (editText) {
            case 1:
                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter
                        .notifyRecipientListView(mCcRecipientView);
                break;
            case 2:
                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter
                        .notifyRecipientListView(mBccRecipientView);
                break;
            default:
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter
                        .notifyRecipientListView(mToRecipientView);
                break;
        }

        clearEditText(editText);
        setEditFocused(editText);
        mEditFocused = editText;
    }

    /**
     * Registers this activity as the text watcher and editor-action listener of the named field;
     * unknown type strings and missing fields do nothing. Until this runs for a field, typing
     * there neither filters the list nor moves focus on Done or Next.
     */
    public void onChangeEditText(String type) {

        if ("to".equals(type)) {
            EditText et = (EditText) findViewById(R.id.recipient_edit_text_to);
            if (et != null) {
                et.addTextChangedListener(this);
                et.setOnEditorActionListener(this);
            }
        } else if ("cc".equals(type)) {
            EditText et = (EditText) findViewById(R.id.recipient_edit_text_cc);
            if (et != null) {
                et.addTextChangedListener(this);
                et.setOnEditorActionListener(this);
            }
        } else if ("bcc".equals(type)) {
            EditText et = (EditText) findViewById(R.id.recipient_edit_text_bcc);
            if (et != null) {
                et.addTextChangedListener(this);
                et.setOnEditorActionListener(this);
            }
        }
    }

    /**
     * Tap to select, tap again to deselect. A tap on the already selected chip deselects it, first
     * removing that recipient if the delete area was pressed; a tap on any other chip selects that
     * chip. Example: with Cc chip 2 selected, tapping chip 2 with deletePressed calls
     * deleteByPosition(2, 1), while tapping chip 0 selects chip 0. Either way, focus then returns
     * to the same field.
     */
    @Override
    public void onItemClick(RecipientListView parent, RecipientText view,
            int position, boolean deletePressed) {

        if (parent == mCcRecipientView) {
            if (mCcRecipientListAdapter.getSelected() == position) {
                if (deletePressed) {
                    deleteByPosition(position, 1);
                }

                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter
                        .notifyRecipientListView(mCcRecipientView);
            } else {
                mCcRecipientListAdapter.setSelected(position);
                mCcRecipientListAdapter
                        .notifyRecipientListView(mCcRecipientView);

            }
            setEditFocused(1);
        } else if (parent == mBccRecipientView) {

            if (mBccRecipientListAdapter.getSelected() == position) {
                if (deletePressed) {
                    deleteByPosition(position, 2);
                }

                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter
                        .notifyRecipientListView(mBccRecipientView);

            } else {
                mBccRecipientListAdapter.setSelected(position);
                mBccRecipientListAdapter
                        .notifyRecipientListView(mBccRecipientView);
            }
            setEditFocused(2);
        } else if (parent == mToRecipientView) {
            if (mToRecipientListAdapter.getSelected() == position) {
                if (deletePressed) {
                    deleteByPosition(position, 0);
                }
                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter
                        .notifyRecipientListView(mToRecipientView);
            } else {
                mToRecipientListAdapter.setSelected(position);
                mToRecipientListAdapter
                        .notifyRecipientListView(mToRecipientView);
            }
            setEditFocused(0);
        }
    }

    /**
     * Done or Next moves focus between fields. From To it goes to Cc but returns false, so the
     * action also gets default handling. From Cc it stays on Cc while the Bcc button is visible
     * (meaning the Bcc panel is still hidden) and otherwise moves to Bcc. Bcc keeps focus, and
     * both of these cases consume the action.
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
                    if (mShowBcc != null
                            && mShowBcc.getVisibility() == View.VISIBLE) {
                        setEditFocused(1);
                    } else {
                        setEditFocused(2);
                    }
                    return true;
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
     * OK commits the lists, home leaves without committing, and the Bcc button opens the Bcc panel
     * and focuses its chip view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.button2:
                boolean hasNew = false; // 是否有新的收件人
                // Text typed but not yet turned into a chip must join the lists first, so that it
                // is committed and counted as new.
                addEditTextToList();
                // Each comparison runs before the matching static list is replaced, since
                // afterwards both arguments would be the same list. Once one field reports a new
                // address the later comparisons are skipped, but every list is still assigned
                // back.
                hasNew = containNewEmail(mAllCheckedListTo,
                        ComposeActivity.mAllCheckedListTo);
                ComposeActivity.mAllCheckedListTo = mAllCheckedListTo;
                if (!hasNew) {
                    hasNew = containNewEmail(mAllCheckedListCc,
                            ComposeActivity.mAllCheckedListCc);
                }
                ComposeActivity.mAllCheckedListCc = mAllCheckedListCc;
                if (!hasNew) {
                    hasNew = containNewEmail(mAllCheckedListBcc,
                            ComposeActivity.mAllCheckedListBcc);
                }
                ComposeActivity.mAllCheckedListBcc = mAllCheckedListBcc;
                setChooseBack(hasNew);
                break;
            case R.id.contact_list_home:
                finish();
                break;
            case R.id.recpient_list_add_bcc_btn:
                showBccPanel();
                mBccRecipientView.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether list holds an address missing from oldList, compared with case-sensitive
     * equals. An empty list never counts as new, and a longer list always does. Example: old [a,
     * b] and new [b, c] are the same size, but c is not found, so the result is true; new [a]
     * gives false, because removals alone do not count.
     */
    private boolean containNewEmail(ArrayList<EmailSmallBean> list,
            ArrayList<EmailSmallBean> oldList) {
        if (list.size() == 0) {
            return false;
        }

        if (list.size() > oldList.size()) {
            return true;
        }

        // 相等比较
        for (EmailSmallBean es : list) {
            boolean isSame = false;
            for (EmailSmallBean temp : oldList) {
                if (temp.email.equals(es.email)) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds each field's remaining text, trimmed, as one bean with no display name; the text is
     * neither split nor validated here, so "x y" becomes a single entry. A field with no text adds
     * nothing.
     */
    private void addEditTextToList() {
        EditText et = (EditText) mToRecipientView
                .findViewById(R.id.recipient_edit_text_to);
        if (et != null && !TextUtils.isEmpty(et.getText().toString())) {
            mAllCheckedListTo.add(new EmailSmallBean(et.getText().toString()
                    .trim(), null));
        }

        et = (EditText) mCcRecipientView
                .findViewById(R.id.recipient_edit_text_cc);
        if (et != null && !TextUtils.isEmpty(et.getText().toString())) {
            mAllCheckedListCc.add(new EmailSmallBean(et.getText().toString()
                    .trim(), null));
        }

        et = (EditText) mBccRecipientView
                .findViewById(R.id.recipient_edit_text_bcc);
        if (et != null && !TextUtils.isEmpty(et.getText().toString())) {
            mAllCheckedListBcc.add(new EmailSmallBean(et.getText().toString()
                    .trim(), null));
        }
    }

    /**
     * Shows the Bcc divider and panel and hides the button, so the button's visibility also tells
     * onEditorAction whether Bcc is open.
     */
    private void showBccPanel() {
        mBccDivider.setVisibility(View.VISIBLE);
        mBccPanel.setVisibility(View.VISIBLE);
        mShowBcc.setVisibility(View.GONE);
    }

    /**
     * Delete acts on the focused field, or on To when no field has focus. A selected chip is
     * removed first. Otherwise the key is passed on while the field has text, or while its flag
     * says it was not empty before the last edit; only an empty field whose flag is already true
     * loses its last chip. Back with any recipient chosen asks for confirmation instead of
     * leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int selected = -1;
        EditText checkEditText = null;
        if (KeyEvent.KEYCODE_DEL == keyCode) {
            switch (getFocusedEditIndex()) {
                case 0:
                    selected = mToRecipientListAdapter.getSelected();
                    if (selected != -1) {
                        deleteByPosition(selected, 0);
                        setEditFocused(0);

                        return super.onKeyDown(keyCode, event);
                    }

                    // The two checks below give the two-step behaviour: a Delete that leaves the
                    // field empty flips mToEditLastNull to true without removing a chip, and only
                    // the next Delete reaches deleteLast.
                    checkEditText = mToRecipientView.getEditText();

                    if (checkEditText != null) {
                        if (checkEditText.getText().length() > 0) {
                            mToEditLastNull = false;
                            setEditFocused(0);

                            return super.onKeyDown(keyCode, event);
                        }
                        if (mToEditLastNull == false) {
                            mToEditLastNull = true;
                            setEditFocused(0);

                            return super.onKeyDown(keyCode, event);
                        }
                    }

                    deleteLast(0);
                    setEditFocused(0);
                    break;

                case 1:
                    selected = mCcRecipientListAdapter.getSelected();

                    if (selected != -1) {
                        deleteByPosition(selected, 1);
                        setEditFocused(1);

                        return super.onKeyDown(keyCode, event);
                    }

                    // Same two-step check as in the To case, using mCcEditLastNull.
                    checkEditText = mCcRecipientView.getEditText();

                    if (checkEditText != null) {
                        if (checkEditText.getText().length() > 0) {
                            mCcEditLastNull = false;
                            setEditFocused(1);

                            return super.onKeyDown(keyCode, event);
                        }
                        if (mCcEditLastNull == false) {
                            mCcEditLastNull = true;
                            setEditFocused(1);

                            return super.onKeyDown(keyCode, event);
                        }
                    }

                    deleteLast(1);
                    setEditFocused(1);
                    break;

                case 2:
                    selected = mBccRecipientListAdapter.getSelected();

                    if (selected != -1) {
                        deleteByPosition(selected, 2);
                        setEditFocused(2);

                        return super.onKeyDown(keyCode, event);
                    }

                    // Same two-step check again, using mBccEditLastNull.
                    checkEditText = mBccRecipientView.getEditText();

                    if (checkEditText != null) {
                        if (checkEditText.getText().length() > 0) {
                            mBccEditLastNull = false;
                            setEditFocused(2);

                            return super.onKeyDown(keyCode, event);
                        }
                        if (mBccEditLastNull == false) {
                            mBccEditLastNull = true;
                            setEditFocused(2);

                            return super.onKeyDown(keyCode, event);
                        }
                    }

                    deleteLast(2);
                    setEditFocused(2);
                    break;
            }
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 是否弹出提示
            if (mAllCheckedListTo.isEmpty() && mAllCheckedListCc.isEmpty()
                    && mAllCheckedListBcc.isEmpty()) {
                return super.onKeyDown(keyCode, event);
            } else {
                // The dialog's OK performs the OK button's click and its cancel performs the home
                // click, so returning true keeps the activity open until the user chooses.
                showAnswerDialog();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each dialog button cancels the dialog after triggering its action.
     */
    private void showAnswerDialog() {
        final AnswerDialog dialog = new AnswerDialog(
                ContactListActivity_danfei.this);
        dialog.setActivity(ContactListActivity_danfei.this);
        dialog.show();
        dialog.setTitleText(R.string.contact_select_confirm);
        dialog.setPositveClickListener(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOk.performClick();
                dialog.cancel();
            }
        });
        dialog.setNegativeClickListener(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHome.performClick();
                dialog.cancel();
            }
        });
    }

    /**
     * EditText为空时按删除键，删最后一个
     */
    private void deleteLast(int editText) {
        // Removes the last bean of the given field's list and clears its ischecked flag; beans
        // copied in by loadDatas are shared objects, so the flag also changes on ComposeActivity's
        // side. An empty list or an index outside 0–2 does nothing.
        if (editText == 2) {
            if (mAllCheckedListArray.get(2).size() > 0) {
                EmailSmallBean e = mAllCheckedListArray.get(2).get(
                        mAllCheckedListArray.get(2).size() - 1);
                e.ischecked = false;
                mAllCheckedListArray.get(2).remove(
                        mAllCheckedListArray.get(2).size() - 1);

                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter
                        .notifyRecipientListView(mBccRecipientView);
            }

        } else if (editText == 1) {
            if (mAllCheckedListArray.get(1).size() > 0) {
                EmailSmallBean e = mAllCheckedListArray.get(1).get(
                        mAllCheckedListArray.get(1).size() - 1);
                e.ischecked = false;
                mAllCheckedListArray.get(1).remove(
                        mAllCheckedListArray.get(1).size() - 1);

                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter
                        .notifyRecipientListView(mCcRecipientView);
            }

        } else if (editText == 0) {
            if (mAllCheckedListArray.get(0).size() > 0) {
                EmailSmallBean e = mAllCheckedListArray.get(0).get(
                        mAllCheckedListArray.get(0).size() - 1);
                e.ischecked = false;
                mAllCheckedListArray.get(0).remove(
                        mAllCheckedListArray.get(0).size() - 1);

                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter
                        .notifyRecipientListView(mToRecipientView);
            }

        }
    }

    /**
     * 删除某个图标
     */
    private void deleteByPosition(int position, int editText) {
        // A position at or past the end of the list is ignored, so a stale chip index cannot
        // throw. The selection is cleared after the removal, because the old selected index would
        // otherwise point at the next chip.
        if (editText == 0) {
            if (mAllCheckedListArray.get(0).size() > position) {
                EmailSmallBean e = mAllCheckedListArray.get(0).get(position);
                e.ischecked = false;
                mAllCheckedListArray.get(0).remove(position);

                mToRecipientListAdapter.setSelected(-1);
                mToRecipientListAdapter
                        .notifyRecipientListView(mToRecipientView);
            }

        } else if (editText == 1) {
            if (mAllCheckedListArray.get(1).size() > position) {
                EmailSmallBean e = mAllCheckedListArray.get(1).get(position);
                e.ischecked = false;
                mAllCheckedListArray.get(1).remove(position);

                mCcRecipientListAdapter.setSelected(-1);
                mCcRecipientListAdapter
                        .notifyRecipientListView(mCcRecipientView);
            }

        } else if (editText == 2) {
            if (mAllCheckedListArray.get(2).size() > position) {
                EmailSmallBean e = mAllCheckedListArray.get(2).get(position);
                e.ischecked = false;
                mAllCheckedListArray.get(2).remove(position);

                mBccRecipientListAdapter.setSelected(-1);
                mBccRecipientListAdapter
                        .notifyRecipientListView(mBccRecipientView);
            }

        }
    }

    /**
     * Checks To, then Cc, then Bcc for focus and returns the first match; with no field focused it
     * returns 0, so callers then act on To.
     */
    private int getFocusedEditIndex() {
        int editIndex = 0;

        View et = findViewById(R.id.recipient_edit_text_to);
        if (et == null || !et.isFocused()) {
            et = findViewById(R.id.recipient_edit_text_cc);
            if (et != null && et.isFocused()) {
                editIndex = 1;
            } else {
                et = findViewById(R.id.recipient_edit_text_bcc);
                if (et != null && et.isFocused()) {
                    editIndex = 2;
                }
            }
        }

        return editIndex;
    }

    /**
     * 初始化focus
     */
    private void initEditFocused() {
        // Focus listeners go on all three fields so that mEditFocused follows later focus moves.
        // Reading the focus back at the end accounts for a field that could not be found or
        // focused.
        setEditFocused(mCurrentType);
        View et = findViewById(R.id.recipient_edit_text_to);
        if (et != null) {
            et.setOnFocusChangeListener(this);
        }
        et = findViewById(R.id.recipient_edit_text_cc);
        if (et != null) {
            et.setOnFocusChangeListener(this);
        }
        et = findViewById(R.id.recipient_edit_text_bcc);
        if (et != null) {
            et.setOnFocusChangeListener(this);
        }
        mEditFocused = getFocusedEditIndex();
    }

    /**
     * 设置焦点
     */
    private void setEditFocused(int editText) {
        // Requests focus on the field for the index (any value other than 1 or 2 means To) and
        // attaches the focus listener again; a field that is not found is skipped.
        View et = null;

        switch (editText) {
            case 1:
                et = findViewById(R.id.recipient_edit_text_cc);
                if (et != null) {
                    et.requestFocus();
                    et.setOnFocusChangeListener(this);
                }
                break;
            case 2:
                et = findViewById(R.id.recipient_edit_text_bcc);
                if (et != null) {
                    et.requestFocus();
                    et.setOnFocusChangeListener(this);
                }
                break;
            default:
                et = findViewById(R.id.recipient_edit_text_to);
                if (et != null) {
                    et.requestFocus();
                    et.setOnFocusChangeListener(this);
                }
                break;
        }

    }

    /**
     * 清空editText内容
     */
    private void clearEditText(int editText) {
        // Uses the same index mapping as setEditFocused: 1 is Cc, 2 is Bcc and anything else is
        // To.
        EditText et = null;

        switch (editText) {
            case 1:
                et = (EditText) findViewById(R.id.recipient_edit_text_cc);
                if (et != null) {
                    et.setText("");
                }
                break;
            case 2:
                et = (EditText) findViewById(R.id.recipient_edit_text_bcc);
                if (et != null) {
                    et.setText("");
                }
                break;
            default:
                et = (EditText) findViewById(R.id.recipient_edit_text_to);
                if (et != null) {
                    et.setText("");
                }
                break;
        }
    }

    /**
     * Returns result code mRet (3) with "has_add_new_recipient" set to hasnew, then finishes; the
     * chosen recipients travel through ComposeActivity's static lists, not through the intent.
     */
    public void setChooseBack(boolean hasnew) {
        Intent data = new Intent();
        data.putExtra("has_add_new_recipient", hasnew);
        setResult(mRet, data);
        finish();
    }

    /**
     * Because notifyForDescendants is false, only changes reported for ContactProvider.CONTENT_URI
     * itself reach ContactObserver; onDestroy unregisters it.
     */
    private void initLoader() {
        mContactLoader = new ContactLoader();
        getLoaderManager().initLoader(mEditFocused, null, mContactLoader);
        mContactObserver = new ContactObserver(null);
        getContentResolver().registerContentObserver(
                ContactProvider.CONTENT_URI, false, mContactObserver);
    }

    /**
     * Touches on the bar call onTouchingLetterChanged, which moves the list to the touched
     * letter's first row.
     */
    private void initAlphabetBar() {
        mAlphabetBar = (AlphabetBar) findViewById(R.id.alphabet_bar);
        mAlphabetBar.setVisibility(View.VISIBLE);
        TextView alphabetToast = (TextView) findViewById(R.id.alphabet_toast);
        mAlphabetBar.setAlphabetToast(alphabetToast);
        mAlphabetBar.setOnTouchingLetterChangedListener(this);
    }

    /**
     * Binds contact rows and answers section queries from mPosition2Section. getView is overridden
     * so that a new row is built only by newView and a reused row only refreshed by bindView,
     * which is why newView repeats all the binding itself.
     */
    private class ContactAdapter extends CursorAdapter implements SectionIndexer {
        Context ctx;

        private class ViewHolder {
            CheckBox cb;
            TextView name, email, image, alphabetHeader;
            ImageView vip;
            LinearLayout alphabetHeaderLayout;
        }

        public ContactAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            ctx = context;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(ctx);
            ViewHolder holder = new ViewHolder();
            View convertView = mInflater
                    .inflate(R.layout.contact_list_item, null);
            holder.cb = (CheckBox) convertView
                    .findViewById(R.id.contact_list_item_cb);

            /** 头像相关 */
            holder.image = (TextView) convertView
                    .findViewById(R.id.contact_list_image);
            holder.vip = (ImageView) convertView
                    .findViewById(R.id.contact_list_image_vip);
            // The avatar text is column 8, or, when that is empty, a header name derived from the
            // display name in column 1, upper-cased.
            String name = cursor.getString(8);
            if (TextUtils.isEmpty(name)) {
                name = LetterUtil.getHeaderName(cursor.getString(1));
            }
            if (name != null) {
                name = name.toUpperCase();
            }
            holder.image.setText(name);
            // Column 3 selects the avatar style: 1 gets the blacklist background and hides the VIP
            // badge, 2 shows the badge, and any other value shows neither.
            int blackWhiteList = cursor.getInt(3);
            boolean isInBlackList = (blackWhiteList == 1);
            if (isInBlackList) {
                holder.image
                        .setBackgroundResource(R.drawable.header_icon_blacklist);
                holder.image.setTextColor(ctx.getResources().getColor(
                        R.color.black_list_contact_image_char_color));
                holder.vip.setVisibility(View.GONE);
            } else {
                holder.image.setTextColor(ctx.getResources().getColor(
                        R.color.white_list_contact_image_char_color));

                /** 头像相关 */
                int headerId = cursor.getInt(14);
                // Column 14 is a 1-based index into CONTACT_IMAGE, so 3 picks element 2; zero or
                // less falls back to a background picked from the avatar text.
                if (headerId > 0) {
                    holder.image
                            .setBackgroundResource(ContactContent.ContactValue.CONTACT_IMAGE[headerId - 1]);
                } else {
                    holder.image.setBackgroundResource(ContactEditActivity
                            .pickBitmap(name));
                }

                holder.vip.setVisibility((blackWhiteList == 2) ? View.VISIBLE
                        : View.GONE);
            }

            holder.name = (TextView) convertView
                    .findViewById(R.id.contact_list_item_name);
            holder.email = (TextView) convertView
                    .findViewById(R.id.contact_list_item_mail);
            holder.alphabetHeader = (TextView) convertView
                    .findViewById(R.id.alphabet_header);
            holder.alphabetHeaderLayout = (LinearLayout) convertView
                    .findViewById(R.id.alphabet_header_layout);

            // The box is checked when the row's address (column 2) is in the list of the field the
            // contact list currently serves.
            if (isChecked(cursor)) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }

            holder.name.setText(cursor.getString(1));
            holder.email.setText(cursor.getString(2));

            // A row shows the alphabet header only when it is its section's first row as recorded
            // in mPosition2Section, and only outside search mode. Example: for rows "li", "liu",
            // "ma", rows 0 and 2 show headers L and M.
            int section = getSectionForPosition(cursor.getPosition());
            if (cursor.getPosition() == getPositionForSection(section)
                    && !isSearchMode) {
                holder.alphabetHeaderLayout.setVisibility(View.VISIBLE);
                holder.alphabetHeader.setText(String
                        .valueOf(getSortKey(cursor)));
            } else {
                holder.alphabetHeaderLayout.setVisibility(View.GONE);
            }

            convertView.setTag(holder);

            return convertView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Repeats newView's binding on a recycled row, using the ViewHolder stored in the
            // row's tag.
            ViewHolder holder = (ViewHolder) view.getTag();

            if (isChecked(cursor)) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }

            holder.name.setText(cursor.getString(1));
            holder.email.setText(cursor.getString(2));

            /** 头像相关 */
            String name = cursor.getString(8);
            if (TextUtils.isEmpty(name)) {
                name = LetterUtil.getHeaderName(cursor.getString(1));
            }
            if (name != null) {
                name = name.toUpperCase();
            }
            holder.image.setText(name);
            int blackWhiteList = cursor.getInt(3);
            boolean isInBlackList = (blackWhiteList == 1);
            if (isInBlackList) {
                holder.image
                        .setBackgroundResource(R.drawable.header_icon_blacklist);
                holder.image.setTextColor(ctx.getResources().getColor(
                        R.color.black_list_contact_image_char_color));
                holder.vip.setVisibility(View.GONE);
            } else {
                holder.image.setTextColor(ctx.getResources().getColor(
                        R.color.white_list_contact_image_char_color));

                /** 头像相关 */
                int headerId = cursor.getInt(14);
                if (headerId > 0) {
                    holder.image
                            .setBackgroundResource(ContactContent.ContactValue.CONTACT_IMAGE[headerId - 1]);
                } else {
                    holder.image.setBackgroundResource(ContactEditActivity
                            .pickBitmap(name));
                }

                holder.vip.setVisibility((blackWhiteList == 2) ? View.VISIBLE
                        : View.GONE);
            }

            int section = getSectionForPosition(cursor.getPosition());
            if (cursor.getPosition() == getPositionForSection(section)
                    && !isSearchMode) {
                holder.alphabetHeaderLayout.setVisibility(View.VISIBLE);
                holder.alphabetHeader.setText(String
                        .valueOf(getSortKey(cursor)));
            } else {
                holder.alphabetHeaderLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The shared cursor must sit on the requested row before newView or bindView reads it,
            // so a row that cannot be reached is an error.
            if (!getCursor().moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            View v;
            if (convertView == null) {
                v = newView(ctx, getCursor(), parent);
            } else {
                v = convertView;
                bindView(v, ctx, getCursor());
            }
            return v;
        }

        /**
         * Returns -1 for an unknown section and before the first load; onTouchingLetterChanged
         * checks for that value.
         */
        @Override
        public int getPositionForSection(int section) {
            if (mPosition2Section != null
                    && mPosition2Section.containsKey(section)) {
                return mPosition2Section.get(section);
            }
            return -1;
        }

        /**
         * No section array is supplied; only the position lookups are used.
         */
        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * getItem moves the adapter's cursor to position and returns it. The section is the
         * upper-cased first character of column 7 as a char code, so "zhang" gives 'Z' (90); empty
         * pinyin or a position past the end gives -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            int section = -1;
            Cursor cursor = (Cursor) getItem(position);
            if (cursor != null && cursor.getCount() > position) {
                String pinyin = cursor.getString(7);
                if (!TextUtils.isEmpty(pinyin)) {
                    section = pinyin.toUpperCase().charAt(0);
                }
            }
            return section;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position,
            long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Toggles a contact in the focused field's list, driven by the checkbox's current state.
     * Unchecking removes the first bean with the row's address; the loop breaks right after the
     * remove, so the iterator is never used on the changed list. Checking adds a bean built from
     * columns 2, 1, 0 and 7 unless the address is already there, so this path never lists one
     * address twice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        CheckBox cb = (CheckBox) v.findViewById(R.id.contact_list_item_cb);
        int index = getFocusedEditIndex();
        ArrayList<EmailSmallBean> temp = mAllCheckedListArray.get(index);
        if (cb != null) {
            Cursor cursor = (Cursor) mAdapter.getItem(position);
            if (cb.isChecked()) {
                cb.setChecked(false);
                for (EmailSmallBean et : temp) {
                    if (et.email.equals(cursor.getString(2))) {
                        temp.remove(et);
                        onUnSelect(et, index);
                        break;
                    }
                }
            } else {
                cb.setChecked(true);
                boolean isHasSelect = false;
                for (EmailSmallBean et : temp) {
                    if (et.email.equals(cursor.getString(2))) {
                        isHasSelect = true;
                        break;
                    }
                }
                if (!isHasSelect) {
                    EmailSmallBean e = new EmailSmallBean(cursor.getString(2),
                            cursor.getString(1), cursor.getInt(0),
                            cursor.getString(7));
                    temp.add(e);
                    onSelect(e, index);
                    e.ischecked = true;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps the floating alphabet header in step with the first visible row. When that row
     * changes, the header's margin is reset and, for a section key above 0, the header shows that
     * character.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (mAdapter != null) {
            if (isSearchMode) { // 搜索模式下去掉title
                mCurrentAlphabetHeaderLayout.setVisibility(View.GONE);
            } else {
                int firstVisibleSection = mAdapter
                        .getSectionForPosition(firstVisibleItem);
                if (firstVisibleSection == 0x2606) {
                    mAdapter.getPositionForSection(65);
                } else if (firstVisibleSection == 0x5a) {
                    mAdapter.getPositionForSection(35);
                } else if (firstVisibleSection == 0x23) {
                    mAdapter.getPositionForSection(0x2205);
                }
                // Only the section whose key is one code higher is looked up, so after 'L' it is
                // 'M'; the push below happens only when that section starts at the very next row.
                int nextSecPosition = mAdapter
                        .getPositionForSection(firstVisibleSection + 1);
                if (firstVisibleItem != mOldFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
                            .getLayoutParams();
                    mlp.topMargin = 0;
                    mCurrentAlphabetHeaderLayout.setLayoutParams(mlp);
                    // 仅在有有效分区时更新header
                    if (firstVisibleSection > 0) {
                        char alphabet = (char) firstVisibleSection;
                        mCurrentAlphabetHeader.setText(String.valueOf(alphabet));
                    }
                }
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = mCurrentAlphabetHeaderLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
                                .getLayoutParams();
                        // As the next section's first row pushes up, the header slides with it:
                        // with a header 48 high and a first child whose bottom is at 20, topMargin
                        // becomes 20 - 48 = -28. Once the bottom reaches 48 or more, the margin
                        // returns to 0.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            mLayoutParams.topMargin = (int) pushedDistance;
                            mCurrentAlphabetHeaderLayout.setLayoutParams(mLayoutParams);
                        } else {
                            if (mLayoutParams.topMargin != 0) {
                                mLayoutParams.topMargin = 0;
                                mCurrentAlphabetHeaderLayout.setLayoutParams(mLayoutParams);
                            }
                        }
                    }
                }
                mOldFirstVisibleItem = firstVisibleItem;
            }

        }
    }

    /**
     * The touched letter's char code is the section key, so "M" gives 77 and maps to the first row
     * whose pinyin starts with M; -1, meaning no such row, leaves the list where it is.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (mAdapter != null && !TextUtils.isEmpty(s)) {
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mListView.setSelection(position);
            }
        }
    }

    /**
     * Gaining focus makes that field the one the list serves and redraws the rows so their
     * checkboxes show its recipients. Losing focus recomputes the index from whichever field now
     * has focus, falling back to 0. Nothing is tracked before the first load, while mAdapter is
     * null.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mAdapter != null) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.recipient_edit_text_to:
                        mEditFocused = 0;
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.recipient_edit_text_cc:
                        if (hasFocus) {
                            mEditFocused = 1;
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.recipient_edit_text_bcc:
                        mEditFocused = 2;
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            } else {
                mEditFocused = getFocusedEditIndex();
            }
        }
    }

    /**
     * Sees the text as it was before the edit, so the flag records whether the field was empty
     * just before this change; the field is taken from mEditFocused.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        if (s != null) {
            String info = s.toString();
            updateEditFlags(info);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only the part after the last space becomes the filter: "li wang" searches "wang", and "li "
     * searches "". Each change cancels the pending MSG_SEARCH and posts a new one 300 ms later, so
     * a burst of typing triggers a single search for the final text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String tempInfo = null;
        if (s != null) {
            tempInfo = s.toString();
            if (tempInfo.contains(" ")) {
                tempInfo = tempInfo.substring(tempInfo.lastIndexOf(' ') + 1);
            }
        }
        mFilterStr = tempInfo;
        Message msg = new Message();
        msg.what = MSG_SEARCH;
        msg.obj = mFilterStr;
        mHandler.removeMessages(MSG_SEARCH);
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Non-empty text clears the focused field's flag and empty text sets it; an mEditFocused
     * outside 0–2 changes nothing.
     */
    private void updateEditFlags(String info) {
        if (info != null && info.length() > 0) {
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
            }
        }
    }

    /**
     * Matches column 2 exactly, case-sensitively, against the list of the field the contact list
     * serves.
     */
    private boolean isChecked(Cursor cursor) {
        ArrayList<EmailSmallBean> temp = mAllCheckedListArray.get(mEditFocused);
        if (temp != null) {
            for (EmailSmallBean et : temp) {
                if (et.email.equals(cursor.getString(2))) {
                    return true;
                }
            }
        }

        return false;
    }

    private char getSortKey(Cursor cursor) {
        // Maps the first pinyin character to a header. ASCII letters are upper-cased, "☆", "#" and
        // "∅" map to themselves, and anything else becomes '\0'. The result is '#' when the cursor
        // has no rows or the row has no pinyin.
        char result = '#';
        if (cursor.getCount() > 0 && !TextUtils.isEmpty(cursor.getString(7))) {
            String pinyin = cursor.getString(7).substring(0, 1);
            if (pinyin.matches("[a-zA-Z]")) {
                result = pinyin.toUpperCase().charAt(0);
            } else if (pinyin.equals("☆")) {
                result = 0x2606;
            } else if (pinyin.equals("#")) {
                result = 0x23;
            } else if (pinyin.equals("∅")) {
                result = 0x2205;
            } else {
                result = '\0';
            }
        }
        return result;
    }

    /**
     * Expects a cursor before its first row and walks it forward, recording the first position of
     * each run of equal section keys; because the loader sorts by pinyin, each key forms a single
     * run. Example: pinyin "li", "liu", "ma" gives L→0 and M→2. Rows with empty pinyin are skipped
     * without ending a run, and the cursor is put back at -1 for later readers.
     */
    @SuppressLint("UseSparseArrays")
    private void refreshPosition2Section(Cursor cursor) {
        /**
         * 刷新用于滑动到每个字母分区的positon2Section map
         */
        mPosition2Section = new HashMap<Integer, Integer>();
        if (cursor != null && cursor.getCount() > 0) {
            int oldSection = -1;
            while (cursor.moveToNext()) {
                String pinyin = cursor.getString(7);
                if (!TextUtils.isEmpty(pinyin)) {
                    int section = pinyin.toUpperCase().charAt(0);
                    if (section != oldSection) {
                        mPosition2Section.put(section, cursor.getPosition());
                    }
                    oldSection = section;
                }
            }
            cursor.moveToPosition(-1);
        }
    }

    /**
     * Queries the contacts whose myemail equals the sender address, ignoring case, sorted by
     * pinyin; that sort is what lets refreshPosition2Section treat each letter as one run. The
     * loader id and bundle are ignored.
     */
    private class ContactLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
            CursorLoader cl = new CursorLoader(ContactListActivity_danfei.this,
                    ContactProvider.COMBINATION_CONTACT_URI,
                    ContactContent.ContactColumns.CONTACT_PROJECTION,
                    "myemail=? COLLATE NOCASE",
                    new String[] {
                        ComposeActivity.from_email
                    },
                    "pinyin");

            return cl;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
            // The section map is rebuilt before the adapter gets the cursor, so row headers use
            // the new positions. The adapter is created once, and later loads swap cursors through
            // changeCursor, which closes the previous cursor. A null cursor only shows the empty
            // view.
            if (cursor != null) {
                refreshPosition2Section(cursor);
                mEmptyView.setVisibility(View.GONE);
                if (mAdapter == null) {
                    mAdapter = new ContactAdapter(ContactListActivity_danfei.this, cursor,
                            CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
                    mListView.setAdapter(mAdapter);
                }
                // Seeds the floating header once, from the first row's sort key; with no rows,
                // getSortKey gives '#'. Leaving the cursor on the first row does no harm, since
                // getView positions it for every row.
                CharSequence title = mCurrentAlphabetHeader.getText();
                if (TextUtils.isEmpty(title)) {
                    cursor.moveToFirst();
                    mCurrentAlphabetHeader.setText(String
                            .valueOf(getSortKey(cursor)));
                }
                mAdapter.changeCursor(cursor);
                mAdapter.notifyDataSetChanged();
                mListView.invalidate();
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {
        }
    }

    /**
     * A contacts change while the full list is shown reposts the current filter through the same
     * 300 ms delay; with an empty filter, the handler then restarts the loader.
     */
    private class ContactObserver extends ContentObserver {

        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mAdapter != null && !isSearchMode) {
                Message msg = new Message();
                msg.what = MSG_SEARCH;
                msg.obj = mFilterStr;
                mHandler.removeMessages(MSG_SEARCH);
                mHandler.sendMessageDelayed(msg, 300);
            }
        }
    }

    private class TextChangeHandler extends Handler {

        /**
         * An empty filter shows the alphabet bar, leaves search mode and restarts the loader under
         * id mEditFocused with the same callbacks. Any other filter hides the bar, enters search
         * mode and starts a local search on the thread pool, so several searches may run at once;
         * results are checked against mFilterStr when they arrive.
         */
        @Override
        public void handleMessage(Message msg) {
            String filterStr = (String) msg.obj;
            if (TextUtils.isEmpty(filterStr)) {
                mAlphabetBar.setVisibility(View.VISIBLE);
                isSearchMode = false;
                getLoaderManager().restartLoader(mEditFocused, null,
                        mContactLoader);
            } else {
                ContactProvider.showLog(filterStr);
                mAlphabetBar.setVisibility(View.GONE);
                isSearchMode = true;
                GalSearchTask galSearchTask = new GalSearchTask(filterStr);
                galSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Runs one filter's search in two phases. A task from the public constructor queries local
     * contacts, and its onPostExecute may start a QUERY_GAL_CONTACT task. That second task repeats
     * the local query, adds directory matches not already present, and shows the merged cursor.
     */
    private class GalSearchTask extends AsyncTask<Void, Void, Cursor> {

        private String mFilter;
        private final int QUERY_LOCAL_CONTACT = 0;
        private final int QUERY_GAL_CONTACT = 1;
        private int mQueryType;

        /**
         * mQueryType stays at its default 0, which equals QUERY_LOCAL_CONTACT, so tasks created
         * through this constructor run the local phase.
         */
        public GalSearchTask(String filter) {
            mFilter = filter;
            new GalSearchTask(filter, QUERY_LOCAL_CONTACT);
        }

        private GalSearchTask(String filter, int queryType) {
            mFilter = filter;
            mQueryType = queryType;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            Cursor resultCursor = null;
            // An empty filter gets an empty cursor with the contact columns instead of a query.
            if (mFilter.length() < 1) {
                resultCursor = new MatrixCursor(ContactContent.ContactColumns.CONTACT_PROJECTION);
            } else {
                switch (mQueryType) {
                    case QUERY_LOCAL_CONTACT:
                        // The selection arguments are the sender address and the filter, passed to
                        // the provider's CONTENT_SQL query.
                        resultCursor = getContentResolver().query(ContactProvider.CONTENT_SQL,
                                null, null, new String[] {
                                        ComposeActivity.from_email, mFilter
                                }, null);
                        break;
                    case QUERY_GAL_CONTACT:
                        // Claims the newest-search slot; any directory task started later
                        // overwrites it.
                        mRuningTask = this.hashCode();
                        resultCursor = getContentResolver().query(ContactProvider.CONTENT_SQL,
                                null, null, new String[] {
                                        ComposeActivity.from_email, mFilter
                                }, null);
                        MatrixCursor galCursor = new MatrixCursor(ContactContent.ContactColumns.CONTACT_PROJECTION);
                        String acctount = mAccount.name;
                        int limit = 1000;
                        // The account id comes from the first account row whose emailAddress
                        // equals mAccount's name, or is -1 when there is none; searchGal gets it
                        // along with the filter and a limit of 1000.
                        long accountId = Utility.getFirstRowLong(ContactListActivity_danfei.this,
                                com.android.emailcommon.provider.Account.CONTENT_URI, EmailContent.ID_PROJECTION,
                                "emailAddress=?",
                                new String[] {
                                    acctount
                                }, null, 0, -1L);

                        GalResult data = null;
                        try {
                            data = EasSyncService.searchGal(ContactListActivity_danfei.this,
                                    accountId, mFilter, limit);
                        } catch (Exception e) {
                            // When the directory search fails, only the local results are
                            // returned.
                            e.printStackTrace();
                            break;
                        }

                        if (data != null && data.galData != null) {
                            ArrayList<GalResult.GalData> galList = data.galData;
                            // Duplicate addresses are removed from the list in place before
                            // merging.
                            removeDuplicate(galList);
                            for (GalResult.GalData galData : galList) {
                                String email = galData.emailAddress;
                                String name = galData.displayName;
                                ContactProvider.showLog(email + "  " + name);
                                // Directory rows whose address already appears among the local
                                // results, compared ignoring case, are skipped, so each address is
                                // listed once.
                                if (!isExist(resultCursor, email)) {
                                    // Each row must supply exactly as many values as
                                    // CONTACT_PROJECTION has columns, or MatrixCursor.addRow
                                    // throws. The name goes in column 1 and the address in column
                                    // 2, matching what the adapter reads, and the account name
                                    // goes in column 11.
                                    galCursor.addRow(new Object[] {
                                            null, name, email, null, null,
                                            null, null, null, null, null, null,
                                            acctount, null, null, null, null, null, null });
                                } else {
                                    continue;
                                }

                                // 已有更新的搜索任务，放弃本次结果
                                if (hashCode() != mRuningTask) {
                                    // Returns the local cursor unmerged; onPostExecute's check
                                    // against mFilterStr then decides whether even that is shown.
                                    galCursor.close();
                                    return resultCursor;
                                }
                            }

                            Cursor[] cs = new Cursor[] {
                                    resultCursor, galCursor
                            };
                            // Local rows come first and directory rows after them.
                            resultCursor = new MergeCursor(cs);
                        }
                        break;

                    default:
                        resultCursor = new MatrixCursor(ContactContent.ContactColumns.CONTACT_PROJECTION);
                        break;
                }
            }
            return resultCursor;
        }

        @Override
        protected void onPostExecute(Cursor result) {
            // Results for a filter that is no longer current are closed rather than shown.
            switch (mQueryType) {
                case QUERY_LOCAL_CONTACT:
                    if (!mFilter.equals(mFilterStr)) {
                        if (result != null) {
                            result.close();
                        }
                        break;
                    }
                    if (mAdapter != null) {
                        // Local results are shown at once. For the directory-capable account type
                        // with a filter of two or more characters, the directory phase follows and
                        // sets the empty view itself; otherwise the empty view reflects the row
                        // count now.
                        mAdapter.changeCursor(result);
                        if (mAccount.type.equals("com.velberia.exchange")
                                && mFilter.length() > 1) {
                            GalSearchTask task = new GalSearchTask(mFilter, QUERY_GAL_CONTACT);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            if (result.getCount() > 0) {
                                mEmptyView.setVisibility(View.GONE);
                            } else {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case QUERY_GAL_CONTACT:
                    // The directory result already contains the local rows, so a count of 0 means
                    // neither search found anything.
                    if (result != null && result.getCount() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        // 判断是否是上次任务
                        if (mFilter.equals(mFilterStr)) {
                            mAdapter.changeCursor(result);
                        } else {
                            result.close();
                        }

                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        if (result != null) {
                            result.close();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * 去除重复邮箱
         * 
         * @param galList
         */
        private void removeDuplicate(ArrayList<GalResult.GalData> galList) {
            // Keeps the first occurrence of each address, compared with case-sensitive equals. j
            // steps back after each removal so that the element shifted into slot j is checked
            // too: [x, y, x, x] becomes [x, y].
            for (int i = 0; i < galList.size(); i++) {
                for (int j = i + 1; j < galList.size(); j++) {
                    if (galList.get(i).emailAddress.equals(galList.get(j).emailAddress)) {
                        galList.remove(j);
                        j--;
                    }
                }
            }
        }

        /**
         * Scans every row from the first, comparing column 2 ignoring case; a null or empty cursor
         * gives false.
         */
        private boolean isExist(Cursor cursor, String email) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    if (email.equalsIgnoreCase(cursor.getString(2))) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            return false;
        }

    }

    @Override
    protected void onStop() {
        // Each stop refreshes the application icon number through EmailApplication.
        super.onStop();
        EmailApplication.getInstance().setApplicationIconNumber(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initLoader, so the observer does not outlive the
        // activity.
        getContentResolver().unregisterContentObserver(mContactObserver);
    }
}
