/*
 * Shows one of three footer states under a conversation list: loading (or sending), load more, or
 * can't load more. Each show method funnels into setFooterViewVisible, which toggles the child
 * views found in onFinishInflate, so these calls need inflation to have finished. Taps on the
 * load-more views go to the controller built in the constructor. A tap on the can't-load-more view
 * opens a help screen chosen from the account's address and protocol. Background drawables are
 * cached in static fields shared by every instance.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.maillist.controller.ConversationListFooterController;

/**
 * 会话列表底部视图：显示"加载中"、"加载更多"和"无法加载更多"等状态。
 */
public final class ConversationListFooterView extends LinearLayout implements View.OnClickListener {
    /**
     * Loaded lazily on first request and then reused by all footer instances, keeping the Drawable
     * from whichever Resources loaded it first.
     */
    private static Drawable sNormalBackground;
    private static Drawable sWideBackground;

    private ConversationListFooterController mController; // 持有的控制器的引用

    private View mLoading; // "加载中"状态的视图
    private View mNetworkError; // "网络错误"状态的视图
    private View mLoadMore; // "加载更多"控件
    private TextView loadingInfoText; // 显示状态的文本控件
    private View load_more_text; // "加载更多"的文本控件
    private View mCantLoadMore; // "无法加载更多"状态视图

    public ConversationListFooterView(Context c, AttributeSet attrs) {
        super(c, attrs);
        // The controller gets this view and the context; it handles load-more taps and supplies
        // the account that startCantLoadMoreHelpActivity inspects.
        mController = new ConversationListFooterController(this, c);
    }

    public ConversationListFooterController getFooterViewController(){
        return mController;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every view field is null until this runs, so calling setFooterViewVisible or
        // setLoadingInforText earlier would throw.
        mLoading = findViewById(R.id.loading); // 从布局中获取视图引用
        mNetworkError = findViewById(R.id.network_error);
        mLoadMore = findViewById(R.id.load_more);
        loadingInfoText = (TextView) findViewById(R.id.loading_info_text);
        load_more_text = findViewById(R.id.load_more_text); // 从布局中获取视图引用

        // The container and its text both get the listener, so a tap on either one reaches the
        // controller.
        mLoadMore.setOnClickListener(this);
        load_more_text.setOnClickListener(this);
        mCantLoadMore = findViewById(R.id.cant_load_more);
        mCantLoadMore.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Ids other than these three fall through and are ignored.
        switch (v.getId()) {
            case R.id.load_more:
            case R.id.load_more_text:  // 加载更多
                mController.onLoadMoreClicked(v);
                break;
            case R.id.cant_load_more:
                startCantLoadMoreHelpActivity();
                break;
        }
    }

    public void hidderAllView(){ // 隐藏所有视图
        setFooterViewVisible(false, false, false, false);
    }

    /**
     * 显示"加载中"状态的UI
     */
    public void showLoading(){ // "加载中"状态的视图
        showLoading(false);
    }

    /**
     * 显示"加载中"状态的UI
     *
     * @param isSending 是否是正在发送状态。如果是发送状态，就要显示成"正在发送"的状态
     */
    public void showLoading(boolean isSending){
        // The label is set before the row is made visible, so the loading row never shows a stale
        // text.
        if(isSending){
            setLoadingInforText(R.string.mail_is_sending);
        }else {
            setLoadingInforText(R.string.refreshing);
        }
        setFooterViewVisible(true, false, false, false);
    }

