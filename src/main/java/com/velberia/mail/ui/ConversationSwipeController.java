/*
 * Turns horizontal drags on conversation list rows into a moving row, a left-side delete panel or
 * a right-side mark label, and on release either completes the swipe through finishSwipe or snaps
 * the row back through resetSwipe. onTouchEvent sees each gesture first: on down it picks the
 * target row, on move it either hands a mostly vertical motion to the list as a scroll or sets
 * dragging. While dragging, onSwipeTouch moves the row and judges the release by distance and
 * fling velocity. Resource timings and screen fractions are static and shared by all instances.
 * Per-gesture fields are shared between the touch paths and the animator listeners, and results
 * reach the list through SwipeCallback.
 */
package com.velberia.mail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.view.DeleteView;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.utils.MailUtils;
import com.velberia.promotion.ConversationPromotionItemView;

import java.util.HashMap;
import java.util.HashSet;

/**
 * onTouchEvent must see each event before onSwipeTouch, since only onTouchEvent sets the dragging
 * flag and the target row that onSwipeTouch works on.
 */
public class ConversationSwipeController {

    /**
     * One decelerating interpolator is shared by every snap animation of every instance.
     */
    private static DecelerateInterpolator interpolator = new DecelerateInterpolator(1.0f);
    /**
     * -1 marks the resource values as not yet loaded, so only the first constructed instance reads
     * them and later instances reuse the static values.
     */
    private static int escapeVelocity = -1;
    private static int escapeAnimationDuration;
    private static int maxEscapeAnimationDuration;
    /**
     * Multiplied by pixelScale to cap the velocity computed on release, in pixels per second.
     */
    private static int maxDismissVelocity;
    private static int snapAnimationDuration;
    /**
     * Starts at twice swipeBlank and drops to swipeBlank on the first move that passes the gating
     * in onSwipeTouch; finishSwipe uses its negative as the resting offset for a row released to
     * the left.
     */
    private static float swipeDismissThreshold;

    /**
     * Used twice: a down at or left of this x picks no new row, and a move must travel at least
     * this far before the row follows the finger.
     */
    private static float minSwipe;
    private static float swipeBlank;
    public static float baseOffset = 0.0f;
    public static float escapeRatio = 0.4f;
    /**
     * Integer halves and fifths of the screen width, e.g. 1080 px gives 540 and 216. Each
     * constructor overwrites these static values.
     */
    private static float halfWidth;
    private static float fifthWidth;
    /**
     * Records the translationX, keyed by conversation id, of each non-promotion row completed by a
     * leftward release; public and static, so all instances share it.
     */
    public static HashMap<Long, Float> dismissedOffsets = new HashMap<Long, Float>();

    /**
     * Ids of rows touched by the current swipe, paired with their parent rows in pendingItems;
     * both are cleared on a new row, a scroll hand-off and a completed swipe, and handed out live
     * by the getters.
     */
    private final HashSet<Long> pendingIds = new HashSet<Long>();
    private final HashMap<Long, SwipeableConversationItemView> pendingItems = new HashMap<Long, SwipeableConversationItemView>();
    /**
     * -1 means no row is being dismissed.
     */
    private long dismissingId = -1;

    /**
     * Compared with LinearLayout.HORIZONTAL to choose the axis for velocity, size and translation
     * helpers.
     */
    private final int orientation;
    /**
     * Obtained once in the constructor and cleared on every down, so each gesture measures
     * velocity from scratch.
     */
    private final VelocityTracker velocityTracker;
    private float pixelScale;
    /**
     * Horizontal travel from downX past which a move turns into a drag.
     */
    private float minDragDistance;

    private final SwipeCallback callback;
    private SwipeableItem swipingItem;
    private View swipingView;
    private float touchY;
    /**
     * Finger x at down, then re-based at drag start to finger x minus the row's translation, so
     * later finger x minus downX is the translation to apply. Example: row at -100, finger at 500
     * gives downX 600; the finger at 450 then means a translation of -150.
     */
    private float downX;
    /**
     * Last y seen; set to -1 on up or cancel so the scroll check in ACTION_MOVE waits for the next
     * down.
     */
    private float startY;
    /**
     * The row's x at down; finishSwipe gets translation minus this as the direction of the
     * release.
     */
    private float startTranslation;

