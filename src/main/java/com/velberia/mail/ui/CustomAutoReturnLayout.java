/*
 * Lays out child views left to right in rows that wrap, then sets its own height to fit those
 * rows. onMeasure measures every child with 0 specs (UNSPECIFIED), so onLayout sees each child's
 * natural size. onLayout places the children, clamps over-wide ones to the row width, grows them
 * by the text size per extra line and adds up the total height. The parent must be a LinearLayout.
 * The first height update is posted to mHandler; later ones apply directly.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velberia.email.R;

public class CustomAutoReturnLayout extends RelativeLayout {  
    /**
     * Read from resources at construction: margin pads each row's sides, and a quarter of it pads
     * the top; mLineHeight is the gap between rows; unit is the height added per extra wrapped
     * line.
     */
    private final float margin = getContext().getResources().getDimension(R.dimen.conversation_message_header_detail_margin_horizontal); 
    private final float mLineHeight = getContext().getResources().getDimension(R.dimen.conversation_message_header_detail_line_height); //line height
    private int unit = (int) getContext().getResources().getDimension(R.dimen.conversation_text_size);
    
    private boolean first;
    
    private final float space = 10.0f;
    private Handler mHandler = new Handler();
    
    public CustomAutoReturnLayout(Context context) {  
        super(context);  
    }  
  
    public CustomAutoReturnLayout(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }
  
    @Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	int count = getChildCount(); 
    	// With no children the layout hides itself and keeps its previous height.
    	if (count <= 0) {
    		setVisibility(View.GONE);
    		return;
    	}   
        
        int lineHeight = (int) mLineHeight;  
        int left   = (int) margin;  
        int top    = (int) (margin / 4);  
        // Row width is the layout width minus both margins; for example r - l = 300 with margin 12
        // gives 276.
        int length = (int) (r - l - margin * 2); //remaining width of the current line
       
        Rect frame = null;
        View view  = null;
        int exceedNumber = 0; 
        int h = 0;
        int w = 0;
        int mHeight = 0;
        // Safe because count is at least 1 here; mHeight starts as this child's height plus the
        // top padding.
        int currentHeight = getChildAt(0).getMeasuredHeight();
        int mWidth = (int) (r - l - margin * 2);
        
        mHeight += currentHeight + top;
        for (int i = 0; i < count; i++) {  
        	boolean flag = false;
        	exceedNumber = 0;
            view = getChildAt(i);  
            
            w = view.getMeasuredWidth();   
            h = view.getMeasuredHeight();   
           
            //exceed?
            if (w > mWidth) {
            	exceedNumber = w / mWidth;
            	w = mWidth;
            	view.getLayoutParams().width = w;
            	if (h < unit * (exceedNumber + 1)) {
            		h += (int) (unit * exceedNumber + margin / 4);
            		view.getLayoutParams().height = h;
            		flag = true;
            	}
            }
            // Wraps when the child does not fit the rest of the row: x returns to the margin, y
            // drops below the previous row's tallest child plus the line gap, and the new row's
            // height starts from this child.
            if (length < w) {//go next line  
            	left = (int) margin;  
                top += currentHeight + lineHeight;  
                
                length = (int) (r - l - margin * 2);  
                   
                mHeight += h + lineHeight;
                currentHeight = h;
            }   
            
            if (flag) {
            	mHeight += h - currentHeight + lineHeight;
            }
            
            // New RelativeLayout params with the final size replace the child's own, so any rules
            // or margins it carried are dropped.
            LayoutParams params = new LayoutParams(w,h);
            view.setLayoutParams(params);
            
            frame = new Rect();
            frame.left   = left;   
            frame.top    = top;
            frame.right  = frame.left + w;   
            frame.bottom = frame.top  + h;   
            // Here, we manage the display of every children   
            view.layout(frame.left , frame.top, frame.right, frame.bottom);
            
            //go next.
            left   += w;   
            length -= w;
            // Tracks the tallest child in the current row so the next wrap clears it; a grown
            // child already added its height above, so only other children add the difference
            // here.
            if (h > currentHeight) {
            	if (!flag) {
            		mHeight += h - currentHeight;
            	}
            	currentHeight = h;
            }
        }
        
        // The cast throws ClassCastException if this view's parent does not supply LinearLayout
        // params.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) getLayoutParams();
        p.height = mHeight;
        
        // Only the first pass posts the update to run after the current layout finishes; later
        // passes apply it at once.
        if (!first) {
        	first = true;
        	mHandler.post(new Runnable() {
            	@Override
            	public void run() {
            		setLayoutParams(p);
            	}
            });
        } else {
        	setLayoutParams(p);
        }
    }  
  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Takes the full size the parent offers, then remeasures each child unconstrained, so
        // measured widths are natural widths that onLayout can wrap.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);   
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);   
        setMeasuredDimension(widthSpecSize, heightSpecSize);   
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        View view = null;  
        int count = getChildCount();  
        for (int i = 0; i < count; i++) {  
            view = getChildAt(i);  
            view.measure(0, 0);  
        }  
    }
}
