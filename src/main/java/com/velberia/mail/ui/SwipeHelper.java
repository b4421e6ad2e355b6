/*
 * Turns horizontal drags on conversation list rows into swipe actions: dragging right reveals a
 * mark read/unread or process-later label, and dragging left reveals a delete layer with a turning
 * lid image. The owning list passes touches to onInterceptTouchEvent, which picks the row on
 * touch-down and starts a drag once horizontal travel passes the paging slop. Later touches go to
 * onTouchEvent, which moves the row and, on release, either completes the swipe through
 * dismissChild or returns the row with snapChild. The current row, the open flag, the ids of rows
 * being moved and the running animator are shared across these calls and are reset when animations
 * end. Thresholds come from resources and the screen width in the constructor and live in static
 * fields shared by all instances.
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
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email.view.DeleteView;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.promotion.ConversationPromotionItemView;

import java.util.HashMap;
import java.util.HashSet;

public class SwipeHelper {
    /**
     * Screen density factor that scales the dead region, the escape velocity and the velocity cap;
     * a scale of 2 turns the dead region of 56 into 112 pixels.
     */
    private float mDensityScale;
    /**
     * Horizontal distance in pixels that a move must pass from the touch-down point before
     * onInterceptTouchEvent starts a drag.
     */
    private float mPagingTouchSlop;
    /**
     * Animator most recently started by snapChild or by the animated branch of dismissChild; set
     * to null when a dismissal finishes, and snapChild ends the previous one before replacing it.
     */
    private ObjectAnimator objectAnimator;
    private static final boolean DISMISS_IF_SWIPED_FAR_ENOUGH = true;

    public static final int X = 0;
    public static final int Y = 1;
    private static final boolean CONSTRAIN_SWIPE = true;
    private static final boolean DEBUG_INVALIDATE = false;

    public static final int CANNOT_SWIPE_ACTION_ID = -1;

    private static final boolean LOG_SWIPE_DISMISS_VELOCITY = false;

    /**
     * A move counts as vertical scrolling only when its vertical distance is more than this many
     * times its horizontal distance; 30 px down against 20 px across passes, since 30 > 24.
     */
    private static final float FACTOR = 1.2f;
    /**
     * Touches whose drag origin lies within this many density-independent units of the left edge
     * never move the row; onTouchEvent multiplies it by mDensityScale.
     */
    private static final int DEAD_REGION_FOR_SWIPE = 56;
    /**
     * Leftward offset at which a special row rests after the return animation in dismissChild; it
     * starts at twice SWIPE_BLANK and becomes SWIPE_BLANK on each move that passes the swipe
     * checks.
     */
    private static float specialDistance;
    /**
     * Minimum X for a touch-down to pick a row, and also the minimum horizontal travel before a
     * move translates it; loaded once from resources.
     */
    private static float MIN_SWIPE;

    /**
     * A release with travel above this and below SWIPE_DELETE counts as far enough for the unread
     * action.
     */
    private static float SWIPE_BLANK;

    /**
     * Half the screen width; a regular row swiped left must pass it to be dismissed.
     */
    private static float SWIPE_DELETE;
    /**
     * A fifth of the screen width, 216 px on a 1080 px screen; compared with the row's rightward
     * translation when choosing the label.
     */
    private static float SWIPE_UNREAD;

    static final String TAG = "com.android.systemui.SwipeHelper";
    /**
     * Shared by every dismissal and snap animation, so rows slow down as they settle.
     */
    private static DecelerateInterpolator sDecelerateInterpolator = new DecelerateInterpolator(1f);
    private static int SNAP_ANIM_LEN;
    /**
     * Holds -1 until the resource-backed statics are loaded; the constructor reads them only while
     * it is still -1.
     */
    private static int SWIPE_ESCAPE_VELOCITY = -1;
    private static int MAX_DISMISS_VELOCITY;
    private static int MAX_ESCAPE_ANIMATION_DURATION;
    private static int DEFAULT_ESCAPE_ANIMATION_DURATION;

    public static float ALPHA_FADE_START = 0f;
    static final float ALPHA_FADE_END = 0.7f;
    public static float ALPHA_TEXT_FADE_START = 0.4f;

    /**
     * Touch X at the drag origin; once a drag starts it is shifted by the row's translation, so
     * event X minus this value is the full translation to apply.
     */
    private float mInitialTouchPosX;
    private float mInitialTouchPosY;
    private Callback mCallback;
    /**
     * Row under the current gesture, or null when no swipe is active; set on touch-down and
     * cleared on vertical scroll, after a dismissal or when a snap-back starts.
     */
    private SwipeableItemView mCurrView;
    /**
     * View that is actually translated, taken from mCurrView on touch-down and cleared on up or
     * cancel in onInterceptTouchEvent.
     */
    private View mCurrAnimView;
    /**
     * Maps a conversation id to the row's translation at the moment a regular row was dismissed by
     * a left swipe; this class only adds entries.
     */
    public static HashMap<Long, Float> mAnimationStartPois = new HashMap<Long, Float>();
    // if mCurrView has been swipped to left, true means opened, otherwise is
    // false
    private boolean draftOpen;
    /**
     * True when a touch-down lands on the same row while it is open; it skips the vertical-scroll
     * check and keeps the row's id out of mDraftingItems.
     */
    private boolean draftOpenClickAgain;
    /**
     * False while the return animation of dismissChild runs; leftward moves are then not applied,
     * and a touch-down on that same row away from the left edge is intercepted at once.
     */
    private boolean isAnimationDone = true;
    /**
     * True after a move has translated the row; cleared when a snap ends or 600 ms after a
     * dismissal starts.
     */
    private boolean isSwiping = false;
    /**
     * Ids of conversations whose rows were moved during the current swipe; cleared when a
     * dismissal finishes, when vertical scrolling takes over, when a different row is touched or
     * when the touched row cannot be dismissed.
     */
    private final HashSet<Long> mDraftingItems = new HashSet<Long>();
    /**
     * Parent item views keyed by the same ids as mDraftingItems and cleared at the same points.
     */
    private final HashMap<Long, SwipeableConversationItemView> mAnimatingViews = new HashMap<Long, SwipeableConversationItemView>();

    /**
     * -1 when no conversation is marked; dismissChild sets it to animateId after a left dismissal
     * while a current row is still set.
     */
    private long conversationID = -1;
    /**
     * Id of the conversation moved by the latest qualifying move; it also suffixes the
     * performance-log keys.
     */
    private long animateId = -1;
    private VelocityTracker mVelocityTracker;

    /**
     * Created on the constructing thread, so the delayed reset of isSwiping runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();

    private boolean mDragging;
    /**
     * X or Y; picks which velocity, size and translation property is used, although touch travel
     * is always read from event X.
     */
    private int mSwipeDirection;
    /**
     * Last touch Y, set to -1 on up or cancel; the vertical-scroll check only runs while it is not
     * negative.
     */
    private float mLastY;
    private float mDownX;
    private float mDownY;
    /**
     * Row X at touch-down; subtracted from the release translation so dismissChild can tell the
     * direction of this gesture.
     */
    private float mInitialPosX;
    /**
     * Views of the layer under the row, looked up again by initUnderLayer on every move, so they
     * always belong to the row being dragged.
     */
    private TextView markView;
    private View readImage;
    private View deleteView;
    private boolean draftItemColor;
    private DeleteView animatingView;
    /**
     * Rotation for the lid image; recreated in initUnderLayer right before each
     * performDelAnimation call, so each frame starts from identity.
     */
    private Matrix matrix;
    private Bitmap bitmap;
    private ImageView deleteHeader;
    private ImageView deleteBody;
    /**
     * Pivot of the lid rotation: the lid image's measured width and height, that is its
     * bottom-right corner.
     */
    private float px;
    private float py;
    /**
     * Added to the translation before it becomes a delete fraction; a translation of -10 gives a
     * fraction of zero.
     */
    private float noAnimationDis;
    /**
     * Size of the delete view, read on each move and passed to setAnimatedPercent.
     */
    private float mWidth;
    private float mHeight;

    /**
     * Hooks the list supplies; the helper calls getChildAtPosition and cancelDismissCounter on
     * touch-down, onScroll when vertical motion takes over, onBeginDrag when a drag starts,
     * isFolderSyncing, canRightSwipet and canChildBeDismissed while moving and on release, and
     * onChildDismissed and dismissPromotion when a swipe completes.
     */
    public interface Callback {
        View getChildAtPosition(MotionEvent ev);

        boolean canChildBeDismissed(SwipeableItemView v);

        boolean isFolderSyncing();

        void onBeginDrag(View v);

        void onChildDismissed(SwipeableItemView view, boolean swipeLeft,
                boolean childSwipedTodoFarEnough);

        void onDragCancelled(SwipeableItemView v);

        void dismissPromotion(ConversationPromotionItemView view);

        LeaveBehindItem getLastSwipedItem();

        boolean canRightSwipet();

        ConversationSelectionSet getSelectionSet();

        void cancelDismissCounter();

        boolean shouldHideReadImage();

        void onScroll();
    }

    /**
     * Loads the resource-backed statics only on first construction but recomputes SWIPE_BLANK and
     * the width-based thresholds every time, so the latest instance sets them for all. The context
     * must be an Activity, because it is cast to read the display metrics.
     */
    public SwipeHelper(Context context, int swipeDirection, Callback callback, float densityScale,
            float pagingTouchSlop) {
        mCallback = callback;
        mSwipeDirection = swipeDirection;
        mVelocityTracker = VelocityTracker.obtain();
        mDensityScale = densityScale;
        mPagingTouchSlop = pagingTouchSlop;
        Resources res = null;
        if (SWIPE_ESCAPE_VELOCITY == -1) {
            res = context.getResources();
            SWIPE_ESCAPE_VELOCITY = res.getInteger(R.integer.swipe_escape_velocity);
            DEFAULT_ESCAPE_ANIMATION_DURATION = res.getInteger(R.integer.escape_animation_duration);
            MAX_ESCAPE_ANIMATION_DURATION = res
                    .getInteger(R.integer.max_escape_animation_duration);
            MAX_DISMISS_VELOCITY = res.getInteger(R.integer.max_dismiss_velocity);
            SNAP_ANIM_LEN = res.getInteger(R.integer.snap_animation_duration);
            MIN_SWIPE = res.getDimension(R.dimen.min_swipe);
        }
        // res stays null when the statics were loaded by an earlier instance, so it is fetched
        // here for the per-instance values.
        if (res == null) {
            res = context.getResources();
        }

        // compute the swipe blank from resources.
        SWIPE_BLANK = res.getDimension(R.dimen.swipe_blank);

        // widthPixels is an int, so the divisions below round down before widening; a 1081 px wide
        // screen gives SWIPE_DELETE 540 and SWIPE_UNREAD 216.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);

        // compute the distance to reach the special swipe request.
        SWIPE_DELETE = metric.widthPixels / 2;

        // compute the distance to reach the special swipe request.
        SWIPE_UNREAD = metric.widthPixels / 5;

        // Lid image that performDelAnimation copies with a rotation on each leftward move.
        bitmap = BitmapFactory.decodeResource(res, R.drawable.delete_head);
        specialDistance = SWIPE_BLANK * 2;
        noAnimationDis = -10;
    }

    public void setDensityScale(float densityScale) {
        mDensityScale = densityScale;
    }

    public void setPagingTouchSlop(float pagingTouchSlop) {
        mPagingTouchSlop = pagingTouchSlop;
    }

    /**
     * Velocity along the swipe axis, valid only after computeCurrentVelocity, which onTouchEvent
     * calls on release.
     */
    private float getVelocity(VelocityTracker vt) {
        return mSwipeDirection == X ? vt.getXVelocity() : vt.getYVelocity();
    }

    private ObjectAnimator createTranslationAnimation(View v, float newPos) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, mSwipeDirection == X ? "translationX"
                : "translationY", newPos);
        return anim;
    }

    /**
     * Decelerating translation animator toward newPos over duration milliseconds; used both to
     * return a completed row and to snap one back.
     */
    private ObjectAnimator createDismissAnimation(View v, float newPos, int duration) {
        ObjectAnimator anim = createTranslationAnimation(v, newPos);
        anim.setInterpolator(sDecelerateInterpolator);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * Velocity across the swipe axis; a release counts as a fling only when the along-axis speed
     * beats this.
     */
    private float getPerpendicularVelocity(VelocityTracker vt) {
        return mSwipeDirection == X ? vt.getYVelocity() : vt.getXVelocity();
    }

    private void setTranslation(View v, float translate) {
        if (mSwipeDirection == X) {
            v.setTranslationX(translate);
        } else {
            v.setTranslationY(translate);
        }
    }

    /**
     * Measured size along the swipe axis; used for the fling threshold and the rubber-band limit.
     */
    private float getSize(View v) {
        return mSwipeDirection == X ? v.getMeasuredWidth() : v.getMeasuredHeight();
    }

    /**
     * Invalidates the view's own bounds, which are in its parent's coordinates, in every ancestor.
     */
    public static void invalidateGlobalRegion(View view) {
        invalidateGlobalRegion(view, new RectF(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom()));
    }

    /**
     * Invalidates a region of a view given the absolute coordinates of the
     * invalidated region.
     * 
     * @param view the view that contains the region to invalidate
     * @param childBounds The Rect to invalidate, in absolute coordinates.
     */
    public static void invalidateGlobalRegion(View view, RectF childBounds) {
        // childBounds in screen space
        // we want to convert it to the view's coordinate space
        while (view.getParent() != null && view.getParent() instanceof View) {
            // Each step maps the rectangle through the next ancestor's matrix in place, so
            // childBounds is changed for the caller, then rounds outward with floor and ceil so
            // partly covered pixels are redrawn.
            view = (View) view.getParent();
            view.getMatrix().mapRect(childBounds);
            view.invalidate((int) Math.floor(childBounds.left), (int) Math.floor(childBounds.top),
                    (int) Math.ceil(childBounds.right), (int) Math.ceil(childBounds.bottom));
        }
    }

    /**
     * Decides whether the gesture goes to onTouchEvent: returns true once a horizontal drag has
     * begun, and also on touch-down when no row is under the finger or when the same row is
     * touched while its return animation runs.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float currY, currX;
        float deltaY, deltaX;

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            mDragging = false;
            draftItemColor = true;
            View child = mCallback.getChildAtPosition(ev);
            if (child != null) {
                if (child instanceof SwipeableItemView) {
                    // Touch-downs at or left of MIN_SWIPE leave mCurrView and the open flags as
                    // they were.
                    if (ev.getX() > MIN_SWIPE) {
                        if (mCurrView != null) {
                            // A different row was touched, so the previous one is snapped back and
                            // the per-swipe sets cleared before the new row becomes current.
                            if (mCurrView != child) {
                                // One item is marked read, and the action of
                                // opening another item occurs.
                                // So clear conversationID.
                                conversationID = -1;
                                // resolving the problem of swiping two items
                                // simultaneously.
                                mDraftingItems.clear();
                                mAnimatingViews.clear();
                                snapChild(mCurrView);
                                draftOpenClickAgain = false;
                            } else {
                                // the current view has been opened and the
                                // opening of the view occur for more than once.
                                if (draftOpen) {
                                    draftOpenClickAgain = true;
                                }
                                // The same row is still animating from a dismissal, so the gesture
                                // is taken at once without reselecting the row.
                                if (!isAnimationDone) {
                                    return true;
                                }
                            }
                        } else {
                            draftOpenClickAgain = false;
                        }
                        mCurrView = (SwipeableItemView) child;
                    }
                }
                // Rows that refuse dismissal are dropped here, so the move and touch handlers
                // ignore the gesture.
                if (mCurrView != null && !mCurrView.canChildBeDismissed()) {
                    mCurrView = null;
                    mDraftingItems.clear();
                    mAnimatingViews.clear();
                }
                mVelocityTracker.clear();
                if (mCurrView != null) {
                    mCurrAnimView = mCurrView.getSwipeableView().getView();
                    mVelocityTracker.addMovement(ev);
                    mInitialTouchPosX = ev.getX();
                    mInitialTouchPosY = ev.getY();
                    mInitialPosX = mCurrAnimView.getX();
                }
            } else {
                // No row under the finger: interception is reported, and onTouchEvent then ignores
                // the gesture because mDragging is false.
                return true;
            }
            // Runs for every touch-down that finds a row, including ones near the left edge.
            mCallback.cancelDismissCounter();
            break;
        case MotionEvent.ACTION_MOVE:
            if (mCurrView != null) {
                // The scroll check runs only until the drag starts, and not when the open row is
                // touched again.
                if (mLastY >= 0 && !mDragging && !draftOpenClickAgain) {
                    currY = ev.getY();
                    currX = ev.getX();
                    deltaY = Math.abs(currY - mInitialTouchPosY);
                    deltaX = Math.abs(currX - mInitialTouchPosX);
                    // Vertical travel past the row's minimum scroll distance and above 1.2 times
                    // the horizontal travel abandons the swipe: the row is forgotten, the list is
                    // told to scroll and interception is refused.
                    if (deltaY > mCurrView.getMinAllowScrollDistance()
                            && deltaY > FACTOR * deltaX) {
                        mLastY = ev.getY();
                        mCurrView = null;
                        mDraftingItems.clear();
                        mAnimatingViews.clear();
                        mCallback.onScroll();
                        draftOpen = false;
                        return false;
                    }
                }
                mVelocityTracker.addMovement(ev);
                final float pos = ev.getX();
                final float delta = pos - mInitialTouchPosX;
                // Horizontal travel past the slop starts the drag; the origin is moved back by the
                // current translation so an open row continues from where it sits, e.g.
                // translation -150 and touch X 400 give origin 550.
                if (Math.abs(delta) > mPagingTouchSlop) {
                    mCallback.onBeginDrag(mCurrView.getSwipeableView().getView());
                    mDragging = true;
                    mInitialTouchPosX = ev.getX() - mCurrAnimView.getTranslationX();
                    mInitialTouchPosY = ev.getY();
                }
            }
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragging = false;
            mCurrAnimView = null;
            // -1 turns off the vertical-scroll check until the next touch-down sets it again.
            mLastY = -1;
            break;
        }
        return mDragging;
    }

    /**
     * Completes a released swipe. currentX is the row's translation and posX is that translation
     * minus the row's X at touch-down. A regular row moved left is handled at once with no
     * animation; any other case animates the row back first and reports when the animation ends.
     * Both paths report through onChildDismissed, flip the row's unread flag and restyle it, drop
     * the hardware layer and clear the per-swipe sets.
     */
    private void dismissChild(final SwipeableItemView view, final float currentX, final float posX,
            final boolean childSwipedTodoFarEnough, final boolean specialView) {
        // The timer starts only for rightward gestures but is ended with the same key in both
        // paths.
        if (posX > 0) {
            PerformanceLogUtils.pStart("swipe_right_in_list" + animateId, "swipe_right_in_list");
        }
        final View animView = mCurrView.getSwipeableView().getView();
        Utils.enableHardwareLayer(animView);
        if (posX < 0 && !specialView) {
            // Remembers where the row was when released, keyed by its conversation id.
            mAnimationStartPois.put(((ConversationItemView) mCurrAnimView).mHeader.conversation.id,
                    currentX);

            // swipeLeft is always true on this path.
            mCallback.onChildDismissed(mCurrView, true, childSwipedTodoFarEnough);
            ConversationItemView civ = null;
            // mCurrView is checked after the callback; when it is null the unread toggle and
            // restyle are skipped.
            if (mCurrView != null) {
                civ = (ConversationItemView) mCurrView.getSwipeableView().getView();
            }
            if (civ != null) {
                civ.mHeader.unread = !civ.mHeader.unread;
                civ.resetSubjectStyle();
                civ.invalidate();
            }
            // return child to default position, this has to be done AFTER the
            // civ.mHeader.unread state switch above
            animView.setLayerType(View.LAYER_TYPE_NONE, null);
            if (view == mCurrView) {
                mCurrView = null;
            }
            PerformanceLogUtils.pEnd("swipe_right_in_list" + animateId, "swipe right in list end");

            // Assume, if one view has been swiped to the left, it always can be
            // dismissed.
            // So if the previous item view can be dismissed, the current
            // conversationID must be set.
            if (mCurrView != null) {
                // No posX check is needed here, since this branch runs only when posX is below
                // zero.
                conversationID = animateId;
            }
            // resolving the problem of swiping two items simultaneously.
            mDraftingItems.clear();
            mAnimatingViews.clear();
            objectAnimator = null;
            isAnimationDone = true;
        } else {
            boolean isReturningToStart = false;
            // Only special rows reach here with posX below zero; if the row also ends at or left
            // of 0 it returns to -specialDistance instead of 0, e.g. SWIPE_BLANK 60 gives -60
            // after any qualifying move.
            if (currentX <= 0 && posX < 0) {
                // if user gone to the read layer when the cell also scrolled to
                // left a long way
                // when trigger animation, we report the cell should return to
                // the init position
                isReturningToStart = true;
            }
            final boolean tmp = isReturningToStart;
            float initPos = isReturningToStart ? -specialDistance : 0;
            ObjectAnimator anim = createDismissAnimation(animView, initPos, SNAP_ANIM_LEN);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Returning to a left offset keeps draftOpen, so the row stays open.
                    if (!tmp) {
                        draftOpen = false;// make sure draftOpen properly
                                          // initiated
                    }
                    conversationID = -1;// make sure conversationID properly
                                        // initiate
                    Conversation conv = ((ConversationItemView) view).mHeader.conversation;
                    // message type 3 cannot be swiped to the left
                    if (conv.messageType == 3) {
                        // A type 3 row moved left, or one ending at or left of 0, finishes here
                        // without reporting a dismissal or toggling unread.
                        if (posX < 0 || currentX <= 0) {
                            objectAnimator = null;
                            isAnimationDone = true;
                            return;
                        }
                    }
                    // message type 4 is a promotion item
                    if (conv.messageType == 4) {
                        // A type 4 row's parent must be a promotion item view; it is passed to the
                        // callback before the usual dismissal report.
                        mCallback.dismissPromotion((ConversationPromotionItemView)((ConversationItemView) view).getParent());
                    }
                    // swipeLeft is true only for a leftward gesture.
                    mCallback.onChildDismissed(mCurrView, posX < 0, childSwipedTodoFarEnough);
                    ConversationItemView civ = null;
                    if (mCurrView != null) {
                        civ = (ConversationItemView) mCurrView.getSwipeableView().getView();
                    }
                    if (civ != null) {
                        civ.mHeader.unread = !civ.mHeader.unread;
                        civ.resetSubjectStyle();
                        civ.invalidate();
                    }
                    // return child to default position, this has to be done
                    // AFTER the civ.mHeader.unread state switch above
                    animView.setLayerType(View.LAYER_TYPE_NONE, null);
                    if (view == mCurrView) {
                        mCurrView = null;
                    }
                    PerformanceLogUtils.pEnd("swipe_right_in_list" + animateId,
                            "swipe right in list end");

                    // Assume, if one view has been swiped to the left, it
                    // always can be dismissed.
                    // So if the previous item view can be dismissed, the
                    // current conversationID must be set.
                    if (posX < 0 && mCurrView != null) {
                        conversationID = animateId;
                    }
                    // resolving the problem of swiping two items
                    // simultaneously.
                    mDraftingItems.clear();
                    mAnimatingViews.clear();
                    objectAnimator = null;
                    isAnimationDone = true;
                }
            });
            anim.start();
            // Marked as running once started; the end listener sets it back to true.
            isAnimationDone = false;
            objectAnimator = anim;
        }
    }

    private static int determineDuration(View animView, float newPos, float velocity) {
        int duration = MAX_ESCAPE_ANIMATION_DURATION;
        if (velocity != 0) {
            duration = Math.min(MAX_ESCAPE_ANIMATION_DURATION,
                    (int) (1000 * Math.abs(newPos - animView.getTranslationX()) / Math
                            .abs(velocity)));
        } else {
            duration = DEFAULT_ESCAPE_ANIMATION_DURATION;
        }
        return duration;
    }

    private float determinePos(View animView, float velocity) {
        float newPos;
        if (velocity < 0 || (velocity == 0 && animView.getTranslationX() < 0)
                // Avoid pushing an item with zero velocity to the left,
                // as this causes icons to appear behind the background.
                || (velocity == 0 && animView.getTranslationX() == 0 && mSwipeDirection == Y)) {
            newPos = -getSize(animView);
        } else {
            newPos = getSize(animView);
        }
        return newPos;
    }

    /**
     * Animates a row back to translation 0 and, at the end, restores full alpha, drops the
     * hardware layer and resets the touch-down X, the conversation id and isSwiping.
     */
    public void snapChild(final SwipeableItemView view) {
        final View animView = view.getSwipeableView().getView();
        Utils.enableHardwareLayer(animView);
        ObjectAnimator anim = createDismissAnimation(animView, 0, SNAP_ANIM_LEN);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animView.setAlpha(1.0f);
                animView.setLayerType(View.LAYER_TYPE_NONE, null);
                mInitialPosX = 0;
                // draftOpen is cleared only if no view is being dragged or the dragged view sits
                // at X 0, so snapping an old row while a new one is moved off 0 keeps it.
                if (mCurrAnimView == null || mCurrAnimView.getX() == 0) {
                    draftOpen = false; // make sure draftOpen properly initiated
                }
                conversationID = -1; // make sure conversationID properly
                                     // initiate
                isSwiping = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        anim.start();
        // The new animation starts before the previous one is ended; ending it runs its end
        // listener at once, so its resets happen before this animator replaces it.
        if (objectAnimator != null) {
            objectAnimator.end();
        }
        objectAnimator = anim;

    }

    /**
     * Moves the dragged row as the finger moves and, on release, chooses between completing the
     * swipe and snapping back; returns false until onInterceptTouchEvent has set mDragging.
     */
    public boolean onTouchEvent(MotionEvent ev) {

        if (!mDragging) {

            return false;
        }

        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_POINTER_DOWN:
            if (mCurrView != null) {
                if (!(mCurrView instanceof ConversationItemView)) {
                    return false;
                }
                if (!mCurrView.canChildBeDismissed()) {
                    return true;
                }

                float deltaX = ev.getX() - mInitialTouchPosX;
                // Promotion rows cannot move right: positive travel is zeroed, which the MIN_SWIPE
                // check then stops.
                if (mCurrAnimView.getParent() instanceof ConversationPromotionItemView
                        && deltaX > 0) {
                    deltaX = 0;
                }
                final float minDistance = MIN_SWIPE;

                // Returns without moving when the drag origin lies in the dead region; with
                // density 2 that is the first 112 px.
                if (mInitialTouchPosX <= DEAD_REGION_FOR_SWIPE * mDensityScale) {
                    return true;
                }
                // Travel under MIN_SWIPE in either direction leaves the row where it is.
                if (Math.abs(deltaX) < minDistance) {
                    return true;
                }
                
                Conversation conv = ((ConversationItemView) mCurrAnimView).mHeader.conversation;
                // message type 3 cannot be swiped to the right
                if ((!mCallback.canRightSwipet() || conv.messageType == 3) && deltaX > 0) { 
                    return true;
                }
                animateId = conv.id;
                specialDistance = SWIPE_BLANK;
                // avoid one item in multiple animation state when fast tiping
                // on the same item
                if (!mCallback.isFolderSyncing()) {
                    if (!draftOpenClickAgain && !mDraftingItems.contains(animateId)) {
                        mDraftingItems.add(animateId);
                        mAnimatingViews.put(animateId,
                                (SwipeableConversationItemView) ((ConversationItemView) mCurrAnimView)
                                        .getParent());
                    }
                }

                // Looks up the under-layer views before any of them is used below.
                initUnderLayer((ConversationItemView) mCurrAnimView);
                float pos = mCurrAnimView.getX();
                // These checks read the translation from the previous move, since the new one is
                // set at the end of this case.
                if (mCurrAnimView.getTranslationX() >= 0) {
                    // not swiped to the left.
                    readImage.setBackgroundColor(mCurrAnimView.getContext().getResources()
                            .getColor(R.color.special_highlight));
                }
                // Both checks can pass: on a 1080 px screen the read/unread label shows below 540
                // px of travel because the second check overrides the first, and the process-later
                // label shows from 540 px on.
                if (mCurrAnimView.getTranslationX() > SWIPE_UNREAD && pos > 0) {
                    draftBgColor((ConversationItemView) mCurrAnimView, false);
                    draftItemColor = false;
                }
                if (mCurrAnimView.getTranslationX() < SWIPE_DELETE && pos > 0) {
                    draftBgColor((ConversationItemView) mCurrAnimView, true);
                    draftItemColor = true;
                }
                // Only negative translations drive the delete animation.
                performDelAnimation(mCurrAnimView.getTranslationX(),
                        (ConversationItemView) mCurrAnimView);

                if (mCurrAnimView != null) {
                    // Sets the final visibilities, overriding draftBgColor: the mark label for
                    // rightward travel with the row right of 0, otherwise the delete layer with
                    // draftOpen set.
                    if (deltaX > 0 && pos > 0) {
                        deleteView.setVisibility(View.GONE);
                        markView.setVisibility(View.VISIBLE);
                        draftOpen = false;
                    } else {
                        deleteView.setVisibility(View.VISIBLE);
                        markView.setVisibility(View.GONE);
                        draftOpen = true;
                    }
                }

                // resolving the problem of swiping two items simultaneously.
                if (deltaX < 0 && isAnimationDone == false) {
                    return true;
                }
                // Rows the list will not dismiss rubber-band: travel is eased with a sine to at
                // most a fifth of the row size, so size 1000 and travel 500 give 200 × sin(π/4) ≈
                // 141.
                if (!mCallback.canChildBeDismissed(mCurrView)) {
                    final float size = getSize(mCurrAnimView);
                    final float maxScrollDistance = 0.2f * size;
                    if (Math.abs(deltaX) >= size) {
                        deltaX = deltaX > 0 ? maxScrollDistance : -maxScrollDistance;
                    } else {
                        deltaX = maxScrollDistance * (float) Math.sin(deltaX / size * Math.PI / 2);
                    }
                }
                // deltaX is the full translation, because the origin was shifted by the starting
                // translation.
                setTranslation(mCurrAnimView, deltaX);

                isSwiping = true;
            }

            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mCurrView != null) {
                // Velocity is measured in pixels per second and capped at MAX_DISMISS_VELOCITY
                // scaled by density.
                float maxVelocity = MAX_DISMISS_VELOCITY * mDensityScale;
                mVelocityTracker.computeCurrentVelocity(1000, maxVelocity);

                float escapeVelocity = SWIPE_ESCAPE_VELOCITY * mDensityScale;
                float velocity = getVelocity(mVelocityTracker);
                float perpendicularVelocity = getPerpendicularVelocity(mVelocityTracker);
                float translation = Math.abs(mCurrAnimView.getTranslationX());
                float currAnimViewSize = getSize(mCurrAnimView);

                boolean childSwipedTodoFarEnough = false;
                if (translation >= SWIPE_DELETE) {
                    childSwipedTodoFarEnough = true;
                }

                boolean childSwipedUnreadFarEnough = false;
                if (translation < SWIPE_DELETE && translation > SWIPE_BLANK * 1) {
                    childSwipedUnreadFarEnough = true;
                }

                boolean special = false;
                Conversation conv = ((ConversationItemView) mCurrAnimView).mHeader.conversation;
                if (conv.messageType == 3 || conv.messageType == 4) {
                    special = true;
                }

                boolean childSwipeDeleteFarEnough = false;

                // A regular row released to the left is accepted only past -SWIPE_DELETE, while
                // any rightward translation and any special row pass; -300 on a 1080 px screen
                // snaps back even when fast.
                if (special || mCurrAnimView.getTranslationX() > 0
                        || mCurrAnimView.getTranslationX() < -SWIPE_DELETE) {
                    childSwipeDeleteFarEnough = true;
                }

                // A fling must beat the escape velocity, outpace the perpendicular speed, point
                // the same way as the translation and come from more than 5 percent of the row
                // size.
                boolean childSwipedFastEnough = (Math.abs(velocity) > escapeVelocity)
                        && (Math.abs(velocity) > Math.abs(perpendicularVelocity))
                        && (velocity > 0) == (mCurrAnimView.getTranslationX() > 0)
                        && (translation > 0.05 * currAnimViewSize);

                // Completing the swipe needs the list's consent, one of the distance or speed
                // conditions and the direction rule above.
                boolean dismissChild = mCallback.canChildBeDismissed(mCurrView)
                        && (childSwipedFastEnough || childSwipedTodoFarEnough || childSwipedUnreadFarEnough)
                        && childSwipeDeleteFarEnough;
                // Reports a statistics event whenever a row is released right of 0.
                if (mCurrAnimView.getTranslationX() > 0) {
                    KingsoftAgent.onEventHappened("WPSMAIL_IL39");
                }

                if (dismissChild) {
                    // flingadingy
                    dismissChild(mCurrView, mCurrAnimView.getTranslationX(), mCurrAnimView
                            .getTranslationX()
                            - mInitialPosX, childSwipedTodoFarEnough, special);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isSwiping = false;
                        }
                    }, 600);
                } else {
                    // snappity
                    snapChild(mCurrView);
                    // The snap animation keeps its own reference to the view, so the current row
                    // is released at once.
                    mCurrView = null;
                }
            }
            break;
        }
        return true;
    }

    private void draftBgColor(ConversationItemView conView, boolean todo) {
        markView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        if (todo) {
            if (conView.getConversation().read) {
                markView.setText(R.string.mark_unread);
            } else {
                markView.setText(R.string.mark_read);
            }
            markView.setBackgroundColor(conView.getContext().getResources()
                    .getColor(R.color.special_highlight));
        } else {
            if (conView.getConversation().processTime > -1) {
                markView.setText(R.string.conversation_item_mark_unalarm);
            } else {
                markView.setText(R.string.process_later);
            }
            markView.setBackgroundColor(conView.getContext().getResources()
                    .getColor(R.color.head_color1));
        }

    }

    private void performDelAnimation(float transX, ConversationItemView conversationItemView) {
        if (transX >= 0) { // mark to read/unread
            return;
        } else { // delete
            // Fraction of the way to the delete threshold, offset by noAnimationDis; with
            // SWIPE_DELETE 540, a translation of -280 gives (-280 + 10) / 540 = -0.5. The delete
            // view gets it even beyond -1, but the lid stops turning there.
            float animatedXPercent = (transX - noAnimationDis) / SWIPE_DELETE;
            animatingView.setAnimatedPercent(animatedXPercent, mWidth, mHeight);

            // can not exceed the maximum
            if (Math.abs(animatedXPercent) > 1)
                return;

            // drawback effect
            readImage.setBackgroundResource(R.drawable.delete_bg_shape);
            // Rotates the lid by -30 times the fraction about its bottom-right corner, so -0.5
            // turns it 15 degrees, and shows a new rotated copy of the lid bitmap.
            matrix.preRotate(-30 * animatedXPercent, px, py);
            deleteHeader.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true));
        }
    }

    /**
     * Finds the under-layer views in the row's parent and caches them with the delete view's size
     * and the lid pivot; because it runs on every move, the views match the dragged row and the
     * matrix is new each time.
     */
    private void initUnderLayer(ConversationItemView conView) {
        markView = (TextView) ((View) conView.getParent()).findViewById(R.id.mark_text);
        deleteView = (View) ((View) conView.getParent()).findViewById(R.id.delete_layout);
        readImage = (View) ((View) conView.getParent()).findViewById(R.id.read_image);
        animatingView = (DeleteView) ((View) conView.getParent()).findViewById(R.id.delete_view);
        deleteBody = (ImageView) ((View) conView.getParent()).findViewById(R.id.delete_body);
        deleteHeader = (ImageView) ((View) conView.getParent()).findViewById(R.id.delete_header);
        mWidth = animatingView.getWidth();
        mHeight = animatingView.getHeight();
        matrix = new Matrix();
        px = deleteHeader.getMeasuredWidth();
        py = deleteHeader.getMeasuredHeight();

    }

    public SwipeableItemView getCurrView() {
        return mCurrView;
    }

    /**
     * Clearing the current row also clears the animated view; setting a row leaves mCurrAnimView
     * as it was.
     */
    public void setCurrView(SwipeableItemView mCurrView) {
        if (mCurrView == null) {
            mCurrAnimView = null;
        }
        this.mCurrView = mCurrView;
    }

    public boolean isDraftOpenClickAgain() {
        return draftOpenClickAgain;
    }

    /**
     * Returns the live set, so the caller's changes affect this helper's swipe state.
     */
    public HashSet<Long> getDraftingItems() {
        return this.mDraftingItems;
    }

    /**
     * Returns the live map, kept in step with getDraftingItems.
     */
    public HashMap<Long, SwipeableConversationItemView> getAnimatingViews() {
        return mAnimatingViews;
    }

    public long getConversationID() {
        return conversationID;
    }

    public void setConversationID(long conversationID) {
        this.conversationID = conversationID;
    }

    public float getDownX() {
        return mDownX;
    }

    public float getDownY() {
        return mDownY;
    }

    public boolean isDraftOpen() {
        return draftOpen;
    }

    public void setDraftOpen(boolean draftOpen) {
        this.draftOpen = draftOpen;
    }

    public boolean isSwiping() {
        return isSwiping;
    }

}
