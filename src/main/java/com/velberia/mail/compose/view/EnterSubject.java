/*
 * EditText that rewrites the IME options handed to the keyboard after the standard setup.
 */
package com.velberia.mail.compose.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EnterSubject extends EditText {

    public EnterSubject (Context context){
        super(context);
    }

    public EnterSubject (Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public EnterSubject (Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection connect =  super.onCreateInputConnection(outAttrs);
        // Keeps only the action bits. Any bit shared with IME_ACTION_NEXT counts, so
        // IME_ACTION_DONE qualifies too (6 & 5 = 4).
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_NEXT) != 0) {
            // XOR clears exactly the action bits found, since they are all set, before
            // IME_ACTION_NEXT is written in.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // Removing this flag lets the keyboard show the action key instead of a plain enter
            // key.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connect;
    }

}
