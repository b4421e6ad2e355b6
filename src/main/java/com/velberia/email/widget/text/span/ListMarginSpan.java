/*
 * Leading-margin span for list paragraphs that indents first and later lines by fixed margins and
 * draws nothing in the margin. Instances come only from Builder, which gives both margins the same
 * indent and sets the numbering type; bulletStyle and bulletText keep their defaults.
 * NumberedBulletSpan.Builder reads getNumbering to decide whether an item shows a number or a
 * bullet.
 */
package com.velberia.email.widget.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 处理有序和无序列表的缩紧
 */
public class ListMarginSpan implements LeadingMarginSpan {
    private final int firstLineMargin;
    private final int restMargin;
    /**
     * 有序列表相关
     */
    private NumberingType numbering = NumberingType.UNNUMBERED; //列表样式,默认无序列表
    private BulletStyle bulletStyle = BulletStyle.BulletArabicPeriod;    //数字列表类型
    private String bulletText = "\u2022";//默认无序列表的样式

    /**
     * Private, so Builder is the only way to create a span.
     */
    private ListMarginSpan(int firstLineMargin, int restMargin) {
        this.firstLineMargin = firstLineMargin;
        this.restMargin = restMargin;
    }


    /**
     * 获取列表类型，无序列表或者有序列表
     */
    public NumberingType getNumbering() {
        return numbering;
    }

    /**
     * 设置列表类型，无序列表或者有序列表
     */
    public void setNumbering(NumberingType numbering) {
        this.numbering = numbering;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Builder passes the same indent for both lines, so setIndent(40) gives 40 whichever value
        // first has.
        return first ? firstLineMargin : restMargin;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {

    }

    public static class Builder {
        private NumberingType numbering = NumberingType.UNNUMBERED;
        private int firstLineIndent = 0;
        private int restIndent = 0;
        /**
         * Holds the last span built; each build creates a new instance, so building twice gives
         * two separate spans with the same settings.
         */
        private ListMarginSpan span;

        public Builder setNumbering(NumberingType numbering) {
            this.numbering = numbering;
            return this;
        }

        public Builder setIndent(int indent) {
            restIndent = indent;
            firstLineIndent = indent;
            return this;
        }

        public ListMarginSpan build() {
            span = new ListMarginSpan(firstLineIndent, restIndent);
            span.setNumbering(numbering);

            return span;
        }
    }
}
