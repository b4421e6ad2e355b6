package com.velberia.email.widget.text.maileditor.image;

import com.velberia.email.widget.text.uilogic.editor.RecognizerBase;

/**
 * Recognizer of the image editor for selecting a picture. Adds nothing to RecognizerBase; only
 * its type sets it apart.
 */
public class SelectionRecognizer extends RecognizerBase
{
}
