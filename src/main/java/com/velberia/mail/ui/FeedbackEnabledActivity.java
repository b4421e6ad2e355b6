package com.velberia.mail.ui;

import android.content.Context;
import android.view.Window;

/**
 * 允许反馈的Activity需要实现本接口
 */
public interface FeedbackEnabledActivity {
    /*
     * 获取上下文
     */
    Context getActivityContext();

    /*
     * 获取当前的window
     */
    Window getWindow();
}
