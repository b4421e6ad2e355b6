/*
 * Shows and hides a toolbar panel by animating its root view's width over 350 ms, then scrolls the
 * enclosing horizontal scroll view to bring the opened content into view. The constructor stores
 * the editor manager before calling the abstract init, so init can already use mMailEditorManager.
 * setVisible does nothing while mRootView is null. A show's end handler dereferences mScrollView
 * and mCurrentView, so those must also be set before showing. isVisible reads only the root view's
 * visibility flag, which turns GONE only after a hide animation ends or is cancelled.
 */
package com.velberia.mail.compose.mailEditor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.velberia.email.view.AnimatedLinearLayout;

public abstract class AbstractMailEditorToolsBarPanel {
    protected AnimatedLinearLayout mRootView;
    protected HorizontalScrollView mScrollView;
    protected View mCurrentView;
    protected AbstractMailEditorManager mMailEditorManager;

    public AbstractMailEditorToolsBarPanel(View rootView, AbstractMailEditorManager editManager) {
        mMailEditorManager = editManager;
        init(rootView);
    }

    public void setVisible(boolean visible) {
        if(mRootView != null) {
            // Only a GONE view is switched to VISIBLE, and only when showing; a hide keeps the
            // view visible so the shrink can be seen.
            if(mRootView.getVisibility() == View.GONE && visible) {
                mRootView.setVisibility(View.VISIBLE);
            }
            ObjectAnimator oa = null;
            if(visible) {
                // ObjectAnimator drives the "width" property through the layout's setWidth(int)
                // setter, starting from 0 so the panel expands from nothing.
                oa = ObjectAnimator.ofInt(mRootView,
                        "width", new int[]{ 0, mRootView.getOraWidth() });
                oa.setInterpolator(new DecelerateInterpolator());
                oa.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Usable width is the scroll view's width minus twice its right padding;
                        // e.g. 500 - 2*10 = 480. With root right 700 and current left 150, 550 >=
                        // 480, so it scrolls to 150. With right 600 and left 300, 300 < 480 but
                        // 600 > 480, so it scrolls to 600 - 480 = 120, putting the panel's right
                        // edge at the visible end.
                        if((mRootView.getRight() - mCurrentView.getLeft()) >= (mScrollView
                                .getWidth() - mScrollView.getPaddingRight() * 2)) {
                            mScrollView.smoothScrollTo(mCurrentView.getLeft(), 0);
                        } else if(mRootView.getRight() > (mScrollView.getWidth() - mScrollView
                                .getPaddingRight() * 2)) {
                            mScrollView.smoothScrollTo(mRootView.getRight()
                                    - (mScrollView.getWidth() - mScrollView.getPaddingRight() * 2),
                                    0);
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                // Shrinks from the current width rather than the full width, so a hide begun
                // mid-show continues from wherever the width is.
                oa = ObjectAnimator.ofInt(mRootView, "width",
                        new int[]{ mRootView.getWidth(), 0 });
                oa.setInterpolator(new AccelerateInterpolator());
                oa.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRootView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancelling also hides, so an interrupted hide never leaves a shrunken
                        // view marked VISIBLE.
                        mRootView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
            oa.setDuration(350);
            oa.start();
        }
    }

    public boolean isVisible() {
        return mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    protected abstract void init(View rootView);
}
