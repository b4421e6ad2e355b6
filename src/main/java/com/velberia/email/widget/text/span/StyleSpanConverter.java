/*
 * Translates between StyleAttributes and concrete Android span objects, so SpanUtils can copy a
 * span by reading its style and building a new one. createSpan goes from a style's key and value
 * to a new span, and styleFromSpan goes back from a span to a style. matchesSpan checks whether a
 * span agrees with a style, while spanClassOf and isSpanOf map a format type to its span class. A
 * round trip through styleFromSpan and createSpan reproduces only the types both methods handle.
 */
package com.velberia.email.widget.text.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.velberia.email.widget.text.RichTextFormat;
import com.velberia.email.widget.text.StyleAttributes;
import com.velberia.email.widget.text.paragraph.ListParagraphSpan;

public class StyleSpanConverter {
    public static Object createSpan(StyleAttributes style) {
        Object span = null;
        // Returns null for a key that none of the branches names.
        RichTextFormat.FormatType type = style.getKey();
        if (type.equals(RichTextFormat.FormatType.FONT_BOLD)) {
            span = new StyleSpan(Typeface.BOLD);
        } else if (type.equals(RichTextFormat.FormatType.FONT_UNDERLINE)) {
            span = new UnderlineSpan();
        } else if (type.equals(RichTextFormat.FormatType.FONT_ITALIC)) {
            span = new FontItalicSpan(Typeface.ITALIC);
        } else if (type.equals(RichTextFormat.FormatType.FONT_COLOR)) {
            // Color and size read their value under the key type's name. A missing value falls
            // back to Color.BLACK or 12, while a value that is not an Integer makes the cast throw
            // ClassCastException.
            Object value = style.getValueFor(type.getName());
            int color = value == null ? Color.BLACK : (Integer) value;
            span = new ForegroundColorSpan(color);
        } else if (type.equals(RichTextFormat.FormatType.FONT_SIZE)) {
            Object value = style.getValueFor(type.getName());
            int textSize = value == null ? 12 : (Integer) value;
            span = new AbsoluteSizeSpan(textSize);
        } else if (type.equals(RichTextFormat.FormatType.P_COMMON)) {
            // Paragraph keys get spans with zero indent; bullet and numbered lists differ only in
            // their numbering type.
            span = new LeadingMarginSpan.Standard(0);
        } else if (type.equals(RichTextFormat.FormatType.P_BULLET)) {
            span = new ListMarginSpan.Builder()
                    .setNumbering(NumberingType.UNNUMBERED)
                    .setIndent(0).build();
        } else if (type.equals(RichTextFormat.FormatType.P_NUMBERING)) {
            span = new ListMarginSpan.Builder()
                    .setNumbering(NumberingType.NUMBERED)
                    .setIndent(0).build();
        }
        return span;
    }

    public static boolean matchesSpan(StyleAttributes style, Object span) {
        // Starts as true, so span types with no check here, such as UnderlineSpan or paragraph
        // spans, always match. The same holds for a StyleSpan compared against a key other than
        // bold or italic.
        boolean matched = true;
        RichTextFormat.FormatType type = style.getKey();
        if (span instanceof StyleSpan) {
            StyleSpan styleSpan = (StyleSpan) span;
            if (type.equals(RichTextFormat.FormatType.FONT_BOLD)) {
                matched = styleSpan.getStyle() == Typeface.BOLD;
            } else if (type.equals(RichTextFormat.FormatType.FONT_ITALIC)) {
                matched = styleSpan.getStyle() == Typeface.ITALIC;
            }
        } else if (span instanceof ForegroundColorSpan) {
            ForegroundColorSpan colorSpan = (ForegroundColorSpan) span;
            // Boxing the span's color lets equals compare it with the stored value; a missing
            // value, or one of another type, never matches.
            matched = Integer.valueOf(colorSpan.getForegroundColor())
                    .equals(style.getValueFor(RichTextFormat.FormatType.FONT_COLOR.getName()));
        } else if (span instanceof AbsoluteSizeSpan) {
            AbsoluteSizeSpan sizeSpan = (AbsoluteSizeSpan) span;
            matched = Integer.valueOf(sizeSpan.getSize())
                    .equals(style.getValueFor(RichTextFormat.FormatType.FONT_SIZE.getName()));
        }
        return matched;
    }

    public static StyleAttributes styleFromSpan(Object span) {
        StyleAttributes.Builder builder = new StyleAttributes.Builder();
        // A StyleSpan whose style is neither bold nor italic, or a span of an unlisted type,
        // leaves the key unset, and the builder's result is returned as it is.
        if (span instanceof StyleSpan) {
            StyleSpan styleSpan = (StyleSpan) span;
            int style = styleSpan.getStyle();
            if (style == Typeface.BOLD) {
                builder.setKey(RichTextFormat.FormatType.FONT_BOLD);
            } else if (style == Typeface.ITALIC) {
                builder.setKey(RichTextFormat.FormatType.FONT_ITALIC);
            }
        } else if (span instanceof UnderlineSpan) {
            builder.setKey(RichTextFormat.FormatType.FONT_UNDERLINE);
        } else if (span instanceof ForegroundColorSpan) {
            builder.setKey(RichTextFormat.FormatType.FONT_COLOR);
            ForegroundColorSpan colorSpan = (ForegroundColorSpan) span;
            builder.setValue(Integer.valueOf(colorSpan.getForegroundColor()));
        } else if (span instanceof AbsoluteSizeSpan) {
            builder.setKey(RichTextFormat.FormatType.FONT_SIZE);
            AbsoluteSizeSpan sizeSpan = (AbsoluteSizeSpan) span;
            builder.setValue(Integer.valueOf(sizeSpan.getSize()));
        } else if (span instanceof LeadingMarginSpan.Standard) {
            builder.setKey(RichTextFormat.FormatType.P_COMMON);
        } else if (span instanceof NumberedBulletSpan) {
            // A number of -1 marks an unnumbered bullet; any other number means a numbered list.
            builder.setKey(((NumberedBulletSpan) span).getNumber() == -1
                    ? RichTextFormat.FormatType.P_BULLET
                    : RichTextFormat.FormatType.P_NUMBERING);
        } else if (span instanceof ListParagraphSpan) {
            // Other list paragraphs take their key from the group of their list type.
            builder.setKey(((ListParagraphSpan) span).getListType().getGroup());
        }
        return builder.build();
    }

    public static Class<?> spanClassOf(RichTextFormat.FormatType type) {
        // Only font types have a class here; paragraph types and any other key return null.
        Class<?> spanClazz = null;
        if (type.equals(RichTextFormat.FormatType.FONT_BOLD)) {
            spanClazz = StyleSpan.class;
        } else if (type.equals(RichTextFormat.FormatType.FONT_UNDERLINE)) {
            spanClazz = UnderlineSpan.class;
        } else if (type.equals(RichTextFormat.FormatType.FONT_ITALIC)) {
            spanClazz = FontItalicSpan.class;
        } else if (type.equals(RichTextFormat.FormatType.FONT_COLOR)) {
            spanClazz = ForegroundColorSpan.class;
        } else if (type.equals(RichTextFormat.FormatType.FONT_SIZE)) {
            spanClazz = AbsoluteSizeSpan.class;
        }
        return spanClazz;
    }

    public static boolean isSpanOf(Object span, RichTextFormat.FormatType type) {
        // Compares exact classes, so a subclass of the mapped class does not count. A type with no
        // mapped class never matches, because getClass() is never null.
        return span.getClass().equals(spanClassOf(type));
    }
}
