/*
 * Measures and draws the marker of one list item: a bullet, or a number followed by a period, in
 * the item's own colour, size, boldness and slant. getLeadingMargin reserves room for the marker
 * by measuring a run of X characters, one per digit of the number, with a Paint shared by every
 * instance, so setPaint must be called before any layout asks for the margin. Measuring and
 * drawing both style the paint through setPaintByProperties between a PaintArgs save and
 * restorePaint, so the paint leaves each call as it came in. Instances come only from
 * ListItemSpanBuilder, which sets the number from the parent list's type.
 */
package com.velberia.email.widget.text.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * 列表条目的缩进. <br>
 * 此缩进所有者为具体的列表条目, 所以在绘制时, 充分考虑到了列表条目的均属性. <br>
 * <br>
 * 详细的信息, 请参照{@link LeadingMarginSpan}.
 * 
 * 
 */
public class ListItemSpan implements LeadingMarginSpan {

    /**
     * 一般情况下, 间距宽度的值
     */
    public final static int STANDARD_GAP_WIDTH = 15;

    /**
     * Shared by all instances and set through setPaint; only getLeadingMargin uses it, while
     * drawing uses the paint the layout passes in.
     */
    private static Paint mPaint;

    /**
     * 用于测量字符串宽度的模版字符串.
     */
    private static String MEASURE_TEMPLATE = "XXXXXXXXXX";

    /**
     * -1 means the bullet is drawn; any other value is printed as the item's number.
     */
    private int mNumber;

    /** 序号的宽度 */
    private float mNumberWidth;

    /** 序号的字体颜色 */
    private int mFontColor = Color.BLACK;
    
    /**
     * 0 leaves the paint's current text size in place when styling.
     */
    private float mFontSize = 0;

    private boolean mIsItalic = false;

    private boolean mIsFontBold = false;
    
    private boolean mIsUnderLine = false;
    
    /** 格式是否发生了改变 */
    private boolean mStyleChanged = true;

    /**
     * Call this before the first getLeadingMargin call, because the marker width is measured with
     * this paint.
     */
    public static void setPaint(Paint paint) {
        mPaint = paint;
    }

