/*
 * Hosts a four-tab mail search screen: a search bar in the toolbar, a tab strip, and one
 * SearchFragment per tab in a shared container. onCreate reads the mailbox and account details
 * from the intent, recovers any fragments kept by the FragmentManager, and then shows the fragment
 * for the current tab. Typed text goes through a TextWatcher to the fragment of the selected tab
 * only. A layout listener tracks whether the soft keyboard is open, so Back first closes the
 * keyboard and only then leaves the screen.
 */
package com.velberia.mail.search.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.ui.view.MailSearchTab;

public class MailSearchActivity extends BaseActivity {

    /**
     * IS_GMAIL, ACCOUNT_TYPE, MAILBOX_ID and ACCOUNT_KEY are the intent extra keys read by
     * initData; ACCOUNT_TYPE carries a boolean that ends up in mIsEAS.
     */
    public static final String IS_GMAIL = "is_gmail";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String TYPE = "type";
    public static final String MAILBOX_ID = "mailbox_id";
    public static final String ACCOUNT_KEY = "account_key";
    /**
     * These public values are the same numbers, 0 to 3, as the private tab constants below.
     */
    public static final int SEARCH_ALL = 0;
    public static final int SEARCH_SUBJECT = 1;
    public static final int SEARCH_FROM = 2;
    public static final int SEARCH_TO = 3;

    /**
     * Tab positions as reported by MailSearchTab; each one is also appended to the fragment tag
     * and passed to SearchFragment.newInstance.
     */
    private static final int ALL_SEARCH = 0;
    private static final int SUBJECT_SEARCH = 1;
    private static final int SENDER_SEARCH = 2;
    private static final int RECEIVER_SEARCH = 3;

