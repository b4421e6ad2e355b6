/*
 * Default recognizer whose recognition callback and event entry both have empty bodies, for
 * subclasses to override.
 */
package com.velberia.email.widget.text.uilogic.editor;

import com.velberia.email.widget.text.uilogic.event.UIPEvent;

public class RecognizerBase implements IRecognizer {

    @Override
    public void onRecognise() {
    }

    @Override
    public void flowInto(UIPEvent event) {
    }
}
