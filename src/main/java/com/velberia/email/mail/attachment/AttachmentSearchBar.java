/*
 * Wraps an inflated search_bar layout in a RelativeLayout and passes user actions to a
 * SearchListener. Each edit of the text field reports the new query. The back button reports a
 * back click. A tap on the activity's dim_bg_layout cover hides the cover and reports a dismissal.
 * The delete button clears the field and shows only while the field has text. setActivity must run
 * before showSoftInput or hideSoftInput can do anything, since both check mActivity, and
 * setActivity also attaches the cover's click handler.
 */
package com.velberia.email.mail.attachment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.ui.dialog.ActivityHelper;
import com.velberia.mail.utils.ProjectUtils;

public class AttachmentSearchBar extends RelativeLayout {
    private static final String TAG = "AttachmentSearchBar";
    /**
     * Factor applied to the edit field's text size to size the hint icon; a 16px text size gives a
     * 20px square icon.
     */
    private final double SCALE = 1.25;
    /**
     * Receiver of search-bar events; every call site checks for a null listener, so leaving it
     * unset drops the events.
     */
    public interface SearchListener {
        public void onQueryChanged(String query);

        public void onBackClicked();

        public void onSearchDismissed();
    }

    private ImageButton mBack;
    private EditText mSearchEditText;
    private ImageButton mDeleteButton;
    private SearchListener mCallBack;
    private Activity mActivity;
    private FrameLayout mCoverLayout;

    /**
     * Runs after every text change, including the setText calls made by the delete button and
     * showSoftInput, so clearing the field also reports an empty query to the listener.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            if (TextUtils.isEmpty(key)) {
                // INVISIBLE rather than GONE keeps the button's space in the layout while the
                // field is empty.
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
            if (mCallBack != null) {
                mCallBack.onQueryChanged(key);
            }
        }
    };

    public AttachmentSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AttachmentSearchBar(Context context) {
        super(context);
        init(context);
    }

    public AttachmentSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by all three constructors. It inflates the layout with no parent, so the root's XML
     * layout params are not applied. It then adds the result as a child and finds the child views
     * through this view's findViewById.
     */
    private void init(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.search_bar, null);
        addView(view);
        mBack = (ImageButton) findViewById(R.id.back);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onBackClicked();
                }
            }
        });

        mSearchEditText = (EditText) findViewById(R.id.edit);
        // The icon hint replaces the layout's own hint only when ProjectUtils reports one
        // particular project type.
        if (ProjectUtils.getProjectType(context).equals("kingsoft")) {
            mSearchEditText.setHint(getDecoratedHint(context, mSearchEditText));
        }

        mDeleteButton = (ImageButton) findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
            }
        });

        // The watcher is attached after setup, so it only sees edits made after construction.
        mSearchEditText.requestFocus();
        mSearchEditText.addTextChangedListener(mTextWatcher);
    }

    /**
     * Builds a hint that shows only the search icon, with a space on each side. The span covers
     * index 1 to 2, exactly the middle character. EXCLUSIVE_EXCLUSIVE keeps the span from growing
     * over inserted text.
     */
    private CharSequence getDecoratedHint(Context context, EditText editText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("   "); // placeholder, the middle char is replaced by the search icon
        Drawable searchIcon = context.getResources().getDrawable(R.drawable.search_icon);
        // The cast truncates: a 15px text size gives 18.75, so the icon bounds are 18 by 18.
        int scaledSize = (int) (editText.getTextSize() * SCALE);
        searchIcon.setBounds(0, 0, scaledSize, scaledSize);
        ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public SearchListener getCallBack() {
        return mCallBack;
    }

    /**
     * Can be called at any time, because the watcher and click handlers read mCallBack when each
     * event fires; passing null silences them.
     */
    public void setCallBack(SearchListener mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * The activity's layout must contain a FrameLayout with id dim_bg_layout, since the lookup
     * result is used without a null check. A tap on the cover plays the disappear animation, hides
     * the cover and the keyboard, then notifies the listener.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
        mCoverLayout = (FrameLayout) mActivity.findViewById(R.id.dim_bg_layout);
        mCoverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentUtils.startViewAnimation(mCoverLayout, R.anim.cover_layout_disappear);
                mCoverLayout.setVisibility(View.GONE);
                hideSoftInput();
                if (mCallBack != null) {
                    hideSoftInput();
                    mCallBack.onSearchDismissed();
                }
            }
        });

    }

    /**
     * Does nothing but log a warning while ActivityHelper reports mActivity invalid. Otherwise it
     * clears any previous query, which also reports an empty query through the watcher, then asks
     * the input method to show the keyboard for the field.
     */
    public void showSoftInput() {
        if(ActivityHelper.isActivityInvalid(mActivity)) {
            LogUtils.w(TAG, "Invalid activity!");
            return;
        }
        mSearchEditText.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard using the edit field's window token. It is skipped with a warning under
     * the same activity check as showSoftInput.
     */
    public void hideSoftInput() {
        if(ActivityHelper.isActivityInvalid(mActivity)) {
            LogUtils.w(TAG, "Invalid activity!");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }
}
