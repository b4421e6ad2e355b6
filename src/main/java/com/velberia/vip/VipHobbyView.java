/*
 * A selectable hobby tile: an inflated layout of fixed size with a text label, plus an overlay and
 * a check icon shown only while selected. A click toggles the state and then notifies the
 * registered VipHobbyItemClickListener, which can read the new state and the trimmed label.
 */
package com.velberia.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;

public class VipHobbyView extends FrameLayout implements View.OnClickListener{
    private Context mContext;
    private VipHobbyItemClickListener mCallBack;
    private ImageView im_icon;
    private TextView tv_content;
    private View view_bg;
    /**
     * Selection flag; the visibility of the overlay and icon is kept in step with it only through
     * setSelectStatus.
     */
    private boolean isSelect = false;

    public VipHobbyView(Context context) {
        this(context, null);
    }

    public VipHobbyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setmCallBack(VipHobbyItemClickListener callBack) {
        this.mCallBack = callBack;
    }


    private void init(){
        // 获取窗口宽度信息
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Tile size comes from the screen width: subtract 120 px, divide by four, and keep a
        // 216:132 width-to-height ratio. Example: 1080 px gives (1080 - 120) / 4 = 240 wide and
        // 240 * 132 / 216 = 146 high after integer division.
        int mWidth = mDisplayMetrics.widthPixels;
        mWidth -= 120;
        mWidth /= 4;
        int mHeight = mWidth * 132 / 216;
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLayoutParams);

        // Inflated without a parent, so the computed size has to be set as its layout params
        // before it is added.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.vip_hobby_view, null);
        mView.setLayoutParams(new LayoutParams(mWidth, mHeight));
        removeAllViews();
        addView(mView);

        setOnClickListener(this);
        // These lookups work only after addView, because they search the inflated layout through
        // this view.
        tv_content = (TextView) findViewById(R.id.tv_content);
        view_bg = findViewById(R.id.view_bg);
        im_icon = (ImageView) findViewById(R.id.im_icon);
    }

    /**
     * content is a string resource id here, while the String overload of initContent takes the
     * text directly.
     */
    public void init(int content,int Background, boolean status){
        initContent(content);
        initBacgroud(Background);
        initStatus(status);
    }

    public void initContent(int content) {
        tv_content.setText(getResources().getString(content));
    }

    public void initContent(String content) {
        tv_content.setText(content);
    }

    public void initBacgroud(int background) {
        // The color goes on the label view, not on the tile itself.
        tv_content.setBackgroundColor(background);
    }

    public void initStatus(boolean status) {
        setSelectStatus(status);
    }

    public void setSelectStatus(boolean status) {
        isSelect = status;
        if(isSelect){
            view_bg.setVisibility(View.VISIBLE);
            im_icon.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the overlay and icon laid out while they are hidden.
            view_bg.setVisibility(View.INVISIBLE);
            im_icon.setVisibility(View.INVISIBLE);
        }
    }

    public boolean getSelectStutus(){
        return isSelect;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the callback so the listener sees the new value.
        setSelectStatus(!getSelectStutus());

        if(mCallBack != null){
            mCallBack.onItemViewClick(this);
        }
    }

    public String getContent() {
        // Trimmed, so a label with surrounding spaces is reported without them.
        return tv_content.getText().toString().trim();
    }
}
