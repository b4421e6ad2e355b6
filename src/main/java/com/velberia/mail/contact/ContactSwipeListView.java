/*
 * Lets a contact row in the list be dragged sideways to reveal a delete button, and settles the
 * row afterwards. dispatchTouchEvent sees every event first. On down it finds the touched row,
 * caches its view holder and current translation, and closes any other row left open. On move it
 * flags a horizontal slide. While that flag is set, onTouchEvent takes over: it cancels the list's
 * own handling on each move and, on up, remembers the row as the last open one. Row state lives in
 * each view holder's state field and is changed through ItemEventState, which also shows or hides
 * the delete button, and animations apply the new state when they end or are cancelled.
 */
package com.velberia.mail.contact;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.utils.LogUtils;

/**
 * Contact item swipe support
 */
class ContactSwipeListView extends ListView {
	/**
	 * Bit flags tested against mSwipeMask; the constructor enables only SWIPE_BIT_LEFT, so the
	 * right-hand cases in getMovingPosition and preTranslationX resolve to UNKNOWN or zero.
	 */
	private static final int SWIPE_BIT_NONE = 0;
	private static final int SWIPE_BIT_LEFT = 1;
	private static final int SWIPE_BIT_RIGHT = 1 << 1;
	private static final int SWIPE_BIT_ALL = 0xffffffff;
	private static final String TAG = "FlingListView";

	/**
	 * Set in dispatchTouchEvent once a move passes the slop horizontally but not vertically;
	 * onTouchEvent handles the gesture itself only while it is true, and clears it on ACTION_UP.
	 */
	private boolean mSlideOnContact;

	/**
	 * Results of getMovingPosition, consumed by animateContactItem to pick where the row should
	 * settle.
	 */
	public static final int UI_POSITION_DELETE = -1;
	public static final int UI_POSITION_LEFT = -2;
	public static final int UI_POSITION_UNKNOWN = -3;
	public static final int UI_POSITION_TO_MAIL = -4;
	public static final int UI_POSITION_0 = 0;
	public static final int UI_POSITION_MAIL_HEAD = 1;
	public static final int UI_POSITION_MAIL_CONTENT = 2;

