/*
 * ItemTouchHelper callback that allows left swipes on invoice cards only and no dragging. During a
 * swipe it moves the card view itself, fills a delete view and rotates a header image by the ratio
 * of the swipe distance to a threshold derived from screen width. A finished swipe is passed to
 * the registered listener, and swiping can be switched off.
 */
package com.velberia.invoice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.invoice.view.RedDeleteView;

public class InvoiceSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private Context context;
    /**
     * Static, so the most recently constructed callback sets it for every instance.
     */
    private static float deleteThreshold;

    public interface OnItemSwipedListener {
        void onItemSwiped(RecyclerView.ViewHolder holder);
    }

    private boolean swipeEnabled = true;

    private OnItemSwipedListener swipeListener;

    public InvoiceSwipeCallback(int dragDirs,
                                int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float deleteViewWidth = context.getResources().
                getDimension(R.dimen.ui_20_dp);
        // widthPixels is halved with integer division before the float subtraction. For example,
        // 1081 px gives 540, and a 60 px dimension leaves a threshold of 480.
        deleteThreshold = dm.widthPixels / 2 - deleteViewWidth;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int mViewType = viewHolder.getItemViewType();
        // Month header rows (view type 1) cannot be swiped
        int d = mViewType == 1 ? 0 : ItemTouchHelper.LEFT;
        // No drag directions, only the swipe direction chosen above.
        return makeMovementFlags(0, d);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means rows never reorder.
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof InvoiceViewHolder) {
            // Resets only the card layer that was moved, leaving the delete views in place, and
            // skips the default reset.
            getDefaultUIUtil().clearView(((InvoiceViewHolder)viewHolder).getCardView());
            return;
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (swipeListener != null) {
            swipeListener.onItemSwiped(viewHolder);
        }
    }

    @Override
    public void onChildDraw(Canvas c,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {

        // -1 is RecyclerView's NO_POSITION, for example a holder that is being removed; nothing is
        // drawn for it.
        if (viewHolder.getAdapterPosition() == -1) {
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder instanceof InvoiceViewHolder) {
                InvoiceViewHolder holder = (InvoiceViewHolder) viewHolder;
                View cardView = holder.getCardView();
                ImageView deleteHeader = holder.getDeleteHeader();
                RedDeleteView deleteView = holder.getDeleteView();
                float width = deleteView.getWidth();
                float height = deleteView.getHeight();

                // Rightward or zero displacement draws nothing.
                if (dX >= 0) {
                    return;
                }

                // Negative for a leftward swipe: dX of -240 against a threshold of 480 gives -0.5.
                // Beyond the threshold, only the delete view is updated, pinned at 1f.
                float factor = dX / deleteThreshold;
                if (Math.abs(factor) > 1) {
                    deleteView.setAnimatedPercent(1f, width, height);
                } else {
                    deleteView.setAnimatedPercent(factor, width, height);
                    float destWidth = deleteHeader.getMeasuredWidth();
                    float destHeight = deleteHeader.getMeasuredHeight();
                    deleteHeader.setPivotX(destWidth);
                    deleteHeader.setPivotY(destHeight);
                    // A factor of -0.5 gives 15 degrees of rotation about the header's
                    // bottom-right corner.
                    deleteHeader.setRotation(-30f * factor);
                    // Translates only the card view, so the delete views beneath it stay in place
                    // and come into view as the card slides away.
                    getDefaultUIUtil().onDraw(c, recyclerView, cardView,
                            dX, dY, actionState, isCurrentlyActive);
                }
            }
        } else {
            // Non-swipe states use the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // When false, ItemTouchHelper does not start swipes from touch.
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setOnItemSwipedListener(OnItemSwipedListener listener) {
        swipeListener = listener;
    }
}
