package com.velberia.mail.compose.mailEditor;

import android.view.View;

public interface ViewActionListener {
    /**
     * 执行操作的回调接口
     * @param button 触发操作的View
     * @param event 附加参数
     */
    public void onAction(View button, Object... event);
}
