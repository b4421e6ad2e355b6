/*
 * Callback through which ClipboardWatcher hands on the text of a newly copied clip.
 */
package com.velberia.translate.clipboard;

public interface ClipboardListener {

    void onTextCopied(String content);
}
