/*
 * Draws a vertical column of index entries and turns touches along it into entry selections. The
 * entries come from a string array resource or from setIndexChars. onDraw splits the height into
 * equal rows and draws text, or a bitmap for two marker entries, highlighting the chosen row.
 * dispatchTouchEvent maps the touch height to a row, informs the listener and the optional toast
 * TextView when the row changes, and clears the choice on release.
 */
package com.velberia.mail.compose.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;

public class AlphabetBar extends View {

    private TextView mAlphabetToast;
    // 触摸事件
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private Paint paint = new Paint();
    /**
     * Index of the highlighted row, or -1 when nothing is touched; written only by
     * dispatchTouchEvent and read by onDraw.
     */
    private int choose = -1;
    private int mTextSize;

    protected String[] mIndexChars = new String[] {};

    public AlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndexChars = context.getResources().getStringArray(R.array.alphabet_chars);
        // 13sp converted to pixels for the current display, truncated to an int.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics());
    }

    public void setAlphabetToast(TextView toast) {
        this.mAlphabetToast = toast;
    }

    public void setIndexChars(String[] indexChars) {
        if (indexChars != null) {
            mIndexChars = indexChars;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer row height, so mIndexChars must be non-empty here; for example 520 px over 26
        // entries gives rows of 20 px.
        int singleHeight = height / mIndexChars.length;

        for (int i = 0; i < mIndexChars.length; i++) {
            paint.setColor(getResources().getColor(R.color.content_color));
            paint.setAntiAlias(true);
            paint.setTextSize(mTextSize);
            // 选中的状态
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.special_highlight));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(mIndexChars[i]) / 2;
            // The text baseline sits at the bottom of its row: with 20 px rows, row 2 spans 40 to
            // 60 and its text is drawn at y 60.
            float yPos = singleHeight * i + singleHeight;

            float xIcons = width / 2 - getResources().getDimensionPixelSize(
                    R.dimen.alphabet_bar_icon_width) / 2;
            // Bitmaps are placed by their top-left corner, so an icon starts at the vertical
            // middle of its row, y 50 in the same example.
            float yIcons = singleHeight * i + singleHeight / 2;

            // 绘制逻辑
            if ("\u2211".equals(mIndexChars[i])) {
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.alphabetbar_group_icon), xIcons, yIcons, paint);
            } else if ("\u2205".equals(mIndexChars[i])) {
                canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.alphabetbar_junk_icon), xIcons, yIcons, paint);
            } else {
                canvas.drawText(mIndexChars[i], xPos, yPos, paint);
            }
            // Clears the bold flag set for a highlighted row, which the setup at the top of the
            // loop would not undo for later rows.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Scales the touch height to a row index: y 130 on a 520 px bar with 26 entries gives 6.5,
        // cast to 6. Slightly negative values truncate to 0, and values past the bottom are
        // filtered out below.
        final int c = (int) (y / getHeight() * mIndexChars.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1; // de-select.
                invalidate();
                if (mAlphabetToast != null) {
                    mAlphabetToast.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                // Fires only when the row changes, so dragging within one row reports it once;
                // every action other than ACTION_UP lands here.
                if (oldChoose != c && c >= 0 && c < mIndexChars.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(mIndexChars[c]);
                    }
                    if (mAlphabetToast != null) {

                        if ("\u2211".equals(mIndexChars[c])) {
                            mAlphabetToast.setText(getSpannableString(R.drawable.contact_type_group));
                        } else if ("\u2205".equals(mIndexChars[c])) {
                            mAlphabetToast.setText(getSpannableString(R.drawable.contact_type_junk));
                        } else {
                            mAlphabetToast.setText(mIndexChars[c]);
                        }

                        mAlphabetToast.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Consumes every event without calling super, so regular touch handling and touch
        // listeners on this view never run.
        return true;
    }

    /**
     * Covers the whole four-character string with an image span, so a TextView shows the drawable
     * instead of the text.
     */
    private SpannableString getSpannableString(int iconId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), iconId);

        ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);

        String str = "icon";

        SpannableString spannableString = new SpannableString(str);

        spannableString.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
