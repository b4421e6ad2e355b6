/*
 * Shows the contacts of a chosen mail account as a searchable, letter-indexed list, with a
 * multi-select mode for deleting contacts. ContactListController owns the accounts, loading,
 * filtering and selection, and the activity forwards list clicks, scrolls, search text and spinner
 * choices to it. The controller calls back through refreshContactList to install the adapter and
 * set the first section header. The controller must load accounts before any view is built,
 * because whether the current account is null picks between the account page and the no-account
 * page. The mActionMode field is shared state: it decides whether the alphabet bar may reappear
 * and lets the delete dialog close multi-select mode.
 */
package com.velberia.mail.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.compose.ContactCreateActivity;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.contact.model.ContactListController;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.widget.ActionBarSpinner;
import com.velberia.skin.lib.engine.SkinEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements many listener interfaces so that this one activity receives list scrolls,
 * alphabet-bar touches, popup dismissals, spinner choices and controller callbacks, and handles
 * each in a method below.
 */
public class ContactListDisplayActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, PopupWindow.OnDismissListener, AlphabetBar.OnTouchingLetterChangedListener
        , ContactListController.ContactListListener, ActionBarSpinner.GrayLayerVisibleListener,
        ActionBarSpinner.SpinnerSelectedListener {
    private static final String TAG = ContactListDisplayActivity.class.getSimpleName();
    /**
     * Intent extra key under which showContactList stores the account. The whole intent is then
     * handed to the controller's loadAccounts.
     */
    public static final String ACCOUNT = "account";
    public static final String EMAIL = "email";
    public static final String NAME = "name";
    private ContactSwipeListView mListView;
    private View mGrayLayer;
    private View mAddContactOrGroupBtn;
    private SearchBar mSearchBar;
    private AlphabetBar mAlphabetBar;
    private PopupWindow addPopupWindow;
    /**
     * Starts at -1, which no real list position can equal, so the first onScroll always resets the
     * sticky header's margin and text.
     */
    private int mOldFirstVisibleItem = -1;
    private ActionBarSpinner mSpinner;
    private TextView mActionBarTitle;
    private LinearLayout mCurrentAlphabetHeaderLayout;
    private TextView mCurrentAlphabetHeader;
    private ImageView mSpecialAlphabetHeader;
    private ImageView mBack;
    private Toolbar mToolBar;

    // Contact list controller
    private ContactListController mController;

    private CheckBox mSelectButton;
    private TextView mTitle;
    private View mBottomBtnPanel;  //底部批量管理页
    private View mBottomDeleteButton; // 删除

    /**
     * Convenience launcher: starts this activity from any context and puts the account under the
     * ACCOUNT extra.
     */
    public static void showContactList(Context context, Account account) {
        context.startActivity(new Intent(context, ContactListDisplayActivity.class).putExtra(ACCOUNT, account));
    }

    private PermissionCallback mPermissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_display);
        // The activity is passed to the controller twice, once as the context and once as the
        // listener, so it gets the controller's callbacks; accounts must be loaded before
        // setupViews reads the current account.
        mController = new ContactListController(this, this);
        mController.loadAccounts(getIntent());
        Account account = mController.getCurrentAccount();
        boolean hasAccount = account != null;
        setupViews(hasAccount);
        // Registered here and unregistered in onDestroy; false means changes to descendant URIs of
        // the accounts URI are not reported.
        getContentResolver().registerContentObserver(MailAppProvider.getAccountsUri(), false,
                mAccountObserver);
    }

    @Override
    public void onThemeUpdate() {
        // The skinned background goes on the toolbar's parent, the same view that
        // dynamicAddActionBarView registers for theme changes.
        Toolbar toolBar = getToolBar();
        if (toolBar != null) {
            View root = (View) toolBar.getParent();
            root.setBackground(SkinEngine.getInstance().getDrawable(R.drawable.action_bar_bg));
        }
        super.onThemeUpdate();
    }

    /**
     * Closes the screen when the account being shown is no longer among the provider's cached
     * addresses. Merged and virtual accounts are skipped, because they are not expected to appear
     * in that address list.
     */
    private ContentObserver mAccountObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mController.getCurrentAccount() != null &&
                    !mController.getCurrentAccount().isVirtualAccount() &&
                    !ContactListController.isMergedAccount(mController.getCurrentAccount())) {
                String email = mController.getCurrentAccount().getEmailAddress();
                boolean isAccountExist = false;
                // Scans the whole list without breaking early; a match anywhere, even a repeated
                // one, marks the account as still present.
                for (String address : MailAppProvider.getInstance().getCachedAddresses()) {
                    if (email.equals(address)) {
                        isAccountExist = true;
                    }
                }
                if (!isAccountExist) {
                    // Only finishes an activity that is still alive, so a change reported during
                    // or after teardown does nothing.
                    if (ActivityUtils.isAlive(ContactListDisplayActivity.this)) {
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        MailStatistics.logEvent("WPSMAIL_MC08");
        super.onResume();
        // Called after super.onResume so the controller can refresh data that may have changed
        // while the screen was hidden.
        mController.reloadIfNeeded();
    }

    @Override
    protected void onPause() {
        MailStatistics.logEvent("WPSMAIL_MC09");
        super.onPause();
    }

    /**
     * Builds the toolbar and search bar for both states, but only looks up the list, headers,
     * bottom panel and alphabet bar when an account exists. In the no-account state those fields
     * stay null, and later callbacks that touch them rely on the has-account branch having run.
     */
    private void setupViews(boolean hasAccount) {
        initActionBar(hasAccount);
        initSearchBar();
        View hasAccountPage = findViewById(R.id.has_account_page);
        View noAccountPage = findViewById(R.id.no_account_page);
        if (!hasAccount) {
            noAccountPage.setVisibility(View.VISIBLE);
            hasAccountPage.setVisibility(View.GONE);
        } else {// has account
            hasAccountPage.setVisibility(View.VISIBLE);
            noAccountPage.setVisibility(View.GONE);
            mGrayLayer = findViewById(R.id.gray_layer);
            mListView = (ContactSwipeListView) findViewById(R.id.contact_list_display_view);
            mCurrentAlphabetHeaderLayout = (LinearLayout) findViewById(R.id.current_alphabet_header_layout);
            mCurrentAlphabetHeader = (TextView) findViewById(R.id.current_alphabet_header);
            mSpecialAlphabetHeader = (ImageView) findViewById(R.id.special_alphabet_header);
            // The controller itself handles item taps, while scroll events stay here to drive the
            // sticky section header.
            mListView.setOnItemClickListener(mController);
            mListView.setOnScrollListener(this);
            //长按进入批量管理界面
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return onItemLongClickListView(parent, view, position, id);
                }
            });

            mBottomDeleteButton = findViewById(R.id.bottom_button_delete);
            mBottomDeleteButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickBottomDeleteButton(v);
                        }
                    });

            mBottomBtnPanel = findViewById(R.id.bottom_button_bar);
            // Hidden until startMultiMode shows it, and hidden again by startNormalMode.
            mBottomBtnPanel.setVisibility(View.GONE);
            initAlphabetBar();
            // Starts loading before the query is cleared. Clearing goes through SearchBar's text
            // watcher, which runs an empty-query search at once rather than after the delay.
            mController.startLoader();
            mSearchBar.setQuery("");
        }
    }

    /**
     * The controller decides whether the long press is handled; its return value tells the list
     * whether the press was consumed.
     */
    private boolean onItemLongClickListView(AdapterView<?> parent, final View view, final int position, final long id) {
        return mController.onItemLongPress(parent, view, position, id);
    }

    //删除按钮点击事件
    private void onClickBottomDeleteButton(View v) {
        // With nothing selected, only a toast is shown and no dialog opens.
        if (mController.getSelectedCount() == 0) {
            ToastUtils.showToast(ContactListDisplayActivity.this, R.string.confirm_delete_contact_no_select,
                    2000);
        } else {
            // Asks for confirmation first. OK applies the pending deletions, then finishes the
            // action mode, whose onDestroyActionMode makes the controller leave multi-select;
            // Cancel just dismisses the dialog.
            final EditDialog dialog = new EditDialog.SimpleDialogBuilder(ContactListDisplayActivity.this)
                    .setTitle(R.string.delete_contact_remind_title)
                    .setMessage(getString(R.string.confirm_delete_contact))
                    .create();
            dialog.show();
            dialog.setOkClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Updates are applied before the action mode ends, so the selection
                            // still exists when the controller applies it.
                            mController.applySelectedUpdates();
                            if (mActionMode != null) {
                                mActionMode.finish();
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.setCancelClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Inflates a custom toolbar view holding a back button, an add button, a plain title and an
     * account spinner. Without an account only the plain title shows; with one, the spinner lists
     * the controller's accounts under the all-contacts heading.
     */
    private void initActionBar(boolean hashaccount) {
        mToolBar = getToolBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout customView = (LinearLayout) inflater.inflate(
                R.layout.contact_list_display_action_bar, null);
        mBack = (ImageView) customView.findViewById(R.id.contact_list_display_home);
        mBack.setOnClickListener(this);
        mAddContactOrGroupBtn = customView.findViewById(R.id.add_contact_or_group);
        mAddContactOrGroupBtn.setOnClickListener(this);
        mAddContactOrGroupBtn.setVisibility(View.VISIBLE);
        mActionBarTitle = (TextView) customView.findViewById(R.id.title);
        mSpinner = (ActionBarSpinner) customView.findViewById(R.id.contact_action_bar_spinner);
        mSpinner.setTitleView(R.id.contact_action_bar_spinner_text);
        if (!hashaccount) {
            mActionBarTitle.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.GONE);
            mAddContactOrGroupBtn.setVisibility(View.GONE);
        } else {
            mActionBarTitle.setVisibility(View.GONE);
            mSpinner.setGravity(Gravity.LEFT);
            String title = (String) getResources().getText(R.string.all_contacts);
            AccountSpinnerAdapter adapter = new AccountSpinnerAdapter(this, mController.getAccounts(), title);
            // Safe to dereference here because this branch runs only when the current account is
            // non-null; its id selects the spinner's starting entry.
            mSpinner.setAdapter(this, adapter, mController.getCurrentAccount().getId());
            mSpinner.setOnSpinnerSelectListener(this);
            mSpinner.setOnGrayLayerVisibleListener(this);
            mSpinner.setVisibility(View.VISIBLE);
            // Applies the rule that merged and virtual accounts get no add button, overriding the
            // VISIBLE set a few lines above.
            onAccountSetOrChange(mController.getCurrentAccount());
        }
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.MATCH_PARENT);
        // The custom view fills the whole toolbar, in both width and height.
        mToolBar.addView(customView, params);

        View ableToAddView = (View) mToolBar.getParent();
        dynamicAddActionBarView(ableToAddView);
    }

    /**
     * Registers the toolbar container and its views with the skin engine by attribute name, so a
     * theme change recolors the background, title text and both icons.
     */
    private void dynamicAddActionBarView(View view) {
        dynamicAddView(view, "background", R.drawable.action_bar_bg, true);
        dynamicAddView(mActionBarTitle, "textColor", R.color.t2, true);
        dynamicAddView(mBack, "imageColor", R.color.i2, true);
        dynamicAddView(mAddContactOrGroupBtn, "imageColor", R.color.i2, true);
    }

    /**
     * Debounces search typing on the main thread's handler. Each edit cancels the pending search;
     * non-empty text searches after searchDelayMs, and empty text searches as soon as the posted
     * runnable runs. Example: typing "a" at t=0 schedules a search for t=500; typing "b" at t=100
     * cancels it and schedules one for t=600, so only "ab" is searched.
     */
    class SearchBar {
        private final Handler handler = new Handler();
        private View container;
        private View clearButton;
        private EditText searchEdit;
        /**
         * Latest text from the watcher; the runnable reads it when it fires, so a delayed search
         * always uses the newest query.
         */
        private String searchText = "";
        private final Runnable searchRunnable = new Runnable() {
            @Override
            public void run() {
                performSearch();
            }
        };
        /**
         * Debounce delay in milliseconds for non-empty queries.
         */
        private int searchDelayMs = 500;

        SearchBar(View base) {
            container = base;
            searchEdit = (EditText) base.findViewById(R.id.search_edit);
            clearButton = base.findViewById(R.id.search_delete);

            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null) {
                        handler.removeCallbacks(searchRunnable);
                        searchText = s.toString();

                        if (TextUtils.isEmpty(searchText)) {
                            // INVISIBLE rather than GONE, so the search field keeps its width when
                            // the clear button hides.
                            clearButton.setVisibility(View.INVISIBLE);
                            handler.post(searchRunnable);
                        } else {
                            clearButton.setVisibility(View.VISIBLE);
                            handler.postDelayed(searchRunnable, searchDelayMs);
                        }
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the text watcher like typing does, which hides this button and
                    // runs an immediate empty search.
                    searchEdit.setText("");
                }
            });
        }

        private void performSearch() {
            doSearch(searchText);
        }

        public void requestSearchFocus() {
            searchEdit.requestFocus();
        }

        public void setQuery(String query) {
            searchEdit.setText(query);
        }

        public void setBarVisibility(int visibility) {
            container.setVisibility(visibility);
        }
    }

    /**
     * Runs in both account states, so the layout must contain the search bar view even on the
     * no-account page.
     */
    private void initSearchBar() {
        mSearchBar = new SearchBar(findViewById(R.id.search_bar));
        mSearchBar.requestSearchFocus();
    }

    /**
     * The query becomes the controller's filter; an empty string is passed through as is.
     */
    private void doSearch(String query) {
        mController.setFilter(query);
    }

    /**
     * Applies the requested visibility, then lets the multi-window rule override it.
     */
    private void setAlphabetBarVisibility(int visibility) {
        mAlphabetBar.setVisibility(visibility);
        setAlphabetBarInMultiWindow();
    }

    /**
     * Multi-window always hides the bar. Otherwise it is forced visible only outside multi-select
     * mode; during multi-select the requested visibility stands, so startMultiMode's GONE sticks.
     */
    private void setAlphabetBarInMultiWindow() {
        if (isInMultiWindow())
            mAlphabetBar.setVisibility(View.GONE);
        else if (mActionMode == null) {
            mAlphabetBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The overlay text view is handed to the bar, which shows the touched letter in it.
     */
    private void initAlphabetBar() {
        mAlphabetBar = (AlphabetBar) findViewById(R.id.alphabet_bar);
        setAlphabetBarVisibility(View.VISIBLE);
        TextView mOverlay = (TextView) findViewById(R.id.alphabet_toast);
        mAlphabetBar.setAlphabetToast(mOverlay);
        mAlphabetBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the scroll state goes to the controller; positions are handled in onScroll.
        mController.setScrollPosition(scrollState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The swipe-back helper sees every touch first; when it consumes one, the list and other
        // views never receive it.
        boolean result = SwipeBackHelper.handleSwipeBack(this, ev);
        if (result) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Keeps a sticky letter header over the list. Whenever the top row changes, the header margin
     * resets to 0 and, for a section value above zero, the text becomes that value cast to a char.
     * When the section position equals the row right after the top one, the header is pushed up by
     * the overlap. Example: header height 48 and top child bottom 20 give topMargin 20 - 48 = -28.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mController.getContactAdapter() != null) {
            int section = mController.getSectionOfPosition(firstVisibleItem);
            int nextSectionPosition = mController.getSectionJumpPosition(section);
            if (firstVisibleItem != mOldFirstVisibleItem) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout.getLayoutParams();
                params.topMargin = 0;
                mCurrentAlphabetHeaderLayout.setLayoutParams(params);
                if (section > 0) {
                    // The section number is treated as a character code, so 66 would show as "B".
                    mCurrentAlphabetHeader.setText(String.valueOf((char) section));
                }
            }
            if (nextSectionPosition == firstVisibleItem + 1) {
                View childView = view.getChildAt(0);
                if (childView != null) {
                    int titleHeight = mCurrentAlphabetHeaderLayout.getHeight();
                    int bottom = childView.getBottom();
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout.getLayoutParams();
                    if (bottom < titleHeight) {
                        float part = bottom - titleHeight;
                        params.topMargin = (int) part;
                        mCurrentAlphabetHeaderLayout.setLayoutParams(params);
                    } else {
                        // Only writes the params back when the margin is not already zero, which
                        // avoids a layout request on every scroll frame.
                        if (params.topMargin != 0) {
                            params.topMargin = 0;
                            mCurrentAlphabetHeaderLayout.setLayoutParams(params);
                        }
                    }
                }
            }
            // Remembered so the header is rewritten only when the top row actually changes.
            mOldFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Uses only the first character of the touched letter; a position of -1 means that section
        // has no contacts, and the list stays where it is.
        if (mController.getContactAdapter() != null && !TextUtils.isEmpty(s)) {
            int position = mController.getPositionOfSection(s.charAt(0));
            if (position != -1) {
                mListView.setSelection(position);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The toolbar's back icon closes the screen.
            case R.id.contact_list_display_home:
                finish();
                break;
            case R.id.add_contact_or_group:
                // Opens contact creation for the current account; the add button is hidden for
                // merged and virtual accounts, so those never reach this.
                startActivity(ContactCreateActivity.createContactEmailIntent(getApplicationContext(),
                        mController.getCurrentAccount(), null));
                MailStatistics.logEvent("WPSMAIL_MC11");
                break;
        }
    }

    /**
     * Finds the adapter entry equal to the selected account by a linear scan and selects it, which
     * refreshes the spinner title. If no entry matches, the spinner is left unchanged.
     */
    private void refreshSpinnerTitle(Account selectedAccount) {
        if (mSpinner != null) {
            AccountSpinnerAdapter adapter = (AccountSpinnerAdapter) mSpinner.getAdapter();
            int position = -1;
            if (adapter != null) {
                int size = adapter.getCount();
                for (int i = 0; i < size; i++) {
                    Account item = adapter.getItem(i);
                    if ((item).equals(selectedAccount)) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                mSpinner.setSelectAndRefreshTitleView(position);
            }
        }
    }

    /**
     * Merged and virtual accounts need READ_CONTACTS. If it is missing, the permission is
     * requested, and the switch to the account runs later in the callback only when every
     * requested permission is granted. Otherwise the current account stays and a toast explains
     * why. Ordinary accounts, and special ones whose permission is already held, switch at once
     * below.
     */
    @Override
    public void onSpinnerSelected(Object tag) {
        MailStatistics.logEvent("WPSMAIL_MC38");
        final Account account = (Account) tag;
        if (ContactListController.isMergedAccount(account)) {//Merged account
            MailStatistics.logEvent("WPSMAIL_MC01");
            if (!checkContactPermission()) {
                setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        //进行对应的操作
                        if (requestCode == 105) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                mController.setCurrentAccount(account);
                                onAccountSetOrChange(account);
                                mController.loadContacts();
                                refreshSpinnerTitle(account);
                            } else {
                                ToastUtils.showToast(getBaseContext(), R.string.open_read_or_write_contacts_permission);
                                return;
                            }
                        }
                    }
                });
                // Returning here leaves the old account active until the permission result
                // arrives.
                return;
            }
        } else if (account.isVirtualAccount()) {//Virtual Account
            MailStatistics.logEvent("WPSMAIL_MC00");
            if (!checkContactPermission()) {
                setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        //进行对应的操作
                        if (requestCode == 105) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                mController.setCurrentAccount(account);
                                onAccountSetOrChange(account);
                                mController.loadContacts();
                                refreshSpinnerTitle(account);
                            } else {
                                ToastUtils.showToast(getBaseContext(), R.string.open_read_or_write_contacts_permission);
                                return;
                            }
                        }
                    }
                });
                return;
            }
        }
        // Shared switch sequence: set the controller's account, update the add button, reload
        // contacts, then sync the spinner title.
        MailStatistics.logEvent("WPSMAIL_MC39");
        mController.setCurrentAccount(account);
        onAccountSetOrChange(account);
        mController.loadContacts();
        refreshSpinnerTitle(account);
    }

    /**
     * Returns true only when READ_CONTACTS is already held. Otherwise it starts an asynchronous
     * request and returns false; the result is delivered after the caller returns, so the callback
     * set right after this call is in place when it arrives.
     */
    private boolean checkContactPermission() {
        boolean result = false;
        List<String> permissionsList = new ArrayList();
        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            permissionsList.add(Manifest.permission.READ_CONTACTS);
        }
        if (permissionsList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 105);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Requires a non-null account, since the virtual check dereferences it; merged accounts are
     * tested first.
     */
    public void onAccountSetOrChange(Account account) {
        if (ContactListController.isMergedAccount(account)) {
            //Merged account
            mAddContactOrGroupBtn.setVisibility(View.GONE);
        } else if (account.isVirtualAccount()) {
            //Virtual Account
            mAddContactOrGroupBtn.setVisibility(View.GONE);
        } else {
            mAddContactOrGroupBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the dim layer behind an open spinner or popup and plays the matching cover
     * animation.
     */
    @Override
    public void onGrayLayerVisible(boolean isVisible) {
        mGrayLayer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        int resId = isVisible ? R.anim.cover_layout_appear : R.anim.cover_layout_disappear;
        AttachmentUtils.startViewAnimation(mGrayLayer, resId);
    }

    /**
     * The adapter is installed only on the first refresh; later refreshes reuse it and only
     * invalidate the list. The header is initialised only while its text is empty, with later
     * changes coming from onScroll. A star section shows the star label, a special section shows
     * its icon instead of text, and any other section shows its name.
     */
    @Override
    public void refreshContactList(CursorAdapter adapter, String sectionName) {
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(adapter);
        }
        if (TextUtils.isEmpty(mCurrentAlphabetHeader.getText())) {
            if (MailUtils2.isStarSection(sectionName)) {
                mCurrentAlphabetHeader.setVisibility(View.VISIBLE);
                mCurrentAlphabetHeader.setText(R.string.contact_star);
                mSpecialAlphabetHeader.setVisibility(View.GONE);
            } else if (MailUtils2.isSpecialSection(sectionName)) {
                mSpecialAlphabetHeader.setVisibility(View.VISIBLE);
                mSpecialAlphabetHeader.setImageResource(MailUtils2.getSectionIcon(sectionName));
                mCurrentAlphabetHeader.setVisibility(View.GONE);
            } else {
                mCurrentAlphabetHeader.setVisibility(View.VISIBLE);
                mCurrentAlphabetHeader.setText(sectionName);
                mSpecialAlphabetHeader.setVisibility(View.GONE);
            }
        }
        mListView.invalidate();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new Handler posts to the main looper, and the multi-window check runs 200 ms after the
        // configuration change.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setAlphabetBarInMultiWindow();
            }
        }, 200);
    }

    /**
     * Closes the controller, then removes the observer registered in onCreate.
     */
    @Override
    public void onDestroy() {
        if (mController != null) {
            mController.close();
        }
        getContentResolver().unregisterContentObserver(mAccountObserver);
        super.onDestroy();
    }

    /**
     * Null-checked because the list exists only when an account was present at creation.
     */
    public void clearListState() {
        if (mListView != null) {
            mListView.clearState();
        }
    }

    @Override
    public void onDismiss() {
        onGrayLayerVisible(false);
    }

    /**
     * Holds a single pending callback; a newer one replaces any earlier one.
     */
    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback is cleared after one delivery, so a later, unrelated permission result
        // cannot run it again.
        if (mPermissionCallback != null) {
            mPermissionCallback.onPermissionResult(requestCode, permissions, grantResults);
            mPermissionCallback = null;
        }
    }


    /**
     * Non-null only while multi-select mode is active. setAlphabetBarInMultiWindow and the delete
     * dialog read it.
     */
    private ActionMode mActionMode;

    //退出多选模式
    public void startNormalMode() {
        mSelectButton = null;
        mTitle = null;

        mSearchBar.setBarVisibility(View.VISIBLE);
        setAlphabetBarVisibility(View.VISIBLE);
        mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.special_color_white));
        mBottomBtnPanel.setVisibility(View.GONE);
        mActionMode = null;
    }

    /**
     * mActionMode is set before the alphabet bar is hidden, so setAlphabetBarInMultiWindow does
     * not force the bar back to visible; the bottom delete panel takes the status-bar color.
     */
    public void startMultiMode() {
        mActionMode = startSupportActionMode(mChoiceModeListener);
        initActionMode(mActionMode);

        mSearchBar.setBarVisibility(View.GONE);
        setAlphabetBarVisibility(View.GONE);

        mBottomBtnPanel.setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        mBottomBtnPanel.setVisibility(View.VISIBLE);
    }

    // 多选操作栏相关
    private final void initActionMode(ActionMode actionMode) {
        View cusView = LayoutInflater.from(this).inflate(
                R.layout.actionmode_view, null);
        // -1 is MATCH_PARENT, so the custom view fills the action bar in both directions whether
        // or not the inflated view had params.
        ViewGroup.LayoutParams p = cusView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -1);
        } else {
            p.width = -1;
            p.height = -1;
        }
        cusView.setLayoutParams(p);
        actionMode.setCustomView(cusView);

        mSelectButton = (CheckBox) cusView.findViewById(R.id.select_btn);

        final int margin = (int) getResources().getDimension(R.dimen.conversation_item_margin);
        mSelectButton.setPadding(0, 0, margin, 0);

        mSelectButton.setChecked(false);
        // Reads the checkbox state after the click has toggled it, and selects or clears every
        // contact through the controller.
        mSelectButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mController.setAllSelected(mSelectButton.isChecked());
            }
        });
        mTitle = (TextView) cusView.findViewById(R.id.title);
    }

    /**
     * Shows the number selected as a plural string and ticks select-all only when isAll is true;
     * both views are null-checked because they exist only in multi-select mode.
     */
    public void setCABTitles(int total, boolean isAll) {
        if (mTitle != null) {
            mTitle.setText(MailUtils.formatPlural(this, R.plurals.num_selected, total));
        }
        if (mSelectButton != null) {
            mSelectButton.setChecked(isAll);
        }
    }

    /**
     * Action mode with no menu items. Creation returns true so the mode starts, and prepare
     * returns false since nothing changes. On destroy, whether from the delete dialog or the bar's
     * close control, the controller leaves multi-select before the ActivityUtils hook runs.
     */
    private final ActionMode.Callback mChoiceModeListener = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ActivityUtils.onActionModeStarted(ContactListDisplayActivity.this);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mController.exitMultiSelect();
            ActivityUtils.onActionModeFinished(ContactListDisplayActivity.this);
        }
    };
}
