/*
 * Lays out recipient views in wrapping rows, with the edit text kept as the last child, and
 * resizes itself and a parent ScrollView to fit. onMeasure measures each child without
 * constraints. onLayout places children only after setChanged, then clears the flag. The view's
 * height becomes the bottom of the last row, while the ScrollView's height is capped at two rows;
 * a delayed scroll reveals new rows when the view grows. Click listeners reach the adapter only
 * once setAdapter has linked it.
 */
package com.velberia.mail.contact.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.velberia.ex.chips.RecipientText;

/**
 * 容纳recipient的自定义viewgroup.
 * 内容在多行排列, 超出当前view边界时自动换行,
 * 不同行之间可以有mDividerHeight的间隔, 而同一行的item可以有mDividerWidth的间隔.
 * 调用setChanged以实现重新布局, edittext一般在最后.
 */
public class RecipientListView extends RelativeLayout {

	private RecipientListAdapter mAdapter;
	private int mDividerHeight = 0;
	private int mDividerWidth = 0;
	private boolean mChanged = false;
	/**
	 * Defers layout-parameter updates and the scroll so they run after the current layout pass.
	 */
	private Handler handler = new Handler();

	public RecipientListView(Context context) {
		super(context, null);
	}

	public RecipientListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public RecipientListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * Children are repositioned only after setChanged(). Recipients flow left to right and wrap
	 * when xOffset passes r. Each child is placed bottom-anchored, from yOffset-h to yOffset. Row
	 * checks use r minus l and start from 0, which are in the view's own coordinates.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(mChanged){
			final int count = getChildCount();
			// r becomes the view's width, so row checks use local coordinates starting at 0.
			r -= l;
			int yOffset = 0;
			int xOffset = 0;
			int heightInc = 0;
			int bottomFlag = 0;
			int height = 0;

			for(int i=0 ;i<count; ++i){
				final View child = getChildAt(i);
				boolean last = i == count - 1;
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				// 最后一个edittext
				if(last == false){
					// 第一个recipient设为默认高度
					if(heightInc == 0){
						heightInc = h;
					}
					if(xOffset == 0){
						xOffset += w;
					}else{
						xOffset += w + getDividerWidth();
					}

					// The first recipient opens row one by moving yOffset down by its height, and
					// later recipients on that row share its bottom. With a width of 300, no
					// divider and 120x40 recipients: the first spans 0..120 and the second
					// 120..240, both with bottom 40. For the third, xOffset reaches 360 > 300, so
					// it wraps to 0..120 with bottom 80.
					if(xOffset <= r && i == 0){
						yOffset += h;
					}

					// 超出边界, 自动换行
					if(xOffset > r){
						xOffset = w;
						yOffset += h + getDividerHeight();
						child.layout(xOffset-w, yOffset-h, xOffset, yOffset);
						++bottomFlag;
					}else{

						child.layout(xOffset-w, yOffset-h, xOffset, yOffset);
					}

				}else{
					// 默认高度
					if(heightInc == 0){
						heightInc = h;
					}

					// 排在一行
					if(xOffset == 0){
						yOffset += h;
						child.layout(xOffset + getDividerWidth(), yOffset-h, r, yOffset);
					// 当前行剩余空间不少于100px
					}else if(r - xOffset >= 100){
						child.layout(xOffset + getDividerWidth(), yOffset-h, r, yOffset);
					// 换行且独占一行
					}else{
						++bottomFlag;
						yOffset += h;
						child.layout(0, yOffset-h, r, yOffset);
					}

				}
			}
			// 按recipient行数调整view高度
			if(bottomFlag >= 2){
				bottomFlag = 1;
			}

			height = (bottomFlag+1)*heightInc + bottomFlag*getDividerHeight();

			// 调整当前scrollview中的layout高度
			ViewParent parent = getParent();
			if(parent instanceof ScrollView){
				final ScrollView view = (ScrollView) parent;
				final ViewGroup.LayoutParams param = view.getLayoutParams();
				param.height = height;
				handler.post(new Runnable() {

					@Override
					public void run() {
						view.setLayoutParams(param);
					}
				});
			};

			// 调整当前view的layout高度
			final ViewGroup.LayoutParams layoutParams = getLayoutParams();
			// This is computed before the height is overwritten. Scrolling happens only when the
			// view grew, holds at least one recipient besides the edit text, and the parent is a
			// ScrollView.
			final boolean canUseScroller = layoutParams.height < yOffset && count > 1 && parent instanceof ScrollView;
			// The view itself takes the full bottom of the last row, unlike the capped ScrollView
			// height.
			layoutParams.height = yOffset;
			setLayoutParams(layoutParams);
			handler.post(new Runnable() {

				@Override
				public void run() {
					setLayoutParams(layoutParams);
				}
			});
			// After 200 ms the ScrollView scrolls by the new full height, which it clamps to the
			// end of its content.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if(canUseScroller){
						((ScrollView)parent).smoothScrollBy(0, layoutParams.height);
					}
				}
			}, 200);
			// Cleared so later layout passes leave children where they are until setChanged is
			// called again.
			mChanged = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wsize = MeasureSpec.getSize(widthMeasureSpec);
		int hsize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(wsize, hsize);

		for(int i=0; i<getChildCount(); ++i){
			final View child = getChildAt(i);
			// A spec of 0 is UNSPECIFIED for both dimensions, so each child reports its natural
			// size whatever the row width.
			child.measure(0, 0);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setChanged(){
		mChanged = true;
	}

	/**
	 * Assumes the edit text is the last child. It returns false when that child is another type or
	 * when there are no children.
	 */
	public boolean editTextFocused(){
		final View child = getChildAt(getChildCount() - 1);
		if(child instanceof EditText){
			return child.isFocused();
		}
		return false;
	}

	public boolean editRequestFocus(){
		final View child = getChildAt(getChildCount() - 1);
		if(child instanceof EditText){
			return child.requestFocus();
		}
		return false;
	}

	final int getDividerHeight() {
		return mDividerHeight;
	}

	public void setDividerHeight(int mDividerHeight) {
		this.mDividerHeight = mDividerHeight;
	}

	final int getDividerWidth() {
		return mDividerWidth;
	}

	public void setDividerWidth(int mDividerWidth) {
		this.mDividerWidth = mDividerWidth;
	}

	public void setAdapter(RecipientListAdapter adapter){
		mAdapter = adapter;
		mAdapter.notifyRecipientListView(this);
	}

	public RecipientListAdapter getAdapter(){
		return mAdapter;
	}

	public EditText getEditText(){
		final View child = getChildAt(getChildCount() - 1);
		if(child != null && child instanceof EditText){
			return (EditText)child;
		}
		return null;
	}

	/**
	 * Has no effect before setAdapter, because the listener is only forwarded to an adapter that
	 * already exists.
	 */
	public void setOnItemClickListener(OnRecipientClickListener listener){
		if(mAdapter != null){
			mAdapter.setOnItemClickListener(listener);
		}
	}

	public interface OnRecipientClickListener{
		/**
		 * 点击recipient时触发
		 */
		void onItemClick(RecipientListView view, RecipientText text, int position, boolean empty);
	}

}