    private MailSearchTab mMailSearchTab;
    private EditText mSearchEditText;
    private ImageView mDeleteButton;
    private ImageButton mBack;
    /**
     * Selected tab, which decides both the fragment that is shown and the fragment that receives
     * typed text.
     */
    private int mPosition = ALL_SEARCH;
    private long mMailboxID;
    private int mAccountKey;
    private FragmentManager mFragmentManager;
    /**
     * One fragment per tab, created on the tab's first visit in refreshIndicator and reused
     * afterwards by hiding and showing.
     */
    private SearchFragment mSearchAllFragment;
    private SearchFragment mSearchSubjectFragment;
    private SearchFragment mSearchFromFragment;
    private SearchFragment mSearchToFragment;
    /**
     * Written by mSoftKeyObserver on each layout pass and read by onBackPressed.
     */
    private boolean mIsSoftInputShow;
    /**
     * Keyboard detection threshold in pixels, set in initView.
     */
    private int DIFF_DIMEN;
    private boolean mIsEAS;
    private boolean mIsGMail;
    /**
     * Subtracted from the measured height difference in mSoftKeyObserver; it keeps its default of
     * 0 unless assigned.
     */
    private int mNavigationBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        initActionBar();
        // initData must run before refreshIndicator, which needs mFragmentManager and any
        // recovered fragments; without them a recreated activity would add a second fragment for
        // the same tab.
        initData(getIntent());
        initView();
        // initData reset mPosition to ALL_SEARCH, so the first tab is the one shown here.
        refreshIndicator(mPosition);
    }

    private void initActionBar() {
        // The view is inflated with no parent, so its layout params are supplied in addView below.
        ViewGroup actionBarView = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.search_bar, null);
        Toolbar toolbar = getToolBar();
        if (toolbar != null && actionBarView != null) {
            toolbar.addView(actionBarView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT));
            // The skinned background goes on the toolbar's parent rather than on the inflated bar.
            dynamicAddActionBarView((View) toolbar.getParent());
        }
    }

    private void dynamicAddActionBarView(View ActionBarView) {
        dynamicAddView(ActionBarView, "background", R.drawable.action_bar_bg, true);
    }

    private void initData(Intent intent) {
        mPosition = ALL_SEARCH;
        mMailboxID = intent.getLongExtra(MAILBOX_ID, -1L);
        // Both ids default to -1 when the extra is absent; the account key is narrowed from long
        // to int.
        mAccountKey = (int) intent.getLongExtra(ACCOUNT_KEY, -1L);
        mIsEAS = intent.getBooleanExtra(ACCOUNT_TYPE, false);
        mIsGMail = intent.getBooleanExtra(IS_GMAIL, false);

        mFragmentManager = getFragmentManager();
        // Each lookup is null on a first launch; after recreation it finds the kept fragment, and
        // refreshIndicator then shows it instead of adding a new one.
        mSearchAllFragment = (SearchFragment) mFragmentManager.findFragmentByTag(SearchFragment.class.getSimpleName() + ALL_SEARCH);
        mSearchSubjectFragment = (SearchFragment) mFragmentManager.findFragmentByTag(SearchFragment.class.getSimpleName() + SUBJECT_SEARCH);
        mSearchFromFragment = (SearchFragment) mFragmentManager.findFragmentByTag(SearchFragment.class.getSimpleName() + SENDER_SEARCH);
        mSearchToFragment = (SearchFragment) mFragmentManager.findFragmentByTag(SearchFragment.class.getSimpleName() + RECEIVER_SEARCH);
    }

    private void initView() {
        mSearchEditText = (EditText) findViewById(R.id.edit);
        mDeleteButton = (ImageView) findViewById(R.id.delete_button);
        dynamicAddView(mDeleteButton, "imageColor", R.color.i1, true);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires mTextWatcher, which hides this button and passes the
                // empty text to the current fragment.
                mSearchEditText.setText("");
            }
        });
        mSearchEditText.requestFocus();
        mSearchEditText.addTextChangedListener(mTextWatcher);
        // Unregistered in onDestroy.
        mSearchEditText.getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyObserver);

        mBack = (ImageButton) findViewById(R.id.back);
        dynamicAddView(mBack, "imageColor", R.color.i2, true);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mMailSearchTab = (MailSearchTab) findViewById(R.id.mail_search_tab);
        mMailSearchTab.setTabArrays(getResources().getStringArray(R.array.search_tabs_name_array));
        mMailSearchTab.setTabSelectionListener(new MailSearchTab.TabSelectionListener() {
            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                // mPosition is updated before the refresh so that later text goes to the fragment
                // of the newly selected tab.
                mPosition = position;
                refreshIndicator(position);
            }
        });
        // Threshold that mSoftKeyObserver uses to tell an open keyboard apart from smaller gaps at
        // the bottom of the window.
        DIFF_DIMEN = ToastUtils.dpToPx(this, 60.0F);
    }

    public Editable getSearchEditText() {
        // Lets callers read the current query text from the search field.
        return mSearchEditText.getText();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is visible only while the query is non-empty.
            if (TextUtils.isEmpty(editable.toString())) {
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            // Only the selected tab's fragment gets the text; the other tabs keep their last
            // input, and a position outside 0 to 3 forwards nothing.
            switch (mPosition) {
                case ALL_SEARCH:
                    mSearchAllFragment.onSearchTextInput(editable);
                    break;
                case SUBJECT_SEARCH:
                    mSearchSubjectFragment.onSearchTextInput(editable);
                    break;
                case SENDER_SEARCH:
                    mSearchFromFragment.onSearchTextInput(editable);
                    break;
                case RECEIVER_SEARCH:
                    mSearchToFragment.onSearchTextInput(editable);
                    break;
            }
        }
    };

    private void refreshIndicator(int position) {
        // This transaction only adds or shows one fragment; hideAllFragment commits its own hide
        // transaction first, and because commits run in order, the hiding takes effect before the
        // show or add.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        switch (position) {
            case ALL_SEARCH:
                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_09");
                hideAllFragment();
                // First visit to the tab: the fragment is built with the tab index and the mailbox
                // and account details read from the intent.
                if (mSearchAllFragment == null) {
                    mSearchAllFragment = SearchFragment.newInstance(ALL_SEARCH, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    // Each fragment gets a tag of its own, so initData can find it again after the
                    // activity is recreated.
                    fragmentTransaction.add(R.id.search_container, mSearchAllFragment, SearchFragment.class.getSimpleName() + ALL_SEARCH);
                } else {
                    fragmentTransaction.show(mSearchAllFragment);
                }
                break;
            case SUBJECT_SEARCH:
                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_0C");
                hideAllFragment();
                if (mSearchSubjectFragment == null) {
                    mSearchSubjectFragment = SearchFragment.newInstance(SUBJECT_SEARCH, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    fragmentTransaction.add(R.id.search_container, mSearchSubjectFragment, SearchFragment.class.getSimpleName() + SUBJECT_SEARCH);
                } else {
                    fragmentTransaction.show(mSearchSubjectFragment);
                }
                break;
            case SENDER_SEARCH:
                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_0A");
                hideAllFragment();
                if (mSearchFromFragment == null) {
                    mSearchFromFragment = SearchFragment.newInstance(SENDER_SEARCH, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    fragmentTransaction.add(R.id.search_container, mSearchFromFragment, SearchFragment.class.getSimpleName() + SENDER_SEARCH);
                } else {
                    fragmentTransaction.show(mSearchFromFragment);
                }
                break;
            case RECEIVER_SEARCH:
                MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_0B");
                hideAllFragment();
                if (mSearchToFragment == null) {
                    mSearchToFragment = SearchFragment.newInstance(RECEIVER_SEARCH, mMailboxID, mAccountKey, mIsEAS, mIsGMail);
                    fragmentTransaction.add(R.id.search_container, mSearchToFragment, SearchFragment.class.getSimpleName() + RECEIVER_SEARCH);
                } else {
                    fragmentTransaction.show(mSearchToFragment);
                }
                break;
        }
        // Unlike the hide transaction, this commit does not allow state loss.
        fragmentTransaction.commit();
    }

    private void hideAllFragment() {
        // Only fragments already created are hidden. For example, on the first switch from All to
        // Subject, only the All fragment is hidden here, and refreshIndicator then adds the
        // Subject fragment.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mSearchAllFragment != null) {
            ft.hide(mSearchAllFragment);
        }
        if (mSearchSubjectFragment != null) {
            ft.hide(mSearchSubjectFragment);
        }
        if (mSearchFromFragment != null) {
            ft.hide(mSearchFromFragment);
        }
        if (mSearchToFragment != null) {
            ft.hide(mSearchToFragment);
        }
        ft.commitAllowingStateLoss();
    }

    private ViewTreeObserver.OnGlobalLayoutListener mSoftKeyObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r); //统计出当前View加载以后窗口可视区域大小
            // Height of the root view that lies below the visible frame. For example, a root of
            // 1920 px with r.bottom at 1000 gives 920 px, which is most likely the keyboard.
            int heightDiff = getWindow().getDecorView().getRootView().getHeight() - r.bottom;
            // Continuing the example: 920 minus a navigation bar height of 0 exceeds the
            // threshold, so the keyboard counts as shown; a gap that only matches a navigation bar
            // stays under it.
            if (heightDiff - mNavigationBarHeight > DIFF_DIMEN) {
                mIsSoftInputShow = true;
            } else {
                mIsSoftInputShow = false;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch handled by the swipe-back helper is consumed here and never reaches the views.
        if (!SwipeBackHelper.handleSwipeBack(this, ev)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the keyboard open, the first Back press only hides it and the second one leaves the
        // activity.
        if (mIsSoftInputShow) {
            ActivityUtils.hideSoftInput(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Logs one of two statistics events on every resume, chosen by the account flag from the
        // intent.
        if (mIsEAS) {
            MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_07");
        } else {
            MailStatistics.logEvent("WPSMAIL_MAIL_SEARCH_08");
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the layout listener added in initView; the null check covers a destroy before
        // initView has run.
        if (mSearchEditText != null && mSoftKeyObserver != null) {
            mSearchEditText.getViewTreeObserver().removeOnGlobalLayoutListener(mSoftKeyObserver);
        }
        super.onDestroy();
    }
}
