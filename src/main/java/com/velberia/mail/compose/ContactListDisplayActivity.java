/*
 * Shows one mail account's contacts as a list in sort-key order, with a letter header pinned at
 * the top, a side letter bar for jumping, and an action-bar spinner for switching accounts.
 * onCreate resolves the account from the intent or from the account list, wires the views, and
 * starts a cursor loader that filters contacts by that account's address and sorts them by the
 * pinyin column. Each finished load rebuilds mPosition2Section, which maps a section character to
 * its first row. The adapter's section lookups, the scroll handler and the letter bar all read
 * this map. Changes to the contact provider and spinner selections both restart the same loader,
 * and tapping a row opens the contact editor.
 */
package com.velberia.mail.compose;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.photomanager.LetterUtil;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.widget.ActionBarSpinner;

import java.util.HashMap;
import java.util.Map;

public class ContactListDisplayActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, AlphabetBar.OnTouchingLetterChangedListener,
        ActionBarSpinner.OnSpinnerSelectedListener, ActionBarSpinner.OnGrayLayerVisibleListener,
        View.OnClickListener {

    /**
     * Intent extra key, used both when this screen is launched and when it opens the editor.
     */
    public static final String ACCOUNT = "account";
    private static final String TAG = "ContactListDisplayActivity";
    /**
     * Set in initLoader and unregistered in onDestroy; it stays null when onCreate finishes early,
     * so onDestroy checks it.
     */
    private ContactObserver mContactObserver;
    /**
     * Created with the activity, so the loader restarts it performs run on the thread that built
     * the activity, whatever thread the observer is called on.
     */
    private UpdateUiHandler mHandler = new UpdateUiHandler();
    /**
     * Loader id shared by initLoader and by every restartLoader call, so each restart replaces the
     * same loader.
     */
    private int huaindex = 0;
    private ListView mListView;
    private ContactAdapter mAdapter;
    private ContactLoader mContactLoader;
    private ActionBar mActionBar;
    private Account[] mAccounts;
    private Account mCurrentAccount;
    private AlphabetBar mAlphabetBar;
    private TextView mCurrentAlphabetHeader;
    private View mGrayLayer;
    private LinearLayout mCurrentAlphabetHeaderLayout;
    /**
     * First visible row from the previous onScroll call. It starts at -1 so the first call always
     * resets the header margin and text.
     */
    private int mOldFirstVisibleItem = -1;
    /**
     * Maps a section (the upper-cased first character of column 7, as an int) to the cursor
     * position of that section's first row. It stays null until the first load and is replaced on
     * each load.
     */
    private Map<Integer, Integer> mPosition2Section = null;

    /**
     * Starts this activity. The ACCOUNT extra is added only when account is non-null.
     */
    public static void showContactList(Context launcher, Account account) {
        final Intent intent;
        intent = new Intent(launcher, ContactListDisplayActivity.class);
        if (account != null) {
            intent.putExtra(ACCOUNT, account);
        }
        launcher.startActivity(intent);
    }

    /**
     * The observer is registered with a null handler, so onChange may run off the main thread; it
     * only posts to mHandler instead of touching the loader directly.
     */
    private class ContactObserver extends ContentObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The message's what value is ignored; any message triggers a reload.
            ContactListDisplayActivity.this.mHandler.sendEmptyMessage(0);
        }
    }

    private class UpdateUiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A restart discards the old loader and calls onCreateLoader again, so the new query
            // uses whatever mCurrentAccount holds at that moment.
            getLoaderManager().restartLoader(huaindex, null, mContactLoader);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no usable account, the screen closes before any view or loader is set up.
        mCurrentAccount = obtainAccount(getIntent());
        if (mCurrentAccount == null) {
            finish();
            return;
        }
        setContentView(R.layout.contact_list_display);
        mGrayLayer = findViewById(R.id.gray_layer);
        setupViews();
    }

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

    @Override
    protected void onDestroy() {
        if (mContactObserver != null) {
            getContentResolver().unregisterContentObserver(mContactObserver);
        }
        // Drops pending reload messages so the loader is not restarted after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Keeps the intent's account when it has a uri and is not virtual. Otherwise it takes the
     * first non-null account in the list that has a uri and is not virtual. If none matches, the
     * intent's value is kept, and a null account list gives null. The full account list is also
     * cached in mAccounts for the spinner.
     */
    private Account obtainAccount(Intent intent) {
        Account account = null;
        if (intent != null && intent.getExtras() != null) {
            Object obj = intent.getExtras().get(ACCOUNT);
            account = obj == null ? null : (Account) obj;
        }
        mAccounts = AccountUtils.getAccounts(this);
        if (account == null || account.uri == null || account.isVirtualAccount()) {
            if (mAccounts != null) {
                for (Account a : mAccounts) {
                    if (a != null && a.uri != null && !a.isVirtualAccount()) {
                        account = a;
                        break;
                    }
                }
            } else {
                account = null;
            }
        }
        return account;
    }

    /**
     * initLoader runs last, after the list view, the header views and their listeners exist,
     * because load results are written into mListView and mCurrentAlphabetHeader.
     */
    private void setupViews() {
        initActionBar();
        mListView = (ListView) findViewById(R.id.contact_list_display_view);
        mCurrentAlphabetHeaderLayout = (LinearLayout) findViewById(R.id.current_alphabet_header_layout);
        mCurrentAlphabetHeader = (TextView) findViewById(R.id.current_alphabet_header);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        initAlphabetBar();
        initLoader();
    }

    private void initActionBar() {
        // This reads mCurrentAccount and mAccounts, which obtainAccount has already set by the
        // time setupViews runs.
        mActionBar = getActionBar();
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.contact_list_display_action_bar, null);
        view.findViewById(R.id.contact_list_display_home).setOnClickListener(this);

        ActionBarSpinner spinner = (ActionBarSpinner) view.findViewById(R.id.action_bar_spinner);
        String allQuickSearch = (String) getResources().getText(R.string.all_contacts);
        spinner.setAdapter(new AccountSpinnerAdapter(this, mAccounts, allQuickSearch),
                mCurrentAccount.getEmailAddress());
        spinner.setOnSpinnerSelectListener(this);
        spinner.setOnGrayLayerVisibleListener(this);
        // The inflated layout replaces the action bar content and fills it in both directions.
        mActionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    private void initLoader() {
        mContactLoader = new ContactLoader();
        getLoaderManager().initLoader(huaindex, null, mContactLoader);
        // notifyForDescendants is false, so only change notifications on CONTENT_URI itself, not
        // on URIs below it, trigger a reload.
        mContactObserver = new ContactObserver(null);
        getContentResolver().registerContentObserver(ContactProvider.CONTENT_URI, false,
                mContactObserver);
    }

    private void initAlphabetBar() {
        mAlphabetBar = (AlphabetBar) findViewById(R.id.alphabet_bar);
        mAlphabetBar.setVisibility(View.VISIBLE);
        TextView alphabetToast = (TextView) findViewById(R.id.alphabet_toast);
        mAlphabetBar.setAlphabetToast(alphabetToast);
        mAlphabetBar.setOnTouchingLetterChangedListener(this);
    }

    /**
     * Reads the id, name and email from columns 0, 1 and 2 of the adapter's cursor at the tapped
     * row and sends them, with the current account, to the editor. Moving the shared cursor here
     * is harmless because getView positions it again before each bind.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        final String name = cursor.getString(1);
        final String email = cursor.getString(2);
        LogUtils.d(TAG,"position = "+position+" id = "+id + " name = " + name + " email = " + email);
        Intent intent = new Intent(this, ContactEditActivity.class);
        intent.putExtra("_id", cursor.getInt(0));
        intent.putExtra(ACCOUNT, mCurrentAccount);
        intent.putExtra(NAME, name);
        intent.putExtra(EMAIL, email);
        startActivity(intent);
    }

    public static final String NAME = "name";
    public static final String EMAIL = "email";

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps the floating header showing the section of the first visible row. When the next
     * section starts on the very next row, the header slides up by the distance that row's bottom
     * sits above the header's height, so the new section appears to push it out. For example, with
     * a 40 px header and a first child whose bottom is at 25, topMargin becomes -15.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        if (mAdapter != null) {
            // Any row whose column 7 is empty, or any position past the cursor's end, gives -1
            // here.
            int section = mAdapter.getSectionForPosition(firstVisibleItem);
            int nextSecPosition = 0;
            // Sections are character codes, so the next section is usually section + 1 ('A' is
            // followed by 'B'). The three explicit cases cover the order that is not consecutive:
            // from the first special value to 'A', from 'Z' to '#', and from '#' to 8709. A
            // section with no rows returns -1, which never equals firstVisibleItem + 1, so nothing
            // gets pushed.
            if (section == 9734) {
                nextSecPosition = mAdapter.getPositionForSection('A');
            } else if (section == 'Z') {
                nextSecPosition = mAdapter.getPositionForSection('#');
            } else if (section == '#') {
                nextSecPosition = mAdapter.getPositionForSection(8709);
            } else {
                nextSecPosition = mAdapter.getPositionForSection(section + 1);
            }

            // The margin and text are reset only when the first visible row changes. Within a
            // single row, the later push code alone moves the header.
            if (firstVisibleItem != mOldFirstVisibleItem) {
                ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
                        .getLayoutParams();
                mLayoutParams.topMargin = 0;
                mCurrentAlphabetHeaderLayout.setLayoutParams(mLayoutParams);
                // A section of -1 (empty sort key) keeps the previous header letter instead of
                // showing a character for a negative value.
                if (section > 0) {
                    char sec = (char) section;
                    mCurrentAlphabetHeader.setText(String.valueOf(sec));
                }
            }

            // The push applies only when the row right after the first visible one opens a new
            // section.
            if (nextSecPosition == firstVisibleItem + 1) {
                View childView = view.getChildAt(0);
                if (childView != null) {
                    int titleHeight = mCurrentAlphabetHeaderLayout.getHeight();
                    int bottom = childView.getBottom();
                    ViewGroup.MarginLayoutParams mLayoutParams = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
                            .getLayoutParams();
                    // Once the first child's bottom drops below the header's height, the negative
                    // difference becomes the top margin.
                    if (bottom < titleHeight) {
                        float pushedDistance = bottom - titleHeight;
                        mLayoutParams.topMargin = (int) pushedDistance;
                        mCurrentAlphabetHeaderLayout.setLayoutParams(mLayoutParams);
                    } else {
                        // The margin is set again only when it is not already 0, which avoids a
                        // layout pass on every scroll event.
                        if (mLayoutParams.topMargin != 0) {
                            mLayoutParams.topMargin = 0;
                            mCurrentAlphabetHeaderLayout.setLayoutParams(mLayoutParams);
                        }
                    }
                }

            }
            // This is stored after both checks so the next call can tell whether the first row
            // changed.
            mOldFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Jumps the list to the first row of the touched letter's section. Only the first character of
     * s is used, and letters with no rows return -1, so they are ignored.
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
     * Builds the contact query and pushes each result into the adapter and into the section map.
     */
    private class ContactLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String selection = null;
            String[] selectionArgs = null;
            // An account whose type is "unknown" loads every contact without a filter. Any other
            // account matches rows whose myemail equals its address, ignoring case.
            if (!"unknown".equals(mCurrentAccount.getType())) {
                selection = "myemail=? COLLATE NOCASE";
                selectionArgs = new String[] { mCurrentAccount.getEmailAddress() };
            }

            // Sorting by pinyin is what keeps rows of one section next to each other, which the
            // section map and the header logic rely on.
            CursorLoader cursorLoader = new CursorLoader(ContactListDisplayActivity.this,
                    ContactProvider.COMBINATION_CONTACT_URI,
                    ContactContent.ContactColumns.CONTACT_PROJECTION, selection, selectionArgs, "pinyin");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null result is ignored, so the list keeps showing the previous data.
            if (data != null) {
                // The map is rebuilt before changeCursor so the section lookups made during
                // rebinding see the new row positions.
                refreshPosition2Section(data);
                // The adapter is created once, on the first non-null load. Later loads only swap
                // its cursor.
                if (mAdapter == null) {
                    mAdapter = new ContactAdapter(ContactListDisplayActivity.this, data,
                            CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
                    mListView.setAdapter(mAdapter);
                }
                CharSequence hearderName = mCurrentAlphabetHeader.getText();
                // The header is seeded from the first row only while it is still empty, which
                // happens before any scroll has set it, and only when that row has a sort key.
                if (TextUtils.isEmpty(hearderName)) {
                    if (data.moveToFirst() && !TextUtils.isEmpty(data.getString(7))) {
                        mCurrentAlphabetHeader.setText(String.valueOf(getSortKey(data)));
                    }
                }
                mAdapter.changeCursor(data);
                mAdapter.notifyDataSetChanged();
                mListView.invalidate();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

    }

    /**
     * Turns the first character of column 7 into a header character. Letters are upper-cased ('b'
     * gives 'B'), the three listed symbols are returned as themselves, and any other character
     * gives 0. Column 7 must be non-null and non-empty, or substring fails.
     */
    private char getSortKey(Cursor cursor) {

        char key = 0;
        String sort_key = cursor.getString(7);
        sort_key = sort_key.substring(0, 1);
        if (sort_key.matches("[a-zA-Z]")) {
            char word = sort_key.toUpperCase().charAt(0);
            key = word;
        } else if (sort_key.equals("☆")) {
            key = '☆';
        } else if (sort_key.equals("#")) {
            key = '#';
        } else if (sort_key.equals("∅")) {
            key = '∅';
        }
        return key;
    }

    /**
     * Walks the cursor forward from its current position, recording the position wherever the
     * upper-cased first character of column 7 differs from the previous non-empty row. For
     * example, sort keys "alice", "Anna", "bob" give {'A'→0, 'B'→2}. Rows with an empty key are
     * skipped without resetting oldSection. A null or empty cursor leaves an empty map, so every
     * lookup returns -1.
     */
    @SuppressLint("UseSparseArrays")
    private void refreshPosition2Section(Cursor cursor) {
        mPosition2Section = new HashMap<Integer, Integer>();
        if (cursor != null && cursor.getCount() > 0) {
            int oldSection = -1;
            while (cursor.moveToNext()) {
                String groupName = cursor.getString(7);
                if (!TextUtils.isEmpty(groupName)) {
                    int section = groupName.toUpperCase().charAt(0);
                    if (section != oldSection) {
                        mPosition2Section.put(section, cursor.getPosition());
                    }
                    oldSection = section;
                }
            }
            // The cursor is moved back to before the first row so later readers start from a known
            // position.
            cursor.moveToPosition(-1);
        }
    }

    /**
     * Builds each row with an avatar letter and color, a blacklist or VIP state, the name and
     * email, and an inline section header on the first row of each section.
     */
    private class ContactAdapter extends CursorAdapter implements SectionIndexer {

        public ContactAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            ctx = context;
        }

        /**
         * Holds the row's child views and is stored as the view's tag, so bindView can skip
         * findViewById lookups.
         */
        private class ViewHolder {
            CheckBox cb;
            TextView image;
            TextView name;
            TextView email;
            TextView alphabetHeader;
            LinearLayout alphabetHeaderLayout;
            ImageView vip;
        }

        Context ctx;

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater mInflater = LayoutInflater.from(ctx);
            ViewHolder holder = new ViewHolder();
            View convertView = mInflater.inflate(R.layout.contact_list_item, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.contact_list_item_cb);
            holder.cb.setVisibility(View.GONE);
            holder.image = (TextView) convertView.findViewById(R.id.contact_list_image);
            holder.vip = (ImageView) convertView.findViewById(R.id.contact_list_image_vip);
            // The avatar letter comes from column 8, or is derived from the name in column 1 when
            // that column is empty, and is then upper-cased.
            String letter = cursor.getString(8);
            if (TextUtils.isEmpty(letter)) {
                letter = LetterUtil
                        .getHeaderName(cursor.getString(1));
            }
            if (letter != null) {
                letter = letter.toUpperCase();
            }
            holder.image.setText(letter);
            // In column 3, a value of 1 gives the blacklist avatar with no VIP badge, and a value
            // of 2 shows the VIP badge. Any other value shows the normal avatar without a badge.
            int blist = (int) cursor.getInt(3);
            boolean isBlack = blist == 1;
            if (isBlack) {
                holder.image.setBackgroundResource(R.drawable.header_icon_blacklist);
                holder.image.setTextColor(ctx.getResources().getColor(R.color.black_list_contact_image_char_color));
                holder.vip.setVisibility(View.GONE);
            } else {
                // not black list
                holder.image.setTextColor(ctx.getResources().getColor(R.color.white_list_contact_image_char_color));
                // A positive value in column 14 is a 1-based index into CONTACT_IMAGE. A value of
                // 0 or less picks the background from the avatar letter instead.
                int color = cursor.getInt(14);
                if (color > 0) {
                    // defined image
                    holder.image.setBackgroundResource(ContactContent.ContactValue.CONTACT_IMAGE[color - 1]);
                } else {
                    holder.image.setBackgroundResource(ContactEditActivity.pickBitmap(letter));
                }
                holder.vip.setVisibility(blist == 2 ? View.VISIBLE
                        : View.GONE);
            }
            holder.name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            holder.email = (TextView) convertView.findViewById(R.id.contact_list_item_mail);
            holder.alphabetHeader = (TextView) convertView.findViewById(R.id.alphabet_header);
            holder.alphabetHeaderLayout = (LinearLayout) convertView
                    .findViewById(R.id.alphabet_header_layout);
            holder.name.setText(cursor
                    .getString(1));
            holder.email.setText(cursor
                    .getString(2));

            // The header shows only when this row is the recorded first row of its section. With
            // {'A'→0, 'B'→2}, row 2 shows "B" and row 3 hides it.
            int section = getSectionForPosition(cursor.getPosition());
            if (cursor.getPosition() == getPositionForSection(section)) {
                holder.alphabetHeaderLayout.setVisibility(View.VISIBLE);
                holder.alphabetHeader.setText(String.valueOf(getSortKey(cursor)));
            } else {
                holder.alphabetHeaderLayout.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Repeats the work of newView on a recycled view. Every property is set in both branches
         * because a reused view still carries the previous row's badge, colors and header
         * visibility.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.name.setText(cursor
                    .getString(1));
            holder.email.setText(cursor
                    .getString(2));
            String letter = cursor.getString(8);
            if (TextUtils.isEmpty(letter)) {
                letter = LetterUtil
                        .getHeaderName(cursor.getString(1));
            }
            if (letter != null) {
                letter = letter.toUpperCase();
            }
            holder.image.setText(letter);
            int blist = (int) cursor.getInt(3);
            boolean isBlack = blist == 1;
            if (isBlack) {
                holder.image.setBackgroundResource(R.drawable.header_icon_blacklist);
                holder.image.setTextColor(ctx.getResources().getColor(R.color.black_list_contact_image_char_color));
                holder.vip.setVisibility(View.GONE);
            } else {
                // not black list
                holder.image.setTextColor(ctx.getResources().getColor(R.color.white_list_contact_image_char_color));
                int color = cursor.getInt(14);
                if (color > 0) {
                    // defined image
                    holder.image.setBackgroundResource(ContactContent.ContactValue.CONTACT_IMAGE[color - 1]);
                } else {
                    holder.image.setBackgroundResource(ContactEditActivity.pickBitmap(letter));
                }
                holder.vip.setVisibility(blist == 2 ? View.VISIBLE
                        : View.GONE);
            }
            int section = getSectionForPosition(cursor.getPosition());
            if (cursor.getPosition() == getPositionForSection(section)) {
                holder.alphabetHeaderLayout.setVisibility(View.VISIBLE);
                holder.alphabetHeader.setText(String.valueOf(getSortKey(cursor)));
            } else {
                holder.alphabetHeaderLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Positions the shared cursor before building or rebinding, and passes the activity as the
         * context. A position the cursor cannot reach throws.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (!getCursor().moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }

            View v;
            if (convertView == null) {
                v = newView(ContactListDisplayActivity.this, getCursor(), parent);
            } else {
                v = convertView;
                bindView(v, ContactListDisplayActivity.this, getCursor());
            }
            return v;
        }

        /**
         * Returns -1 for a section with no rows and before the first load has built the map.
         */
        @Override
        public int getPositionForSection(int section) {
            return mPosition2Section != null && mPosition2Section.containsKey(section) ? mPosition2Section.get(section) : -1;
        }

        /**
         * No section array is provided; this class only uses the two position and section lookups.
         */
        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * getItem moves the adapter's shared cursor to the position, so calling this from onScroll
         * also moves that cursor. The count check makes positions past the end return -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            Cursor c = (Cursor) getItem(position);
            int section = -1;
            if (c != null && c.getCount() > position) {
                String groupName = c.getString(7);
                if (!TextUtils.isEmpty(groupName)) {
                    section = groupName.toUpperCase().charAt(0);
                }
            }
            return section;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_list_display_home) {
            finish();
        }
    }

    /**
     * The selected object is cast to Account, and the restart runs the query again for it. The
     * section map and adapter are updated when onLoadFinished receives the new cursor.
     */
    @Override
    public void onSpinnerSelected(Object object) {
        this.mCurrentAccount = (Account) object;
        getLoaderManager().restartLoader(huaindex, null, mContactLoader);
    }

    /**
     * Shows or hides the dimming layer while the spinner's list is open, playing the matching
     * cover animation.
     */
    @Override
    public void onGrayLayerVisible(boolean isVisible) {
        mGrayLayer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        AttachmentUtils.setCoverAnmi(mGrayLayer, isVisible ? R.anim.cover_layout_appear
                : R.anim.cover_layout_disappear);
    }
}
