/*
 * Defines the style types an editor can apply, each tagged as character-level or paragraph-level,
 * and the operations an implementer offers to set, clear and query styles by type.
 */
package com.velberia.email.widget.text;

import java.util.Map;

public interface IStyleable
{
    public static enum StyleKind
    {
        CHAR,
        PARA,
        UNKNOWN
    }

    public static enum StyleType
    {
        FONT_BOLD(StyleKind.CHAR),
        FONT_UNDERLINE(StyleKind.CHAR),
        FONT_ITALIC(StyleKind.CHAR),
        FONT_COLOR(StyleKind.CHAR),
        FONT_SIZE(StyleKind.CHAR),
        P_COMMON(StyleKind.PARA),
        P_BULLET(StyleKind.PARA),
        P_NUMBERING(StyleKind.PARA),
        UNKNOWN(StyleKind.UNKNOWN);

        private StyleKind mKind;

        private StyleType(StyleKind kind)
        {
            mKind = kind;
        }

        /**
         * The constant's name doubles as the key under which Style stores its main argument; for
         * example, FONT_SIZE uses the key "FONT_SIZE".
         */
        public String getMainArgumentName()
        {
            return name();
        }

        public StyleKind getKind()
        {
            return mKind;
        }
    }

    void clearStyle(StyleType styleType);

    void setStyle(Style style);

    Map<StyleType, Style> getShouldAppliedStyles();

    Map<StyleType, Style> getShouldRemovedStyles();

    Map<StyleType, Style> getSelectionFullMatchedStyles();
}
