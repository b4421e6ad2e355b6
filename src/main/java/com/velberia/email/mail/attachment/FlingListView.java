/*
 * A ListView that lets the user slide a row's divider view sideways to reveal that row's action
 * views, only while getCursorMode returns 257. On ACTION_DOWN, dispatchTouchEvent records the
 * touched row, its AttachmentItemViewHolder views and the starting translation, and it sets
 * isSliding once a move is mostly horizontal. onTouchEvent then drags the divider and switches
 * view visibility through updateCursorUi. On ACTION_UP it snaps the divider with
 * animateTranslation to a resting position chosen by computeCursorState. A row's resting state
 * lives in holder.width as 100 to 103 and is applied by ItemStateHandler; the last slid row is
 * kept and animated back when another row is pressed or focus changes.
 */
package com.velberia.email.mail.attachment;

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
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;

class FlingListView extends ListView {
    /**
     * Pixel distance from R.dimen.att_mgr_swipe_threshold; computeCursorState splits the left side
     * into bands at half and full threshold, and left snaps rest at -swipeThreshold or
     * -swipeThreshold/2.
     */
    private float swipeThreshold;
    /**
     * System touch slop; a move counts as sliding only when it exceeds this horizontally while
     * staying under it vertically.
     */
    private int touchSlop;
    /**
     * Adapter position of the row under the last ACTION_DOWN, or INVALID_POSITION.
     */
    private int curItemPos;
    private ViewGroup curItemView;
    private AttachmentItemViewHolder curHolder;
    private ListAdapter adapter;
    /**
     * Divider translationX at ACTION_DOWN; drags are measured from it, so a row already resting at
     * an offset continues from there.
     */
    private float startTranslation;
    private int downX, downY;
    private View contentView;

    private View leftActionView;
    private View centerActionView;
    private View rightActionView;

    private View extraActionView;

    /**
     * Set by dispatchTouchEvent on a horizontal move and cleared on ACTION_CANCEL or ACTION_UP;
     * onTouchEvent only drags while it is true.
     */
    private boolean isSliding;
    private AttachmentManagerController listener;
    ObjectAnimator slideAnimator;
    /**
     * Starts as 1, so only the left bit is set: positive offsets are clamped to 0 and rightward
     * cursor states come back as -3.
     */
    private int enabledDirections = 1; // bit 1: swiping left allowed, bit 2: swiping right allowed
    /**
     * Replaced on each ACTION_DOWN; an animation keeps the handler it was given and finishes with
     * that handler.
     */
    private ItemStateHandler stateHandler = new ItemStateHandler();

    /**
     * Row released on the last ACTION_UP. It is animated back to rest when a different row is
     * pressed, on a focus change, or by clearLastItemView, and restoreLastItem resets it at once.
     */
    private ViewGroup lastItemView;
    private ViewGroup cursorContainer;

    @Override
    protected void onFocusChanged(boolean gainFocus,int direction,Rect previouslyFocusedRect){
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        clearLastItemView();
    }

    /**
     * The other two constructors chain here, so touchSlop is set on every construction path.
     */
    public FlingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeThreshold = context.getResources().getDimension(R.dimen.att_mgr_swipe_threshold);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public FlingListView(Context context) {
        this(context, null);
        swipeThreshold = context.getResources().getDimension(R.dimen.att_mgr_swipe_threshold);
    }

