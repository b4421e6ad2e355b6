/*
 * Builds a foldable menu item. The first child added stays visible as the toggle, and a
 * FoldMenuContainer placed after it receives every later child. Clicking the toggle folds or
 * unfolds the container. To unfold, it measures the container without constraints to find its
 * natural width and reports the combined width of toggle and container to the listener. When the
 * container's animation ends, in either direction, the listener's onFoldAnimationEnd is called.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 折叠菜单式的菜单项
 * 第一个子View作为开关，其余子View放入可折叠的容器中
 */
public class FoldMenuView extends LinearLayout implements View.OnClickListener, FoldMenuContainer.OnFoldFinishListener {
    private OnFoldListener listener;
    private FoldMenuContainer container;

    public interface OnFoldListener {
        public void onFold(FoldMenuView v);
        public void onUnfold(FoldMenuView v, int width);
        
        public void onFoldAnimationEnd(FoldMenuView v);
    }
    
    public FoldMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        init(context);
    }
    
    private void init(Context context) {
        container = new FoldMenuContainer(context, null);
        container.setOnFoldFinishListener(this);
    }
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup sends its other addView overloads to this one, so every child, whether from
        // XML or code, passes here. The super calls place the toggle and then the container
        // directly.
        if (getChildCount() == 0) {
            super.addView(child, -1, params);
            super.addView(container, -1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            child.setOnClickListener(this);
        } else {
            container.addView(child, params);
        }
    }

    @Override
    public void onClick(View v) {
        if (container.isUnfold()) {  //折叠
            container.fold();
            
            if (listener != null) {
                listener.onFold(this);
            }
        } else {  //展开
            // Measuring without constraints gives the width the children want, and that width
            // becomes the unfold target.
            container.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); //求取最佳尺寸
            container.unfold(container.getMeasuredWidth());
            
            if (listener != null) {
                listener.onUnfold(this, getUnfoldWidth());
            }
        }
    }
    
    private int getUnfoldWidth() {
        int width = 0;
        if (getChildCount() != 0) {
            // Example: a 48 px toggle and a 200 px container give 248. This relies on both views
            // having been measured already, the container just before the call.
            width = container.getMeasuredWidth() + getChildAt(0).getMeasuredWidth();
        }
        return width;
    }
    
    public void setOnFoldListener(OnFoldListener listener) {
        this.listener = listener;
    }
    
    /**
     * The container ignores the call unless it is visible, but onFold is sent to the listener
     * either way.
     */
    public void fold() {
        container.fold();
        
        if (listener != null) {
            listener.onFold(this);
        }
    }
    
    public boolean isUnfold() {
        return container.isUnfold();
    }

    public View getContainer() {
        return container;
    }

    @Override
    public void onAnimateFinish() {
        if (listener != null) {
            listener.onFoldAnimationEnd(this);
        }
    }
}
