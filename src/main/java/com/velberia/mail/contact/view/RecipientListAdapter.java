/*
 * Renders the combined To, Cc and Bcc recipient lists as RecipientText chips inside a
 * RecipientListView, ending with one editable field for typing more addresses. Positions run
 * through the To list, then Cc, then Bcc, and getItem, getType and getView all share that order.
 * notifyRecipientListView is the entry point: it rebuilds every chip, tells the host activity
 * which field changed, then re-attaches click handling. The context must be a
 * MultiChoiceContactListActivity, since it is cast to one. A selected position and an optional
 * address validator change how each chip is drawn.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velberia.common.Rfc822Validator;
import com.velberia.email.R;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.ex.chips.RecipientText;
import com.velberia.mail.contact.MultiChoiceContactListActivity;

import java.util.List;

public class RecipientListAdapter {

	private Context mContext;
	private List<EmailSmallBean> mTo;
	private List<EmailSmallBean> mCc;
	private List<EmailSmallBean> mBcc;
	private static final int TYPE_TO = 0;
	private static final int TYPE_CC = 1;
	private static final int TYPE_BCC = 2;
	/**
	 * "cc" or "bcc" picks the matching edit-field layout; any other value uses the To layout.
	 */
	private String mType;
	private RecipientListView mRecipientScrollView;
	private float mHeight;
	private int mPaddingRight;
	private View mView;
	private ViewGroup mViewGroup;
	/**
	 * -1 means no chip is selected, because positions start at 0.
	 */
	private int mSelected = -1;
	private RecipientListView.OnRecipientClickListener mItemListener;
	
	private Rfc822Validator mValidator;
	
	public RecipientListAdapter(Context c, List<EmailSmallBean> to,

	List<EmailSmallBean> cc, List<EmailSmallBean> bcc, String type) {
		mContext = c;
		mTo = to;
		mCc = cc;
		mBcc = bcc;
		mType = type;
		// A 24dp chip height in pixels; at a display density of 2.0 this is 48px.
		mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				mContext.getResources().getDisplayMetrics());
		// A 20dp right padding, used only on the selected chip.
		mPaddingRight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
						.getDisplayMetrics());
		mChipSeparator = mContext.getResources().getDrawable(R.drawable.chip_separator);
		mChipPadding = (int) mContext.getResources().getDimension(R.dimen.chip_padding);
		mCmChipPaddingLeft = (int) mContext.getResources().getDimension(
				R.dimen.chip_padding_left);
		mCmChipPaddingRight = (int) mContext.getResources().getDimension(
				R.dimen.chip_padding_right);
		mChipDelete = mContext.getResources().getDrawable(R.drawable.chip_delete);
	}
	
	public void setValidator(Rfc822Validator validator) {
		mValidator = validator;
	}

	/**
	 * A null list counts as zero entries.
	 */
	public int getCount() {

		int count = 0;
		if (mTo != null) {
			count += mTo.size();
		}

		if (mCc != null) {
			count += mCc.size();
		}

		if (mBcc != null) {
			count += mBcc.size();
		}
		return count;
	}

	/**
	 * For example, with 2 To and 3 Cc entries, position 4 gives 4-2=2, which is Cc index 2, and
	 * position 5 gives 5-2-3=0, which is Bcc index 0. A position past the end returns null.
	 */
	public Object getItem(int position) {
		if (mTo != null) {
			if (position <= mTo.size() - 1) {
				return mTo.get(position);
			} else {
				if (mCc != null) {
					if ((position - mTo.size()) <= mCc.size() - 1) {
						return mCc.get(position - mTo.size());
					} else {
						if (mBcc != null) {
							if ((position - mTo.size() - mCc.size()) <= mBcc
									.size() - 1) {
								return mBcc
										.get(position - mTo.size() - mCc.size());
							}
						}
					}

				} else {
					if (mBcc != null) {
						if ((position - mTo.size()) <= mBcc.size() - 1) {
							return mBcc.get(position - mTo.size());
						}
					}
				}
			}
		} else {
			if (mCc != null) {
				if (position <= mCc.size() - 1) {
					return mCc.get(position);
				} else {
					if (mBcc != null) {
						if ((position - mCc.size()) <= mBcc.size() - 1) {
							return mBcc.get(position - mCc.size());
						}
					}
				}
			} else {
				if (mBcc != null) {
					if (position <= mBcc.size() - 1) {
						return mBcc.get(position);
					}
				}
			}
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new chip gets its holder stored as the view tag, so a reused view can find its
		// TextView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new RecipientText(mContext);
			holder.tv = (RecipientText) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = ((EmailSmallBean) getItem(position)).name;
		String address = ((EmailSmallBean) getItem(position)).email;
		holder.tv.setText(name);
		holder.tv.setHeight((int) mHeight);
		holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(
						R.dimen.application_text_size_small));
		holder.tv.setGravity(Gravity.CENTER);
		holder.tv.setBackgroundResource(R.drawable.recipient_to_chip_background);
		holder.tv.setPadding(mCmChipPaddingLeft, 0, mCmChipPaddingRight, 0);
		// The chip uses the normal colour when there is no validator, the address is empty, or the
		// address passes; only a failing address gets the hint colour.
		if (mValidator == null || TextUtils.isEmpty(address) || mValidator.isValid(address)) {
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.sender_color));
		} else {
			holder.tv.setTextColor(mContext.getResources().getColor(R.color.special_hint_color));
		}
		
		// This runs after the default background and padding are set, so it replaces them for the
		// selected chip only.
		if (mSelected == position) {
			holder.tv.setBackgroundResource(R.drawable.recipient_delete_chip_background);
			holder.tv.setPadding(10, 3, mPaddingRight, 2);
		}
		
		return convertView;
	}

	private final void getAllViewAddSexangle() {
		// The text typed in the trailing field is read before the views are cleared, so it can be
		// moved into the new field.
		mRecipientScrollView.setChanged();
		EditText edit = (EditText) mRecipientScrollView.getChildAt(mRecipientScrollView
				.getChildCount() - 1);
		String content = "";
		if (edit != null) {
			content = edit.getText().toString();
		}

		mRecipientScrollView.removeAllViewsInLayout();

		for (int i = 0; i < getCount(); i++) {
			// mView is passed as the reused view; while it is null, each position gets a new chip,
			// so no view is added twice.
			View item = getView(i, mView, mViewGroup);
			mRecipientScrollView.addView(item, i);
		}
		LayoutInflater inflater = LayoutInflater.from(mRecipientScrollView
				.getContext());

		EditText editText = null;

		if ("cc".equals(mType)) {
			editText = (EditText) inflater.inflate(
					R.layout.recipient_scroll_edit_text_cc, null);
		} else if ("bcc".equals(mType)) {
			editText = (EditText) inflater.inflate(
					R.layout.recipient_scroll_edit_text_bcc, null);
		} else {
			editText = (EditText) inflater.inflate(
					R.layout.recipient_scroll_edit_text_to, null);
		}

		editText.setText(content);
		// Index getCount() places the edit field after all chips, which keeps it as the last
		// child.
		mRecipientScrollView.addView(editText, getCount());
		editText.setHint("");
	}

	// position为联系人的位置，根据mTo和mCc的长度确定出第position项属于哪个部分。
	public int getType(int position) {
		// Returns 0 for To, 1 for Cc and 2 for Bcc, the same values as TYPE_TO, TYPE_CC and
		// TYPE_BCC; a position past the end also gives 0.
		int type = 0;
		if (mTo != null) {
			if (position <= mTo.size() - 1) {
			} else {
				if (mCc != null) {
					if ((position - mTo.size()) <= mCc.size() - 1) {
						type = 1;
					} else {
						if (mBcc != null) {
							if ((position - mTo.size() - mCc.size()) <= mBcc
									.size() - 1) {
								type = 2;
							}
						}
					}

				} else {
					if (mBcc != null) {
						if ((position - mTo.size()) <= mBcc.size() - 1) {
							type = 2;
						}
					}
				}
			}
		} else {
			if (mCc != null) {
				if (position <= mCc.size() - 1) {
					type = 1;
				} else {
					if (mBcc != null) {
						if ((position - mCc.size()) <= mBcc.size() - 1) {
							type = 2;
						}
					}
				}
			} else {
				if (mBcc != null) {
					if (position <= mBcc.size() - 1) {
						type = 2;
					}
				}
			}
		}

		return type;
	}
	
	public void notifyRecipientListView(RecipientListView formateList) {
		// The view must be stored first, because the rebuild and setOnItemClickListener both read
		// it.
		mRecipientScrollView = formateList;
		getAllViewAddSexangle();
		MultiChoiceContactListActivity activity = 
				(MultiChoiceContactListActivity) mContext;
		activity.onChangeEditText(mType);
		// The rebuilt chips are new views with no click handlers, so the stored listener is
		// attached again.
		setOnItemClickListener(mItemListener);
	}
	
	public class ViewHolder {
		public TextView tv;
	}
	Drawable mChipSeparator;
	int mChipPadding;
	private final int mCmChipPaddingLeft;
	private final int mCmChipPaddingRight;
	Drawable mChipDelete;
	/**
	 * Needs notifyRecipientListView to have set the list view first, since it reads that view's
	 * children.
	 */
	public void setOnItemClickListener(RecipientListView.OnRecipientClickListener listener) {
		mItemListener = listener;
		// The loop stops one short of the child count so it skips the trailing edit field.
		for (int i = 0; i < mRecipientScrollView.getChildCount() - 1; i++) {
			final View view = mRecipientScrollView.getChildAt(i);
			// The captured index is the chip's position in the combined list, as used by getItem.
			final int index = i;
			RecipientText rt = (RecipientText) view;
			rt.setOnRangeClickListener(new RecipientText.RangeClickListener() {

				@Override
				public void onRangeClick(boolean leftOrRight) {
					// The field is read at click time, so a later call with a new listener, or
					// with null, changes what a click does.
					if (mItemListener != null) {
						mItemListener.onItemClick(mRecipientScrollView, rt,
								index, leftOrRight);
					}
				}
			});
		}
	}
	
	/**
	 * The new selection shows only after the next rebuild, when getView runs again.
	 */
	public void setSelected(int seleced) {
		mSelected = seleced;
	}
	
	public int getSelected(){
		return mSelected;
	}
}
