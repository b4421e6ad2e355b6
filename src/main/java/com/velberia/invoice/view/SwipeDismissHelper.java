/*
 * Tracks a touch gesture on list rows, slides the touched row sideways with a delete icon drawn
 * behind it, and decides on release whether to snap it back or report it dismissed. A parent view
 * first passes events to onInterceptTouchEvent. On ACTION_DOWN that method picks the row through
 * the callback, and once movement passes the touch slop it starts a drag. After that,
 * handleSwipeTouch moves the row and checks velocity and distance on release. animateReset and
 * completeDismiss run the closing animations and report through SwipeCallback. Screen and
 * dimension values live in static fields, so each new instance overwrites them for all instances.
 */
package com.velberia.invoice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.view.DeleteView;
import com.velberia.mail.ui.SwipeableItem;
import com.velberia.mail.utils.MailUtils;

import java.util.HashMap;

public class SwipeDismissHelper {
    /**
     * Distance the row moves to uncover the delete area when revealDelete holds; the constructor
     * sets it to twice blankWidth, and it drops to blankWidth once a swipe starts.
     */
    private static float swipeOffset;
    /**
     * Half the display width in pixels; a release at or beyond this distance counts as past half,
     * and the value also scales the delete icon's progress.
     */
    private static float screenHalfWidth;
    private static int animationDuration;
    private static int maxVelocity;
    /**
     * Minimum fling speed; it is multiplied by density on release before being compared with the
     * tracked velocity.
     */
    private static int flingVelocityThreshold = -1;
    private static DecelerateInterpolator interpolator;
    private static float blankWidth;
    /**
     * Minimum movement for a drag step to move the row, and also the smallest down-event x at
     * which a row can become current.
     */
    private static float swipeStartThreshold;

    /**
     * View x position captured at ACTION_DOWN; completeDismiss receives translation minus this
     * value as its direction, and animateReset sets it back to 0.
     */
    private float startX;
    private ObjectAnimator currentAnimator;
    /**
     * Cleared whenever a dismissal finishes or another row is touched.
     */
    private final HashMap<Long,SwipeTitleItemView> pendingItems;
    /**
     * Row being tracked; cleared when a release snaps it back or when its dismissal finishes.
     */
    private SwipeableItem currentItem;
    /**
     * View of currentItem that gets translated; it is cleared on ACTION_UP or ACTION_CANCEL in
     * onInterceptTouchEvent.
     */
    private View swipeableView;
    /**
     * Appended to the log keys in completeDismiss so the start and end entries pair up.
     */
    private long swipeSessionId = -1;
    /**
     * Reference x for drag deltas. After the slop is crossed it holds the finger x minus the
     * current translation, so deltaX equals the row's absolute translation rather than the step
     * since the last event.
     */
    private float lastTouchX;
    /**
     * False only while a completeDismiss animation runs; a down on the same row during that time
     * is consumed without rebinding.
     */
    private boolean idle = true;
    /**
     * Set once movement passes the touch slop; handleSwipeTouch ignores events until then.
     */
    private boolean isDragging;
    /**
     * True from the first swipe step until a reset finishes, or until 600 ms after a dismissal
     * starts.
     */
    private boolean isSwiping = false;
    private boolean deleteVisible;
    /**
     * Set when the user touches the row whose delete area is already visible; exposed through
     * isPendingReveal.
     */
    private boolean pendingReveal;
    private Handler handler;
    /**
     * Reused across gestures; it is cleared on each ACTION_DOWN so the velocity reflects only the
     * current touch.
     */
    private final VelocityTracker velocityTracker;
    /**
     * Offset removed before computing the delete icon's progress, so the progress is zero at -10
     * px of translation.
     */
    private float minTranslation;
    private float density;
    private float touchSlop;
    /**
     * Decides dismissibility, finds the touched row, and receives drag and dismissal events.
     */
    private final SwipeCallback callback;
    /**
     * 0 selects horizontal translation and X velocity; any other value selects the vertical
     * counterparts.
     */
    private final int orientation;
    /**
     * Delete views found in the row's parent by bindDeleteViews; their sizes are cached for
     * updateDeleteIcon.
     */
    private View deleteLayout;
    private DeleteView deleteView;
    private ImageView deleteBody;
    private ImageView deleteHeader;
    /**
     * Header size is used as the rotation pivot, so the header rotates around its bottom-right
     * corner.
     */
    private float headerWidth;
    private float headerHeight;
    private float deleteWidth;
    private float deleteHeight;

