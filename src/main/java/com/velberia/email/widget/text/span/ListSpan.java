/*
 * Indents a whole list block by fixed amounts and carries the list's type, auto-numbering type and
 * bullet text for other code to read; it draws nothing itself. getLeadingMargin returns mFirst for
 * the first line of a paragraph and mRest for the lines after it. ListSpanBuilder creates
 * instances, sets both margins to one value and applies the list type.
 */
package com.velberia.email.widget.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * 列表缩进.
 * 
 * 
 */
public class ListSpan implements LeadingMarginSpan {
    /** 列表类型 */
    private ListType mListType = ListType.UNNUMBERED;

    private AutoNumberingType mAutoNumberingType = AutoNumberingType.BulletArabicPeriod;

    private String mBulletChar = "•";

    private final int mFirst;

    private final int mRest;

    private ListSpan(int first, int rest) {
        mFirst = first;
        mRest = rest;
    }

    /**
     * Reads the two margins in the order writeToParcel writes them. The list type, numbering type
     * and bullet text are not in the parcel, so a span read back has UNNUMBERED,
     * BulletArabicPeriod and "•".
     */
    public ListSpan(Parcel src) {
        mFirst = src.readInt();
        mRest = src.readInt();
    }

    public ListType getListType() {
        return mListType;
    }

    public void setListType(ListType listType) {
        mListType = listType;
    }

    public AutoNumberingType getAutoNumberingType() {
        return mAutoNumberingType;
    }

    public void setAutoNumberingType(AutoNumberingType autoNumberingType) {
        mAutoNumberingType = autoNumberingType;
    }

    public String getBulletChar() {
        return mBulletChar;
    }

    public void setBulletChar(String bulletChar) {
        mBulletChar = bulletChar;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFirst);
        dest.writeInt(mRest);
    }

    // LeadingMarginSpan methods
    public int getLeadingMargin(boolean first) {
        return first ? mFirst : mRest;
    }

    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
            int bottom, CharSequence text, int start, int end, boolean first, Layout l) {
    }

    public static class ListSpanBuilder {
        private ListSpan mListSpan;

        private ListType mListType = ListType.UNNUMBERED;

        private int mFirst = 0;

        private int mRest = 0;

        public ListSpanBuilder setListType(ListType listType) {
            mListType = listType;
            return this;
        }

        /**
         * 设置缩进量
         * 
         * @param pix 像素值
         */
        public ListSpanBuilder setEvery(int pix) {
            // Through this builder the first and later lines always get the same indent; for
            // example, setEvery(20) gives 20 for both.
            mRest = pix;
            mFirst = pix;
            return this;
        }

        public ListSpan create() {
            mListSpan = new ListSpan(mFirst, mRest);

            mListSpan.setListType(mListType);

            return mListSpan;
        }
    }

}
