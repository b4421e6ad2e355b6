/*
 * Builds a vertical grid of hobby tiles from the vip_interest_group string array, four tiles to a
 * row, and tracks the selected tiles by their text. Each tile reports its clicks back through
 * VipHobbyItemClickListener, so the selection set follows each tile's toggled state. initSelect
 * seeds the set from saved strings and getSelect reads it out.
 */
package com.velberia.vip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class VipHobbyGroupView extends LinearLayout implements VipHobbyItemClickListener{
    /**
     * Tiles per row; a new horizontal row starts whenever the index is a multiple of this value.
     */
    private static final int NUM = 4;
    private int mColorFlag = 0;
    private int mColorLength = 0;
    /**
     * Texts of the selected tiles; being a set, repeated selections collapse and getSelect returns
     * them in no fixed order.
     */
    private HashSet<String> mSelect = new HashSet<String>();
    /**
     * Tiles in the same order as mContent, so an index into the string array is also an index into
     * this list.
     */
    private ArrayList<VipHobbyView> mList = new ArrayList<VipHobbyView>();
    private String[] mContent;
    private int[] mColor = new int[]{Color.parseColor("#f6bf26"),Color.parseColor("#fe7c70"),Color.parseColor("#679ff6"),Color.parseColor("#8c71e5")};
    private Context mContext;
    private List mContentArray;

    public VipHobbyGroupView(Context context) {
        this(context,null);
    }

    public VipHobbyGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mColorLength = mColor.length;

        mContent = this.getResources().getStringArray(R.array.vip_interest_group);

        mContentArray = Arrays.asList(mContent);
        mContext = context;

        setOrientation(VERTICAL);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        int length = mContent.length;
        LinearLayout mItemView = null;
        for (int i = 0; i < length; i++) {
            // The color is chosen per row, not per tile: row = i / 4 and color = row % 4. Example:
            // tile 9 is in row 2 and gets the third color; tile 20 is in row 5, which wraps around
            // to the second color.
            if(i % NUM == 0){
                int mIndex = i / NUM;
                mColorFlag = mIndex % mColorLength;
                mItemView = new LinearLayout(mContext);
                mItemView.setLayoutParams(params);
                mItemView.setOrientation(HORIZONTAL);
                addView(mItemView);
            }
            VipHobbyView item = new VipHobbyView(mContext);
            item.setmCallBack(this);
            item.initBacgroud(mColor[mColorFlag]);
            String content = mContent[i];
            item.initContent(content);
            item.setLayoutParams(params);
            if(mItemView != null){
                mItemView.addView(item);
                mList.add(item);
            }
        }
    }

    @Override
    public void onItemViewClick(VipHobbyView v) {
        // Called after the tile has already flipped its state, so the current status says whether
        // to add or remove.
        if(v.getSelectStutus()){
            mSelect.add(v.getContent());
        }else{
            mSelect.remove(v.getContent());
        }
    }

    /**
     * 初始化已经选中的爱好
     * @param s 爱好数组
     */
    public void initSelect(String[] s) {
        if(s == null){
            return;
        }
        int length = s.length;
        if(length <= 0){
            return;
        }
        for (int i = 0; i < length; i++) {
            if(TextUtils.isEmpty(s[i])){
                continue;
            }
            String object = s[i];
            // Strings not found in the resource array give -1 and are skipped, just as empty
            // entries are.
            int index = mContentArray.indexOf(object);
            if(index >= 0 && index < mList.size()){
                mSelect.add(object);
                mList.get(index).setSelectStatus(true);
            }
        }

    }

    public String[] getSelect() {
        // A new array is built on each call, so later clicks do not change an array already
        // returned.
        String[] result = new String[mSelect.size()];
        mSelect.toArray(result);
        return result;
    }


}
