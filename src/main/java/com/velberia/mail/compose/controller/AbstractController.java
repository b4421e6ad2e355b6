/*
 * Declares three methods an implementing controller provides: UI setup, an identifying string, and
 * UI refresh.
 */
package com.velberia.mail.compose.controller;

import com.android.emailcommon.provider.EmailContent;

public interface AbstractController {
    void initUI();

    String getIdentification();

    void refreshUI(int refreshType, Object param, EmailContent.Attachment att);
}