    private ListItemSpan() {
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
        // Unlike the other setters, this marks the width dirty even when the number is unchanged,
        // so the next getLeadingMargin measures again.
        mStyleChanged = true;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public void setFontColor(int fontColor) {
        if (mFontColor != fontColor) {
            mFontColor = fontColor;
            mStyleChanged = true;
        }
    }

    public void setFontSize(float fontSize) {
        if (mFontSize != fontSize) {
            mFontSize = fontSize;
            mStyleChanged = true;
        }
    }
    
    public void setFontUnderline(boolean isUnderline) {
        mIsUnderLine = isUnderline;
    }
    
    public boolean isFontUnderline() {
        return mIsUnderLine;
    }

    /**
     * 获取字体尺寸
     * 
     * return 字体尺寸, 为0表示字体尺寸没有显性的设置
     */
    public float getFontSize() {
        return mFontSize;
    }

    public void setFontItalic(boolean isItalic) {
        if (mIsItalic != isItalic) {
            mIsItalic = isItalic;
            mStyleChanged = true;
        }
    }

    public boolean isFontItalic() {
        return mIsItalic;
    }

    public boolean isFontBold() {
        return mIsFontBold;
    }

    public void setFontBold(boolean isBold) {
        if (mIsFontBold != isBold) {
            mIsFontBold = isBold;
            mStyleChanged = true;
        }
    }

    /**
     * The width is cached and recomputed only after a number, colour, size, italic or bold change marks
     * the style dirty. Example: number 42 measures "XX" with this item's font, so the margin is
     * that width plus 15. A bullet (negative number) measures one character. Numbers of 1000000000
     * and above measure all ten.
     */
    @Override
    public int getLeadingMargin(boolean first) {

        // The paint is shared, so its state is saved first and restored after measuring; otherwise
        // this item's colour, size, boldness and skew would carry over to later measurements.
        if (mStyleChanged) {
            PaintArgs paintArgs = new PaintArgs(mPaint).save();
            setPaintByProperties(mPaint);

            // Negative numbers, including the bullet value -1, get the same one-character width as
            // single digits.
            if (mNumber < 0) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 1);
            } else if (mNumber >= 0 && mNumber < 10) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 1);
            } else if (mNumber >= 10 && mNumber < 100) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 2);
            } else if (mNumber >= 100 && mNumber < 1000) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 3);
            } else if (mNumber >= 1000 && mNumber < 10000) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 4);
            } else if (mNumber >= 10000 && mNumber < 100000) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 5);
            } else if (mNumber >= 100000 && mNumber < 1000000) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 6);
            } else if (mNumber >= 1000000 && mNumber < 10000000) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 7);
            } else if (mNumber >= 10000000 && mNumber < 100000000) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 8);
            } else if (mNumber >= 100000000 && mNumber < 1000000000) {
                mNumberWidth = mPaint.measureText(MEASURE_TEMPLATE, 0, 9);
            } else {
                mNumberWidth = mPaint
                        .measureText(MEASURE_TEMPLATE, 0, MEASURE_TEMPLATE.length());
            }

            restorePaint(paintArgs);

            mStyleChanged = false;
        }

        // The cast truncates the measured width, so 17.8 becomes 17 and the margin is 32.
        return (int) mNumberWidth + STANDARD_GAP_WIDTH;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout l) {
        // text must be a Spanned, because this span's own start position is looked up in it.
        Spanned spanned = (Spanned) text;
        int itemSpanStart = spanned.getSpanStart(this);
        // Only the line where this item's span begins gets a marker; wrapped lines keep the margin
        // but draw nothing.
        if (itemSpanStart == start) {
            PaintArgs paintArgs = new PaintArgs(p).save();
            setPaintByProperties(p);

            String s = "\u2022";

            // 如果编号存在, 绘制标号; 否则绘制圆点
            if (mNumber != -1) {
                // Only exactly -1 draws the bullet; any other value is drawn with a period, so 3
                // is drawn as "3.".
                s = mNumber + ".";
            }

            // dir is the paragraph direction, +1 or -1, so the marker starts one pixel inside x on
            // the side the text runs toward.
            c.drawText(s, x + dir, baseline, p);

            restorePaint(paintArgs);
        }
    }

    /**
     * Writes back exactly the five properties that PaintArgs.save captured, onto the same paint
     * the snapshot was taken from.
     */
    private void restorePaint(PaintArgs args) {
        Paint p = args.getPaint();
        p.setStyle(args.getStyle());
        p.setColor(args.getColor());
        p.setFakeBoldText(args.isFakeBoldText());
        p.setTextSkewX(args.getTextSkewX());
        p.setTextSize(args.getTextSize());
    }

    /**
     * The size is set only when it is non-zero, and the skew only for italic, so an item that is
     * not italic keeps whatever skew the paint already had.
     */
    private void setPaintByProperties(Paint p) {
        p.setStyle(Style.FILL);
        p.setColor(mFontColor);
        
        if (mFontSize != 0) {
            p.setTextSize(mFontSize);
        }
        
        p.setFakeBoldText(mIsFontBold);
        
        if (mIsItalic == true) {
            p.setTextSkewX(-0.25f);
        }
    }

    /**
     * 保存画笔属性
     * 
     * 
     */
    private static class PaintArgs {
        private Style mStyle;

        private int mOldColor;

        private Paint mPaint;
        
        private boolean isFakeBoldText;

        private float mTextSize;
        
        private float mTextSkewX;

        public PaintArgs(Paint p) {
            mPaint = p;
        }
        
        public Paint getPaint() {
            return mPaint;
        }
        
        public Style getStyle()  {
            return mStyle;
        }
        
        public int getColor() {
            return mOldColor;
        }
        
        public boolean isFakeBoldText() {
            return isFakeBoldText;
        }
        
        public float getTextSize() {
            return mTextSize;
        }

        public float getTextSkewX() {
            return mTextSkewX;
        }

        /**
         * Called right after construction so the snapshot is taken before setPaintByProperties
         * changes the paint.
         */
        public PaintArgs save() {
            mStyle = mPaint.getStyle();
            mOldColor = mPaint.getColor();
            isFakeBoldText = mPaint.isFakeBoldText();
            mTextSize = mPaint.getTextSize();
            mTextSkewX = mPaint.getTextSkewX();
            return this;
        }
    }

    /**
     * Each create builds a new span whose style starts marked as changed, so its first margin
     * request measures the marker.
     */
    public static class ListItemSpanBuilder {
        private ListItemSpan mListItemSpan;

        private ListSpan mParent;

        private int mNumber = -1;

        public ListItemSpanBuilder setParent(ListSpan parent) {
            mParent = parent;
            return this;
        }

        public ListItemSpanBuilder setNumber(int number) {
            mNumber = number;
            return this;
        }

        public ListItemSpan create() {
            mListItemSpan = new ListItemSpan();
            // A missing or unnumbered parent forces the bullet value -1 whatever number was given;
            // any other list type keeps the builder's number, which defaults to -1.
            if (mParent == null || mParent.getListType().equals(ListType.UNNUMBERED)) {
                mListItemSpan.mNumber = -1;
            } else {
                mListItemSpan.mNumber = mNumber;
            }
            return mListItemSpan;
        }

    }
}
