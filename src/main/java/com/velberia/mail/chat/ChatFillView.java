/*
 * Draws a translucent dark overlay over the view and cuts two holes in it for one chat message: a
 * rounded rectangle over the message area and a circle over the sender's head icon. setClipRect
 * supplies the hole position and setIsSendFromMyself picks the icon side. Until a non-empty clip
 * rectangle is set, the whole view is covered. The holes are cut with DST_OUT blending, which is
 * why the constructor switches the view to a software layer.
 */
package com.velberia.mail.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;
import com.velberia.mail.utils.Utils;

public class ChatFillView extends View {
	
	/**
	 * Corner radius in pixels: 20 by default, 10 on tablet layouts and 30 on phones whose display
	 * density is above 2.
	 */
	private int ROUND_RECT_ANGLE=20;
	private Rect mClipRt=new Rect();
	private boolean mIsSendFromMyself;
	private int mHeadIconHeight;
	private int mHeadPaddingLeft;
	
	public ChatFillView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		mHeadIconHeight=getResources().getDimensionPixelSize(R.dimen.chat_user_head_size);
		mHeadPaddingLeft=getResources().getDimensionPixelSize(R.dimen.chat_user_head_margin_to_border) ;
		// mPaint is already built here even though it is declared further down, because field
		// initialisers run before the constructor body.
		int toColor = getResources().getColor(R.color.chat_view_dark_transparent);
	     mPaint.setColor(toColor);
	     mPaint.setAntiAlias(true);
	     boolean isTabletUi=Utils.useTabletUI(getResources());
	     if(isTabletUi){
	    	 ROUND_RECT_ANGLE=10;
	     }else{
	    	 float density = this.getResources().getDisplayMetrics().density ;
		     if(density>2.0){
		    	 ROUND_RECT_ANGLE=30;
		     }
	     }
	     // 挖空效果依赖 DST_OUT 混合模式，使用软件层绘制
	     setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	     }
	public ChatFillView(Context context) {
		this(context, null);
	}
	public ChatFillView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	private Paint mPaint=new Paint();
	private Path mPath=new Path();
	
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 canvas.drawColor(getResources().getColor(R.color.transparent_color));
		// These are the view's bounds within its parent, used here as drawing coordinates.
		int left=getLeft();
		int top=getTop();
		int right=getRight();
		int bottom=getBottom();
		// 绘制遮罩，并挖空消息区域的圆角矩形和头像圆形
		if (mClipRt.width() >0 && mClipRt.height() > 0) {
			canvas.save();
			// The overlay is drawn in two bands that meet at the vertical centre of the head icon,
			// clip top plus half the icon size; this lower band gets the rounded-rectangle hole
			// starting at that line.
			Rect rt = new Rect(left,mClipRt.top+mHeadIconHeight/2, right, bottom);
			canvas.drawRect(rt, mPaint);
			
	        RectF rect =new RectF(mClipRt.left, mClipRt.top+mHeadIconHeight/2, mClipRt.right, mClipRt.bottom);  
	        Paint paint = new Paint();  
	        paint.setAntiAlias(true);  
	        // DST_OUT clears only pixels that were already drawn, so the band must be filled
	        // before the hole shape is drawn.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));   
	        canvas.drawRoundRect(rect, ROUND_RECT_ANGLE, ROUND_RECT_ANGLE, paint);
	        paint.setXfermode(null);
	        canvas.restore();
	        
	        canvas.save();
	        Rect rt1 = new Rect(left, top, right, mClipRt.top+mHeadIconHeight/2);
	        canvas.drawRect(rt1, mPaint);  
	        Paint paint1 = new Paint();  
	        paint1.setAntiAlias(true);  
	        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));  
	        // The circle is centred on the band boundary with a radius of half the icon size, set
	        // mHeadPaddingLeft in from the right edge for one's own messages and from the left
	        // edge otherwise.
	        if(mIsSendFromMyself)
	        	canvas.drawCircle(mClipRt.right-mHeadIconHeight/2-mHeadPaddingLeft, mClipRt.top+mHeadIconHeight/2, mHeadIconHeight/2, paint1); 
	        else
	        	canvas.drawCircle(mClipRt.left+mHeadIconHeight/2+mHeadPaddingLeft, mClipRt.top+mHeadIconHeight/2, mHeadIconHeight/2, paint1);  
	        paint1.setXfermode(null); 
	        canvas.restore();
		}else{
			// mClipRt starts as an empty Rect, so before setClipRect gives it a size the whole
			// view is covered.
			Rect rt = new Rect(left, top, right, bottom);
			canvas.drawRect(rt, mPaint);
		}
	}
	
	
	
	public void calcLinePoint(int radius){
		float cx=mClipRt.left+mHeadPaddingLeft;
		float cy=mClipRt.top+mHeadIconHeight/2;
		float x,y;
		mPath.moveTo(cx, cy);
		int num=180;
		float angle;
		for(int i=0;i<num;i++){
			angle=(i+1)*180/num;
			x=(float) (cx+(radius-radius*Math.cos(angle/180*Math.PI))) ;
			y=(float) (cy-radius*Math.sin(angle/180*Math.PI));
			if(i>=num/2){
				x=(float) (radius+cx-radius*Math.cos(angle/180*Math.PI));
			}
			mPath.lineTo(x, y);
		}
		
	}
	
	
	/**
	 * The caller's Rect is kept by reference and read in onDraw, and nothing here requests a
	 * redraw.
	 */
	public void setClipRect(Rect rt){
		mClipRt=rt;
	}
	
	public void setIsSendFromMyself(boolean isSendFromMyself){
		this.mIsSendFromMyself=isSendFromMyself;
	}
}
