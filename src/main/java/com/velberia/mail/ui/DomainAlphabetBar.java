/*
 * An AlphabetBar whose index is "#" followed by the letters A to Z, 27 entries in all.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.velberia.mail.compose.view.AlphabetBar;

public class DomainAlphabetBar extends AlphabetBar {

	public DomainAlphabetBar(Context context, AttributeSet attrs) {
		super(context, attrs);

        mIndexChars = new String[27];
        mIndexChars[0] = "#";
        // j holds 'A', so index i maps to 'A' + i - 1: i = 1 gives A and i = 26 gives Z, where the
        // loop stops.
        for (int i=1, j='A'; i+j-1<='Z'; i++) {
            mIndexChars[i] = String.valueOf((char)(i+j-1));
        }
	}

}
