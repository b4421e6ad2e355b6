package com.velberia.email.widget.text;

import android.text.Html;
import android.text.Spanned;

/**
 * Converts between the editor's styled text and the HTML of a mail body.
 */
public class HtmlConverter {

    private HtmlConverter() {
    }

    public static Spanned fromHtml(String source) {
        return fromHtml(source, null, null);
    }

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter,
            Html.TagHandler tagHandler) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }

    public static String toHtml(Spanned text) {
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }
}
