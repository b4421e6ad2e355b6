/*
 * Declares one callback, onResult, carrying a setup result code, a possible MessagingException, a
 * ProviderHint and an int type.
 */
package com.velberia.email.activity.setup;

import com.velberia.email.activity.setup.ProviderHintHelper.ProviderHint;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * 账户设置结果回调
 */
public interface SetupResultCallback {

    void onResult(int resultCode, MessagingException except, ProviderHint result, int type);

}
