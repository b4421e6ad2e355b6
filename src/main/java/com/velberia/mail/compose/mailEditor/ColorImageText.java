/*
 * Draws one string centred horizontally and vertically in the view, on top of the tint that
 * ColorImageView applies. The constructor takes the text and size from the android:text and
 * android:textSize attributes and turns resource references into their string or dimension. onDraw
 * builds a fresh Paint on each frame with that size and a fixed colour, then works out the
 * baseline from the font metrics. setText and setFontSize only store their values, which show up
 * on the next draw; neither asks for a redraw.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velberia.email.R;

/**
 * 绘制居中文本的图标控件
 */
public class ColorImageText extends ColorImageView {
    /**绘制的文本字串*/
    private String mText;
    /**文本字串尺寸*/
    private float mFontSize = 12;

    private String mDefaultFontSize;
    private int mDefaultColor;

    public ColorImageText(Context context) {
        this(context, null);
    }

    public ColorImageText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImageText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without attributes the text stays null and the size stays at the raw 12.
        if (attrs != null) {
            mText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            if (mText == null) {
                 mText = "";
            }
            // A bare or "@"-prefixed number is read as a string resource ID and replaced by that
            // string.
            if (mText.matches("^[0-9]+$") || mText.replace("@", "").matches("^[0-9]+$")) {
                String t = getResources().getString(Integer.parseInt(mText.replace("@", "")));
                if (t != null) {
                    mText = t;
                }
            }

            //初始化默认字号
            mDefaultFontSize = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
            if (mDefaultFontSize == null) {
                mDefaultFontSize = "12sp";
            }
            // "14sp" becomes 14 scaled by the display's font density. A bare or "@"-prefixed
            // number is read as a dimension resource in pixels. Any other unit, such as dp, leaves
            // mFontSize at the unscaled 12.
            if (mDefaultFontSize.toLowerCase().endsWith("sp")) {
                mFontSize = Float.parseFloat(mDefaultFontSize.substring(0, mDefaultFontSize.length() - 2));
                mFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mFontSize, getResources().getDisplayMetrics());
            } else if (mDefaultFontSize.matches("^[0-9]+$") || mDefaultFontSize.replace("@", "").matches("^[0-9]+$")) {
                mFontSize = getResources().getDimension(Integer.parseInt(mDefaultFontSize.replace("@", "")));
            }
        }
        mDefaultColor = getResources().getColor(R.color.sender_color);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public void setFontSize(float fontSize) {
        mFontSize = fontSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect imageRect = new Rect(0, 0, getWidth(), getHeight());
        Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        myTextPaint.setStrokeWidth(3);
        myTextPaint.setTextSize(mFontSize);
        myTextPaint.setColor(mDefaultColor);
        Paint.FontMetricsInt fontMetrics = myTextPaint.getFontMetricsInt();
        // Centres the font box vertically. With height 40 and metrics top -12 and bottom 4: (40 -
        // 4 - 12) / 2 = 12, and subtracting top gives a baseline of 24. The box then spans 12 to
        // 28, around the midpoint 20.
        int baseline = imageRect.top + (imageRect.bottom - imageRect.top - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top;
        // 水平居中，drawText传入imageRect.centerX()
        myTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mText, imageRect.centerX(), baseline, myTextPaint);
    }

    /**存储菜单项对应的索引*/
    private int mPosIndex;
    public void setPosIndex(int pos) { mPosIndex = pos;}
    public int getPosIndex() { return mPosIndex; }

    /**
     * Returns the same value as getFontSize.
     */
    public float getTextSize() {
        return mFontSize;
    }
}
