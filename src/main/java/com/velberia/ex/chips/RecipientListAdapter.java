/*
 * Shows three recipient lists (to, cc, bcc) as chip views inside a RecipientListView, treating
 * them as one sequence: to first, then cc, then bcc. notifyRecipientListView rebuilds the view's
 * children from getView and appends an EditText chosen by the type string, keeping any text
 * already typed. It then tells the hosting activity and re-attaches the click listener to the new
 * chips. The context passed in must be a ContactListActivity_danfei, because
 * notifyRecipientListView casts it.
 */
package com.velberia.ex.chips;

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
import com.velberia.mail.compose.ContactListActivity_danfei;

import java.util.List;

public class RecipientListAdapter {
    
    /**
     * These are the values getType returns for a position in the combined sequence.
     */
    private static final int TYPE_TO = 0;
    private static final int TYPE_CC = 1;
    private static final int TYPE_BCC = 2;
    private Context mContext;
    private List<EmailSmallBean> mTo;
    private List<EmailSmallBean> mCc;
    private List<EmailSmallBean> mBcc;
    /**
     * Compared with "cc" and "bcc"; any other value, including null, gets the "to" edit layout.
     */
    private String mType;
    /**
     * mView and mViewGroup are not assigned in this class, so the rebuild loop passes null to
     * getView and every chip is a new RecipientText.
     */
    private View mView;
    private ViewGroup mViewGroup;
    private RecipientListView mRecipientScrollView;
    private RecipientListView.OnRecipientItemCickListener mItemListener;
    private Rfc822Validator mValidator;
    
    /**
     * The chip height is 24dp in pixels, for example 48 on a display with density 2.0.
     */
    private float mHeight;
    /**
     * -1 means no chip is selected; the chip at this position gets the delete styling in getView.
     */
    private int mSelected = -1;
    private int mPaddingRight;

