package com.velberia.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.Start;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The signature page: done with nothing drawn keeps it open; two strokes come back as points, size and picture. */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFPluginSignActivityTest {

    @Test
    public void twoStrokesComeBack() {
        Activity screen = Robolectric.buildActivity(PDFPluginSignActivity.class).setup().visible().get();
        View pad = screen.findViewById(R.id.sign_image);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Start.assertRoom(pad, screen.findViewById(R.id.done), screen.findViewById(R.id.delete));
        screen.findViewById(R.id.done).performClick();
        assertEquals(screen.getString(R.string.no_sign), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        stroke(pad, 100, 100, 200, 120);
        stroke(pad, 120, 200, 300, 180);
        screen.findViewById(R.id.done).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(2, result.getIntExtra(PDFPluginSignActivity.WRITING_PATH_POINT_LIST_SIZE_KEY, 0));
        ArrayList<PointF> second = result.getParcelableArrayListExtra("1");
        assertEquals(2, second.size());
        int padding = screen.getResources().getDimensionPixelSize(R.dimen.back_click_area_padding_large);
        assertEquals(200f + padding, result.getFloatExtra(PDFPluginSignActivity.WRITING_SIGNATURE_WIDTH, 0), 0.01);
        assertEquals(100f + padding, result.getFloatExtra(PDFPluginSignActivity.WRITING_SIGNATURE_HEIGHT, 0), 0.01);
        assertTrue(result.getByteArrayExtra(PDFPluginSignActivity.WRITING_SIGNATURE_BITMAP_BYTE).length > 0);
    }

    private static void stroke(View pad, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
