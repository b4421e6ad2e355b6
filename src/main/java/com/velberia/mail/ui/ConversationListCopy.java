package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.logger.LogUtils;

/**
 * Shows a static snapshot of another view, drawn at the top-left corner.
 */
public class ConversationListCopy extends View {
    private Bitmap mBitmap;

    public ConversationListCopy(Context context) {
        this(context, null);
    }

    public ConversationListCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    /**
     * Creates a bitmap copy of the supplied view, and stores it in this object.
     * @param tab The view to be bound
     */
    public void bind(View tab) {
        // Frees the previous snapshot first, so an early return or failure leaves nothing drawn.
        unbind();

        // Bail out if the view doesn't have valid dimensions.
        if (tab.getWidth() == 0 || tab.getHeight() == 0) {
            return;
        }

        // Create a full-scale representation of this View.
        // NOTE: If we start caching or vending bitmaps, use
        // Bitmap.createScaledBitmap to save memory
        try {
            // ARGB_8888 uses 4 bytes per pixel; for example, 1080x1920 needs about 8.3 MB.
            mBitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);

            // Draw a copy of 'tab' into mBitmap
            tab.draw(new Canvas(mBitmap));
        } catch (OutOfMemoryError e) {
            LogUtils.e(e, "Unable to create fancy list transition bitmap");
        }
    }

    public void unbind() {
        if (mBitmap != null) {
            // A recycled bitmap cannot be drawn again, so the reference is cleared too.
            mBitmap.recycle();
            mBitmap = null;
        }
    }

}
