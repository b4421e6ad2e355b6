/*
 * Converts between Style objects and Android text spans in both directions. build turns a style
 * type into a new span, getStyle reads a span back into a Style, and
 * isStyleTypeAndArgumentsMatched compares a style's arguments with an existing span.
 * getSpanClassType and isTypeOf tell which span class stands for a font style. For paragraphs,
 * build creates LeadingMarginSpan.Standard or ListSpan, while getStyle reads back
 * LeadingMarginSpan.Standard, ListItemSpan and ListItemPhOpSpan.
 */
package com.velberia.email.widget.text.span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.velberia.email.widget.text.IStyleable.StyleType;
import com.velberia.email.widget.text.Style;
import com.velberia.email.widget.text.Style.StyleBuilder;
import com.velberia.email.widget.text.operatorspan.ListItemPhOpSpan;
import com.velberia.email.widget.text.span.ListSpan.ListSpanBuilder;

/**
 * Creates Span objects from styles and gets the style of a Span object.
 */
public class SpanBuilder {
    
    /**
     * Any style type without a branch gives null. A missing colour or size argument falls back to
     * black or 12; an argument that is present must be an Integer, or the cast throws.
     */
    public static Object build(Style style) {
        Object spanObj = null;
        StyleType type = style.getType();
        if (type.equals(StyleType.FONT_BOLD)) {
            spanObj = new StyleSpan(Typeface.BOLD);
        } else if (type.equals(StyleType.FONT_UNDERLINE)) {
            spanObj = new UnderlineSpan();
        } else if (type.equals(StyleType.FONT_ITALIC)) {
            spanObj = new FontItalicSpan(Typeface.ITALIC);
        } else if (type.equals(StyleType.FONT_COLOR)) { //字体颜色
            Object colorObj = style.getArgument(type.getMainArgumentName());
            int color = colorObj == null ? Color.BLACK : (Integer) colorObj;
            spanObj = new ForegroundColorSpan(color);
        } else if (type.equals(StyleType.FONT_SIZE)) {
            Object sizeObj = style.getArgument(type.getMainArgumentName());
            int size = sizeObj == null ? 12 : (Integer) sizeObj;
            spanObj = new AbsoluteSizeSpan(size);
        } else if (type.equals(StyleType.P_COMMON)) {
            
            spanObj = new LeadingMarginSpan.Standard(0);
            
        } else if (type.equals(StyleType.P_BULLET)) {
            
            // The list spans have zero indent. When such a span is given to ListItemSpanBuilder as
            // the parent, its list type decides whether items get a bullet or a number.
            spanObj = new ListSpanBuilder().setListType(ListType.UNNUMBERED).setEvery(0).create();
            
        } else if (type.equals(StyleType.P_NUMBERING)) {
            
            spanObj = new ListSpanBuilder().setListType(ListType.NUMBERED).setEvery(0).create();
            
        } 
        
        return spanObj;
    }
    
    /**
     * 判断Style对象所表示的段落或字体样式，是否与指定的Object span对象一致，
     * 若类别相同且span的参数不一致时，返回false
     */
    public static boolean isStyleTypeAndArgumentsMatched(Style style, Object span) {
        // Starts true, so spans of other kinds count as matched, and so does a StyleSpan checked
        // against a type other than bold or italic.
        boolean isMatched = true;
        
        StyleType type = style.getType();
        
        if (span instanceof StyleSpan) {
            StyleSpan ss = (StyleSpan) span;
            if (type.equals(StyleType.FONT_BOLD)) {
                isMatched = (ss.getStyle() == Typeface.BOLD);
            } else if (type.equals(StyleType.FONT_ITALIC)) {
                isMatched = (ss.getStyle() == Typeface.ITALIC);
            }
        } else if (span instanceof ForegroundColorSpan) {
            ForegroundColorSpan fcs = (ForegroundColorSpan) span;
            // Integer.equals gives false when the style has no colour argument or holds something
            // other than an Integer, so a span colour compared with a missing argument does not
            // match.
            isMatched = Integer.valueOf(fcs.getForegroundColor()).equals(
                    style.getArgument(StyleType.FONT_COLOR.getMainArgumentName()));
        } else if (span instanceof AbsoluteSizeSpan) {
            AbsoluteSizeSpan szSpan = (AbsoluteSizeSpan) span;
            isMatched = Integer.valueOf(szSpan.getSize()).equals(
                    style.getArgument(StyleType.FONT_SIZE.getMainArgumentName()));
        }
        
        return isMatched;
    }
    
    /**
     * 由Span 对象获取其对应的Style对象
     * @param span Span对象
     * @return 指定的Span对象对应的Style
     */
    public static Style getStyle(Object span) {
        StyleBuilder builder = new StyleBuilder();
        
        if (span instanceof StyleSpan) {
            StyleSpan ss = (StyleSpan) span;
            int style = ss.getStyle();
            // A StyleSpan with any other style, such as bold-italic, sets no type.
            if (style == Typeface.BOLD) {
                builder.setType(StyleType.FONT_BOLD);
            } else if (style == Typeface.ITALIC) {
                builder.setType(StyleType.FONT_ITALIC);
            }
        } else if (span instanceof UnderlineSpan) {
            builder.setType(StyleType.FONT_UNDERLINE);
        } else if (span instanceof ForegroundColorSpan) {
            builder.setType(StyleType.FONT_COLOR);
            builder.setMainArgument(((ForegroundColorSpan) span).getForegroundColor());
        } else if (span instanceof AbsoluteSizeSpan) {
            builder.setType(StyleType.FONT_SIZE);
            builder.setMainArgument(((AbsoluteSizeSpan) span).getSize());
        } else if (span instanceof LeadingMarginSpan.Standard) {
            builder.setType(StyleType.P_COMMON);
        } else if (span instanceof ListItemSpan) {
            ListItemSpan iSpan = (ListItemSpan) span;
            StyleType type;
            // Only -1 counts as a bullet, the same value for which ListItemSpan draws the bullet.
            if (iSpan.getNumber() == -1) { //小圆点
                type = StyleType.P_BULLET;
            } else { //数字编号
                type = StyleType.P_NUMBERING;
            }
            builder.setType(type);
        } else if (span instanceof ListItemPhOpSpan) {
            ListItemPhOpSpan iSpan = (ListItemPhOpSpan) span;
            StyleType type = iSpan.getListType().getStyleType();
            builder.setType(type);
        }
        
        return builder.create();
    }
    
    /**
     * 根据指定的style类型，获取其对应的span的class类型，若style不属于Span范畴，返回null
     */
    public static Class<?> getSpanClassType(StyleType styleType) {
        // Only the five font types have a span class here; paragraph types give null.
        return styleType.equals(StyleType.FONT_BOLD) ? StyleSpan.class : styleType
                .equals(StyleType.FONT_UNDERLINE) ? UnderlineSpan.class : styleType
                .equals(StyleType.FONT_ITALIC) ? FontItalicSpan.class : styleType
                .equals(StyleType.FONT_COLOR) ? ForegroundColorSpan.class : styleType
                .equals(StyleType.FONT_SIZE) ? AbsoluteSizeSpan.class : null;
    }
    
    /**
     * 指定的span对象是否与StyleType一致
     * 
     * @param span span对象
     * @param style style类型
     */
    public static boolean isTypeOf(Object span, StyleType style) {
        // Compares exact classes, so a subclass of the span class does not match. For a type with
        // no span class the comparison is against null and gives false. span must not be null.
        return span.getClass().equals(getSpanClassType(style));
    }

}