    private long currentId = -1;
    private boolean dragging;
    /**
     * False while the snap animator from finishSwipe runs; a down on the same row is then
     * swallowed, and leftward moves are not applied.
     */
    private boolean readyToSwipe = true;
    /**
     * True while the delete panel is shown; a later down on the same row then locks scrolling.
     */
    private boolean childBlocked;
    /**
     * While true, the vertical-scroll hand-off in ACTION_MOVE is skipped and no pending ids are
     * recorded.
     */
    private boolean scrollLocked;
    private boolean wasDragging;

    private float savedX;
    private float savedY;
    /**
     * These panel views are looked up afresh from the swiped row's parent by bindDeleteViews on
     * every qualifying move.
     */
    private TextView markText;
    private View deleteLayout;
    private View readBackground;
    private DeleteView deleteView;
    private Bitmap deleteIcon;
    private float deleteWidth;
    private float deleteHeight;
    private Matrix rotationMatrix;
    /**
     * Subtracted from the translation in updateDeleteIcon before it is turned into a fraction of
     * halfWidth.
     */
    private float rotationOffset;
    private float pivotX;
    private float pivotY;
    private ImageView deleteBody;
    private ImageView deleteHeader;

    /**
     * Set while the row follows the finger; cleared when resetSwipe's animator ends, or 600 ms
     * after finishSwipe starts.
     */
    private boolean animating = false;
    private static Handler handler = new Handler();
    /**
     * The latest snap animator; resetSwipe ends it before replacing it.
     */
    private ObjectAnimator currentAnimator;

    /**
     * The context must be an Activity, since the display size comes from its window manager.
     * Timing resources load once per process, while swipeBlank, the screen fractions and the
     * delete icon load on every construction.
     */
    public ConversationSwipeController(Context context,
            int orientation, SwipeCallback callback, float pixelScale,
            float minDragDistance) {
        this.callback = callback;
        this.orientation = orientation;
        velocityTracker = VelocityTracker.obtain();
        this.pixelScale = pixelScale;
        this.minDragDistance = minDragDistance;

        // res stays null when the static values are already loaded, and is then fetched below only
        // for the per-instance values.
        Resources res = null;
        if (escapeVelocity == -1) {
            res = context.getResources();
            escapeVelocity = res.getInteger(R.integer.swipe_escape_velocity);
            escapeAnimationDuration = res
                    .getInteger(R.integer.escape_animation_duration);
            maxEscapeAnimationDuration = res
                    .getInteger(R.integer.max_escape_animation_duration);
            maxDismissVelocity = res
                    .getInteger(R.integer.max_dismiss_velocity);
            snapAnimationDuration = res.getInteger(R.integer.snap_animation_duration);
            minSwipe = res.getDimension(R.dimen.min_swipe);
        }

        if(res == null){
            res = context.getResources();
        }
        swipeBlank = res.getDimension(R.dimen.swipe_blank);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        halfWidth = metric.widthPixels / 2;
        fifthWidth  = metric.widthPixels / 5;
        deleteIcon= BitmapFactory.decodeResource(res, R.drawable.delete_head);

        // Doubled until the first qualifying move resets it to swipeBlank.
        swipeDismissThreshold = swipeBlank*2;
        rotationOffset = -10.0f;
    }

    /**
     * The scale multiplies the velocity limits and the 56-unit left-edge zone in onSwipeTouch.
     */
    public void setPixelScale(float scale) {
        pixelScale = scale;
    }

    public void setMinDragDistance(float distance) {
        minDragDistance = distance;
    }

    /**
     * Valid only after computeCurrentVelocity has run on the tracker.
     */
    private float getPrimaryVelocity(VelocityTracker vt) {
        if (orientation == LinearLayout.HORIZONTAL) {
            return vt.getXVelocity();
        }
        return vt.getYVelocity();
    }

    /**
     * Animates translationX or translationY by property name, from the current value to the given
     * value.
     */
    private ObjectAnimator createTranslationAnimator(View view, float value) {
        String propertyName;
        if (orientation == LinearLayout.HORIZONTAL) {
            propertyName = "translationX";
        } else {
            propertyName = "translationY";
        }
        return ObjectAnimator.ofFloat(view, propertyName, value);
    }

    /**
     * Builds a decelerating translation animator of the given length in ms, not yet started.
     */
    private ObjectAnimator createSnapAnimator(View view, float value, int time) {
        ObjectAnimator anim = createTranslationAnimator(view, value);
        anim.setInterpolator(interpolator);
        anim.setDuration(time);
        return anim;
    }

