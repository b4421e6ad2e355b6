/*
 * ForegroundColorSpan created with colour value 0; textColor is static, so one setting is shared
 * by every caller.
 */
package com.velberia.email.widget.text.span;

import android.text.style.ForegroundColorSpan;

public class FontColorSpan extends ForegroundColorSpan {
private static int textColor;


	
	public static int getTextColor() {
	return textColor;
}

public static void setTextColor(int textColor) {
	FontColorSpan.textColor = textColor;
}

	protected FontColorSpan() {
		super(0);
	}


}
