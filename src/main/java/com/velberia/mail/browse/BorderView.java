package com.velberia.mail.browse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;

/**
 * The thin border drawn between the cards of the conversation view: a top line and, unless it is
 * disabled, a bottom line.
 */
public class BorderView extends View {
    private final Paint paint = new Paint();
    private boolean bottomBorderEnabled = true;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.divider_color));
        paint.setStrokeWidth(1f);
    }

    /** The card below draws its own border, so this view draws only the top line. */
    public void disableCardBottomBorder() {
        bottomBorderEnabled = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        canvas.drawLine(0, 0, width, 0, paint);
        if (bottomBorderEnabled) {
            final int bottom = getHeight() - 1;
            canvas.drawLine(0, bottom, width, bottom, paint);
        }
    }
}
