/*
 * Declares a recognizer with no members beyond those of RecognizerBase.
 */
package com.velberia.email.widget.text.maileditor.image;

import com.velberia.email.widget.text.uilogic.editor.RecognizerBase;

public class DragSizingRecognizer extends RecognizerBase
{
}
