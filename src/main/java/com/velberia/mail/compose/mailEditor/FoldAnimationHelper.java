/*
 * Animates a content area's width inside a horizontal scroll strip: open from zero to its stored
 * full width, or closed to zero. Subclasses supply the scroll view, the content layout and the
 * anchor view through bindViews. After an expand finishes, the strip scrolls so the content fits
 * in the visible area, starting from the anchor when it is too wide. A collapse hides the layout
 * with GONE once the width reaches zero or the animation is cancelled.
 */
package com.velberia.mail.compose.mailEditor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.velberia.email.view.AnimatedLinearLayout;

/**
 * 内容区域展开收起的宽度动画，视图由子类绑定
 */
public abstract class FoldAnimationHelper {
    /** 整体的水平滚动控件 */
    protected HorizontalScrollView scrollView;
    /** 里面的内容区域 */
    protected AnimatedLinearLayout contentLayout;
    protected ComposeToolbar listener;

    public FoldAnimationHelper(View root, ComposeToolbar listener) {
        this.listener = listener;
        this.bindViews(root);
    }

    /**
     * Runs from the base constructor, before the subclass's own field initializers and constructor
     * body.
     */
    protected abstract void bindViews(View root);

    public void animateExpand(boolean actionExpand) {
        // Without a bound content layout the call does nothing.
        if (contentLayout != null) {
            if (contentLayout.getVisibility() == View.GONE) {
                if (actionExpand) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

            ValueAnimator animator;
            if (actionExpand) {
                // ObjectAnimator drives the layout's "width" property from 0 up to getOraWidth
                // over 350 ms, slowing as it ends.
                animator = ObjectAnimator.ofInt(contentLayout, "width", 0, contentLayout.getOraWidth());
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //动画结束后修改父控件的滚动位置
                        if ((contentLayout.getRight() - anchorView.getLeft()) >= (scrollView.getWidth() - scrollView.getPaddingRight() * 2)) {
                            scrollView.smoothScrollTo(anchorView.getLeft() , 0);
                        }else if (contentLayout.getRight() > (scrollView.getWidth() - scrollView.getPaddingRight()*2)) {
                            scrollView.smoothScrollTo(contentLayout.getRight() - (scrollView.getWidth() - scrollView.getPaddingRight() * 2),0);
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
                // The collapse starts from the current width, so it also works from a partly
                // expanded state.
                animator = ObjectAnimator.ofInt(contentLayout, "width", contentLayout.getWidth(), 0);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancelling also hides the layout, so an interrupted collapse does not
                        // leave it visible at a partial width.
                        contentLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
           animator.setDuration(350);
           animator.start();
        }
    }

    /** 锚点View，展开过宽时滚动到其左侧 */
    protected View anchorView;
}
