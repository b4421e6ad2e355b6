/*
 * Lists the rich-text formats and tags each as character-level or paragraph-level through
 * FormatScope.
 */
package com.velberia.email.widget.text;

public interface RichTextFormat {

    /**
     * Each constant fixes its scope when constructed; for example, FONT_SIZE is CHAR, P_BULLET is
     * PARA and UNKNOWN is UNKNOWN.
     */
    enum FormatType {
        FONT_BOLD(FormatScope.CHAR), FONT_UNDERLINE(FormatScope.CHAR), FONT_ITALIC(FormatScope.CHAR),
        FONT_COLOR(FormatScope.CHAR), FONT_SIZE(FormatScope.CHAR),
        P_COMMON(FormatScope.PARA), P_BULLET(FormatScope.PARA), P_NUMBERING(FormatScope.PARA),
        UNKNOWN(FormatScope.UNKNOWN);

        private FormatScope scope;
        FormatType(FormatScope scope) {
            this.scope = scope;
        }

        /**
         * Returns the declared constant name, such as "FONT_BOLD".
         */
        public String getName() {
            return name();
        }

        public FormatScope getScope() {
            return scope;
        }
    }

    enum FormatScope {
        CHAR, PARA, UNKNOWN
    }
}
