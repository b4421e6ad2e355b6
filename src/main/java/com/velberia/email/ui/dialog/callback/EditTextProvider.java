/*
 * Supplies an EditText input field to whoever needs to read it.
 */
package com.velberia.email.ui.dialog.callback;

import android.widget.EditText;

public interface EditTextProvider {

    EditText getInputField();

}