    /**
     * Implemented by the host list to supply rows and to receive outcomes.
     */
    public interface SwipeCallback {
        /**
         * Checked on release; returning false makes the row snap back whatever the distance or
         * speed.
         */
        boolean canChildBeDismissed(SwipeableItem child);

        /**
         * Called from onInterceptTouchEvent when movement on the current row passes the touch
         * slop.
         */
        void onBeginDrag(View view);

        /**
         * deleted is true when the release direction was leftward of the down position;
         * swipedPastHalf tells whether the row passed half the screen width.
         */
        void onChildDismissed(SwipeableItem child, boolean deleted, boolean swipedPastHalf);
        
        /**
         * Returns the row under a down event; null makes onInterceptTouchEvent consume the event.
         */
        View getChildAtPosition(MotionEvent ev);
    }

    static {
        // Static defaults that stay in place until a constructor reads the display and resources.
        screenHalfWidth = 0;
        swipeOffset = 0;
        interpolator = new DecelerateInterpolator(1.0f);
    }

    /**
     * context must be an Activity because it is cast to read the display metrics; any other
     * Context type throws ClassCastException.
     */
    public SwipeDismissHelper(final Context context, final int orientation, float density, float touchSlop, SwipeCallback callback) {
        this.pendingItems = new HashMap<Long,SwipeTitleItemView>();
        this.handler = new Handler();
        this.orientation = orientation;
        this.velocityTracker = VelocityTracker.obtain();
        this.density = density;
        SwipeDismissHelper.maxVelocity = ViewConfiguration.getMaximumFlingVelocity();
        this.touchSlop = touchSlop;
        this.callback = callback;
        Resources resources = context.getResources();
        SwipeDismissHelper.blankWidth = resources.getDimension(R.dimen.swipe_blank);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division: a display 1081 px wide gives 540.
        SwipeDismissHelper.screenHalfWidth = displayMetrics.widthPixels / 2;
        // The first reveal distance is two blank widths; handleSwipeTouch narrows it to one.
        SwipeDismissHelper.swipeOffset = SwipeDismissHelper.blankWidth * 2.0f;
        this.minTranslation = -10.0f;
    }

