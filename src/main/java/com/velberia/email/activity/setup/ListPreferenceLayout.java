/*
 * Provides a clickable settings row that works like a list preference. Init inflates a
 * label-and-summary layout into this view and registers the view as its own click and touch
 * listener. A click logs a statistics event for some view ids and opens a radio-list dialog over
 * the entries, preselecting the entry whose value equals the current value. Picking an item goes
 * through the DialogInterface onClick, which calls an optional HookListener master object and then
 * setValue, which turns the value back into its shown entry and writes it to the summary text.
 * Init must run before any method that touches the text views, and setActivity4Dialog before the
 * first click.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.RadioListDialog;

public class ListPreferenceLayout extends LinearLayout implements DialogInterface.OnClickListener,DialogInterface.OnDismissListener,View.OnClickListener,View.OnTouchListener {
	private TextView mLabelTextView;
	private TextView mSummaryTextView;
	/**
	 * Optional master object set through setHookMasterObj; the selection hooks fire only when it
	 * implements HookListener.
	 */
	private Object obj;
	private AlertDialog.Builder mBuilder;
	private Context mContext;
	//对话框elements
    private CharSequence mDialogTitle;
    private CharSequence mDialogMessage;
    private Drawable mDialogIcon;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private int mDialogLayoutResId;
    private int mWhichButtonClicked;
    
    private String mValue;
    //子项标题
    private String mTitle;
    private String mSummary;
    
    /**
     * Shown texts. They run parallel to mEntryValues, so index i of one pairs with index i of the
     * other.
     */
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;

    private PreferenceManager mPreferenceManager;
    
    private String mKey;
    
    private boolean mValueSet;
    private LayoutInflater mInflater;
    
	public ListPreferenceLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ListPreferenceLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ListPreferenceLayout(final Context context) {
		super(context);
	}
	
	/**
	 * Inflates the given layout, falling back to the default item layout if inflation throws.
	 * Either layout must contain label_txt and summary_txt, since the setters and notifyUi write
	 * to them without null checks.
	 */
	public void init(int resId) {
		mInflater = LayoutInflater.from(getContext());
		ViewGroup viewGroup = null;
		try {
			viewGroup = (ViewGroup)mInflater.inflate(resId, null);
		} catch (Exception ex) {
			viewGroup = (ViewGroup)mInflater.inflate(R.layout.account_settings_preference_item, null);
		}
		mInflater = LayoutInflater.from(getContext());
		addView(viewGroup);
		
		mLabelTextView = (TextView) viewGroup.findViewById(R.id.label_txt);
		mSummaryTextView = (TextView) viewGroup.findViewById(R.id.summary_txt);

		setOnClickListener(this);
		setOnTouchListener(this);
	}

	/**
	 * Same as init(int) with the default layout, but no touch listener is registered, so rows
	 * built this way get no press highlight.
	 */
	public void init() {
		mInflater = LayoutInflater.from(getContext());
		ViewGroup viewGroup = (ViewGroup)mInflater.inflate(R.layout.account_settings_preference_item, null);
		addView(viewGroup);

		mLabelTextView = (TextView) viewGroup.findViewById(R.id.label_txt);
		mSummaryTextView = (TextView) viewGroup.findViewById(R.id.summary_txt);

		setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitle = title;
		mLabelTextView.setText(mTitle);
	}

	public void setTitleColor(int color) {
		mLabelTextView.setTextColor(color);
	}

	// 设置下拉选项
	public void setEntries(CharSequence[] entries) {
		mEntries = entries;
	}

	public void setEntries(int entriesResId) {
		setEntries(getContext().getResources().getTextArray(entriesResId));
	}

	public CharSequence[] getEntries() {
		return mEntries;
	}
	
	// 设置下拉选项的值，该值和系统的值对应
	public void setEntryValues(CharSequence[] entryValues) {
		mEntryValues = entryValues;
	}

	public void setEntryValues(int entryValuesResId) {
		setEntryValues(getContext().getResources().getTextArray(entryValuesResId));
	}

	public CharSequence[] getEntryValues() {
		return mEntryValues;
	}
	
	public void setDialogMessage(String dialogMessage) {
		mDialogMessage = dialogMessage;
	}

	// 保存下拉列表的值 要就是系统的，不是所显示的值
	// 该值的存储取决于使用者
	public void setValue(String value) {
		// The summary becomes the entry at the value's index, or null when no entry value matches.
		// Example: entries {"Never","Daily"}, values {"0","1"}, setValue("1") shows "Daily".
		mValue = value;
		mSummary = (String) getEntry();		//update summary with new entry
		notifyUi();
	}
	public void setDialogLayout(int resId) {
		mDialogLayoutResId = resId;
	}

	/**
	 * Uses mSummary as a format string with the current entry as its argument, and returns "" when
	 * either one is null.
	 */
	public CharSequence getSummary() {
		final CharSequence entry = getEntry();
		return (mSummary == null || entry == null) ? ""
				: String.format(mSummary, entry);
	}

	// 保存下拉列表的值 要就是系统的，不是所显示的值
	// 该值的存储取决于使用者
	public void setValueIndex(int index) {
		// The index must be within mEntryValues. Does nothing while the values are unset.
		if (mEntryValues != null) {
			setValue(mEntryValues[index].toString());
		}
	}

	public String getValue() {
		return mValue;
	}

	public CharSequence getEntry() {
		int index = getValueIndex();
		// Returns null when the value is unset or unmatched, or when the entries are unset. A
		// matched index is also used on mEntries, so the entries must be at least as long as the
		// values.
		return index >= 0 && mEntries != null ? mEntries[index] : null;
	}

	public CharSequence getmDialogTitle() {
		return mDialogTitle;
	}

	public void setmDialogTitle(CharSequence mDialogTitle) {
		this.mDialogTitle = mDialogTitle;
	}

	public CharSequence getmDialogMessage() {
		return mDialogMessage;
	}

	public void setmDialogMessage(CharSequence mDialogMessage) {
		this.mDialogMessage = mDialogMessage;
	}

	public int getmDialogLayoutResId() {
		return mDialogLayoutResId;
	}

	public void setmDialogLayoutResId(int mDialogLayoutResId) {
		this.mDialogLayoutResId = mDialogLayoutResId;
	}

	/**
	 * Scans from the end, so with duplicate values the last index wins. Returns -1 for a null
	 * value, unset values, or no match.
	 */
	public int findIndexOfValue(String value) {
		if (value != null && mEntryValues != null) {
			for (int i = mEntryValues.length - 1; i >= 0; i--) {
				if (mEntryValues[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public int getValueIndex() {
		return findIndexOfValue(mValue);
	}

	/**
	 * When obj is null or not a HookListener, the cast or the call throws and the empty catch
	 * absorbs it, so the summary text is still set.
	 */
	private void notifyUi() {

		mSummaryTextView.setText(mSummary);
		try {
			((HookListener) obj).onSummaryUpdated();
		} catch (Exception ex){
		}
	}

	public void setmSummaryColor(int color){
		mSummaryTextView.setTextColor(color);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A non-negative which is the chosen item index. Negative which values, the
		// DialogInterface button constants, are ignored.
		if(dialog != null && which >= 0) {
			String value = mEntryValues[which].toString();
			
			// inject method of hooklistener
    		if(obj != null) {
    			// Hooks run before setValue, so during onValueSelected getValue still returns the
    			// old value while the argument carries the new one.
    			if(obj instanceof HookListener) {
    				((HookListener) obj).onSelectionStart();
    				((HookListener) obj).onValueSelected(this, value);
    			}
    		}
			setValue(value);
		}
	}
	
    /**
     * Sets the master object to call the hooked methods back.
     * 
     * @param obj the master object to call the hooked methods back
     */
    public void setHookMasterObj(Object obj) {
    	this.obj = obj;
    }

    public interface HookListener {
    	/**
    	 * Callback before user selects any
    	 */
    	public void onSelectionStart();
    	
    	/**
    	 * Callback if user selects a new value.
    	 * @param preference the preference whose value was selected
    	 * @param value the value selected currently
    	 */
    	public void onValueSelected(ListPreferenceLayout preference, String value);
    	
    	/**
    	 * Callback if summary updated
    	 */
    	public void onSummaryUpdated();
    }
	
    Activity mActivity;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.account_security_type) {
			MailStatistics.logEvent("WPSMAIL_L1C");
		} else if (v.getId() == R.id.account_security_type_smtp) {
			MailStatistics.logEvent("WPSMAIL_L1D");
		} else if (v.getId() == R.id.account_delete_policy) {
			MailStatistics.logEvent("WPSMAIL_L1F");
		} else if (v.getId() == R.id.account_setup_heck_frequency_root) {
			MailStatistics.logEvent("WPSMAIL_AS0C");
		} else if (v.getId() == R.id.account_setup_options_mail_window) {
			MailStatistics.logEvent("WPSMAIL_AS14");
		} else if (v.getId() == R.id.account_message_body_download) {
			MailStatistics.logEvent("WPSMAIL_AS1B");
        }
		showDialog();
	}
	
	public void setActivity4Dialog(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * Throws unless both arrays are set. The dialog is built on mActivity and gets a title only
	 * when mDialogTitle is non-empty.
	 */
	protected void showDialog() {
        if ((mEntries == null) || (mEntryValues == null)) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        // This is -1 when the current value matches no entry value, and it is passed as the
        // preselected item.
        mClickedDialogEntryIndex = getValueIndex();

        RadioListDialog dialog;
        if (TextUtils.isEmpty(mDialogTitle)){
        	dialog = RadioListDialog.create(mActivity, R.style.CustomDialog, mEntries, mClickedDialogEntryIndex, 
        			new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Routes the pick through onClick(DialogInterface,int) so the hooks
							// and setValue run, then closes the dialog.
							ListPreferenceLayout.this.onClick(dialog, which);
							dialog.dismiss();
						}
					});
        } else {
        	dialog = RadioListDialog.create(mActivity, R.style.CustomDialog, mDialogTitle.toString(), 
        			mEntries, mClickedDialogEntryIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ListPreferenceLayout.this.onClick(dialog, which);
							dialog.dismiss();
						}
					});
        }
        dialog.show();
    }
	
	private int mClickedDialogEntryIndex;
	@Override
	public void onDismiss(DialogInterface dialog) {
	}

    // Highlights the item while it is pressed
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the event still reaches click handling. DOWN paints a grey background,
        // and UP or CANCEL restores a transparent one.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setBackgroundColor(Color.parseColor("#ebebeb"));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.setBackgroundColor(Color.parseColor("#00ffffff"));
                break;
        }
        return false;
    }
}