    public FlingListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        swipeThreshold = context.getResources().getDimension(R.dimen.att_mgr_swipe_threshold);
    }

    public void setListener(AttachmentManagerController listener) {
        this.listener = listener;
    }

    /**
     * Returns the controller's selection mode when the adapter is an AttachmentManagerAdapter,
     * otherwise 256, which never matches the 257 needed for swiping. With such an adapter,
     * setListener must have been called first, since listener is used without a null check.
     */
    private int getCursorMode() {
        adapter = getAdapter();
        if (adapter != null && adapter instanceof AttachmentManagerAdapter) {
            return listener.getSelectionMode();
        }
        return 256;
    }

    public void clearLastItemView() {
        LogUtils.d("FlingListView", "clear last item view");
        if (lastItemView != null) {
            animateLastView(lastItemView);
            lastItemView = null;
        }
    }

    /**
     * Unlike clearLastItemView, this puts the last row straight into state 100 with no animation,
     * zeroing the divider's translation first.
     */
    public void restoreLastItem() {
        if (lastItemView != null) {
            AttachmentItemViewHolder holder = (AttachmentItemViewHolder) lastItemView.getTag();
            holder.divider.setVisibility(View.VISIBLE);
            holder.divider.setTranslationX(0);
            stateHandler.setState(holder, 100);
            holder.width = 100;
            lastItemView = null;
        }
    }

    /**
     * Only observes events and always passes them on to ListView. The mask test in the condition
     * is true whenever enabledDirections is non-zero.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // swiping is only handled in cursor mode 257
        if (getCursorMode() == 257
                && (enabledDirections & ~0) != 0) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                curItemPos = pointToPosition(downX, downY);
                // A touch with no row under it leaves curItemPos invalid, which also keeps
                // onTouchEvent from dragging.
                if (curItemPos == INVALID_POSITION) {
                    LogUtils.d("FlingListView", "mCurItemPos invalid ");
                    return super.dispatchTouchEvent(event);
                }

                // Converts the adapter position to a child index: position 12 with first visible
                // position 10 is child 2. Every child must carry an AttachmentItemViewHolder tag.
                curItemView = (ViewGroup) getChildAt(curItemPos - getFirstVisiblePosition());
                curHolder = (AttachmentItemViewHolder) curItemView.getTag();

                contentView = curHolder.divider;
                FrameLayout holderLayout = (FrameLayout) curHolder.container;

                // Pressing a different row sends the previously slid one back to rest; pressing
                // the same row keeps its offset so the drag continues.
                if (lastItemView != null && lastItemView != curItemView) {
                    animateLastView(lastItemView);
                    lastItemView = null;
                }

                leftActionView = curHolder.timeView;
                centerActionView = curHolder.contentView;
                rightActionView = curHolder.buttonView;
                cursorContainer = curHolder.container;
                extraActionView = curHolder.cancelView;

                holderLayout.getLayoutParams().height = contentView.getHeight();

                // The container's contents are built only on a press where it has no children;
                // drawMail receives the holder's progress, state and type values.
                if (holderLayout.getChildCount() == 0) {
                    LogUtils.d("FlingListView", "start:" + System.currentTimeMillis());
                    AttachmentManagerUtilities.drawMail(getContext(), cursorContainer, curHolder.progressValue,
                            curHolder.stateValue, curHolder.typeValue);
                    LogUtils.d("FlingListView", "end:" + System.currentTimeMillis());
                }

                startTranslation = contentView.getTranslationX();
                stateHandler = new ItemStateHandler();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 8, a move of 20 right and 3 down sets isSliding, but 20 right and
                // 10 down does not. A later vertical move does not clear the flag.
                if (Math.abs(event.getX() - downX) > touchSlop
                        && Math.abs(event.getY() - downY) < touchSlop) {
                    isSliding = true;
                    LogUtils.d("FlingListView", "mSlide:" + isSliding);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isSliding = false;
                break;
            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drags only after dispatchTouchEvent has marked a horizontal slide over a valid row;
        // otherwise ListView handles the event.
        if (getCursorMode() == 257
                && (enabledDirections & ~0) != 0) {
            if (isSliding && curItemPos != INVALID_POSITION) {
                requestDisallowInterceptTouchEvent(true);
                int action = ev.getAction();
                int evX = (int) ev.getX();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d("FlingListView", "onTouchEvent:ACTION_DOWN");
                    downX = evX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // feed a copy of the event to the list as ACTION_CANCEL
                    MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    // The call goes back through this method with isSliding still true.
                    // ACTION_CANCEL matches no case, so it reaches super.onTouchEvent, and
                    // ListView handles a cancel while the row takes the move.
                    onTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    // deltaX is positive for a leftward drag: down at 300 and now at 220 gives 80,
                    // so the offset tested is startTranslation - 80.
                    int deltaX = downX - evX;
                    if (Math.abs(deltaX) > touchSlop) {
                        LogUtils.d("FlingListView", "mViewHolder.state: " + curHolder.width);
                        // Rows resting at 100 or 102 drag the divider from their start offset; a
                        // row at 101 is placed relative to the full row width.
                        switch (curHolder.width) {
                        case 100:
                        case 102:
                            updateCursorUi(computeCursorState(startTranslation, -deltaX));
                            curHolder.divider
                                    .setTranslationX(getClampedTranslation(startTranslation - deltaX));
                            // Runs on every move past the slop, so holder.width is already 102 by
                            // ACTION_UP, and the release takes the 100/102 branch.
                            stateHandler.applyState(curHolder, 102);
                            break;
                        case 101:
                            showContentView(deltaX);
                            // With a row width of 1080, a deltaX of 100 puts the divider at 980,
                            // and a deltaX of -100 puts it at -980.
                            curHolder.divider.setTranslationX(deltaX > 0 ? curItemView.getWidth()
                                    - deltaX : -curItemView.getWidth() - deltaX);
                            break;
                        default:
                            LogUtils.w("FlingListView", "unknown stable state");
                        }
                    }
                    // Consuming the move keeps ListView from scrolling while the row is dragged.
                    return true;
                case MotionEvent.ACTION_UP:
                    deltaX = downX - evX;
                    LogUtils.d("FlingListView", "holder:" + curHolder);
                    switch (curHolder.width) {
                    case 100:
                    case 102:
                        int pos = computeCursorState(startTranslation, -deltaX);
                        // -3 means the offset lies in a disabled direction; the divider is then
                        // left where it was released, with no animation.
                        if (pos != -3) {
                            updatePositionUi(pos);
                        }
                        break;
                    case 101:
                        // A row resting at 101 animates back to 0 and state 100 on release.
                        animateTranslation(curHolder.divider.getTranslationX(), 0,
                                curHolder, stateHandler, 100);
                        break;
                    default:
                        LogUtils.w("FlingListView", "invalid ui stable state!");
                        break;
                    }
                    isSliding = false;
                    lastItemView = curItemView;
                    // The release never reaches super.onTouchEvent, so ListView does not process
                    // it.
                    return false;
                }
            }
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Animates the row's divider back to 0 and picks the state applied when the animation ends:
     * 100 from 100 or 102, 102 from 103, and 100 from 101, starting at the divider's width.
     * holder.width is set to 100 at once, so the row counts as resting before the motion ends.
     */
    private void animateLastView(final View itemView) {
        LogUtils.d("FlingListView", "animateLastView");
        final AttachmentItemViewHolder viewHolder = (AttachmentItemViewHolder) itemView.getTag();
        View translationView = viewHolder.divider;

        translationView.setVisibility(View.VISIBLE);

        if (viewHolder.width == 102 || viewHolder.width == 100) {
            animateTranslation(translationView.getTranslationX(), 0, viewHolder, stateHandler,
                    100);
        } else if (viewHolder.width == 103) {
            animateTranslation(translationView.getTranslationX(), 0, viewHolder, stateHandler,
                    102);
        } else if (viewHolder.width == 101) {
            animateTranslation(translationView.getWidth(), 0, viewHolder, stateHandler,
                    100);
        } else {
            LogUtils.w("FlingListView", "unknown last view stable state:" + viewHolder.width);
        }
        viewHolder.width = 100;
    }

    /**
     * Runs a 500 ms accelerating translationX animation on holder.divider. The state is applied
     * through handler when the animation ends or is cancelled, so the row's visibility and
     * holder.width change only after the motion.
     */
    private void animateTranslation(float translationStart, float translationEnd,
                                    final AttachmentItemViewHolder holder, final ItemStateHandler handler,
                                    final int state) {
        LogUtils.d("FlingListView", "start|end:" + translationStart + "|" + translationEnd);

        slideAnimator = new ObjectAnimator();
        slideAnimator.setTarget(holder.divider);
        slideAnimator.setPropertyName("translationX");
        slideAnimator.setFloatValues(translationStart, translationEnd);
        slideAnimator.setDuration(500);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.setState(holder, state);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                handler.setState(holder, state);
            }
        });
        slideAnimator.start();
    }

    /**
     * Maps the divider's would-be offset to a cursor state, truncating startTranslation first.
     * With swipeThreshold 200 and enabledDirections 1, offsets below -200 give -2, -200 to -101
     * give -4, -100 to -1 give -1, and 0 gives 0. Any positive offset gives -3, because the right
     * bit is unset.
     */
    private int computeCursorState(float startTranslation, int deltaX) {
        int cursorPos = (int) startTranslation + deltaX;
        LogUtils.d("FlingListView", "cursorPos:" + cursorPos);

        if (cursorPos < -swipeThreshold) {
            // swiped left beyond the threshold
            if ((enabledDirections & 1) != 0) {
                return -2;
            }
        } else if (cursorPos >= -swipeThreshold && cursorPos < -swipeThreshold / 2) {
            if ((enabledDirections & 1) != 0) {
                return -4;
            }
        } else if (cursorPos >= -(swipeThreshold / 2) && cursorPos < 0) {
            if ((enabledDirections & 1) != 0) {
                return -1;
            }
        } else if (cursorPos == 0) {
            return 0;
        } else if (cursorPos > 0 && cursorPos <= swipeThreshold) {
            if ((enabledDirections & 2) != 0) {
                return 1;
            }
        } else if (cursorPos > swipeThreshold) {
            if ((enabledDirections & 2) != 0) {
                return 2;
            }
        }
        return -3;
    }

    /**
     * Sets the visibility of the six cached views during a drag. -2 and -4 produce identical
     * visibility; only 1 and 2 show leftActionView, and only 2 shows cursorContainer. Any other
     * value, including -3, changes nothing and logs a warning.
     */
    private void updateCursorUi(int state) {
        switch (state) {
        case -1:
            LogUtils.d("FlingListView", "UI_CURSOR_DELETE");
            contentView.setVisibility(View.VISIBLE);
            extraActionView.setVisibility(View.VISIBLE);
            centerActionView.setVisibility(View.VISIBLE);
            rightActionView.setVisibility(View.GONE);
            leftActionView.setVisibility(View.GONE);
            cursorContainer.setVisibility(View.GONE);
            break;
        case -2:
            LogUtils.d("FlingListView", "UI_CURSOR_LEFT");
            contentView.setVisibility(View.VISIBLE);
            extraActionView.setVisibility(View.VISIBLE);
            centerActionView.setVisibility(View.VISIBLE);
            rightActionView.setVisibility(View.VISIBLE);
            leftActionView.setVisibility(View.GONE);
            cursorContainer.setVisibility(View.GONE);
            break;
        case -4:
            LogUtils.d("FlingListView", "UI_CURSOR_TO_MAIL");
            contentView.setVisibility(View.VISIBLE);
            extraActionView.setVisibility(View.VISIBLE);
            centerActionView.setVisibility(View.VISIBLE);
            rightActionView.setVisibility(View.VISIBLE);
            leftActionView.setVisibility(View.GONE);
            cursorContainer.setVisibility(View.GONE);
            break;
        case 0:
            LogUtils.d("FlingListView", "UI_CURSOR_0");
            contentView.setVisibility(View.VISIBLE);
            extraActionView.setVisibility(View.GONE);
            centerActionView.setVisibility(View.GONE);
            rightActionView.setVisibility(View.GONE);
            leftActionView.setVisibility(View.GONE);
            cursorContainer.setVisibility(View.GONE);
            break;
        case 1:
            LogUtils.d("FlingListView", "UI_CURSOR_MAIL_HEAD");
            contentView.setVisibility(View.VISIBLE);
            extraActionView.setVisibility(View.GONE);
            centerActionView.setVisibility(View.GONE);
            rightActionView.setVisibility(View.GONE);
            leftActionView.setVisibility(View.VISIBLE);
            cursorContainer.setVisibility(View.GONE);
            break;
        case 2:
            LogUtils.d("FlingListView", "UI_CURSOR_MAIL_CONTENT");
            contentView.setVisibility(View.VISIBLE);
            extraActionView.setVisibility(View.GONE);
            centerActionView.setVisibility(View.GONE);
            rightActionView.setVisibility(View.GONE);
            leftActionView.setVisibility(View.VISIBLE);
            cursorContainer.setVisibility(View.VISIBLE);
            break;
        default:
            LogUtils.w("FlingListView", "unknown ui cursor state: " + state);
            break;
        }
    }

    /**
     * Logs a statistics event, then snaps the divider on release. -2 rests at -swipeThreshold and
     * -4 at half of it, both in state 102. -1 and 1 return to 0 in state 100. 2 slides to the
     * divider's width in state 101, and 0 is left alone.
     */
    private void updatePositionUi(int state) {
        MailStatistics.logEvent("WPSMAIL_A0C");
        switch (state) {
        case -1:
            LogUtils.d("FlingListView", "UI_POSITION_DELETE");
            animateTranslation(curHolder.divider.getTranslationX(), 0, curHolder,
                    stateHandler, 100);
            break;
        case -2:
            LogUtils.d("FlingListView", "UI_POSITION_LEFT");
            animateTranslation(curHolder.divider.getTranslationX(), -swipeThreshold, curHolder,
                    stateHandler, 102);
            break;
        case -4:
            LogUtils.d("FlingListView", "UI_POSITION_TO_MAIL");
            animateTranslation(curHolder.divider.getTranslationX(), -swipeThreshold / 2, curHolder,
                    stateHandler, 102);
            break;
        case 0:
            LogUtils.d("FlingListView", "UI_POSITION_0");
            break;
        case 1:
            LogUtils.d("FlingListView", "UI_POSITION_MAIL_HEAD");
            animateTranslation(curHolder.divider.getTranslationX(), 0, curHolder,
                    stateHandler, 100);
            break;
        case 2:
            animateTranslation(curHolder.divider.getTranslationX(),
                    curHolder.divider.getWidth(), curHolder, stateHandler, 101);
            LogUtils.d("FlingListView", "UI_POSITION_MAIL_CONTENT");
            break;
        default:
            LogUtils.w("FlingListView", "unknown ui cursor position: " + state);
            break;
        }
    }

    private void showContentView(int deltaX) {
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a row's resting state to its holder's views. 100 hides the time, container and
     * content views; 101 shows time and container and makes the divider invisible; 102 and 103
     * show the content view; -1 leaves the views as they are.
     */
    class ItemStateHandler {
        private int currentState;

        void setState(AttachmentItemViewHolder holder, int state) {
            LogUtils.d("FlingListView", "state:" + currentState + "|" + state);
            applyState(holder, state);
        }

        void applyState(AttachmentItemViewHolder holder, int state) {
            switch (state) {
            case -1:
                break;
            case 100:
                resetItem(holder);
                break;
            case 101:
                showLeftActions(holder);
                break;
            case 102:
                showRightAction(holder);
                break;
            case 103:
                showDeleteAction(holder);
                break;
            default:
                LogUtils.w("FlingListView", "unknown item state!");
            }
            // Assigned after the switch, so any value, including -1 and unrecognised ones, ends up
            // in holder.width.
            holder.width = state;
        }

        void resetItem(AttachmentItemViewHolder holder) {
            if (holder != null) {
                holder.timeView.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.width = 100;
            }
        }

        void showLeftActions(AttachmentItemViewHolder holder) {
            if (holder != null) {
                int lastState = currentState;
                holder.timeView.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.INVISIBLE);
                holder.width = 101;
            }
        }

        void showRightAction(AttachmentItemViewHolder holder) {
            if (holder != null) {
                holder.timeView.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.width = 102;
            }
        }

        void showDeleteAction(AttachmentItemViewHolder holder) {
            if (holder != null) {
                holder.timeView.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.width = 103;
            }
        }

    }

    /**
     * Zeroes an offset whose direction is disabled, then truncates toward zero: with
     * enabledDirections 1, 35.7 becomes 0 and -35.7 becomes -35.
     */
    private int getClampedTranslation(float preTranslationX) {
        LogUtils.d("FlingListView", "preTranslationX: " + preTranslationX);
        if ((enabledDirections & 2) == 0 && preTranslationX > 0) {
            preTranslationX = 0.0f;
        }
        if ((enabledDirections & 1) == 0 && preTranslationX < 0) {
            preTranslationX = 0.0f;
        }
        return (int) preTranslationX;
    }
}
