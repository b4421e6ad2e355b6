/*
 * A larger overlay that shows one stat's full label, a list of recent stat keys with their
 * recorded times, and close and back buttons. The list is copied from
 * FloatWindowManager.recentStats when the view is built and is not refreshed while it is open.
 * Close removes both windows; back removes this one and reopens the mini window with the same
 * bundle.
 */
package com.velberia.ksostatdebug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velberia.email.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****
 *
 * big的悬浮窗
 *
 */
public class FloatWindowNormalView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int mViewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int mViewHeight;

    private ListView mListKeys;
    private View mClostBtn;
    private View mBackBtn;
    private TextView mStatContent;
    private Bundle mStatBundle;//  stat的bundle数据

    /**
     * Map keys that SimpleAdapter binds by position: KEY_COL goes to R.id.keyCol and TIME_COL to
     * R.id.timeCol in each list row.
     */
    final String TIME_COL = "timeCol";
    final String KEY_COL = "keyCol";

    /**
     * normal悬浮窗的View的构造器
     */
    public FloatWindowNormalView(Context context, Bundle statBundle) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_normal, this);
        View view = findViewById(R.id.big_window_layout);
        // Static sizes taken from the layout's declared params, which FloatWindowManager reads
        // after construction to size the window.
        mViewWidth = view.getLayoutParams().width;
        mViewHeight = view.getLayoutParams().height;

        mStatBundle = statBundle;
        mStatContent = (TextView)findViewById(R.id.StatContent);
        mStatContent.setText(FloatWindowManager.buildStatLabel(mStatBundle));


        mListKeys = (ListView)findViewById(R.id.listKeys);
        // getRecentKeyData returns a new list, so stats recorded later do not show up until the
        // window is built again.
        mListKeys.setAdapter(new SimpleAdapter(context, getRecentKeyData(), R.layout.float_window_stat_item,
                new String[]{KEY_COL, TIME_COL},
                new int[]{R.id.keyCol, R.id.timeCol}));

        mClostBtn = findViewById(R.id.close);
        mBackBtn = findViewById(R.id.back);
        mClostBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes both windows; hideMiniWindow does nothing when the mini view is already
                // gone, as it is after a tap switch.
                FloatWindowManager.hideNormalWindow(context);
                FloatWindowManager.hideMiniWindow(context);
            }
        });

        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowManager.hideNormalWindow(context);
                // The mini window reuses miniParams, so it reappears where it was last dragged.
                FloatWindowManager.showMiniWindow(context, mStatBundle);

            }
        });

    }

    private List<Map<String, Object>> getRecentKeyData() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map<String, String> stat : FloatWindowManager.recentStats) {
            Map<String, Object> item = new HashMap<String, Object>();
            // recordStat puts exactly one pair in each map, so element 0 of the keys is the millis
            // text and element 0 of the values is the stat key.
            item.put(TIME_COL, stat.keySet().toArray()[0]);
            item.put(KEY_COL, stat.values().toArray()[0]);
            data.add(item);
        }
        return data;
    }


}