	private ViewGroup mFrameLayout;
	private int mDownX, mDownY;
	private int mTouchSlop;
	/**
	 * Adapter position under the last ACTION_DOWN, or AdapterView.INVALID_POSITION when the touch
	 * missed every row.
	 */
	private int mCurItemPos;
	/**
	 * Pixel distance read from a dimension resource: how far left a row must be dragged to snap
	 * open, and the offset it rests at while open.
	 */
	private float mSwipeThrehold;
	private int mSwipeMask;
	/**
	 * Replaced with a fresh instance on each valid ACTION_DOWN; each animation keeps the instance
	 * that was current when it started.
	 */
	private ItemEventState mItemState = new ItemEventState();
	private View mContactContainer;
	/**
	 * Row last released after a slide; closed by the next down on another row, by a focus change,
	 * or by clearState.
	 */
	private ViewGroup mLastFrameLayout;
	private ListAdapter mAdapter;
	/**
	 * Row's translation at ACTION_DOWN, the origin that drag offsets are added to.
	 */
	private float mTranslationX;
	private ContactListAdapter.ViewHolder mViewHolder;
	/**
	 * Overwritten by each animateView call.
	 */
	ObjectAnimator mAnimator;

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Any focus change closes the open row with an animation.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		clearState();
	}

	public ContactSwipeListView(Context context) {
		this(context, null);
	}

	public ContactSwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContactSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mSwipeMask = SWIPE_BIT_LEFT;
		// Touch slop scaled for the screen density, used both to detect a slide and to ignore
		// small moves.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mSwipeThrehold = context.getResources().getDimension(R.dimen.contact_list_swipe_threshold);
	}

	/**
	 * Animates the remembered open row back to rest and forgets it; does nothing when no row is
	 * remembered.
	 */
	public void clearState() {
		LogUtils.d(TAG, "clear last item view");
		if (mLastFrameLayout != null) {
			animateLastView(mLastFrameLayout);
			mLastFrameLayout = null;
		}
	}

	/**
	 * Same reset as clearState but applied at once: translation back to 0, delete button hidden,
	 * state STAND_BY.
	 */
	public void clearStateWithoutAnim() {
		if (mLastFrameLayout != null) {
			ContactListAdapter.ViewHolder viewHolder = (ContactListAdapter.ViewHolder)mLastFrameLayout.getTag();
			viewHolder.contactContainer.setVisibility(View.VISIBLE);
			viewHolder.contactContainer.setTranslationX(0);
			mItemState.setState(viewHolder, ItemEventState.STATE_STAND_BY);
			viewHolder.state = ItemEventState.STATE_STAND_BY;
			mLastFrameLayout = null;
		}
	}

	private void animateLastView(View frameLayout){
			LogUtils.d(TAG, "animateLastView");
			// The row's tag must be a ContactListAdapter.ViewHolder, or the cast fails.
			ContactListAdapter.ViewHolder viewHolder = (ContactListAdapter.ViewHolder)frameLayout.getTag();
			View contentView = viewHolder.contactContainer;
			contentView.setVisibility(View.VISIBLE);
			// Rows in DELETE or STAND_BY slide back and end in STAND_BY; a row in TO_MAIL slides
			// back but ends in DELETE, with the delete button shown.
			if (viewHolder.state == ItemEventState.STATE_DELETE ||
					viewHolder.state == ItemEventState.STATE_STAND_BY) {
				animateView(contentView.getTranslationX(),
						0,
						viewHolder,
						mItemState,
						ItemEventState.STATE_STAND_BY);
			} else if (viewHolder.state == ItemEventState.STATE_TO_MAIL) {
				animateView(contentView.getTranslationX(),
						0,
						viewHolder,
						mItemState,
						ItemEventState.STATE_DELETE);
			} else {
				LogUtils.w(TAG, "unknown last view stable state:" + viewHolder.state);
			}
			// Set at once, before the animation ends; the animation listener writes the final
			// state again when it finishes.
			viewHolder.state = ItemEventState.STATE_STAND_BY;

		}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getAction includes pointer index bits, so secondary-pointer events fall to the default
		// case.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			mCurItemPos = pointToPosition(mDownX, mDownY);

			if (mCurItemPos == AdapterView.INVALID_POSITION) {
				LogUtils.d(TAG, "mCurItemPos invalid ");
				return super.dispatchTouchEvent(ev);
			}
			// getChildAt takes an index among visible children, so the adapter position is shifted
			// by the first visible position; for example, position 12 with position 10 first on
			// screen is child 2.
			mFrameLayout = (ViewGroup) getChildAt(mCurItemPos
					- getFirstVisiblePosition());
			mViewHolder = (ContactListAdapter.ViewHolder) mFrameLayout.getTag();
			mContactContainer = mViewHolder.contactContainer;
			// Touching a different row closes the one left open; touching the same row keeps it,
			// so the drag continues from its current offset.
			if ((mLastFrameLayout != null) && (mLastFrameLayout != mFrameLayout)) {
				animateLastView(mLastFrameLayout);
				mLastFrameLayout = null;
			}
			mTranslationX = mContactContainer.getTranslationX();
			mItemState = new ItemEventState();
			break;
		case MotionEvent.ACTION_MOVE:
			// A slide starts only when horizontal travel passes the slop while vertical travel
			// stays under it. The flag stays set until ACTION_UP in onTouchEvent or a cancel clears it.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getY() - mDownY)< mTouchSlop) {
				mSlideOnContact = true;
				LogUtils.d(TAG, "mSlide:"+mSlideOnContact);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mSlideOnContact = false;
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void animateView(float start, float end, final ContactListAdapter.ViewHolder vwHolder, final ItemEventState itemState, final int state) {
		LogUtils.d(TAG, "start|end:" + start + "|" + end);
		// A new animator each time; an earlier one still running is not cancelled here.
		mAnimator = new ObjectAnimator();
		mAnimator.setTarget(vwHolder.contactContainer);
		mAnimator.setPropertyName("translationX");
		mAnimator.setFloatValues(start, end);
		mAnimator.setDuration(500);
		mAnimator.setInterpolator(new AccelerateInterpolator());
		// Both end and cancel apply the target state, so an interrupted slide still updates the
		// delete button and the holder state.
		mAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				itemState.setState(vwHolder, state);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				itemState.setState(vwHolder, state);
			}
		});
		mAnimator.start();
	}

	/**
	 * Adds the drag delta to the starting translation, truncated to int, and classifies the result
	 * against the threshold. With a threshold of 100: origin -20 and delta -90 give -110, past the
	 * threshold, so UI_POSITION_LEFT. Origin 0 and delta -40 give -40, so UI_POSITION_DELETE,
	 * which animateContactItem treats as sliding back. Exactly 0 gives UI_POSITION_0. With only
	 * the left bit in mSwipeMask, any positive result gives UI_POSITION_UNKNOWN.
	 */
	private int getMovingPosition(float origin, int delta) {
		int cursorPos = (int) origin + delta;
		LogUtils.d(TAG, "cursorPos:" + cursorPos);
		int uiPosition;
		if (cursorPos < -mSwipeThrehold) {
			if ((mSwipeMask & SWIPE_BIT_LEFT) != 0) {// slide left
				uiPosition = UI_POSITION_LEFT;
			} else {
				uiPosition = UI_POSITION_UNKNOWN;
			}
		} else if (cursorPos >= -mSwipeThrehold && cursorPos < 0) {// slide left back or stand on the left
			if ((mSwipeMask & SWIPE_BIT_LEFT) != 0) {
				uiPosition = UI_POSITION_DELETE;
			} else {
				uiPosition = UI_POSITION_UNKNOWN;
			}
		} else if (cursorPos == 0) {// standing still
			uiPosition = UI_POSITION_0;
		} else if (cursorPos > 0 && cursorPos <= mSwipeThrehold) {// slide right back or stand on the right
			if ((mSwipeMask & SWIPE_BIT_RIGHT) != 0) {
				uiPosition = UI_POSITION_MAIL_HEAD;
			} else {
				uiPosition = UI_POSITION_UNKNOWN;
			}
		} else if (cursorPos > mSwipeThrehold) {
			if ((mSwipeMask & SWIPE_BIT_RIGHT) != 0) {
				uiPosition = UI_POSITION_DELETE;
			} else {
				uiPosition = UI_POSITION_UNKNOWN;
			}
		} else {
			uiPosition = UI_POSITION_UNKNOWN;
		}
		return uiPosition;
	}

	/**
	 * Starts the animation for a UI position on the row cached at ACTION_DOWN. Each case animates
	 * from the row's current translation, so a partly dragged row continues smoothly.
	 * UI_POSITION_0 and unknown values start no animation.
	 */
	private void animateContactItem(int uiPosition) {
		switch (uiPosition) {
		case UI_POSITION_DELETE:// slide back
			LogUtils.d(TAG, "UI_POSITION_DELETE");
			animateView(
					mViewHolder.contactContainer.getTranslationX(), // start translation
					0, // end translation
					mViewHolder, // view holder
					mItemState,
					ItemEventState.STATE_STAND_BY);
			break;
		case UI_POSITION_LEFT: // slide left to show the delete button
			LogUtils.d(TAG, "UI_POSITION_LEFT");
			// Snaps to -mSwipeThrehold, leaving room for the delete button, and ends in
			// STATE_DELETE.
			animateView(mViewHolder.contactContainer.getTranslationX(),
					-mSwipeThrehold,
					mViewHolder,
					mItemState,
					ItemEventState.STATE_DELETE);
			break;
		case UI_POSITION_0: // stand still
			LogUtils.d(TAG, "UI_POSITION_0");
			break;
		case UI_POSITION_MAIL_CONTENT: {// slide right to show mail content
			// Moves the row a full width to the right.
			animateView(mViewHolder.contactContainer.getTranslationX(),
					mViewHolder.contactContainer.getWidth(),
					mViewHolder,
					mItemState,
					ItemEventState.STATE_TO_MAIL);
			LogUtils.d(TAG, "UI_POSITION_MAIL_CONTENT");
			break;
		}
		case UI_POSITION_MAIL_HEAD: {// slide back from right
			LogUtils.d(TAG, "UI_POSITION_MAIL_HEAD");
			animateView(mViewHolder.contactContainer.getTranslationX(),
					0,
					mViewHolder,
					mItemState,
					ItemEventState.STATE_STAND_BY);
			break;
		}
		case UI_POSITION_TO_MAIL:
			LogUtils.d(TAG, "UI_POSITION_TO_MAIL");
			animateView(mViewHolder.contactContainer.getTranslationX(),
				-mSwipeThrehold/2,
				mViewHolder,
				mItemState,
				ItemEventState.STATE_DELETE);
			break;
		default: {
			LogUtils.w(TAG, "unknown ui cursor position: " + uiPosition);
		}
}
	}

	private void drawMailItem(int deltaX) {
		mContactContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns 0 when the proposed translation points in a direction the mask disallows, and
	 * otherwise truncates it to int; with the left-only mask, 30.5 becomes 0 and -30.5 becomes
	 * -30.
	 */
	private int preTranslationX(float origin) {
		LogUtils.d(TAG, "preTranslationX: " + origin);
		if (((mSwipeMask & SWIPE_BIT_RIGHT) == 0 && origin > 0)
				|| ((mSwipeMask & SWIPE_BIT_LEFT) == 0 && origin < 0)) {
			return 0;
		}
		return (int)origin;
	}

	public boolean shouldStopAnimate(boolean shouldStop){
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a flagged horizontal slide on a real row is handled here; everything else,
		// including vertical scrolling, goes to ListView.
		if (mSlideOnContact && mCurItemPos != AdapterView.INVALID_POSITION) {
			// Keeps parent views from intercepting the rest of the gesture.
			requestDisallowInterceptTouchEvent(true);
			int action = ev.getAction();
			int deltaX;
			int x = (int) ev.getX();
			int uiState;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.d(TAG, "onTouchEvent:ACTION_DOWN");
				mDownX = x;
				break;
			case MotionEvent.ACTION_UP:
				// Positive when the finger moved left; it is negated for getMovingPosition so left
				// drags become negative offsets.
				deltaX = mDownX - x;
				LogUtils.d(TAG, "holder:" + mViewHolder);
				switch (mViewHolder.state) {
				case ItemEventState.STATE_STAND_BY:
				case ItemEventState.STATE_DELETE:
					if(shouldStopAnimate(mViewHolder.shouldStop)){
						// Do Nothing
					}else{
						uiState = getMovingPosition(mTranslationX, -deltaX);
						if(uiState != UI_POSITION_UNKNOWN){
							animateContactItem(uiState);
						}else {
							mItemState.changeState(mViewHolder, ItemEventState.STATE_STAND_BY);
						}
					}
					break;
				case ItemEventState.STATE_TO_MAIL:
					// A row in TO_MAIL slides back to 0 and returns to STAND_BY on release.
					animateView(mViewHolder.contactContainer.getTranslationX(),
							0,
							mViewHolder,
							mItemState,
							ItemEventState.STATE_STAND_BY);
					break;
				default:
					LogUtils.w(TAG, "invalid ui stable state!");
					break;
				}
				mSlideOnContact = false;
				// Remembered so the next down on another row, or a focus change, closes this one.
				mLastFrameLayout = mFrameLayout;
				// The up event is not passed on to ListView's handling.
				return false;
			case MotionEvent.ACTION_MOVE:
				// We need to cancel the current touch handling of the list
				// view to make sure it stops updating its contents.
				MotionEvent c = MotionEvent.obtain(ev);
				// The copy keeps the pointer index and becomes a cancel; re-entering this method
				// it matches no case, so it reaches super.onTouchEvent.
				c.setAction((ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
						| MotionEvent.ACTION_CANCEL);
				onTouchEvent(c);
				// Events from obtain come from a shared pool and must be recycled once used.
				c.recycle();
				deltaX = mDownX - x;
				// Moves within the slop leave the row where it is but are still consumed.
				if (Math.abs(deltaX) > mTouchSlop) {
					LogUtils.d(TAG, "mViewHolder.state: " + mViewHolder.state);
					switch (mViewHolder.state) {
					case ItemEventState.STATE_STAND_BY:
					case ItemEventState.STATE_DELETE:
						if(shouldStopAnimate(mViewHolder.shouldStop)){
							// Do Nothing
						}else{
							uiState = getMovingPosition(mTranslationX, -deltaX);
							mViewHolder.contactContainer.setTranslationX(preTranslationX(mTranslationX - deltaX));
							mItemState.changeState(mViewHolder, ItemEventState.STATE_DELETE);
						}
						break;
					case ItemEventState.STATE_TO_MAIL:
						if(shouldStopAnimate(mViewHolder.shouldStop)){
							// Do Nothing
						}else{
							drawMailItem(deltaX);
							mViewHolder.contactContainer.setTranslationX(
									(deltaX > 0 ? 1 : -1) * mFrameLayout.getWidth() - deltaX);
						}
						break;
					default:
						LogUtils.w(TAG, "unknown stable state");
						break;
					}
				}
				// Every move during a slide is consumed, so the list does not scroll.
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Applies row states to a view holder: STAND_BY hides the delete button and DELETE shows it.
	 */
	class ItemEventState {
		public static final int STATE_UNKNOWN = -1;
		public static final int STATE_STAND_BY = 100;
		public static final int STATE_DELETE = 101;
		public static final int STATE_TO_MAIL = 102;
		private int mState;

		public ItemEventState() {

		}

		int getState() {
			return mState;
		}

		/**
		 * Logging wrapper around changeState, used by the animation callbacks.
		 */
		void setState(ContactListAdapter.ViewHolder viewHolder,
				int state) {
			LogUtils.d(TAG, "state:" +  mState + "|" + state);
			changeState(viewHolder, state);
		}

		void changeState(ContactListAdapter.ViewHolder viewHolder,
				int newState) {
			// Only STAND_BY and DELETE change the button; STATE_UNKNOWN does nothing, and any
			// other value such as STATE_TO_MAIL only logs a warning.
			switch (newState) {
			case STATE_UNKNOWN: {
				break;
			}
			case STATE_STAND_BY: {
				toInitState(viewHolder);
				break;
			}
			case STATE_DELETE: {
				toDeleteState(viewHolder);
				break;
			}
			default:
				LogUtils.w(TAG, "unknown item state!");
				break;
			}
			// The holder keeps newState whatever it is, so STATE_TO_MAIL can be stored even though
			// no case above handles it.
			viewHolder.state = newState;
		}

		void toInitState(ContactListAdapter.ViewHolder viewHolder) {
			if (viewHolder != null) {
				viewHolder.state = STATE_STAND_BY;
				viewHolder.deleteButton.setVisibility(View.GONE);
			}
		}

		void toDeleteState(ContactListAdapter.ViewHolder viewHolder) {
			if (viewHolder != null) {
				viewHolder.state = STATE_DELETE;
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			}
		}
	}

}
