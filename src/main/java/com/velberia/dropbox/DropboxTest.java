/*
 * Holds one method that writes a single error-level log line and does no other work.
 */
package com.velberia.dropbox;

import com.velberia.mail.utils.LogUtils;

public class DropboxTest {

    public void doTest() {

        LogUtils.e("DropTest", "I do nothing");
    }
}