    private float getSecondaryVelocity(VelocityTracker vt) {
        if (orientation == LinearLayout.HORIZONTAL) {
            return vt.getYVelocity();
        }
        return vt.getXVelocity();
    }

    private void setPrimaryTranslation(View view, float val) {
        if (orientation == LinearLayout.HORIZONTAL) {
            view.setTranslationX(val);
        } else {
            view.setTranslationY(val);
        }
    }

    private float getPrimarySize(View view) {
        return orientation == LinearLayout.HORIZONTAL ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    /**
     * Returns dragging, which is true only after a move has travelled past minDragDistance; a down
     * on no child returns true at once.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                dragging = false;
                wasDragging = true;
                View view = callback.getChildAtPosition(event);
                if (view == null) {
                    return true;
                }
                if (view instanceof SwipeableItem) {
                    // A down at or left of minSwipe picks no new row and leaves any earlier
                    // swipingItem in place.
                    if(event.getX() > minSwipe){
                        if (swipingItem != null) {
                            // A different row was touched while another is swiped: pending state
                            // is dropped and the old row animates back to rest.
                            if (swipingItem != view) {
                                dismissingId = -1;
                                pendingIds.clear();
                                pendingItems.clear();
                                resetSwipe(swipingItem);
                                scrollLocked = false;
                            } else {
                                // Same row again: an open delete panel locks scrolling, and while
                                // the finish animation runs the down is swallowed.
                                if (childBlocked) {
                                    scrollLocked = true;
                                }
                                if (!readyToSwipe) {
                                    return true;
                                }
                            }
                        } else {
                            scrollLocked = false;
                        }
                        swipingItem = (SwipeableItem)view;
                    }
                }
                // A row that refuses dismissal is not swiped at all.
                if (swipingItem != null
                        && !swipingItem.canChildBeDismissed()) {
                    swipingItem = null;
                    pendingIds.clear();
                    pendingItems.clear();
                }
                velocityTracker.clear();
                if (swipingItem != null) {
                    swipingView = swipingItem.getSwipeableView().getView();
                    velocityTracker.addMovement(event);
                    downX = event.getX();
                    touchY = event.getY();
                    // getX includes the row's left position as well as its translation.
                    startTranslation = swipingView.getX();
                }
                callback.cancelDismissCounter();
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipingItem != null) {
                    // Hands a mostly vertical motion to the list. Example: minimum scroll distance
                    // 10 and deltaY 30 scrolls when deltaX is 20 (30 > 24) but not when deltaX is
                    // 25 (30 is not > 30).
                    if (startY >= 0 && !dragging && !scrollLocked) {
                        float y = event.getY();
                        float x = event.getX();
                        float deltaY = Math.abs(y - touchY);
                        float deltaX = Math.abs(x - downX);
                        if (deltaY > swipingItem.getMinAllowScrollDistance()
                                && deltaY > deltaX * 1.2f) {
                            startY = event.getY();
                            swipingItem = null;
                            pendingIds.clear();
                            pendingItems.clear();
                            callback.onScroll();
                            childBlocked = false;
                            // Returning false with the target cleared lets the list scroll
                            // instead.
                            return false;
                        }
                    }
                    velocityTracker.addMovement(event);
                    float deltaX = Math.abs(event.getX() - downX);
                    // This also runs on later moves whose travel still exceeds the distance, so
                    // downX is re-based and onBeginDrag is called again on each of them.
                    if (deltaX > minDragDistance) {
                        callback.onBeginDrag(swipingItem.getSwipeableView().getView());
                        dragging = true;
                        downX = event.getX() - swipingView.getTranslationX();
                        touchY = event.getY();
                    }
                }
                // Updated on every move, even with no target row.
                startY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the drag so onSwipeTouch ignores events until the next drag starts.
                dragging = false;
                swipingView = null;
                startY = -1;
                break;
        }

        return dragging;
    }

    /**
     * deltaXOri is the raw translationX at release, deltaX is that minus startTranslation. A
     * leftward non-promotion release completes at once with no animation; every other release
     * snaps to -swipeDismissThreshold or to 0 and completes in the animator listener.
     */
    private void finishSwipe(final SwipeableItem item,
            final float deltaXOri, final float deltaX, final boolean pastHalf, boolean isPromotion) {

        // The timing started here for rightward releases is ended on both completion paths.
        if (deltaX > 0) {
            LogUtils.pStart("swipe_right_in_list" + currentId, "swipe_right_in_list");
        }
        // The view comes from swipingItem, not from the item argument.
        final View view = swipingItem.getSwipeableView().getView();
        MailUtils.prepareForAnimation(view);
        if (deltaX < 0 && !isPromotion) {
            dismissedOffsets.put(((ConversationItemView)swipingView).mHeader.conversation.id, deltaXOri);
            // The second argument is true on this path because the release is leftward.
            callback.onChildDismissed(swipingItem, true, pastHalf);
            ConversationItemView ciView = null;
            if (swipingItem !=null) {
                ciView = (ConversationItemView) swipingItem.getSwipeableView().getView();
            }
            if (ciView != null) {
                // Flips the row's read flag locally and redraws its subject style to match.
                ciView.mHeader.read = !ciView.mHeader.read;
                ciView.resetSubjectStyle();
                ciView.invalidate();
            }
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            if (item == swipingItem) {
                swipingItem = null;
            }
            LogUtils.pEnd("swipe_right_in_list" + currentId, "swipe right in list end");
            // swipingItem is still set here only when it differs from item, and only then is the
            // current id kept as dismissing.
            if (swipingItem != null) {
                dismissingId = currentId;
            }
            pendingIds.clear();
            pendingItems.clear();
            currentAnimator = null;
            readyToSwipe = true;
            return;
        }
        // A release left both in raw and relative terms snaps to -swipeDismissThreshold
        // (swipeBlank after any qualifying move); every other release snaps back to 0.
        boolean isMessage = deltaXOri <= 0 && deltaX < 0;
        ObjectAnimator animator = createSnapAnimator(view, isMessage ? -swipeDismissThreshold : 0,
                snapAnimationDuration);
        final boolean isMessageFinal = isMessage;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The delete panel block stays only when the row rests at the left offset.
                if (!isMessageFinal) {
                    childBlocked = false;
                }
                dismissingId = -1;
                Conversation conversation = ((ConversationItemView) item).mHeader.conversation;
                // A fixed promotion released to the left ends here once swiping is allowed again,
                // without the callbacks and the rest of the state reset that follow.
                if (conversation.promotionInfo.isFixed() && (deltaX < 0 || deltaXOri <= 0)) {
                    readyToSwipe = true;
                    return;
                }

                // A dismissible promotion row is removed through its parent view.
                if (conversation.promotionInfo.isDismissible()) {
                    callback.dismissPromotion((ConversationPromotionItemView) ((ConversationItemView) item)
                            .getParent());
                }
                // The second argument is true for a leftward release.
                callback.onChildDismissed(swipingItem, deltaX < 0, pastHalf);
                ConversationItemView ciView = null;
                if (swipingItem != null) {
                    ciView = (ConversationItemView) swipingItem.getSwipeableView().getView();
                }
                if (ciView != null){
                    ciView.mHeader.read = !ciView.mHeader.read;
                    ciView.resetSubjectStyle();
                    ciView.invalidate();
                }
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                if (item == swipingItem) {
                    swipingItem = null;
                }
                LogUtils.pEnd("swipe_right_in_list" + currentId, "swipe right in list end");
                if (deltaX < 0 && swipingItem != null) {
                    dismissingId = currentId;
                }
                pendingIds.clear();
                pendingItems.clear();
                currentAnimator = null;
                readyToSwipe = true;
            }
        });
        animator.start();
        // Blocks new swipes on this row until the listener above has run.
        readyToSwipe = false;
        currentAnimator = animator;
    }

    /**
     * Snaps the row to 0 and, when that animation ends, restores alpha, hides the side panels and
     * clears the swipe state. The previous animator is ended after the new one starts, which jumps
     * it to its final value and runs its end listeners, including finishSwipe's completion.
     */
    public void resetSwipe(final SwipeableItem item) {
        final View view = item.getSwipeableView().getView();
        MailUtils.prepareForAnimation(view);
        ObjectAnimator animator = createSnapAnimator(view, 0, snapAnimationDuration);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                view.setAlpha(1);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                // The row back at rest shows neither the delete panel nor the label of the drag.
                ((View) view.getParent()).findViewById(R.id.delete_layout).setVisibility(View.GONE);
                ((View) view.getParent()).findViewById(R.id.mark_text).setVisibility(View.GONE);
                startTranslation = 0;
                // The panel block is kept only while a swiped view is still away from x 0.
                if(swipingView == null || swipingView.getX() == 0){
                    childBlocked = false;
                }
                dismissingId = -1;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });
        animator.start();
        if (currentAnimator != null) {
            currentAnimator.end();
        }
        currentAnimator = animator;
    }

    /**
     * Acts only while dragging is set; returns true except for unhandled action types and for move
     * events on rows that are not ConversationItemView.
     */
    public boolean onSwipeTouch(MotionEvent event) {
        boolean consumed = true;
        if (dragging) {
            velocityTracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (swipingItem != null) {
                        // Velocity is measured in pixels per second and capped at the scaled
                        // maximum.
                        float maxVelocity = maxDismissVelocity * pixelScale;
                        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                        float escapeVecloity = escapeVelocity * pixelScale;
                        final float velocity = getPrimaryVelocity(velocityTracker);
                        float velocityX2 = getSecondaryVelocity(velocityTracker);
                        final float absVelocity = Math.abs(velocity);
                        float absSecondaryVelocity = Math.abs(velocityX2);
                        final float translation = Math.abs(swipingView.getTranslationX());
                        float primarySize = getPrimarySize(swipingView);

                        boolean dismissChild = false;
                        // Example with halfWidth 540 and swipeBlank 100: a translation of 300
                        // counts as lessScreenAndMoreSwipe, 80 counts as neither, 600 is pastHalf.
                        final boolean pastHalf = translation >= halfWidth;
                        boolean lessScreenAndMoreSwipe = translation < halfWidth && translation > swipeBlank*1;
                        Conversation conversation = ((ConversationItemView) swipingView).mHeader.conversation;
                        boolean isPromotion = (conversation.promotionInfo.isFixed() || conversation.promotionInfo.isDismissible());
                        boolean allContions = true;
                        if(isPromotion){
                            allContions = true;
                        } else{
                            // Non-promotion rows count only when right of rest or more than half a
                            // screen left; a release at -300 therefore snaps back.
                            allContions =  swipingView.getTranslationX() > 0
                                    || swipingView.getTranslationX() < -halfWidth ? true : false;
                        }
                        // A fling counts when it is above escape speed, mostly along the primary
                        // axis, in the direction the row already moved, and past 5% of the row
                        // size, e.g. 54 px for a 1080 px row.
                        if (absVelocity > escapeVecloity && absVelocity > absSecondaryVelocity
                                && (velocity > 0) == (swipingView.getTranslationX() > 0)
                                && translation > primarySize * 0.05) {

                            dismissChild = callback
                                    .canChildBeDismissed(swipingItem)
                                    && allContions;
                        } else {
                            // If the user has swiped over the threshold
                            // midway, dismiss the list item.
                            dismissChild = callback
                                    .canChildBeDismissed(swipingItem)
                                    && (pastHalf
                                    || lessScreenAndMoreSwipe
                                    ) && allContions;
                        }
                        // Logged for every release right of rest, whether or not it completes.
                        if(swipingView.getTranslationX() > 0){
                            MailStatistics.logEvent("WPSMAIL_IL39");
                        }
                        if (dismissChild) {
                            // set left/right translation animation
                            final float dTranslationX = swipingView.getTranslationX()
                                    - startTranslation;
                            finishSwipe(swipingItem, swipingView.getTranslationX(),
                                    dTranslationX, pastHalf, isPromotion);
                            // Keeps animating set for 600 ms so callers can tell the finish
                            // animation is still running.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    animating = false;
                                }
                            }, 600);
                        } else {
                            // restore items that did not get dismissed.
                            resetSwipe(swipingItem);
                            swipingItem = null;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_OUTSIDE:
                    if (swipingItem != null) {
                        if (!(swipingItem instanceof ConversationItemView)) {
                            return false;
                        }
                        if (swipingItem.canChildBeDismissed()) {
                            // Promotion rows cannot move right: any rightward travel is clamped to
                            // 0.
                            float deltaX = event.getX() - downX;
                            if (swipingView.getParent() instanceof ConversationPromotionItemView
                                    && deltaX > 0) {
                                deltaX = 0;
                            }
                            float originalTranslationX = minSwipe;
                            // Moves from a down within 56 scaled units of the left edge, e.g. 168
                            // px at scale 3, or with less travel than minSwipe leave the row
                            // still.
                            if (downX <= 56 * pixelScale
                                    || Math.abs(deltaX) < originalTranslationX) {
                                break;
                            }

                            Conversation conversation = ((ConversationItemView) swipingView).mHeader.conversation;

                            // Right swipes need the callback's permission and a non-fixed item
                            if ((!callback.canRightSwipet()
                                    || conversation.promotionInfo.isFixed()) && deltaX > 0) {
                                break;
                            }

                            // The current id also keys the timing labels and dismissingId in
                            // finishSwipe.
                            currentId = conversation.id;
                            swipeDismissThreshold = swipeBlank;
                            // Each id is recorded once, and only when the folder is not syncing
                            // and scrolling is not locked.
                            if(!callback.isFolderSyncing() && !scrollLocked){
                                if (!pendingIds
                                        .contains(currentId)) {
                                    pendingIds
                                            .add(currentId);
                                    pendingItems
                                            .put(currentId,
                                                    (SwipeableConversationItemView)((ConversationItemView)swipingView).getParent());
                                }
                            }

                            // Rebound on every move because the swiped row may change between
                            // gestures.
                            bindDeleteViews((ConversationItemView) swipingView);
                            float translationX = swipingView.getX();
                            if (swipingView.getTranslationX() >= 0) {
                                readBackground.setBackgroundColor(swipingView.getContext()
                                        .getResources().getColor(R.color.special_highlight));
                            }
                            // Both checks can run: a translation of 300 with halfWidth 540 ends
                            // with the read label, while 600 keeps the later label.
                            if (swipingView.getTranslationX() > fifthWidth
                                    && translationX > 0) {
                                updateMarkText((ConversationItemView) swipingView, false);
                                wasDragging = false;
                            }
                            if (swipingView.getTranslationX() < halfWidth
                                    && translationX > 0) {
                                updateMarkText((ConversationItemView) swipingView, true);
                                wasDragging = true;
                            }
                            // Does nothing for translations at or right of rest.
                            updateDeleteIcon(swipingView.getTranslationX(),
                                    (ConversationItemView) swipingView);

                            if (swipingView != null) {
                                // Visibility set here overrides what updateMarkText just set; a
                                // move away from the right side shows the delete panel and blocks
                                // the row.
                                if (deltaX > 0 && translationX > 0) {
                                    deleteLayout.setVisibility(View.GONE);
                                    markText.setVisibility(View.VISIBLE);
                                    childBlocked = false;
                                } else {
                                    deleteLayout.setVisibility(View.VISIBLE);
                                    markText.setVisibility(View.GONE);
                                    childBlocked = true;
                                }
                            }

                            // A leftward move is applied only when no finish animation is running.
                            if (deltaX >= 0 || readyToSwipe) {
                                // Allow swiping beyond the start
                                if (!callback
                                        .canChildBeDismissed(swipingItem)) {
                                    // Resists the drag when dismissal is refused, capped at 20% of
                                    // the size. Example: size 1000 and deltaX 500 give 200 ×
                                    // sin(π/4) ≈ 141; deltaX of 1000 or more gives 200.
                                    float size = getPrimarySize(swipingView);
                                    float maxScrollDistance = 0.2f * size;
                                    if (Math.abs(deltaX) >= size) {
                                        deltaX = deltaX > 0 ? maxScrollDistance
                                                : -maxScrollDistance;
                                    } else {
                                        deltaX = maxScrollDistance
                                                * (float) Math.sin((deltaX / size)
                                                        * (Math.PI / 2));
                                    }
                                }
                                setPrimaryTranslation(swipingView, deltaX);
                                animating = true;
                            }
                        }
                    }
                    break;
                default:
                    // Other action types are reported as not consumed.
                    consumed = false;
                    break;
            }
        }
        return consumed;
    }

    /**
     * The read label names the opposite of the row's current read state; the other label offers to
     * clear a set alarm (alarmTime above -1) or to process later, on a different colour.
     */
    private void updateMarkText(ConversationItemView ctv, boolean markRead) {
        markText.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.GONE);
        if (markRead) {
            if (ctv.getConversation().read) {
                markText.setText(R.string.mark_unread);
            } else {
                markText.setText(R.string.mark_read);
            }
            markText.setBackgroundColor(ctv.getContext().getResources()
                    .getColor(R.color.special_highlight));
        } else {
            if (ctv.getConversation().alarmTime > -1) {
                markText.setText(R.string.conversation_item_mark_unalarm);
            } else {
                markText.setText(R.string.process_later);
            }
            markText.setBackgroundColor(ctv.getContext().getResources()
                    .getColor(R.color.head_color1));
        }
    }

    /**
     * For leftward translations, percent is (s + 10) / halfWidth, e.g. s = -280 with halfWidth 540
     * gives -0.5, which rotates the delete header by 15° about its bottom-right corner. Past ±1
     * only the delete view updates. A new rotated bitmap is built on each call.
     */
    private void updateDeleteIcon(float s, ConversationItemView ctv) {
        if (s >= 0) {
            return;
        }
        float percent = (s - rotationOffset) / (halfWidth);
        deleteView.setAnimatedPercent(percent, deleteWidth, deleteHeight);
        if (Math.abs(percent) > 1) {
            return;
        }
        readBackground.setBackgroundResource(R.drawable.delete_bg_shape);
        rotationMatrix.preRotate(-30 * percent, pivotX, pivotY);
        deleteHeader.setImageBitmap(Bitmap.createBitmap(deleteIcon, 0, 0,
                deleteIcon.getWidth(), deleteIcon.getHeight(), rotationMatrix, true));
    }

    /**
     * Looks up the panel views among the row's siblings. Sizes are read from the current layout,
     * so they are 0 before it is laid out. A fresh matrix means each rotation in updateDeleteIcon
     * starts from identity.
     */
    private void bindDeleteViews(ConversationItemView ctv) {
        markText = (TextView) ((View)ctv.getParent()).findViewById(R.id.mark_text);
        deleteLayout = ((View)ctv.getParent()).findViewById(R.id.delete_layout);
        readBackground = ((View)ctv.getParent()).findViewById(R.id.read_image);
        deleteView = (DeleteView) ((View)ctv.getParent()).findViewById(R.id.delete_view);
        deleteBody = (ImageView)((View)ctv.getParent()).findViewById(R.id.delete_body);
        deleteHeader = (ImageView)((View)ctv.getParent()).findViewById(R.id.delete_header);
        deleteWidth = deleteView.getWidth();
        deleteHeight = deleteView.getHeight();
        rotationMatrix = new Matrix();
        pivotX = deleteHeader.getMeasuredWidth();
        pivotY = deleteHeader.getMeasuredHeight();
    }

    public SwipeableItem getSwipingItem() {
        return swipingItem;
    }

    /**
     * Clearing the item also drops the swiped view so that later touch handling sees no active
     * swipe.
     */
    public void setSwipingItem(SwipeableItem item) {
        if (item == null) {
            swipingView = null;
        }
        swipingItem = item;
    }

    public boolean isScrollLocked() {
        return scrollLocked;
    }

    /**
     * The live set is returned, so changes made by the caller affect the controller.
     */
    public HashSet<Long> getPendingIds() {
        return pendingIds;
    }

    public HashMap<Long, SwipeableConversationItemView> getPendingItems() {
        return pendingItems;
    }

    /**
     * -1 when no row is being dismissed.
     */
    public long getDismissingId() {
        return dismissingId;
    }

    public void setDismissingId(long dismissingId) {
        this.dismissingId = dismissingId;
    }

    public float getSavedX() {
        return savedX;
    }

    public float getSavedY() {
        return savedY;
    }

    public boolean isChildBlocked() {
        return childBlocked;
    }

    public void setChildBlocked(boolean b) {
        childBlocked = b;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Hooks through which the list supplies the touched child and dismissal permissions, and
     * receives scroll hand-offs, drag starts, completed swipes and promotion dismissals.
     */
    public interface SwipeCallback {
        boolean canRightSwipet();
        boolean isFolderSyncing();
        void cancelDismissCounter();
        void onScroll();
        View getChildAtPosition(MotionEvent ev);
        boolean canChildBeDismissed(SwipeableItem swipeableItem);
        void onChildDismissed(SwipeableItem swipeableItem, boolean isRead,
                boolean pastHalf);
        void dismissPromotion(ConversationPromotionItemView promotionItemView);
        void onBeginDrag(View v);
    }
}
