/*
 * Hides the first child of a fragment container's parent and paints its second child with the
 * app's main background color, stopping before any later children.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;

public class AccountSettingsFragmentUtils {

    /**
     * 修改Fragment容器外层的View样式（标题和背景）
     *
     * @param frameLayout fragment容器Layout
     * @param context     上下文
     */
    public static void initFragmentContainerView(View frameLayout, Context context) {
        // The cast requires the parent to be a ViewGroup; any other ViewParent type throws
        // ClassCastException.
        ViewGroup viewParent = (ViewGroup) frameLayout.getParent();

        // A view not yet attached has no parent, so nothing is changed.
        if (viewParent != null) {
            int count = viewParent.getChildCount();
            for (int i = 0; i < count; i++) {
                // 第一个View是布局自带的标题栏
                if (i == 0) {
                    viewParent.getChildAt(i).setVisibility(View.GONE);
                    // 第二个View是fragment的容器
                } else if (i == 1) {
                    viewParent.getChildAt(i).setBackgroundColor(context.getResources().getColor(R.color.main_background_color));
                    // 默认忽略
                } else {
                    // Reached at index two, so with one child only the hide runs.
                    break;
                }
            }
        }
    }
}
