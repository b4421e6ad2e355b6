package com.velberia.circle.view;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks on the {@link TextViewURLSpan}s of a text: the span under the finger shows pressed
 * while it is touched and is clicked when the finger is lifted on it.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    private TextViewURLSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = findSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                        spannable.getSpanEnd(mPressedSpan));
                textView.invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TextViewURLSpan span = findSpan(textView, spannable, event);
            if (mPressedSpan != null && span != mPressedSpan) {
                release(textView, spannable);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (mPressedSpan != null) {
                TextViewURLSpan span = mPressedSpan;
                release(textView, spannable);
                span.onClick(textView);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            release(textView, spannable);
        }
        return true;
    }

    private void release(TextView textView, Spannable spannable) {
        if (mPressedSpan != null) {
            mPressedSpan.setPressed(false);
            mPressedSpan = null;
        }
        Selection.removeSelection(spannable);
        textView.invalidate();
    }

    private TextViewURLSpan findSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        if (textView.getLayout() == null) {
            return null;
        }
        int line = textView.getLayout().getLineForVertical(y);
        int offset = textView.getLayout().getOffsetForHorizontal(line, x);
        TextViewURLSpan[] spans = spannable.getSpans(offset, offset, TextViewURLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