    public RecipientListAdapter(Context c, List<EmailSmallBean> to, List<EmailSmallBean> cc,
            List<EmailSmallBean> bcc, String type) {
        this.mContext = c;
        this.mTo = to;
        this.mCc = cc;
        this.mBcc = bcc;
        this.mType = type;
        
        mHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.mContext.getResources()
                .getDisplayMetrics());
        mPaddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.mContext
                .getResources().getDisplayMetrics());
        mChipSeparator = mContext.getResources().getDrawable(R.drawable.chip_separator);
        mChipPadding = (int) mContext.getResources().getDimension(R.dimen.chip_padding);
        mChipDelete = mContext.getResources().getDrawable(R.drawable.chip_delete);
    }
    
    public void setValidator(Rfc822Validator validator) {
        this.mValidator = validator;
    }
    
    /**
     * A null list counts as zero, so the positions run from 0 to this count minus one.
     */
    public int getCount() {
        int count = 0;
        if (mTo != null) {
            count +=mTo.size();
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
     * Walks the lists in order, subtracting the sizes of earlier lists. With 2 to, 3 cc and 1 bcc,
     * position 4 gives 4-2=2, so cc.get(2); position 5 gives 5-2-3=0, so bcc.get(0); position 6
     * returns null. An empty list has size-1 = -1, so no position falls in it.
     */
    public Object getItem(int position) {
        if (mTo != null) {
            if (position <= mTo.size() - 1) {
                return mTo.get(position);
            } else if (mCc != null) {
                if (position - mTo.size() <= mCc.size() - 1) {
                    return mCc.get(position - mTo.size());
                } else if (mBcc != null && position - mTo.size() - mCc.size() <= mBcc.size() - 1) {
                    return mBcc.get(position - mTo.size() - mCc.size());
                }
            } else {
                if (mBcc != null && position - mTo.size() <= mBcc.size() - 1) {
                    return mBcc.get(position - mTo.size());
                }
            }
        } else if (mCc != null) {
            if (position <= mCc.size() - 1) {
                return mCc.get(position);
            } else if (mBcc != null && position - mCc.size() <= mBcc.size() - 1) {
                return mBcc.get(position - mCc.size());
            }
        } else if (mBcc != null) {
            if (position <= mBcc.size() - 1) {
                return mBcc.get(position);
            }
        }
        
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    Drawable mChipSeparator;
    int mChipPadding;
    Drawable mChipDelete;

    /**
     * Every visual property is set on each call because a reused view may still carry another
     * chip's text color, background or delete icon.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = new RecipientText(mContext);
            holder.tv = (RecipientText) convertView;
            convertView.setTag(holder); // 将ViewHolder存储在View中（即将控件的引用添加到View中)
        } else {
            holder = (ViewHolder) convertView.getTag(); // 重获获取ViewHolder
        }
        // getView casts the result of getItem, so position must be below getCount; only the name
        // is displayed.
        String name = ((EmailSmallBean)getItem(position)).name;
        String email = ((EmailSmallBean) getItem(position)).email;
        holder.tv.setText(name);
        holder.tv.setHeight((int) mHeight);
        holder.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimensionPixelSize(R.dimen.application_text_size_small));
        holder.tv.setGravity(Gravity.CENTER);
        holder.tv.setBackgroundResource(R.drawable.recipient_to_chip_background);
        // A chip turns the invalid color only when a validator is set, the email is non-empty and
        // fails the check; an empty email stays black.
        if (mValidator != null && !TextUtils.isEmpty(email) && !mValidator.isValid(email)) {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_chip_text_invalid));
        } else {
            holder.tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
        }
        // One separator drawable instance is shared by all chips; its bounds are chip padding wide
        // and chip height tall.
        mChipSeparator.setBounds(0, 0, mChipPadding, (int) mHeight);
        holder.tv.setCompoundDrawables(null, null, mChipSeparator, null);
        holder.tv.setCompoundDrawablePadding(-1);
        // The selected chip swaps the separator for a 30x30 pixel delete icon and uses half the
        // chip padding as the gap.
        if (mSelected == position) {
            holder.tv.setBackgroundResource(R.drawable.recipient_delete_chip_background);

            mChipDelete.setBounds(0, 0, 30, 30);
            holder.tv.setCompoundDrawables(null, null, mChipDelete, null);
            holder.tv.setCompoundDrawablePadding(mChipPadding / 2);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView tv;
    }

    /**
     * Marks the view changed so its next onLayout reflows, then rebuilds all children. The
     * EditText is added at index getCount so it stays the last child, which the view's edit-text
     * helpers and the listener loop rely on.
     */
    private final void getAllViewAddSexangle() {
        mRecipientScrollView.setChanged();
        // The last child is cast to EditText. On the first call there are no children, so
        // getChildAt(-1) returns null and the old text stays empty.
        EditText oldEditText = (EditText) mRecipientScrollView.getChildAt(mRecipientScrollView
                .getChildCount() - 1);
        String oldText = "";
        if (oldEditText != null) {
            oldText = oldEditText.getText().toString();
        }

        mRecipientScrollView.removeAllViewsInLayout();

        for (int i = 0; i < getCount(); i++) {
            View viewItem = getView(i, mView, mViewGroup);
            mRecipientScrollView.addView(viewItem, i);
        }

        LayoutInflater inflater = LayoutInflater.from(mRecipientScrollView.getContext());
        EditText edit;
        if ("cc".equals(mType)) {
            edit = (EditText) inflater.inflate(R.layout.recipient_scroll_edit_text_cc, null);
        } else if ("bcc".equals(mType)) {
            edit = (EditText) inflater.inflate(R.layout.recipient_scroll_edit_text_bcc, null);
        } else {
            edit = (EditText) inflater.inflate(R.layout.recipient_scroll_edit_text_to, null);
        }
        edit.setText(oldText);
        mRecipientScrollView.addView(edit, getCount());

        edit.setHint("");

    }

    /**
     * Uses the same walk as getItem. With 2 to, 3 cc and 1 bcc: position 1 gives TYPE_TO, 4 gives
     * TYPE_CC, 5 gives TYPE_BCC, and 9 falls through to the default TYPE_TO.
     */
    public int getType(int position) {
        int type = TYPE_TO;
        if (mTo != null) {
            if (position > mTo.size() - 1) {
                if (mCc != null) {
                    if (position - mTo.size() <= mCc.size() - 1) {
                        type = TYPE_CC;
                    } else if (mBcc != null && position - mTo.size() - mCc.size() <= mBcc.size() - 1) {
                        type = TYPE_BCC;
                    }
                } else if (mBcc != null && position - mTo.size() <= mBcc.size() - 1) {
                    type = TYPE_BCC;
                }
            }
        } else if (mCc != null) {
            if (position <= mCc.size() - 1) {
                type = TYPE_CC;
            } else if (mBcc != null && position - mCc.size() <= mBcc.size() - 1) {
                type = TYPE_BCC;
            }
        } else if (mBcc != null) {
            if (position <= mBcc.size() - 1) {
                type = TYPE_BCC;
            }
        }

        return type;
    }

    /**
     * The view must be stored first because the rebuild and the listener wiring both use it. The
     * listener is re-applied because the rebuilt chips are new objects with no listener.
     */
    public void notifyRecipientListView(RecipientListView formateList) {
        this.mRecipientScrollView = formateList;
        getAllViewAddSexangle();
        ContactListActivity_danfei danfei = (ContactListActivity_danfei) mContext;
        danfei.onChangeEditText(mType);
        
        setOnItemClickListener(mItemListener);
    }

    public void setOnItemClickListener(final RecipientListView.OnRecipientItemCickListener listener) {
        mItemListener = listener;
        // Stops before the last child, the EditText; every earlier child is cast to RecipientText.
        for (int i = 0; i < mRecipientScrollView.getChildCount() - 1; i++) {
            // Each chip captures its own combined position, which is usable with getItem and
            // getType.
            final int position = i;
            final RecipientText view = ((RecipientText) mRecipientScrollView.getChildAt(i));

            view.setOnRangeClickListener(new RecipientText.RangeClickListener() {

                @Override
                public void onRangeClick(boolean leftOrRight) {
                    // The field is read at click time, so the most recent listener is used; a null
                    // listener ignores the click.
                    if (mItemListener != null) {
                        mItemListener.onItemClick(mRecipientScrollView, view, position, leftOrRight);
                    }
                }

            });
        }
    }

    /**
     * Does not redraw; the new selection appears at the next notifyRecipientListView.
     */
    public void setSelected(int mSelected) {
        this.mSelected = mSelected;
    }

    public int getSelected() {
        return mSelected;
    }

}
