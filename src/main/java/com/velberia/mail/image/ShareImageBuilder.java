/*
 * Builds a shareable image: a tall screenshot of a WebView with a card holding a QR code and two
 * lines of text appended below it. createShareImage runs the steps in order: captureWebPage, then
 * appendQrCode, which calls createQrCodeCard. captureWebPage scrolls the WebView one visible
 * height at a time. It grabs each screen with captureView, or with captureViewFully for the last
 * partial screen, and merges it into a growing bitmap through stitchBitmaps. The WebView's scroll
 * position is restored at the end. Any failed allocation makes the chain return null rather than
 * throw.
 */
package com.velberia.mail.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.velberia.email.R;

public class ShareImageBuilder {
    
    /**
     * Copies the view's drawing cache after re-laying it out at its current size and position,
     * dropping the bottom padding rows. For example, a 1000 px tall view with 40 px bottom padding
     * gives a 960 px tall bitmap.
     */
    private static Bitmap captureView(View v) {
        
        if (v == null) {
            return null;
        }
        
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // 测量
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            v.measure(
                    View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(), (int) v.getX() + v.getMeasuredWidth(), (int) v.getY() + v.getMeasuredHeight());
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // get Bitmap
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight() - v.getPaddingBottom());
        
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return bitmap;
    }

    /**
     * The first capture is taken at scroll 0, and each later screen is drawn at the WebView's
     * scrollY. For example, with a 1000 px view, no padding and 2500 px of content: the first pass
     * scrolls 1000 and builds a 2000 px bitmap. The second pass scrolls only the remaining 500, so
     * scrollY is 1500, and it builds a 2500 px bitmap. Rows 1500 to 2000 are covered by the
     * earlier bitmap, which is drawn second.
     */
    private static Bitmap captureWebPage(Context context, WebView webView) {
        
        if (webView == null) {
            return null;
        }
        Bitmap bitmap = null;
        // Saved so the user's scroll position can be put back once capturing is done.
        int webViewOriginY = webView.getScrollY();
        webView.scrollTo(0, 0);
        webView.buildDrawingCache();
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        //先加载第一屏。
        bitmap = captureView(webView);
        int screenHeight = webView.getHeight();
        Point point = getScreenSize(context);
        int visibleScreenHeight = screenHeight - webView.getPaddingTop() - webView.getPaddingBottom();
        // getContentHeight is in page units, so multiplying by the scale gives the content's
        // height in screen pixels, the same units as scrollBy.
        int realContentHeight = (int) (webView.getContentHeight() * webView.getScale()); 
        // Caps the image at eight screen heights to bound memory, and tells the user the page was
        // cut.
        int limitLength = point.y * 8;
        if (realContentHeight > limitLength) {
            realContentHeight = limitLength;
            Toast.makeText(context, context.getString(R.string.more_than_Limit_toast), Toast.LENGTH_LONG).show();;
        }
        // The first screen already covers one full view height, so stitching starts after it.
        int currentScrollHeight = screenHeight;
        int width = point.x;
        while(currentScrollHeight < realContentHeight){
            Bitmap newPage;
            int lastOffset = realContentHeight - currentScrollHeight;
            // For the last, shorter step, it scrolls only what remains and captures the full
            // height without removing padding.
            if (lastOffset < visibleScreenHeight) {
                webView.scrollBy(0, lastOffset);
                currentScrollHeight += lastOffset;
                newPage = captureViewFully(webView);
            } else {
                webView.scrollBy(0, visibleScreenHeight);
                currentScrollHeight += visibleScreenHeight;
                newPage = captureView(webView);
            }
            bitmap = stitchBitmaps(currentScrollHeight, width, newPage, 0, webView.getScrollY(), bitmap, 0, 0);
            // A null means a bitmap allocation failed, so the loop stops and the null is returned.
            if (bitmap == null) {
                break;
            }
        }
        
        //recover status
        webView.scrollTo(0, webViewOriginY);
        webView.setVerticalScrollBarEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        return bitmap;
    }
    
    /**
     * Draws b1 at (startX, startY) and then b2 at (wX, wY) on a new targetWidth by targetHeight
     * canvas, so b2 covers b1 where they overlap. RGB_565 uses two bytes per pixel and has no
     * alpha. It returns null if either input is null or if the allocation runs out of memory.
     */
    private static Bitmap stitchBitmaps(int targetHeight, int targetWidth,
            Bitmap b1, int startX, int startY, Bitmap b2, int wX, int wY){
        if (b1 == null || b2 == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError memoryError) {
            System.gc();
            memoryError.printStackTrace();
        }

        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(b1, startX, startY, null);
        canvas.drawBitmap(b2, wX, wY, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    
    /**
     * Puts the QR card under src on a screen-wide canvas. If cutOffset is positive it drops that
     * many rows from the top. For example, a 3000 px result with cutOffset 200 becomes 2800 px
     * starting at row 200. If cropping throws, for instance because cutOffset is not below the
     * full height, the uncropped image is returned.
     */
    private static Bitmap appendQrCode(Bitmap src, Bitmap qr, int cutOffset, Context context) {

        if (src == null || qr == null) {
            return null;
        }
        Bitmap carCode = null;
        carCode = createQrCodeCard(qr, context);
        if (carCode == null) {
            return null;
        }
        int srcHeight = src.getHeight();
        int destHeight = srcHeight + carCode.getHeight();
        int width = getScreenSize(context).x;
        Bitmap dest = null;

        try {
            dest = Bitmap.createBitmap(width, destHeight, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (dest == null) {
            return null;
        }
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(carCode, 0, srcHeight, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        
        if (cutOffset > 0) {
            int cutDest = 0;
            try {
                cutDest = destHeight - cutOffset;
                dest = Bitmap.createBitmap(dest, 0, cutOffset, width, cutDest, null, false);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        
        return dest;
    }
    
    /**
     * Same measuring and layout as captureView, but it keeps the full measured height including
     * bottom padding. It returns null instead of throwing when the copy runs out of memory.
     */
    private static Bitmap captureViewFully(View v) {
        Bitmap bitmap = null;
        if (v == null) {
            return null;
        }
        
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // 测量
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            v.measure(
                    View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout((int) v.getX(), (int) v.getY(), (int) v.getX() + v.getMeasuredWidth(), (int) v.getY() + v.getMeasuredHeight());
        } else {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // get Bitmap
        try {
            bitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return bitmap;
    }

    
    
    /**
     * Returns the default display's size in pixels, using Display.getSize on newer APIs and the
     * older width and height getters otherwise.
     */
    public static Point getScreenSize(Context c) {
        Point point = new Point();
        WindowManager wm =  (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(point);
        } else {
            point.x = wm.getDefaultDisplay().getWidth();
            point.y = wm.getDefaultDisplay().getHeight();
        }
        return point;
    }
    
    /**
     * Draws on a white, screen-wide card of height qr height plus 50, 28, 18 and 26 dp. Top to
     * bottom: a centred title flanked by two horizontal rules, the centred QR bitmap, then a
     * smaller centred hint text. For example, if the dp values come to 100, 56, 36 and 52 px and
     * the title is 26 px tall, the title baseline sits at 74 and the QR code's top at 130.
     */
    private static Bitmap createQrCodeCard(Bitmap qr, Context context) {
        
        if (qr == null) {
            return null;
        }
        int qrHeight = qr.getHeight();
        int width = qr.getWidth();
        int screenWidth = getScreenSize(context).x;
        int contentTextSize = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 13);
        int marginByQrCode = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 50);
        int marginByQrText = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 28);
        int marginByLongPressText = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 18);
        int marginByBottom = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 26);
        int headerHeight = marginByQrCode + marginByQrText + marginByLongPressText;
        int totalHeight = headerHeight + marginByBottom;
        
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        Rect rect = new Rect();
        String qrCodeText = context.getString(R.string.qrcode_text);

        p.setTextSize(contentTextSize);

        // The measured text bounds are used both to centre the title and to place the side rules.
        p.getTextBounds(qrCodeText, 0, qrCodeText.length(), rect);
        p.setDither(true);
        p.setFilterBitmap(true);
        int textWidth = rect.width();
        int textHeight = rect.height();
        int cardHeight = qrHeight + totalHeight;
        Bitmap dest = Bitmap.createBitmap(screenWidth, cardHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(Color.WHITE);
        
        int qrTextLeft = (screenWidth - textWidth) / 2;
        int qrTextBottom =  marginByQrCode - textHeight;
        int qrTextRight = (screenWidth - textWidth) / 2 + textWidth;
        
        p.setColor(context.getResources().getColor(R.color.content_color));
        canvas.drawText(qrCodeText, qrTextLeft, qrTextBottom, p);
        int lineLeftStart = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 20);
        int lineMargin = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 12);
        int lineWidth = com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 2);
        // Puts the rules at about the vertical middle of the title, adjusted by half the stroke
        // width.
        int lineY = qrTextBottom - (textHeight - lineWidth) / 2;
        p.setColor(context.getResources().getColor(R.color.i6));
        p.setStrokeWidth(lineWidth);
        // Each rule runs from 20 dp in from a screen edge to 12 dp short of the title.
        canvas.drawLine(lineLeftStart, lineY, qrTextLeft - lineMargin, lineY, p);
        canvas.drawLine(qrTextRight + lineMargin, lineY, screenWidth - lineLeftStart, lineY, p);
        int qrLeft = (screenWidth - width) / 2;
        int qrTop = qrTextBottom + marginByQrText;
        canvas.drawBitmap(qr, qrLeft , qrTop, null);
        String longPressText = context.getString(R.string.long_press_text);
        Rect rect2 = new Rect();
        p.setTextSize(com.velberia.emailcommon.utility.ToastUtils.dipToPx(context, 10));
        p.getTextBounds(longPressText, 0, longPressText.length(), rect2);
        int longPressTextLeft = (screenWidth - rect2.width()) / 2;
        // The hint's baseline is its own height below a point 18 dp under the QR code's bottom
        // edge.
        int longPressTextBottom = qrTextBottom + marginByQrText + qrHeight + marginByLongPressText + rect2.height();
        
        p.setColor(context.getResources().getColor(R.color.content_color));
        canvas.drawText(longPressText, longPressTextLeft, longPressTextBottom, p);
        
        return dest;
    }
    
    /**
     * Returns null when context is null, when webView is null, or when any allocation on the way
     * fails. cutOffset is passed through to crop rows off the top of the final image.
     */
    public static Bitmap createShareImage(Context context, WebView webView,
            int cutOffset) {

        if (context == null) {
            return null;
        }

        Bitmap captureBitmap = captureWebPage(context, webView);
        Bitmap qr = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_wpsmail_qrcode);
        return appendQrCode(captureBitmap, qr, cutOffset, context);
    }
}
