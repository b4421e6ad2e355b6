/*
 * Shows a dialog that lists quick-reply strings through QuickReplyListAdapter and forwards item
 * clicks to the supplied listener. Its size is fixed from the item count when the dialog is
 * created. Only the theme constructor sets the source, listener and size. The other constructors
 * leave them null or zero, which gives a one-row height.
 */
package com.velberia.mail.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.mail.adapter.QuickReplyListAdapter;

public class QuickReplyDialog extends Dialog {

    private String[] source;
    private AdapterView.OnItemClickListener oicl;
    private int size;
    public ListView listView;
    private Context mContext;
    private LinearLayout ll;
    /**
     * Height of one list row in dp. The dialog height is computed in multiples of this value.
     */
    private static final int DIALOG_LIST_ITEM_HEIGHT = 54;

    public QuickReplyDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * @param context
     * @param source
     *            客户端显示的项目名称数据源
     * @param oicl
     *            对应显示的项目的点击事件
     * @param size
     *            根据项目的多少决定显示的高度
     */
    public QuickReplyDialog(Context context, int theme, String[] source,
            AdapterView.OnItemClickListener oicl, int size) {
        super(context, theme);
        mContext = context;
        this.source = source;
        this.oicl = oicl;
        this.size = size;
    }

    public QuickReplyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_reply_dialog);
        ll = (LinearLayout) findViewById(R.id.quick_reply_dialog_layout);
        // Density converts dp to pixels. The +0.5f rounds to the nearest pixel before the int cast
        // truncates.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp;
        // The width is always 300dp. The height is (size+1) rows, capped at 7 rows once size
        // exceeds 5. For example, size 3 gives 4*54 = 216dp, which is 432px at density 2.0. Size 9
        // gives 7*54 = 378dp.
        if (size > 5) {
            lp = new FrameLayout.LayoutParams((int) (300 * scale + 0.5f), (int) (DIALOG_LIST_ITEM_HEIGHT * 7 * scale + 0.5f));
        } else {
            lp = new FrameLayout.LayoutParams((int) (300 * scale + 0.5f), (int) (DIALOG_LIST_ITEM_HEIGHT * (size + 1) * scale + 0.5f));
        }
        ll.setLayoutParams(lp);
        listView = (ListView) findViewById(R.id.quick_list);
        listView.setAdapter(new QuickReplyListAdapter(mContext, source));
        listView.setOnItemClickListener(oicl);
    }

}