    /**
     * Handles events after interception has started a drag. It returns false before that point,
     * and also during a move when the current item is not a TitleContentItemView.
     */
    public boolean handleSwipeTouch(final MotionEvent motionEvent) {
        if (!this.isDragging) {
            return false;
        }
        // Every event of the drag is recorded so the release velocity covers the whole gesture.
        this.velocityTracker.addMovement(motionEvent);
        switch (motionEvent.getAction()) {
            default: {
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE: {
                if (!(this.currentItem instanceof TitleContentItemView)) {
                    return false;
                }
                // Because the translation was subtracted from lastTouchX, this is the row's target
                // translation. With a translation of -40 and the slop crossed at x 300, lastTouchX
                // is 340, and a finger at 250 gives -90.
                final float deltaX = motionEvent.getX() - this.lastTouchX;
                // Positions to the right are ignored, so the row follows the finger only to the
                // left of where the drag began.
                if (deltaX > 0.0f) {
                    return true;
                }
                final float threshold = SwipeDismissHelper.swipeStartThreshold;
                // Swiping starts only if the drag origin lies more than 56 dp from the left edge
                // (above 168 px at density 3) and the move reaches the start threshold.
                if (this.lastTouchX > 56.0f * this.density && Math.abs(deltaX) >= threshold) {
                    SwipeDismissHelper.swipeOffset = SwipeDismissHelper.blankWidth;
                    // Looked up on each move because the row under the finger can differ between
                    // gestures.
                    this.bindDeleteViews((TitleContentItemView)this.swipeableView);
                    final float x = this.swipeableView.getX();
                    // Uses the translation from before this step, so the icon trails the row by
                    // one event.
                    this.updateDeleteIcon(this.swipeableView.getTranslationX());
                    if (this.swipeableView != null) {
                        if (deltaX > 0.0f && x > 0.0f) {
                            this.deleteLayout.setVisibility(View.GONE);
                            this.deleteVisible = false;
                        }
                        else {
                            this.deleteLayout.setVisibility(View.VISIBLE);
                            this.deleteVisible = true;
                        }
                    }
                    // deltaX is applied as an absolute translation, not added to the current one.
                    this.setSwipeOffset(this.swipeableView, deltaX);
                    this.isSwiping = true;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // With no row, the release is still consumed.
                if (this.currentItem == null) {
                    return true;
                }
                final float maxVelocityPx = SwipeDismissHelper.maxVelocity * this.density;
                // Velocities are in pixels per second, capped at the platform maximum scaled by
                // density.
                this.velocityTracker.computeCurrentVelocity(1000, maxVelocityPx);
                final float minFlingVelocity = SwipeDismissHelper.flingVelocityThreshold * this.density;
                final float swipeVelocity = this.getSwipeVelocity(this.velocityTracker);
                final float crossVelocity = this.getCrossVelocity(this.velocityTracker);
                // Distance from the origin, used for the half-width and blank-width tests. With
                // screenHalfWidth 540 and blankWidth 80, 300 px counts as past blank and 600 px as
                // past half.
                final float abs = Math.abs(this.swipeableView.getTranslationX());
                final float swipeSize = this.getSwipeSize(this.swipeableView);
                final boolean pastHalfWidth = abs >= SwipeDismissHelper.screenHalfWidth;
                final boolean pastBlank = abs < SwipeDismissHelper.screenHalfWidth
                        && abs > 1.0f * SwipeDismissHelper.blankWidth;
                // Dismissal also needs the row to sit right of its origin or further left than
                // half the screen width; any other position snaps back.
                final boolean validPosition = this.swipeableView.getTranslationX() > 0.0f
                        || this.swipeableView.getTranslationX() < -SwipeDismissHelper.screenHalfWidth;
                // A fling counts only along the swipe axis and in the direction the view was moved
                final boolean fling = Math.abs(swipeVelocity) > minFlingVelocity
                        && Math.abs(swipeVelocity) > Math.abs(crossVelocity)
                        && (swipeVelocity > 0.0f) == (this.swipeableView.getTranslationX() > 0.0f)
                        && abs > swipeSize * 0.05;
                // Snap back when the callback refuses, when the release is neither a fling nor far
                // enough, or when the position is invalid.
                if (!this.callback.canChildBeDismissed(this.currentItem) || (!fling && !pastHalfWidth && !pastBlank) || !validPosition) {
                    this.animateReset(this.currentItem);
                    this.currentItem = null;
                    return true;
                }
                // Direction is translation minus the down position; startX 0 with translation -600
                // gives -600, which takes the immediate delete branch.
                this.completeDismiss(this.currentItem, this.swipeableView.getTranslationX(), this.swipeableView.getTranslationX() - this.startX, pastHalfWidth);
                // Keeps isSwiping true for 600 ms after the dismissal starts.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SwipeDismissHelper.this.isSwiping = false;
                    }
                }, 600L);
                return true;
            }
        }
    }

    /**
     * Animates the row back to translation 0 and, when done, resets its parent row, opacity, layer
     * type and startX. The parent must be a SwipeTitleItemView or null, otherwise the cast throws.
     */
    public void animateReset(final SwipeableItem item) {
        final View view = item.getSwipeableView().getView();
        final SwipeTitleItemView swipeTitleItemView = (SwipeTitleItemView)view.getParent();
        // The hardware layer is held for the animation and removed in onAnimationEnd.
        MailUtils.enableHardwareLayer(view);
        final ObjectAnimator animateSwipe = this.animateSwipe(view, 0.0f, SwipeDismissHelper.animationDuration);
        animateSwipe.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(final Animator animator) {
            }
            
            public void onAnimationEnd(final Animator animator) {
                if (swipeTitleItemView != null) {
                    swipeTitleItemView.reset();
                }
                view.setAlpha(1.0f);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                SwipeDismissHelper.this.startX = 0.0f;
                // Delete stays flagged visible if a new swipe has moved the view off 0 before this
                // animation ended.
                if (SwipeDismissHelper.this.swipeableView == null
                        || SwipeDismissHelper.this.swipeableView.getX() == 0) {
                    SwipeDismissHelper.this.deleteVisible = false;
                }
                SwipeDismissHelper.this.isSwiping = false;
            }
            
            public void onAnimationRepeat(final Animator animator) {
            }
            
            public void onAnimationStart(final Animator animator) {
            }
        });
        animateSwipe.start();
        // Any earlier animator is ended after the new one starts, so its end listener still runs
        // its own cleanup.
        if (this.currentAnimator != null) {
            this.currentAnimator.end();
        }
        this.currentAnimator = animateSwipe;
    }
    
    /**
     * Finishes a release that passed the checks. Leftward releases report deletion at once; others
     * animate back, or to -swipeOffset when revealDelete holds, and report when the animation
     * ends. Both paths clear currentItem only if it is still item, clear pendingItems and mark the
     * helper idle.
     */
    private void completeDismiss(final SwipeableItem item, final float translation, final float deltaX, final boolean pastHalfWidth) {
        if (deltaX > 0.0f) {
            // A log timer starts only for rightward releases, while pEnd below is called on both
            // paths.
            LogUtils.pStart("swipe_right_in_list" + this.swipeSessionId, "swipe_right_in_list");
        }
        // Reads currentItem rather than item; the caller passes the same object.
        final View view = this.currentItem.getSwipeableView().getView();
        final SwipeTitleItemView swipeTitleItemView = (SwipeTitleItemView)view.getParent();
        MailUtils.enableHardwareLayer(view);
        // No animation runs here, so the cleanup that the listener below performs is done inline.
        if (deltaX < 0.0f) {
            this.callback.onChildDismissed(this.currentItem, true, pastHalfWidth);
            if (swipeTitleItemView != null) {
                swipeTitleItemView.reset();
            }
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            if (item == this.currentItem) {
                this.currentItem = null;
            }
            LogUtils.pEnd("swipe_right_in_list" + this.swipeSessionId, "swipe right in list end");
            this.pendingItems.clear();
            this.currentAnimator = null;
            this.idle = true;
            return;
        }
        // Chooses the reveal target when the row ends at or left of its origin and moved left.
        final boolean revealDelete = translation <= 0.0f && deltaX < 0.0f;
        ObjectAnimator objectAnimator;
        if (revealDelete) {
            objectAnimator = this.animateSwipe(view, -SwipeDismissHelper.swipeOffset, SwipeDismissHelper.animationDuration);
        }
        else {
            objectAnimator = this.animateSwipe(view, 0.0f, SwipeDismissHelper.animationDuration);
        }
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(final Animator animator) {
                if (!revealDelete) {
                    SwipeDismissHelper.this.deleteVisible = false;
                }
                // Reads currentItem when the animation ends rather than item, so the row reported
                // is whichever row is current at that moment.
                SwipeDismissHelper.this.callback.onChildDismissed(SwipeDismissHelper.this.currentItem, deltaX < 0.0f, pastHalfWidth);
                if (swipeTitleItemView != null) {
                    swipeTitleItemView.reset();
                }
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                if (item == SwipeDismissHelper.this.currentItem) {
                    SwipeDismissHelper.this.currentItem = null;
                }
                LogUtils.pEnd("swipe_right_in_list" + SwipeDismissHelper.this.swipeSessionId, "swipe right in list end");
                SwipeDismissHelper.this.pendingItems.clear();
                SwipeDismissHelper.this.currentAnimator = null;
                SwipeDismissHelper.this.idle = true;
            }
        });
        objectAnimator.start();
        // Marks the helper busy, so a down on the same row during the animation is consumed.
        this.idle = false;
        this.currentAnimator = objectAnimator;
    }

    /**
     * Finds the delete views in the row's parent and caches their current sizes; this must run
     * after layout, because unmeasured views report 0.
     */
    private void bindDeleteViews(final TitleContentItemView titleContentItemView) {
        this.deleteLayout = ((View)titleContentItemView.getParent()).findViewById(R.id.title_delete_layout);
        this.deleteView = (DeleteView)((View)titleContentItemView.getParent()).findViewById(R.id.title_delete_view);
        this.deleteBody = (ImageView)((View)titleContentItemView.getParent()).findViewById(R.id.title_delete_body);
        this.deleteHeader = (ImageView)((View)titleContentItemView.getParent()).findViewById(R.id.title_delete_header);
        this.deleteWidth = this.deleteView.getWidth();
        this.deleteHeight = this.deleteView.getHeight();
        this.headerWidth = this.deleteHeader.getMeasuredWidth();
        this.headerHeight = this.deleteHeader.getMeasuredHeight();
    }

    private void setSwipeOffset(final View view, final float offset) {
        if (this.orientation == 0) {
            view.setTranslationX(offset);
        }
        else {
            view.setTranslationY(offset);
        }
    }

    private ObjectAnimator createTranslationAnimator(final View view, final float value) {
        ObjectAnimator ofFloat;
        if (this.orientation == 0) {
            ofFloat = ObjectAnimator.ofFloat(view, "translationX", new float[] { value });
        }
        else {
            ofFloat = ObjectAnimator.ofFloat(view, "translationY", new float[] { value });
        }
        return ofFloat;
    }

    /**
     * Builds a decelerating translation animator toward value; callers start it themselves.
     */
    private ObjectAnimator animateSwipe(final View view, final float value, final int duration) {
        final ObjectAnimator translationAnimator = this.createTranslationAnimator(view, value);
        translationAnimator.setInterpolator(SwipeDismissHelper.interpolator);
        translationAnimator.setDuration(duration);
        return translationAnimator;
    }

    /**
     * Maps leftward translation to icon progress as (translation + 10) / screenHalfWidth. For
     * translation -280 and screenHalfWidth 540 this is -0.5, giving a header rotation of 15
     * degrees. The body is updated at any progress, but the rotation stops changing beyond -1.
     */
    private void updateDeleteIcon(final float translation) {
        // Zero or rightward translation leaves the icon unchanged.
        if (translation >= 0.0f) {
            return;
        }
        final float percent = (translation - this.minTranslation) / SwipeDismissHelper.screenHalfWidth;
        this.deleteView.setAnimatedPercent(percent, this.deleteWidth, this.deleteHeight);
        if (Math.abs(percent) > 1.0f) {
            return;
        }
        this.deleteHeader.setPivotX(this.headerWidth);
        this.deleteHeader.setPivotY(this.headerHeight);
        this.deleteHeader.setRotation(percent * -30.0f);
    }

    /**
     * Returns isDragging, which becomes true once movement passes the slop. The exception is an
     * ACTION_DOWN with no row under the finger, which returns true.
     */
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (this.currentItem != null) {
                    this.velocityTracker.addMovement(motionEvent);
                    if (Math.abs(motionEvent.getX() - this.lastTouchX) > this.touchSlop) {
                        this.callback.onBeginDrag(this.currentItem.getSwipeableView().getView());
                        this.isDragging = true;
                        // Subtracting the translation turns later deltas into absolute positions,
                        // so a row already shifted keeps its offset when dragged again.
                        this.lastTouchX = motionEvent.getX() - this.swipeableView.getTranslationX();
                    }
                    break;
                }
                this.velocityTracker.addMovement(motionEvent);
                // Without a current row, dragging still starts if a view remains from the last
                // down, but onBeginDrag is not called.
                if (this.swipeableView != null && Math.abs(motionEvent.getX() - this.lastTouchX) > this.touchSlop) {
                    this.isDragging = true;
                    this.lastTouchX = motionEvent.getX() - this.swipeableView.getTranslationX();
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // At the end of a gesture, the next down picks its row afresh.
                this.isDragging = false;
                this.swipeableView = null;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                this.isDragging = false;
                final View childAtPosition = this.callback.getChildAtPosition(motionEvent);
                if (childAtPosition == null) {
                    return true;
                }
                // A row that no longer allows dismissal is dropped, so it is neither reset nor
                // reused.
                if (this.currentItem != null && !this.currentItem.canChildBeDismissed()) {
                    this.currentItem = null;
                }
                // Only swipeable rows touched right of the start threshold become current;
                // otherwise the previous current row is kept.
                if (childAtPosition instanceof SwipeableItem && motionEvent.getX() > SwipeDismissHelper.swipeStartThreshold) {
                    if (this.currentItem != null) {
                        // Touching another row first snaps the previously swiped row back.
                        if (this.currentItem != childAtPosition) {
                            this.pendingItems.clear();
                            this.animateReset(this.currentItem);
                            this.pendingReveal = false;
                        }
                        else {
                            if (this.deleteVisible) {
                                this.pendingReveal = true;
                            }
                            // For the same row mid-dismissal, consume the down and keep the
                            // running animation.
                            if (!this.idle) {
                                return true;
                            }
                        }
                    }
                    else {
                        this.pendingReveal = false;
                    }
                    this.setCurrentItem((SwipeableItem)childAtPosition);
                }
                this.velocityTracker.clear();
                if (this.currentItem != null) {
                    this.swipeableView = this.currentItem.getSwipeableView().getView();
                    this.velocityTracker.addMovement(motionEvent);
                    this.lastTouchX = motionEvent.getX();
                    // Stored for the direction computed on release.
                    this.startX = this.swipeableView.getX();
                    break;
                }
                break;
            }
        }
        return this.isDragging;
    }
    
    /**
     * Passing null also drops the swipe view; a non-null item leaves swipeableView to be set by
     * the next down.
     */
    public void setCurrentItem(SwipeableItem currentItem) {
        if (currentItem == null) {
            this.swipeableView = null;
        }
        this.currentItem = currentItem;
    }
    
    private float getSwipeVelocity(final VelocityTracker velocityTracker) {
        float velocity;
        if (this.orientation == 0) {
            velocity = velocityTracker.getXVelocity();
        }
        else {
            velocity = velocityTracker.getYVelocity();
        }
        return velocity;
    }
    
    private float getCrossVelocity(final VelocityTracker velocityTracker) {
        float velocity;
        if (this.orientation == 0) {
            velocity = velocityTracker.getYVelocity();
        }
        else {
            velocity = velocityTracker.getXVelocity();
        }
        return velocity;
    }
    
    /**
     * Row extent along the swipe axis; the fling test requires moving more than 5% of it, which is
     * 54 px for a 1080 px row.
     */
    private float getSwipeSize(final View view) {
        float size;
        if (this.orientation == 0) {
            size = view.getMeasuredWidth();
        }
        else {
            size = view.getMeasuredHeight();
        }
        return size;
    }
    
    public SwipeableItem getCurrentItem() {
        return this.currentItem;
    }

    /**
     * Overrides the flag that move, reset and dismiss handling also change.
     */
    public void setDeleteVisible(final boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    public boolean isDeleteVisible() {
        return this.deleteVisible;
    }

    public boolean isPendingReveal() {
        return this.pendingReveal;
    }
}
