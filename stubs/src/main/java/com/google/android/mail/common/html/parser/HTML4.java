/* Stand-in for the mail-common HTML parser (com.google.android.mail.common.html.parser), which no registry serves: the HTML 4 elements. */
package com.google.android.mail.common.html.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class HTML4 {
    private HTML4() {
    }

    private static final Set<String> EMPTY = new HashSet<>(Arrays.asList(
            "area", "base", "basefont", "br", "col", "frame", "hr", "img", "input", "isindex",
            "link", "meta", "param"));
    private static final Set<String> BLOCK = new HashSet<>(Arrays.asList(
            "address", "blockquote", "body", "br", "caption", "center", "dd", "dir", "div", "dl",
            "dt", "fieldset", "form", "h1", "h2", "h3", "h4", "h5", "h6", "hr", "html", "li",
            "menu", "ol", "p", "pre", "table", "tbody", "td", "tfoot", "th", "thead", "tr", "ul"));

    public static final HTML.Element BLOCKQUOTE_ELEMENT = lookupElement("blockquote");
    public static final HTML.Element BR_ELEMENT = lookupElement("br");
    public static final HTML.Element P_ELEMENT = lookupElement("p");
    public static final HTML.Element PRE_ELEMENT = lookupElement("pre");

    /** The element of the given tag name; unknown names give an inline element. */
    public static HTML.Element lookupElement(String name) {
        String n = name.toLowerCase();
        return new HTML.Element(n, EMPTY.contains(n), BLOCK.contains(n));
    }
}
