/*
 * Runs the mail search screen: a custom action bar with a text field, clear and back buttons,
 * above a tab strip that picks one of four search scopes (all, subject, sender, recipient). Each
 * scope has its own MailSearchFragment. It is created the first time its tab is shown, and after
 * that it is only hidden and shown again. Every fragment is added under one shared tag to the
 * search container. Each text change goes to the fragment of the selected tab through
 * delaySearchOption. A global layout listener tracks whether the soft keyboard is up, so back can
 * close the keyboard first on platforms below N.
 */
package com.velberia.mail.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityHelper;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.ui.view.MailSearchTab;

/**
 * 搜索 Activity
 */
public class MailSearchActivity extends BaseActivity {

    /**
     * Set in initData, which onCreate calls before removeRestoredFragments and refreshIndicator,
     * since both use it.
     */
    private FragmentManager mFragmentManager;

    // 搜索option
    public static final int SEARCH_ALL = 0;
    public static final int SEARCH_SUBJECT = 1;
    public static final int SEARCH_FROM = 2;
    public static final int SEARCH_TO = 3;

    //bundle intent key
    public static final String MAILBOX_ID = "mailbox_id";
    public static final String ACCOUNT_KEY = "account_key";
    public static final String ACCOUNT_TYPE = "account_type";

    public static final String TYPE = "type";


    public static final String IS_GMAIL = "is_gmail";

    private EditText mSearchEditText;
    private ImageView mDeleteButton;
    private ImageButton mBack;
    /**
     * The four scope fragments are null until their tab is first shown, then reused, so each scope
     * keeps its fragment across tab switches.
     */
    private MailSearchFragment mSearchAllFragment;
    private MailSearchFragment mSearchSubjectFragment;
    private MailSearchFragment mSearchFromFragment;
    private MailSearchFragment mSearchToFragment;

    /**
     * Holds one of the SEARCH_* values; written by the tab callback and read by the text watcher
     * to pick the target fragment.
     */
    private int mPosition;
    private MailSearchTab mMailSearchTab;

    private long mMailboxID;
    private int mAccountKey;
    private boolean mIsEAS;
    private boolean mIsGMail;

