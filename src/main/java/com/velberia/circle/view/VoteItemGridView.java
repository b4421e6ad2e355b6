/*
 * Draws a grid of row by col cells, 4 by 7 unless given, tinted from one base colour to show a
 * vote count. setCount halves the votes. Each full pass over all the cells raises the background
 * shade by one level out of ten. The remaining votes fill cells from the bottom row up, one level
 * more opaque than the background. onMeasure ties the height to the width, and onSizeChanged
 * derives the cell sizes from the new size.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;

/**
 *         该类是投票选项的方格展示部分的view，该view被GridVoteItemView引用。
 */
public class VoteItemGridView extends View {
    private Context context;
    private int row = 4; // 行，初始化为4
    private int col = 7; // 列，初始化为7
    private int baseColor; // 基础色，必须外部设置

    /**
     * Static, so every instance uses the size set by the most recent onSizeChanged.
     */
    private static float gridHeight;
    private static float gridWidth;
    /**
     * Inset in pixels of the grid from the view's top-left corner.
     */
    private static final int STARTX = 5, STARTY = 5;

    private final int bgColorMax = 10; // 背景色被分为10级，

    private int count = 0; // 默认投票数为0

    public VoteItemGridView(Context context) {
        super(context);
        this.context = context;
    }

    public VoteItemGridView(Context context, int row, int col) {
        super(context);
        this.context = context;
        this.row = row;
        this.col = col;
        assert (this.row != 0 && this.col != 0):"行数和列数为0，不符合";
        this.setFocusable(true);
        this.setFocusableInTouchMode(true); // finger touch
    }

    public VoteItemGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public VoteItemGridView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The height is 4/7 of the width whatever the height spec says: 700 px wide gives 400 px
        // tall.
        int height = widthSize * 4 / 7;
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width minus both insets is split over the columns: 710 px over 7 columns gives 100
        // px cells.
        gridWidth = (w - STARTX - STARTX) / (col * 1f);
        // Only grids with more rows than columns take their cell height from the view height, less
        // 100 px; the others use square cells.
        if (row > col) {
            gridHeight = (h - 100) / (row * 1f);
        } else {
            gridHeight = gridWidth;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 绘制网状方格
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画基准方格阵
        Paint paintColor = new Paint();
        paintColor.setStyle(Paint.Style.FILL);
        // The level plus one becomes an alpha in tenths: level 2 gives a bgAlpha of 3 and an alpha
        // of 76.
        int bgAlpha = getBackGroundColor() + 1;// 色在基准以上的等级
        paintColor.setColor(baseColor);
        paintColor.setAlpha(bgAlpha * 255 / 10);

        canvas.drawRect(this.STARTX, this.STARTY, this.STARTX + gridWidth * col, this.STARTY
                + gridHeight * row, paintColor);

        // 画前景色的小格子，比背景高一级
        if (getBackGroundColor() != 9) {
            // The cells left after the full passes: with 28 cells and a count of 37, lastVote is
            // 9, which gives one full row and 2 cells in the row above it.
            int lastVote = count % (row * col);
            int rowCount = (lastVote / col); // 满行数
            int colCount = lastVote - col * rowCount;// 最后一行的光杆数量

            paintColor.setColor(baseColor);
            paintColor.setAlpha((bgAlpha + 1) * 255 / 10);

            // Rows fill from the bottom, at row index row-1-i.
            for (int i = 0; i < rowCount; i++) {
                canvas.drawRect(this.STARTX, this.STARTY + (row - 1 - i) * gridHeight, this.STARTX
                                + col * gridWidth, this.STARTY + (row - i) * gridHeight,
                        paintColor);
            }
            // When colCount is 0 this rectangle has zero width.
            canvas.drawRect(this.STARTX, this.STARTY + (row - 1 - rowCount) * gridHeight, this.STARTX
                            + colCount * gridWidth, this.STARTY + (row - rowCount) * gridHeight,
                    paintColor);
        }

        // 画网格
        Paint paintRect = new Paint();
        // Grid lines use the action bar background colour and are drawn after the fills, so they
        // sit on top.
        paintRect.setColor(ThemeUtils.getColorFromAttr(context, R.attr.ActionBarBackgroundColor));
        paintRect.setStrokeWidth(3f);
        paintRect.setStyle(Paint.Style.STROKE); // 画笔无填充色，空心
        // Only the inner lines are drawn, row-1 horizontal and col-1 vertical, so the grid has no
        // outline.
        for (int i = 0; i < row - 1; i++) {
            canvas.drawLine(this.STARTX, this.STARTY + (i + 1) * gridHeight, STARTX + col
                            * gridWidth, this.STARTY + (i + 1) * gridHeight,
                    paintRect);
        }
        for (int j = 0; j < col - 1; j++) {
            canvas.drawLine(this.STARTX + (j + 1) * gridWidth, this.STARTY, this.STARTX
                            + (j + 1) * gridWidth, this.STARTY + row * gridHeight,
                    paintRect);
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Rounds half the votes up: 5 votes become 3 and 0 stays 0. getCount returns this halved
        // value.
        this.count = (count+1)/2;
        invalidate();
    }

    /**
     * 获得该画布应该覆盖的背景色，返回0~9中的某一个值
     *
     * @return
     */
    public int getBackGroundColor() {
        // The number of full passes over all the cells, capped at 9: 60 over 28 cells gives level
        // 2.
        int bgcolor = count / (row * col);
        if (bgcolor > 9) {
            bgcolor = 9;
        }
        return bgcolor;

    }

    public void setGridBaseColor(int color) {
        baseColor = color;
    }
}
