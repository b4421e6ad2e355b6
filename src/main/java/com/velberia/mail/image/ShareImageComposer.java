/*
 * Builds one shareable RGB_565 bitmap from a recorded Picture. composeShareImage draws the
 * picture, lays the header, left and middle bitmaps over it, and places a white footer made by
 * createQrCodeFooter at the bottom. The output width is capped at the screen width and its height
 * at 17 screen heights, and the top y rows can be cropped away. Both methods add the same four
 * dpToPx values (50, 28, 18, 26) for the footer's height outside the QR bitmap, so they must
 * change together or the footer will be clipped or leave a gap. On a failed allocation a toast is
 * shown and null is returned.
 */
package com.velberia.mail.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;
import android.widget.Toast;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;

public class ShareImageComposer {
	private static final String TAG = "CanvasDrawBitmapUtil";
	
	/**
	 * 合成分享图片逻辑
	 * 
	 * @param picture
	 * @param mediumBitmap
	 * @param webTopBitmap
	 * @param webLeftBitmap
	 * @param qrTypeBitmap 
	 * @param context
	 * @param y
	 * @return
	 */
	public static Bitmap composeShareImage(Picture picture, Bitmap mediumBitmap, Bitmap webTopBitmap, Bitmap webLeftBitmap,
			Bitmap qrTypeBitmap, Context context, int y) {
		// 图片原始宽高
		int originalW = picture.getWidth();
		// originalH also marks the top of the footer, and it is lowered below when the height cap
		// applies.
		int originalH = picture.getHeight();
		// 二维码图片原始高
		int qrTypeH = qrTypeBitmap.getHeight();
		// 屏幕高宽
		Point point = new Point(); 
		// The default display size bounds the output: its width caps the image width and its
		// height times 17 caps the image height.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(point);
		int screenWidth = point.x;
		int screenHeight = point.y;
		// 二维码区域除图片外的高度
		int qrTypeBitmapH = ToastUtils.dpToPx(context, 50.0F) + ToastUtils.dpToPx(context, 28.0F) + ToastUtils
				.dpToPx(context, 18.0F) + ToastUtils.dpToPx(context, 26.0F);
		// Stays null when either output size is not positive or the allocation runs out of memory.
		Bitmap outBitmap = null;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// 生成的图片高
		int createBitmapH = originalH + qrTypeH + qrTypeBitmapH;
		// Example: screen height 2000 gives a cap of 34000; a picture of 40000 with a 600 QR
		// bitmap and 400 of footer extras totals 41000, so the height becomes 34000 and originalH
		// becomes 33000, and the footer then covers the bottom of the picture.
		if (createBitmapH > screenHeight*17) {
			createBitmapH = screenHeight*17;
			originalH = createBitmapH - qrTypeH - qrTypeBitmapH;
			Toast.makeText(context, context.getString(R.string.more_than_Limit_toast), Toast.LENGTH_LONG).show();
		}
		// 生成的图片w
		int createBitmapW = originalW > screenWidth ? screenWidth : originalW;
		// With a zero-sized picture nothing is drawn and outBitmap stays null.
		if (createBitmapW > 0 && createBitmapH > 0) {
			try {
				// An OutOfMemoryError is caught, logged and leaves outBitmap null, and the null
				// check after it handles that.
				outBitmap = Bitmap.createBitmap(createBitmapW, createBitmapH, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError error) {
				System.gc();
				LogUtils.d(TAG, error.getMessage());
			}
			if (outBitmap == null) {
				Toast.makeText(context, context.getString(R.string.dissupport), Toast.LENGTH_LONG).show();
				return outBitmap;
			}
			// Draw order matters: the picture goes first, and each later layer paints over it.
			Canvas canvas = new Canvas(outBitmap);
			// 画webView的图片
			picture.draw(canvas);
			// 画图片上的头部
			canvas.drawBitmap(webTopBitmap, 0, 0, null);
			// With a left bitmap, it is drawn 50 px from the left edge under the header. A white
			// 50 px strip fills the space to its left, a 20 px white band runs under it, and an
			// i6-colored line is drawn along its bottom from x=50.
			if(webLeftBitmap != null){
				// webLeft边界高度
				int mainDarkY = webTopBitmap.getHeight() + webLeftBitmap.getHeight();
				paint.setColor(context.getResources().getColor(R.color.i6));
				// webLeft左部边界宽度
				int leftRectW = 50;
				// 画左侧的图片
				canvas.drawBitmap(webLeftBitmap, leftRectW, webTopBitmap.getHeight(), null);
				paint.setColor(Color.WHITE);
				canvas.drawRect(0, webTopBitmap.getHeight(), leftRectW, mainDarkY, paint);
				canvas.drawRect(0, mainDarkY, screenWidth, mainDarkY + 20, paint);
				paint.setColor(context.getResources().getColor(R.color.i6));
				canvas.drawLine(leftRectW, mainDarkY, screenWidth, mainDarkY, paint);
			}
			// QR code上面的logo
			if (mediumBitmap != null) {
				// 图片中间的内容起始位置
				int mediumOrigin = webTopBitmap.getHeight() + 40;
				// The middle bitmap starts right under the left bitmap if there is one, otherwise
				// 40 px under the header.
				if (webLeftBitmap != null) {
					mediumOrigin = webTopBitmap.getHeight() + webLeftBitmap.getHeight();
				}
				paint.setColor(Color.WHITE);
				// 白色区域的起始高度
				int webContentH = mediumOrigin - 40;
				// 白色区域的宽
				int leftBitmapBoundW = 100;
				// The white rect runs from 40 px above mediumOrigin to 20 px below the middle
				// bitmap but is only 100 px wide at the left edge. The middle bitmap is centered
				// on the screen width: with a screen 1080 wide and a bitmap 300 wide, x is 390.
				int mediumBitmapB = mediumBitmap.getHeight();
				// 白色背景
				canvas.drawRect(0, webContentH, leftBitmapBoundW, mediumOrigin + mediumBitmapB + 20, paint);
				// 居中画中间的图片
				canvas.drawBitmap(mediumBitmap, (screenWidth - mediumBitmap.getWidth()) / 2, mediumOrigin, null);
			}
			// Qr code 上面的logo和QR code中间左右部分的分割线
			if (webLeftBitmap == null) {
				// Without a left bitmap, a single i6-colored divider is drawn 20 px below the
				// header, from x=50 to the screen width.
				paint.setColor(context.getResources().getColor(R.color.i6));
				int leftRectLimit = 20;
				int mainLightY = leftRectLimit + webTopBitmap.getHeight();
				canvas.drawLine(leftRectLimit + 30, mainLightY, screenWidth, mainLightY, paint);
			}
			// 除去content部分剩下的部分整体画为白色
			paint.setColor(Color.WHITE);
			// Whites out everything from originalH down, so no picture content shows behind the
			// footer.
			canvas.drawRect(0, originalH, screenWidth, createBitmapH, paint);
			// 画二维码区域
			Bitmap qrTypeBmp = createQrCodeFooter(qrTypeBitmap, context);
			// The footer is placed at originalH, and its height equals qrTypeH plus qrTypeBitmapH,
			// so it ends exactly at createBitmapH.
			canvas.drawBitmap(qrTypeBmp, 0, originalH, paint);
		}
		// 处理y轴的偏移
		if (y != 0) {
			// Cropping keeps the rows from y to the bottom: a total of 5000 with y=300 keeps 4700
			// rows. On OutOfMemoryError the result becomes null. On any other exception the
			// uncropped bitmap is returned.
			int h = createBitmapH - y;
			try {
				outBitmap = Bitmap.createBitmap(outBitmap, 0, y, createBitmapW, h, null, false);
			} catch (OutOfMemoryError error) {
				outBitmap = null;
				System.gc();
				LogUtils.d(TAG, error.getMessage());
			} catch (Exception ex) {
				LogUtils.d(TAG, ex.getMessage());
			}
		}
		
		return outBitmap;
	}
	/**
	 * 合成二维码区域bitmap
	 * 
	 * @param qrCodeBitmap
	 * @param context
	 * @return
	 */
	private static Bitmap createQrCodeFooter(Bitmap qrCodeBitmap, Context context) {
		// 屏幕宽
		Point point = new Point();
		// The footer is as wide as the screen; when the composed image is narrower, drawing it
		// there clips its right side.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(point);
		int screenWidth = point.x;
		// QR code 高 宽
		int qrCodeBitmapH = qrCodeBitmap.getHeight();
		int qrCodeBitmapW = qrCodeBitmap.getWidth();
		// 文字的字号
		int textSizeH = ToastUtils.dpToPx(context, 13.0F);
		// 二维码图片以外的总高度
		int qrCodeBitmapTopView = ToastUtils.dpToPx(context, 50.0F) + ToastUtils
				.dpToPx(context, 28.0F) + ToastUtils.dpToPx(context, 18.0F) + ToastUtils.dpToPx(context, 26.0F);
		// One paint serves both captions and the two lines, so its text size, color and stroke are
		// reset before each use.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect bounds = new Rect();
		String text = context.getString(R.string.qrcode_text);
		paint.setTextSize(textSizeH);
		// The caption is measured at the 13 dp size so it can be centered and the lines can stop
		// short of it.
		paint.getTextBounds(text, 0, text.length(), bounds);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		// 文字的宽高
		int textBitmapW = bounds.width();
		int textBitmapH = bounds.height();
		
		// 创建二维码区域的bitmap
		Bitmap seban = Bitmap.createBitmap(screenWidth, qrCodeBitmapTopView + qrCodeBitmapH, Bitmap.Config.RGB_565);
		// The canvas is filled white first, because RGB_565 has no alpha and the bitmap would
		// otherwise start out black.
		Canvas canvas = new Canvas(seban);
		// 画白色的背景
		canvas.drawColor(Color.WHITE);
		// 文字的左边界
		int textStartW = (screenWidth - textBitmapW) / 2;
		// 文字的左下角支点高度
		int textStartH = ToastUtils.dpToPx(context, 50.0F) - textBitmapH;
		// 文字的右边界
		int textEndW = (screenWidth - textBitmapW) / 2 + textBitmapW;
		// 画文字
		paint.setColor(context.getResources().getColor(R.color.content_color));
		// The baseline sits at the 50 dp value minus the text height: with a 150 px value and 39
		// px of text, the baseline is at 111.
		canvas.drawText(text, textStartW, textStartH, paint);
		// 画划线
		// 线与屏幕边缘的距离
		int gapWValue = ToastUtils.dpToPx(context, 20.0F);
		// 文字和两条线的空隙
		int gapH = ToastUtils.dpToPx(context, 12.0F);
		//画笔粗细
		int paintWidth = ToastUtils.dpToPx(context, 2.0F);
		// Centers the lines on the text: with a baseline of 111, text height 39 and stroke 6,
		// startH is 111 - 16 = 95.
		int startH = textStartH - (textBitmapH - paintWidth) / 2;
		paint.setColor(context.getResources().getColor(R.color.i6));
		paint.setStrokeWidth(paintWidth);
		// The left line runs from 20 dp inside the left edge to 12 dp before the text, and the
		// right line from 12 dp after the text to 20 dp before the right edge.
		canvas.drawLine(gapWValue, startH, textStartW - gapH, startH, paint);
		canvas.drawLine(textEndW + gapH, startH, screenWidth - gapWValue, startH, paint);
		// 画QR code
		// QR code 起始点左边界
		int bitmapStartW = (screenWidth - qrCodeBitmapW) / 2;
		// QR code 起始点高度
		int bitmapStartH = textStartH + ToastUtils.dpToPx(context, 28.0F);
		// The QR bitmap is centered horizontally, with its top 28 dp below the first caption's
		// baseline.
		canvas.drawBitmap(qrCodeBitmap, bitmapStartW, bitmapStartH, null);
		
		// 画QR code下面的文字
		String longPressText = context.getString(R.string.long_press_text);
		Rect secondBounds = new Rect();
		paint.setTextSize(ToastUtils.dpToPx(context, 10.0F));
		// The second caption is measured at the 10 dp size. Its baseline is placed 18 dp plus its
		// own height below the bottom of the QR bitmap.
		paint.getTextBounds(longPressText, 0, longPressText.length(), secondBounds);
		// 第二行文字的x起始点
		int strStartW = (screenWidth - secondBounds.width()) / 2;
		// 第二行文字的支点y起始点
		int secondTextStartH = bitmapStartH + qrCodeBitmapH + ToastUtils
				.dpToPx(context, 18.0F) + secondBounds.height();
		paint.setColor(context.getResources().getColor(R.color.content_color));
		canvas.drawText(longPressText, strStartW, secondTextStartH, paint);
		return seban;
	}
}