    private int mNavigationBarHeight;
    /**
     * Recomputed by mSoftKeyObserver on every layout pass; read only by onBackPressed.
     */
    private boolean mIsSoftInputShow;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters: initData sets the fragment manager, and initView attaches the watcher.
        // refreshIndicator then shows the first scope's fragment, so typed text has a target.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        initActionBar();
        initData(getIntent());
        if (savedInstanceState != null) {
            // After recreation the fragment manager restores the old fragments, but the fragment
            // fields here start null. Removing them prevents a second set from being added on top.
            removeRestoredFragments();
        }
        initView();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyObserver);
        refreshIndicator(mPosition);
    }

    private void removeRestoredFragments() {
        Fragment fragment;
        // All scope fragments share this one tag, so the loop removes them one at a time until
        // none is left.
        while ((fragment = mFragmentManager.findFragmentByTag(MailSearchFragment.class.getSimpleName())) != null) {
            mFragmentManager.beginTransaction().remove(fragment).commit();
            // Running the removal at once makes the next lookup miss this fragment. Otherwise the
            // same fragment would be found again and the loop would never end.
            mFragmentManager.executePendingTransactions();
        }
    }

    private void initActionBar() {
        // Inflated without a parent; the layout params are passed to setCustomView instead.
        ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.search_bar, null);
        ActionBar actionBar = getActionBar();
        if (actionBar != null && actionBarView != null) {
            ActionBar.LayoutParams lp =
                    new android.app.ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.app.ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(actionBarView, lp);
            // Setting only DISPLAY_SHOW_CUSTOM clears the other display options, so the custom bar
            // replaces the title and home views.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            dynamicAddActionBarView(actionBarView);
        }
    }

    private void dynamicAddActionBarView(View view) {
        // 动态换肤
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(view.findViewById(R.id.delete_button), "imageColor", R.color.i1, true);
    }

    private void initData(Intent intent) {
        // ALL_SEARCH has the same value as SEARCH_ALL (0), so the screen opens on the all-fields
        // scope.
        mPosition = ALL_SEARCH;
        mMailboxID = intent.getLongExtra(MAILBOX_ID, -1);
        // The key arrives as a long extra and is narrowed to int; a missing extra gives -1.
        mAccountKey  = (int) intent.getLongExtra(ACCOUNT_KEY, -1);
        // The ACCOUNT_TYPE extra is a boolean that fills mIsEAS; it defaults to false.
        mIsEAS  = intent.getBooleanExtra(ACCOUNT_TYPE, false);
        mIsGMail = intent.getBooleanExtra(IS_GMAIL, false);
        mFragmentManager = getFragmentManager();
    }
    private void initView() {
        mSearchEditText = (EditText) findViewById(R.id.edit);
        mDeleteButton = (ImageView) findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this button and sends the
                // empty text to the current fragment.
                mSearchEditText.setText("");
            }
        });
        mSearchEditText.requestFocus();
        mSearchEditText.addTextChangedListener(mTextWatcher);
        mBack = (ImageButton) findViewById(R.id.back);
        dynamicAddView(mBack, "imageColor", R.color.i2, true);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mMailSearchTab = (MailSearchTab) findViewById(R.id.mail_search_tab);
        mMailSearchTab.setTabSelectionListener(new MailSearchTab.OnTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                // mPosition is updated before the fragment switch, so later text changes reach the
                // newly shown scope.
                mPosition = tabIndex;
                refreshIndicator(tabIndex);
            }
        });
    }

    /**
     * Returns the field's live Editable, so callers see the current query text.
     */
    public Editable getSearchEditText() {
        return mSearchEditText.getText();
    }

    /**
     * Compares the window's visible frame with the root view height to guess whether the keyboard
     * covers the bottom of the screen.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mSoftKeyObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
            // For example, root height 1920, visible bottom 1100 and bar height 0 give 820. That
            // is above 0, so the keyboard counts as shown; with a full-height frame the result is
            // 0.
            int heightDifference = screenHeight - r.bottom - mNavigationBarHeight;

            mIsSoftInputShow = heightDifference > 0;
        }
    };

    /**
     * Logs a per-tab event, hides every existing scope fragment, then adds the selected one on
     * first use or shows it again. An unknown position commits an empty transaction.
     */
    private void refreshIndicator(int position) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        switch (position) {
            case SEARCH_ALL:
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_09");
                // hideAllFragment commits its own transaction first. Committed transactions run in
                // order, so the hide is applied before this show or add.
                hideAllFragment();
                if (mSearchAllFragment == null) {
                    mSearchAllFragment = MailSearchFragment.getInstance(SEARCH_ALL, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    // Every scope uses the same tag, which removeRestoredFragments relies on.
                    fragmentTransaction.add(R.id.search_container, mSearchAllFragment, MailSearchFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(mSearchAllFragment);
                }
                break;
            case SEARCH_SUBJECT:
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_0C");
                hideAllFragment();
                if (mSearchSubjectFragment == null) {
                    mSearchSubjectFragment = MailSearchFragment.getInstance(SEARCH_SUBJECT, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    fragmentTransaction.add(R.id.search_container, mSearchSubjectFragment, MailSearchFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(mSearchSubjectFragment);
                }
                break;
            case SEARCH_FROM:
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_0A");
                hideAllFragment();
                if (mSearchFromFragment == null) {
                    mSearchFromFragment = MailSearchFragment.getInstance(SEARCH_FROM, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    fragmentTransaction.add(R.id.search_container, mSearchFromFragment, MailSearchFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(mSearchFromFragment);
                }
                break;
            case SEARCH_TO:
                KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_0B");
                hideAllFragment();
                if (mSearchToFragment == null) {
                    mSearchToFragment = MailSearchFragment.getInstance(SEARCH_TO, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    fragmentTransaction.add(R.id.search_container, mSearchToFragment, MailSearchFragment.class.getSimpleName());
                } else {
                    fragmentTransaction.show(mSearchToFragment);
                }
                break;
        }
        // commit only schedules the transaction; the fragment appears on a later pass of the main
        // thread.
        fragmentTransaction.commit();
    }

    /**
     * Hides every created fragment, including the one about to be selected; the caller's later
     * show reverses that for the chosen scope.
     */
    private void hideAllFragment() {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (mSearchAllFragment != null) {
            fragmentTransaction.hide(mSearchAllFragment);
        }
        if (mSearchSubjectFragment != null) {
            fragmentTransaction.hide(mSearchSubjectFragment);
        }
        if (mSearchFromFragment != null) {
            fragmentTransaction.hide(mSearchFromFragment);
        }
        if (mSearchToFragment != null) {
            fragmentTransaction.hide(mSearchToFragment);
        }
        fragmentTransaction.commit();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // INVISIBLE keeps the button's space, so the text field does not shift as the button
            // appears or disappears.
            if (TextUtils.isEmpty(s.toString())) {
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            // Assumes the fragment for mPosition exists. refreshIndicator creates it when its tab
            // is shown, and onCreate shows the first scope.
            switch (mPosition) {
                case SEARCH_ALL:
                    mSearchAllFragment.delaySearchOption(s);
                    break;
                case SEARCH_SUBJECT:
                    mSearchSubjectFragment.delaySearchOption(s);
                    break;
                case SEARCH_FROM:
                    mSearchFromFragment.delaySearchOption(s);
                    break;
                case SEARCH_TO:
                    mSearchToFragment.delaySearchOption(s);
                    break;
                default:
                    break;
            }
        }
    };

    private static final int ALL_SEARCH = 0;
    private static final int SUBJECT_SEARCH = 1;
    private static final int SENDER_SEARCH = 2;
    private static final int RECEIVER_SEARCH = 3;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {		
    			// When SlideBackHelper reports the event as consumed, it is not passed on to the
    			// views.
    			if (SlideBackHelper.dispatchTouchEvent(this, ev)) {
            return true;
        }			
    	return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Below API 24, with the keyboard up, the first back press only hides the keyboard and a
        // second press leaves. From N on, back always goes straight to the default handling.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N && mIsSoftInputShow) {
            ActivityHelper.hideSoftInput(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Reports a usage event on every resume, split by whether the account is EAS.
        if (mIsEAS) {
            KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_07");
        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_MAIL_SEARCH_08");
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches the observer so the decor view tree stops calling into this activity once it is
        // destroyed.
        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mSoftKeyObserver);
        super.onDestroy();
    }
}
