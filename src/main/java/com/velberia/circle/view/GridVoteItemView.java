/*
 * Shows one option of a vote in grid mode: its text, its vote count, a chosen or unchosen icon and
 * a coloured VoteItemGridView that fills cells as votes arrive. After inflation, onFinishInflate
 * looks up the child views and loads a palette that every instance shares. bind then stores the
 * option data and the chosen state, colours the row by its index and calls refresh. refresh pushes
 * the text, the count, the result visibility and the icon into the children. Results, meaning the
 * count text colour and the grid, appear only once an option has been chosen or the vote has
 * expired.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.circle.db.CircleContent;
import com.velberia.common.theme.ThemeUtils;
import com.velberia.email.R;

/**
 * 后台返回什么样的数据，该view就应该显示什么样。因此在该类中的setter和getter必须和该类的V部分一一对应<br>
 *         该类是投票选项区域的一项，方格投票模式。
 */
public class GridVoteItemView extends LinearLayout {
    private TextView mNameView;
    private TextView mCountView;

    private VoteItemGridView mVoteItemGridView;
    private LinearLayout mVoteChooseBackground;
    private ImageView mVoteChooseIcon;

    private int maxValue = 1;

    /**
     * A value of 0 or less means no option was picked, which keeps results hidden in
     * showVoteResult unless the vote has expired.
     */
    private int chosedItem; // 选中的选择项目的index,从1开始
    private boolean isVoteExpired;

    // 方格背景色，每加载一个view，取下一个颜色
    private static int[] bgColors;
    public static final int MIN_VALUE = 10; // 最小的单元格内容数
    private final double MIN_PERCENT = 0.3;

    /**
     * Set by bind and read by refresh, so refresh must not run before the first bind.
     */
    private CircleContent.VoteOption data;

    public GridVoteItemView(Context context) {
        super(context);
    }

    public GridVoteItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridVoteItemView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    /**
     * 绑定数据，后台返回什么样的数据，该view就对应显示什么
     */
    public void bind(int index, CircleContent.VoteOption data, int maxValue, boolean needAnimation,
                     int chosedItem, boolean isVoteExpired) {
        assert (data != null);
        this.data = data;
        this.maxValue = maxValue;
        this.chosedItem = chosedItem;
        this.isVoteExpired = isVoteExpired;
        setItemBackground(index);
        // index is 0-based while chosedItem is 1-based, hence the minus one: index 2 with
        // chosedItem 3 marks this row as chosen.
        refresh(chosedItem - 1 == index);
    }

    /**
     * 刷新，后台有数据变动时就调用该接口
     */
    public void refresh(boolean isChoosen) {
        setName(data.getOptionText());
        setCount(String.valueOf(data.getCount()));
        // The results are shown on every row once any option is chosen, not only on the chosen
        // row.
        showVoteResult(chosedItem > 0 || isVoteExpired);
        setChoosen(isChoosen);
        // The raw count goes to the grid, which halves it before drawing.
        startGridChange(data.getCount());
    }

    /**
     * The count is hidden by making its text transparent, so it still takes its space, while the
     * grid is removed with GONE.
     */
    private void showVoteResult(boolean isChanged) {
        if (isChanged) {
            mCountView.setTextColor(ThemeUtils.getColorFromAttr(getContext(),
                    R.attr.ContentColor));
            mVoteItemGridView.setVisibility(View.VISIBLE);
        } else {
            mCountView.setTextColor(ThemeUtils.getColorFromAttr(getContext(),
                    R.attr.Transparent));
            mVoteItemGridView.setVisibility(View.GONE);
        }
    }

    private void startGridChange(int count) {
        if (mVoteItemGridView != null) {
            mVoteItemGridView.setCount(count);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups need the inflated children, so bind and refresh only work after inflation
        // has finished.
        initView();
    }

    private void ensureColors() {
        // Filled once from the first instance's context and then shared by every row. The entries
        // are colour resource ids, which setItemBackground resolves to colours.
        if (bgColors == null) {
            // 6种颜色
            bgColors = new int[6];
            bgColors[0] = ThemeUtils.getResIdFromAttr(getContext(), R.attr.VoteColor1);
            bgColors[1] = ThemeUtils.getResIdFromAttr(getContext(), R.attr.VoteColor2);
            bgColors[2] = ThemeUtils.getResIdFromAttr(getContext(), R.attr.VoteColor3);
            bgColors[3] = ThemeUtils.getResIdFromAttr(getContext(), R.attr.VoteColor4);
            bgColors[4] = ThemeUtils.getResIdFromAttr(getContext(), R.attr.VoteColor5);
            bgColors[5] = ThemeUtils.getResIdFromAttr(getContext(), R.attr.VoteColor6);
        }
    }

    private void initView() {
        mNameView = (TextView) findViewById(R.id.item_name);
        mVoteItemGridView = (VoteItemGridView) findViewById(R.id.vote_item_grid__view);
        mCountView = (TextView) findViewById(R.id.item_count);
        mVoteChooseBackground = (LinearLayout) findViewById(R.id.vote_choose_bg);
        mVoteChooseIcon = (ImageView) findViewById(R.id.vote_choose_image);

        mVoteItemGridView.setPressed(false); // 关闭点击高亮效果
        mVoteItemGridView.setEnabled(false);
        mVoteItemGridView.setClickable(false);

        ensureColors();
    }

    /**
     * 设置选择项的背景色
     */
    public void setItemBackground(int index) {
        // The choose area and the grid base colour use the same palette entry, index modulo 6, so
        // row 7 gets the same colour as row 1.
        if (mVoteChooseBackground != null) {
            mVoteChooseBackground.setBackgroundColor(
                    getResources().getColor(bgColors[index % bgColors.length]));
        }
        if (mVoteItemGridView != null) {
            mVoteItemGridView.setGridBaseColor(
                    getResources().getColor(bgColors[index % bgColors.length]));
        }
    }

    /**
     * 设置选择项中的具体内容
     *
     * @param nameString
     */
    public void setName(int nameString) {
        if (mNameView != null) {
            mNameView.setText(nameString);
        }
    }

    /**
     * 设置选择项中的具体内容
     *
     * @param nameStr
     */
    public void setName(CharSequence nameStr) {
        if (mNameView != null) {
            mNameView.setText(nameStr);
        }
    }

    /**
     * 设置该选择项已投票数
     *
     * @param count
     */
    public void setCount(CharSequence count) {
        if (mCountView != null) {
            mCountView.setText(count);
        }
    }

    /**
     * 设置当前项是否被选中
     *
     * @param choosen
     */
    public void setChoosen(boolean choosen) {
        // This setter has no null check, so it needs the icon that initView found.
        if (choosen) {
            mVoteChooseIcon.setImageResource(R.drawable.circle_vote_chose);
        } else {
            mVoteChooseIcon.setImageResource(R.drawable.circle_vote_unchose);
        }
    }
}