    /**
     * @return 是否处于"加载中"状态
     */
    public boolean isLoading(){
        // The null check lets this be called before inflation, when it returns false.
        return mLoading != null && mLoading.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示"加载更多"状态的UI
     */
    public void showLoadMore(){ // "加载更多"状态视图
        setFooterViewVisible(false, true, false, false);
    }

    /**
     * 显示"无法加载更多"的UI
     */
    public void showCantLoadMore(){ // "无法加载更多"状态视图
        setFooterViewVisible(false, false, false, true);
    }


    /**
     * 根据当前的状态（加载中、加载更多、无法加载更多）来显示对应的UI
     */
    public void setFooterViewVisible(boolean isLoading, boolean isLoadMore, boolean isNetworkError, boolean isCantLoadMore ){
        // The network error view is hidden whatever isNetworkError says.
        mNetworkError.setVisibility(View.GONE);  // 此状态未用到，始终隐藏

        // Each flag becomes VISIBLE or GONE, and GONE frees the row's space; for example
        // showLoadMore passes (false, true, false, false), leaving only mLoadMore shown.
        int visiable = isLoading ? View.VISIBLE : View.GONE;// 设置视图可见性
        mLoading.setVisibility(visiable);
        int visiableLoadMore = isLoadMore ? View.VISIBLE : View.GONE;// 设置视图可见性
        mLoadMore.setVisibility(visiableLoadMore);
        int visiableCant = isCantLoadMore ? View.VISIBLE : View.GONE;// 设置视图可见性
        mCantLoadMore.setVisibility(visiableCant);
    }
    public void setLoadingInforText(int textId){
        loadingInfoText.setText(textId);
    }

    public void setFooterViewBackground(boolean unreadEnabled) {
        // true picks the wide unread selector and false the normal one; each is loaded once and
        // then reused.
        final Drawable background = unreadEnabled ? getWideBackground() : getNormalBackground();
        setBackgroundDrawable(background);
    }

    private Drawable getWideBackground() {
        if (sWideBackground == null) {
            sWideBackground = getBackground(R.drawable.conversation_wide_unread_selector);
        }
        return sWideBackground;
    }

    private Drawable getNormalBackground() {
        if (sNormalBackground == null) {
            sNormalBackground = getBackground(R.drawable.conversation_unread_selector_normal);
        }
        return sNormalBackground;
    }

    private Drawable getBackground(int resid) {  // 获取Resource
        final Resources res =  getResources();
        return res.getDrawable(resid);
    }

    private void startCantLoadMoreHelpActivity() {
        Intent intent = new Intent(getContext(), OnlyWebviewActivity.class);
        // This flag allows starting the activity from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = getContext().getResources().getString(R.string.set_mail_receive);
        String url = "";
        // Branch order matters: an address that passes isQqAddress gets the first page even if it
        // would also pass isQqOrNetEaseAddress.
        if (ToastUtils.isQqAddress(mController.getAccount().getEmailAddress())) {
            title = getContext().getResources().getString(R.string.cant_load_more_help_qq) + title;
            url = "http://help.example/opens/mo/qq.html";
            MailStatistics.logEvent("WPSMAIL_IL30");
        } else if (ToastUtils.isQqOrNetEaseAddress(mController.getAccount().getEmailAddress())) {
            // Within this branch, accounts on the "eas" protocol go to the Exchange help screen
            // and return before the web view intent is started.
            if(TextUtils.equals("eas", ConversationListFooterView.this.mController.getAccount().getProtocol())){
                startExchangeHelp();
                return;
            }
            title = getContext().getResources().getString(R.string.cant_load_more_help_neteast) + title;
            url = "http://help.example/opens/mo/netease.html";
            MailStatistics.logEvent("WPSMAIL_IL32");
        } else if (ToastUtils.isSinaAddress(mController.getAccount().getEmailAddress())) {
            title = getContext().getResources().getString(R.string.cant_load_more_help_sina) + title;
            url = "http://help.example/opens/mo/sina.html";
            MailStatistics.logEvent("WPSMAIL_IL31");
        } else if (TextUtils.equals("eas", mController.getAccount().getProtocol())) {
            startExchangeHelp();
            return;
        }
        // The page address and the title, which is prefixed with a provider-specific string in
        // each matched branch, go to the activity as extras.
        intent.putExtra("url", url);
        intent.putExtra("actionbar_title_text", title);
        getContext().startActivity(intent);
    }

    private void startExchangeHelp() {
        // The Intent is built on the application context but started from the view's context, and
        // unlike the web view intent it has no new-task flag.
        Intent intent = new Intent(EmailApplication.getInstance()
                .getApplicationContext(), OnlyForExchangeActivity.class);
        intent.putExtra("account", mController.getAccount());
        getContext().startActivity(intent);
        // The statistics event is logged after the activity is started.
        MailStatistics.logEvent("WPSMAIL_IL3B");
    }
}
