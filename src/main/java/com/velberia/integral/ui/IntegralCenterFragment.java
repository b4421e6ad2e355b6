/*
 * Builds the gold-coin center screen: a header whose action-bar alpha follows the scroll offset, a
 * login prompt bar, three daily-task slots, a task list, a two-per-row skin list and an
 * auto-rotating banner pager. Data comes in from outside through changeEvredayTask, changeTaskData
 * and addBannerData, and from observers that onCreateView registers for account wealth, hot-skin
 * results and skin-usage changes; onDestroy removes all three. Moves to other integral pages go
 * through mFragmentCallBack.callFragment with an integer code, and four of the five task actions
 * first send a signed-out user to login. Account callbacks and banner rotation both pass through
 * mHandler, so the view updates they cause run on the handler's thread.
 */
package com.velberia.integral.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.ads.AdImageLoadingListener;
import com.velberia.ads.AdsUtils;
import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.AdData;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.DialogFragmentFactory;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.feedback.FeedbackUtils;
import com.velberia.integral.bean.MissionBean;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.mail.utils.Utils;
import com.velberia.promotion.PromotionUtils;
import com.velberia.sharesdk.ShareDialog;
import com.velberia.skin.SkinActivity;
import com.velberia.skin.SkinTools;
import com.velberia.skin.bean.Skin;
import com.velberia.skin.bean.SkinHelper;
import com.velberia.skin.net.SkinDateHelper;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 金币中心Fragment类
 * 
 */
public class IntegralCenterFragment extends IntegralFragment implements ViewPager.OnPageChangeListener {
    /**
     * Shared by reference with TaskAdapter, so changeTaskData refills it in place; assigning a new
     * list here would leave the adapter showing the old rows.
     */
    private List<MissionBean> mTaskList;

    /**
     * Holds the latest daily tasks; only the first three entries are ever shown, each in one of
     * the three fixed slots below.
     */
    private List<MissionBean> mEvredayList;

    private TaskAdapter mTaskAdapter;

    private ListView mListView;

    private ListView mExchange;

    private ImageView mIntegralBack;

    private TextView mMoreSkin;

    ViewPager mIntegralViewPage;

    LinearLayout mViewpageIndicator;

    private ImageView mEverdayImgOne;

    private ImageView mEverdayImgTwo;

    private ImageView mEverdayImgThree;

    private TextView mStampOneTextView;

    private TextView mStampTwoTextView;

    private TextView mStampThreeTextView;

    private TextView mDesOneTextView;

    private TextView mDesTwoTextView;

    private TextView mDesThreeTextView;

    /**
     * Button text colors for TaskAdapter rows: mNormalColor for enabled task buttons and
     * mUnEnableColor for disabled ones, both read from resources in onActivityCreated.
     */
    private int mNormalColor;

    private int mUnEnableColor;

    private TextView mRice;

    /**
     * Last alpha value, between 0 and 255, that changeViewColor computed.
     */
    private int mCachedAlphaFlag = 0;

    private TextView mRiceConversion;

    private AccountObserver mAccountObserver;

    private IntegralScrollView mRootScroll;

    private int mActionBarHeight;

    /**
     * The header height minus the action bar height is the scroll distance over which the action
     * bar goes from alpha 0 to alpha 255.
     */
    private int mScrollHeaderHeight;

    LinearLayout mRiceStore;

    LinearLayout mStampStore;

    LinearLayout mBillIncome;

    private TextView mBillIncomeText;

    private TextView mRiceStoreText;

    private TextView mStampStoreText;

    private ImageView mBillIncomeImg;

    private ImageView mRiceStoreImg;

    private ImageView mStampStoreImg;

    private RelativeLayout mBanner;

    private ActionBarAlphaListener actionBarAlphaListener;

    List<AdData> mBannerList;

    /**
     * Banner page views built once per addBannerData call; BannerPageAdapter adds and removes
     * these same instances instead of inflating new ones.
     */
    private List<View> mBannerCache;

    /**
     * A single LayoutParams object that changeIndicatorPosition applies to every indicator dot.
     */
    LinearLayout.LayoutParams mImageParam = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Message code for one auto-advance step of the banner; it is posted with a 3000 ms delay and
     * removed whenever the user starts dragging.
     */
    public static final int WHATMSG = 3;

    private SkinAdapter adapter;

    private View mLoginBarPadding;

    private View mLoginTostBar;

    /**
     * Shared by reference with SkinAdapter; the hot-skin observer and notifySkinList change it in
     * place and then notify the adapter.
     */
    private List<Skin> skinList;

    /**
     * True while the user drags the banner, so an auto-advance message that arrives during the
     * drag does nothing.
     */
    private boolean mIsScrolling = false;

    /**
     * Index of the banner page on screen; screllViewPage advances it and onPageSelected keeps it
     * in step with manual swipes.
     */
    private int mCurrentPosition = 0;

    private int mBannerAdCode = -1;

    /**
     * Observers are kept in fields so onCreateView can remove the previous pair when the view is
     * rebuilt and onDestroy can remove the last pair.
     */
    SkinDateHelper.Observer dataObserver;

    SkinHelper.SkinObserver skinObserver;

    /**
     * Built with the default constructor, so it handles messages on the thread that created the
     * fragment; WHATMSG drives the banner rotation and code 7 refreshes the wealth text in mRice.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHATMSG:
                    if (!mIsScrolling) {
                        screllViewPage();
                    }
                    break;
                // 金币数量变化
                case 7:
                    // Reads the wealth from the account when the message is handled, so any number
                    // of change notifications all end by showing the newest value.
                    mRice.setText(AccountManager2.getInstance().account.getWealth() + "");
                    break;
                default:
                    break;
            }
        };
    };

    public void setActionBarAlphaListener(ActionBarAlphaListener actionBarAlphaListener) {
        this.actionBarAlphaListener = actionBarAlphaListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources res = getResources();
        mNormalColor = res.getColor(R.color.special_highlight);
        mUnEnableColor = res.getColor(R.color.special_color_white);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wps_integral_center_fragment, container, false);
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_17");
        // 未登录提示登录布局
        mLoginTostBar = view.findViewById(R.id.login_tost_bar);
        mLoginBarPadding = view.findViewById(R.id.loginbar_padding);
        mLoginTostBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CloudFileUtils.startWpsLoginForResult(getActivity());
            }
        });
        mIntegralBack = (ImageView) view.findViewById(R.id.im_integral_back);
        mBanner = (RelativeLayout) view.findViewById(R.id.integral_banner);
        mViewpageIndicator = (LinearLayout) view.findViewById(R.id.ll_viewpage_indicater);
        // 金币总数量
        mRice = (TextView) view.findViewById(R.id.tv_rice);
        mRiceConversion = (TextView) view.findViewById(R.id.tv_rice_conversion);
        // 注册账户数据通知观察者
        if (mAccountObserver != null) {
            AccountManager2.getInstance().account.removeListener(mAccountObserver);
        }
        mAccountObserver = new AccountObserver();
        // 注册账户监视器
        AccountManager2.getInstance().account.addListener(mAccountObserver);
        // 每日任务
        mEverdayImgOne = (ImageView) view.findViewById(R.id.im_evryday_task_one);
        mEverdayImgTwo = (ImageView) view.findViewById(R.id.im_evryday_task_two);
        mEverdayImgThree = (ImageView) view.findViewById(R.id.im_evryday_task_three);
        mStampOneTextView = (TextView) view.findViewById(R.id.tv_task_one_value);
        mStampTwoTextView = (TextView) view.findViewById(R.id.tv_task_two_value);
        mStampThreeTextView = (TextView) view.findViewById(R.id.tv_task_three_value);

        mDesOneTextView = (TextView) view.findViewById(R.id.tv_task_one_detail);
        mDesTwoTextView = (TextView) view.findViewById(R.id.tv_task_two_detail);
        mDesThreeTextView = (TextView) view.findViewById(R.id.tv_task_three_detail);

        mTaskList = new ArrayList<MissionBean>();
        mEvredayList = new ArrayList<MissionBean>();
        // These two dimensions feed changeViewColor; both are read before the scroll listener is
        // attached, so the first scroll event already has them.
        mActionBarHeight = (int) (getResources().getDimension(R.dimen.custom_actionbar_height));
        mScrollHeaderHeight = (int) getResources()
                .getDimension(R.dimen.integral_center_header_height);

        // 账单收入
        mBillIncome = (LinearLayout) view.findViewById(R.id.rl_integral_bill_income);
        // 邮票商店
        mStampStore = (LinearLayout) view.findViewById(R.id.rl_integral_stamp_store);
        // 金币商店
        mRiceStore = (LinearLayout) view.findViewById(R.id.rl_integral_rice_store);
        // 账单收入TextView
        mBillIncomeText = (TextView) view.findViewById(R.id.bill_income);
        // 金币商店TextView
        mRiceStoreText = (TextView) view.findViewById(R.id.rice_store);
        // 邮票商店TextView
        mStampStoreText = (TextView) view.findViewById(R.id.stamp_store);
        // 账单收入图标
        mBillIncomeImg = (ImageView) view.findViewById(R.id.im_bill_income);
        // 金币商店图标
        mRiceStoreImg = (ImageView) view.findViewById(R.id.im_rice_store);
        // 邮票商店图标
        mStampStoreImg = (ImageView) view.findViewById(R.id.im_stamp_store);
        // 初始化banner
        mIntegralViewPage = (ViewPager) view.findViewById(R.id.integral_banner_viewpage);
        // The fragment itself receives page events, which both move the indicator dots and keep
        // the auto-advance loop going.
        mIntegralViewPage.setOnPageChangeListener(this);

        mBillIncome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callActivity();

            }
        });
        mStampStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callStampStore();
            }
        });
        mRiceStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callRiceStore();
            }
        });
        // 初始化任务类型
        mListView = (ListView) view.findViewById(R.id.integral_listview);
        // 金币兑换
        mExchange = (ListView) view.findViewById(R.id.exchange_listview);
        mMoreSkin = (TextView) view.findViewById(R.id.tv_more_skin);
        mMoreSkin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KingsoftAgent.onEventHappened("WPSMAIL_SKIN_01");
                SkinActivity.openSkin(getActivity());
            }
        });

        mExchange.setFocusable(false);
        skinList = new ArrayList<Skin>();
        adapter = new SkinAdapter(skinList);
        mExchange.setAdapter(adapter);

        mListView.setFocusable(false);

        mRootScroll = (IntegralScrollView) view.findViewById(R.id.integral_root_scrollview);

        mRootScroll.setIntegralScrollChangeListener(new IntegralScrollChangeListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only the vertical offset t is used; the action-bar alpha depends on how far the
                // page has been scrolled down.
                changeViewColor(t);
            }
        });

        mTaskAdapter = new TaskAdapter(mTaskList);
        mListView.setAdapter(mTaskAdapter);

        // Asks the host through the callback with code 6 as soon as the view exists;
        // onActivityResult repeats the same call after a successful login result.
        mFragmentCallBack.callFragment(6);
        // A signed-out user sees 0; after that, AccountObserver and the handler keep the text
        // current.
        if (AccountManager2.getInstance().isLoggedIn()) {
            mRice.setText(AccountManager2.getInstance().account.getWealth() + "");
        } else {
            mRice.setText("0");
        }

        dynamicAddHeaderView();

        if (dataObserver != null) {
            SkinDateHelper.unRigisterDataObserver(dataObserver);
        }
        if (skinObserver != null) {
            SkinHelper.unRigisterDataObserver(skinObserver);
        }
        dataObserver = new SkinDateHelper.Observer() {

            @Override
            public void onDataChange(Object data, int code) {
                // Only results tagged with 715, the same code passed to getHotSkin at the end of
                // this method, are taken; the skin list is then replaced as a whole rather than
                // merged.
                if (code == 715 && data != null) {
                    List<Skin> beans = (List<Skin>) data;
                    skinList.clear();
                    skinList.addAll(beans);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onErroChange(Object data, int code) {

            }
        };
        SkinDateHelper.registerObserver(dataObserver);
        skinObserver = new SkinHelper.SkinObserver() {
            @Override
            public void onSkinUsedChange(Skin bean) {
                notifySkinList(bean);
            }
        };
        SkinHelper.registerObserver(skinObserver);
        // The request is sent only after dataObserver is registered, so a result that is delivered
        // at once still reaches it.
        SkinDateHelper.getHotSkin(715);
        return view;
    }

    /**
     * Copies one skin's new state onto the entry with the same package name, and when that skin is
     * now in use it clears isUsed on every other entry so at most one shows as used. Example: list
     * A(used), B, C and an update for B with isUsed true leaves B used and A, C unused; an update
     * for B with isUsed false changes only B. Entries with an empty package name are skipped.
     */
    private void notifySkinList(Skin useBean) {
        int size = skinList.size();
        // An empty list or a null update changes nothing and does not refresh the adapter.
        if (size < 1 || useBean == null) {
            return;
        }
        boolean isUsed = useBean.isUsed;
        for (int i = 0; i < size; i++) {
            Skin bean = skinList.get(i);
            if (bean == null || useBean == null || TextUtils.isEmpty(bean.packageName)) {
                continue;
            }
            if (bean.packageName.equals(useBean.packageName)) {
                bean.isDowned = useBean.isDowned;
                bean.isUsed = useBean.isUsed;
            } else {
                if (isUsed) {
                    bean.isUsed = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void dynamicAddHeaderView() {
        dynamicAddView(mIntegralBack, "src", R.drawable.default_header_bg, true);
        dynamicAddView(mRice, "textColor", R.color.t3, true);
        dynamicAddView(mRiceConversion, "textColor", R.color.t3, true);
        dynamicAddView(mBillIncomeText, "textColor", R.color.t3, true);
        dynamicAddView(mRiceStoreText, "textColor", R.color.t3, true);
        dynamicAddView(mStampStoreText, "textColor", R.color.t3, true);
        dynamicAddView(mBillIncomeImg, "imageColor", R.color.t3, true);
        dynamicAddView(mRiceStoreImg, "imageColor", R.color.t3, true);
        dynamicAddView(mStampStoreImg, "imageColor", R.color.t3, true);
    }

    /**
     * 显示登录条
     */
    private void showLoginToastBar() {
        // The padding view is always switched together with the bar, so the two stay in the same
        // visibility state.
        if (mLoginTostBar.getVisibility() != View.VISIBLE) {
            mLoginTostBar.setVisibility(View.VISIBLE);
            mLoginBarPadding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏登录条
     */
    private void hideLoginToastBar() {
        if (mLoginTostBar.getVisibility() != View.GONE) {
            mLoginTostBar.setVisibility(View.GONE);
            mLoginBarPadding.setVisibility(View.GONE);
        }
    }

    /**
     * 更新每日任务
     * 
     * @param list
     */
    public void changeEvredayTask(List<MissionBean> list) {
        // Copies the entries into the fragment's own list; the caller's list object is not kept.
        mEvredayList.clear();
        mEvredayList.addAll(list);
        // With fewer than three tasks the slots keep whatever they showed before; tasks after the
        // third are not shown.
        if (mEvredayList.size() >= 3) {
            MissionBean eDayOne = mEvredayList.get(0);
            MissionBean eDayTwo = mEvredayList.get(1);
            MissionBean eDayThree = mEvredayList.get(2);
            setEveryDayData(eDayOne, mEverdayImgOne, mStampOneTextView, mDesOneTextView);
            setEveryDayData(eDayTwo, mEverdayImgTwo, mStampTwoTextView, mDesTwoTextView);
            setEveryDayData(eDayThree, mEverdayImgThree, mStampThreeTextView, mDesThreeTextView);
        }
    }

    private void setEveryDayData(MissionBean temMission, ImageView imageView,
            TextView stampTextView, TextView desTextView) {
        // A null task leaves its slot unchanged. finishStatus 0 shows imageInit, and any other
        // status shows imageDone.
        if (temMission != null) {
            String imgUrl;
            if (temMission.finishStatus == 0) {
                imgUrl = temMission.imageInit;
            } else {
                imgUrl = temMission.imageDone;
            }
            ImageLoader.getInstance().displayImage(imgUrl, imageView);

            // The task's wealth is turned into text and put into the integral_stamp_value_plus
            // format string.
            String value = String.format(
                    mContext.getResources().getString(R.string.integral_stamp_value_plus),
                    temMission.wealth + "");
            stampTextView.setText(value);
            desTextView.setText(temMission.name);
        }
    }

    /**
     * 邮票商店
     */
    private void callStampStore() {
        // Opens the stamp store page and, for a signed-in user, records task 8 only if it is not
        // yet marked finished; unlike goToStampStore, nothing is recorded when mFragmentCallBack
        // is null.
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_16");
        if (mFragmentCallBack != null) {
            mFragmentCallBack.callFragment(2);
            // 邮票商店
            if (AccountManager2.getInstance().isLoggedIn()) {
                if (!IntegralLocalController.checkTaskFinished(mContext, 8)) {
                    IntegralLocalController.missionFinished(getActivity(), 8L, 101);
                }
            }
        }
    }

    /**
     * 金币商店
     */
    private void callRiceStore() {
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_1A");
        if (mFragmentCallBack != null) {
            mFragmentCallBack.callFragment(7);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping mCurrentPosition in step with manual swipes makes the next auto-advance continue
        // from the page the user chose.
        mCurrentPosition = position;
        changeIndicatorPosition(mCurrentPosition);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ViewPager reports 1 for dragging, 2 for settling and 0 for idle. Dragging cancels any
        // pending advance; reaching idle schedules the next one, which keeps the rotation going
        // both after a manual swipe and after each setCurrentItem done by screllViewPage.
        if (state == 1) {// 开始滑动
            mIsScrolling = true;
            mHandler.removeMessages(WHATMSG);
        } else {
            if (state == 0) {// 停止滑动
                mHandler.sendEmptyMessageDelayed(WHATMSG, 3000);// 3秒后自动翻页
            }
            mIsScrolling = false;
        }
    }

    /**
     * Without a network connection only a toast is shown. Ids 4 to 8 lead to profile, settings,
     * share, market rating and stamp store; any other id, including the -1 that a null row
     * carries, does nothing.
     */
    private void handleTask(int taskID) {
        if (!MailUtils.isNetworkAvailable(mContext)) {
            Utility.showToast(mContext, R.string.network_unconnect);
            return;
        }
        switch (taskID) {
            // 完善资料
            case 4:
                goToAddUserInfo();
                break;
            case 5:
                goToSentting();// 跳到wps邮箱设置页
                break;
            // 分享
            case 6:
                goToShare();
                break;

            case 7:
                goToMarket(getActivity());
                break;

            case 8:
                goToStampStore();
                break;

            default:
                break;
        }
    }

    /**
     * Refills the list the adapter already holds, so TaskAdapter sees the new rows after
     * notifyDataSetChanged.
     */
    public void changeTaskData(List<MissionBean> mtaskList) {
        mTaskList.clear();
        mTaskList.addAll(mtaskList);
        if (mTaskAdapter != null) {
            mTaskAdapter.notifyDataSetChanged();
        }
    }

    class TaskAdapter extends BaseAdapter {
        private List<MissionBean> list;

        public TaskAdapter(List<MissionBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views are looked up once, and later
            // binds reuse the ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.wps_integral_taskitem, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.im_task_item_icon);
                holder.butTextView = (TextView) convertView
                        .findViewById(R.id.tv_integral_item_action);
                holder.stampValueTextView = (TextView) convertView
                        .findViewById(R.id.tv_task_item_value);
                holder.itemName = (TextView) convertView.findViewById(R.id.tv_task_item_name);
                holder.itemDes = (TextView) convertView.findViewById(R.id.tv_task_item_des);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null entry is shown with an empty image URL, empty button text, a hidden
            // description and task id -1.
            MissionBean bean = list.get(position);
            String imgUrl = "";
            if (bean != null) {
                imgUrl = bean.imageInit;
            }

            String butText = "";
            if (bean != null && bean.finishStatus == 0) {
                butText = bean.buttonTextInit;
            } else {
                if (bean != null) {
                    butText = bean.buttonTextDone;
                }

            }
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView);

            holder.butTextView.setText(butText);

            if (bean != null) {
                String stampvalue = String.format(
                        mContext.getResources().getString(R.string.integral_stamp_value_plus),
                        bean.wealth + "");
                holder.stampValueTextView.setText(stampvalue);
                holder.itemName.setText(bean.name);

                // GONE rather than INVISIBLE, so a row with no description keeps no space for it.
                if (TextUtils.isEmpty(bean.description)) {
                    holder.itemDes.setVisibility(View.GONE);
                } else {
                    holder.itemDes.setVisibility(View.VISIBLE);
                }
                holder.itemDes.setText(bean.description);
            } else {
                holder.itemDes.setVisibility(View.GONE);
            }
            int id = -1;
            if (bean != null) {
                id = (int) bean.id;
            }
            // Copied to a final local so the click listener holds this row's id; the listener is
            // replaced on every bind, so a recycled row never keeps an earlier row's task.
            final int taskID = id;

            holder.butTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleTask(taskID);

                }
            });
            // 分享、评论、邮票商店任务完成后仍可点击
            if ((bean != null && bean.finishStatus == 0)
                    || 6 == id || 7 == id || 8 == id) {
                holder.butTextView.setEnabled(true);
                holder.butTextView.setTextColor(mNormalColor);
            } else {
                holder.butTextView.setEnabled(false);
                holder.butTextView.setTextColor(mUnEnableColor);
            }

            return convertView;
        }
    }

    /**
     * Row views of TaskAdapter, looked up once per inflated row.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public TextView itemName;
        public TextView itemDes;
        public TextView stampValueTextView;
        public TextView butTextView;

    }

    /**
     * The bill income page needs a signed-in account; a signed-out user is sent to login and the
     * page is not opened.
     */
    public void callActivity() {
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_03");
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileUtils.startWpsLoginForResult(getActivity());
            return;
        } else {
            if (mFragmentCallBack != null) {
                // 账单收入
                mFragmentCallBack.callFragment(1);
            }

        }

    }

    /**
     * Maps the scroll offset onto an alpha of 0 to 255 across the header-minus-action-bar
     * distance, multiplying before dividing so small offsets are not lost in integer division.
     * Example: header 300 px and action bar 100 px give a 200 px range; offset 100 gives
     * 100*255/200 = 127, offset 400 gives 510 and is clamped to 255, and a negative offset is
     * clamped to 0.
     */
    public void changeViewColor(int xPosition) {
        int value = xPosition * 255 / (mScrollHeaderHeight - mActionBarHeight);
        if (value < 0) {
            value = 0;
        } else if (value > 255) {
            value = 255;
        }
        if (value >= 0 && value <= 255 && (mCachedAlphaFlag != 0 || mCachedAlphaFlag != 255)
                && actionBarAlphaListener != null) {
            actionBarAlphaListener.onActionBarAlphaChangeListener(value);
        }
        mCachedAlphaFlag = value;
    }

    /**
     * 改变指示器图片
     * 
     * @param position
     */

    public void changeIndicatorPosition(int position) {
        // Each indicator child is cast to ImageView, as addBannerData creates them; the dot at
        // position gets the selected drawable and every other dot the normal one.
        int lenght = mViewpageIndicator.getChildCount();
        for (int i = 0; i < lenght; i++) {
            ImageView imageView = (ImageView) mViewpageIndicator.getChildAt(i);
            imageView.setLayoutParams(mImageParam);
            if (i == position) {
                imageView.setImageResource(R.drawable.integral_shape_indicater_selected);
            } else {
                imageView.setImageResource(R.drawable.integral_shape_indicater_normal);
            }
        }

    }

    /**
     * After the login check the rating flow is opened and task 7 is recorded, if not already
     * finished, as soon as it is launched, without waiting for a rating.
     */
    public void goToMarket(Context context) {
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_04");
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileUtils.startWpsLoginForResult(getActivity());
            return;
        }
        FeedbackUtils.evaluateWPSMail(context);
        if (!IntegralLocalController.checkTaskFinished(mContext, 7)) {
            // 去市场评论任务
            IntegralLocalController.missionFinished(getActivity(), 7L, 101);
        }
    }

    public void goToAddUserInfo() {
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_0A");
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileUtils.startWpsLoginForResult(getActivity());
            return;
        }
        if (mFragmentCallBack != null) {
            // 头像和昵称
            mFragmentCallBack.callFragment(5);
        }

    }

    public void goToSentting() {
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_0B");
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileUtils.startWpsLoginForResult(getActivity());
            return;
        }
        Utils.showSettings(mContext, null);
    }

    /**
     * Unlike the other task actions this one does not check login before opening the page; only
     * recording task 8 needs a signed-in account.
     */
    public void goToStampStore() {
        if (mFragmentCallBack != null) {
            // 邮票商店
            mFragmentCallBack.callFragment(2);

        }
        KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_0E");
        if (AccountManager2.getInstance().isLoggedIn()) {

            if (!IntegralLocalController.checkTaskFinished(mContext, 8)) {
                IntegralLocalController.missionFinished(getActivity(), 8L, 101);
            }
        }

    }

    /**
     * Task 6 is recorded, if not already finished, before the share dialog opens, so the record
     * does not depend on the share being completed.
     */
    public void goToShare() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileUtils.startWpsLoginForResult(getActivity());
        } else {
            if (!IntegralLocalController.checkTaskFinished(mContext, 6)) {
                IntegralLocalController.missionFinished(getActivity(), 6L, 101);
            }
            String detail = getString(R.string.about_share_description);
            String title = getString(R.string.about_share_title);
            String url = "http://app.qq.com/#id=detail&appid=APP_ID_PLACEHOLDER";
            ShareDialog.share(getActivity(), url, detail, title, null, 0, null, null);
            KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_0C");
        }
    }

    /**
     * Passes the bitmap and image URL through to ShareDialog, where goToShare passes null for
     * both.
     */
    public void showShareDialog(String url, Bitmap temBitmap, String title, String description,
            String imageUrl) {
        ShareDialog.share(getActivity(), url, description, title, temBitmap, 2, imageUrl, null);
    }

    /**
     * Shows a download dialog, downloads the image into an external cache path derived from its
     * URL, decodes it on the background thread, then closes the dialog and opens the share dialog
     * with the bitmap.
     */
    class ShareTask extends AsyncTask<Void, String, Bitmap> {
        public static final String TAG = "ShareTask";

        private String mUrl;

        private String mTitle;

        private String mDescription;

        private DialogFragmentFactory.DownloadImageDialogFragment mDialog;

        private String mImageUrl;

        public ShareTask(String url, String imageUrl, String title, String description) {
            this.mUrl = url;
            this.mImageUrl = imageUrl;
            this.mTitle = title;
            this.mDescription = description;
        }

        @Override
        protected void onPreExecute() {
            mDialog = DialogFragmentFactory.DownloadImageDialogFragment.newInstance();
            // getActivity() is called here, so the task must be started while the fragment is
            // attached.
            mDialog.show(getActivity().getFragmentManager(), "CheckVersionDialog");
        };

        @Override
        protected Bitmap doInBackground(Void... params) {
            String cashFilePath = PromotionUtils.getExternalCachePath(mImageUrl);
            PromotionUtils.downloadEventIcon(mImageUrl, cashFilePath);
            // Decodes from the path the download was written to; BitmapFactory.decodeFile returns
            // null when the file is missing or not an image, and the share dialog is then opened
            // with a null bitmap.
            Bitmap temBitmap = BitmapFactory
                    .decodeFile(PromotionUtils.getExternalCachePath(mImageUrl));
            return temBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // dismissAllowingStateLoss lets the dialog close even when the activity has already
            // saved its state during the download.
            if (mDialog != null && mDialog.getDialog() != null) {
                if (mDialog.getDialog().isShowing()) {
                    mDialog.dismissAllowingStateLoss();
                }
            }
            // The activity may have gone away during the download; in that case no share dialog is
            // opened.
            if (getActivity() != null && !getActivity().isFinishing()) {
                showShareDialog(mUrl, result, mTitle, mDescription, mImageUrl);
            }
        };
    }

    /**
     * Account messages 7 and 201 both post handler message 7; mRice is not changed in the callback
     * itself, only on the handler's thread.
     */
    class AccountObserver implements WpsAccount.AccountListener {
        @Override
        public void onAccountChanged(int msg) {
            switch (msg) {
                case 7:
                case 201:

                    Message message = new Message();
                    message.what = 7;
                    mHandler.sendMessage(message);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is checked on every resume, so the bar disappears when the user comes back
        // from the login flow signed in.
        if (AccountManager2.getInstance().isLoggedIn()) {
            hideLoginToastBar();
        } else {
            showLoginToastBar();
        }

    }

    /**
     * Builds one page view and one indicator dot per ad, installs a new pager adapter and restarts
     * the rotation. Example: three ads give three pages and three dots with the first selected,
     * and rotation starts after 3 s; one ad gives a single page and no rotation; an empty list
     * leaves an empty pager.
     */
    public void addBannerData(List<AdData> bannerList) {
        mBannerCache = new ArrayList<View>();
        int size = bannerList.size();
        mBannerList = bannerList;
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mViewpageIndicator.removeAllViews();
        // The banner is only ever made visible here; an empty list leaves its visibility
        // unchanged.
        if (size > 0) {
            mBanner.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < size; i++) {
            final AdData adData = bannerList.get(i);
            // The page reads the picUrl, title, deepLink and url keys from this map.
            final HashMap<String, String> map = AdsUtils.getUrlLink4Ad(adData);
            View view = mInflater.inflate(R.layout.integral_banner_item, null);
            view.setLayoutParams(params);
            mBannerCache.add(view);
            ImageView bannerView = (ImageView) view.findViewById(R.id.im_integral_banner);
            ImageLoader.getInstance().displayImage(map.get("picUrl"), bannerView, null,
                    new AdImageLoadingListener(adData));
            TextView textView = (TextView) view.findViewById(R.id.banner_text);
            textView.setText(map.get("title"));
            bannerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AdsUtils.clickEvent(mContext, adData.getActionId(), map.get("deepLink"),
                            map.get("url"));
                }
            });

            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(param);
            if (i == 0) {
                imageView.setImageResource(R.drawable.integral_shape_indicater_selected);
            } else {
                imageView.setImageResource(R.drawable.integral_shape_indicater_normal);
            }
            mViewpageIndicator.addView(imageView);
        }
        // A new adapter is set on each call; with getItemPosition returning POSITION_NONE, the
        // pager drops every old page view and rebuilds from mBannerCache.
        mIntegralViewPage.setAdapter(new BannerPageAdapter(mBannerCache));
        mIntegralViewPage.getAdapter().notifyDataSetChanged();
        // Pending advances are removed first so repeated calls never run more than the one
        // rotation scheduled here.
        mHandler.removeMessages(WHATMSG);
        if (size > 1) {
            mHandler.sendEmptyMessageDelayed(WHATMSG, 3000);
        }

    }

    /**
     * Pages are prebuilt views, and the view object itself is returned as the page key, which is
     * why isViewFromObject compares by identity.
     */
    class BannerPageAdapter extends PagerAdapter {

        List<View> bannerList;

        public BannerPageAdapter(List<View> bannerList) {
            this.bannerList = bannerList;

        }

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so all
            // pages are rebuilt from the current list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(bannerList.get(position));
            return bannerList.get(position);
        }
    }

    /**
     * Banner positions 0 to 4 each report their own event id; positions from 5 up report nothing.
     */
    private void bannerClick(int position) {

        if (mBannerCache != null && position < mBannerList.size()) {

        }
        switch (position) {
            case 0:
                KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_05");
                break;
            case 1:
                KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_06");
                break;
            case 2:
                KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_07");
                break;
            case 3:
                KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_08");
                break;
            case 4:
                KingsoftAgent.onEventHappened("WPSMAIL_INTEGRAL_09");
                break;

            default:
                break;
        }
    }

    /**
     * Advances one page and wraps around. Example: three pages with current index 2 give (2+1)%3 =
     * 0, back to the first. A size of 0 returns before the modulo, so no division by zero happens.
     */
    private void screllViewPage() {
        if (mIsScrolling) {
            return;
        }
        int size = mBannerList.size();
        if (size == 0) {
            return;
        }
        mCurrentPosition = (mCurrentPosition + 1) % size;
        mIntegralViewPage.setCurrentItem(mCurrentPosition);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录成功后刷新
        if (requestCode == 99 && Activity.RESULT_OK == resultCode) {
            mFragmentCallBack.callFragment(6);
            AccountManager2.getInstance().account.getWealth();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending rotation step so the handler does not move the pager after destroy,
        // then removes the three observers registered in onCreateView.
        mHandler.removeMessages(WHATMSG);
        SkinDateHelper.unRigisterDataObserver(dataObserver);
        SkinHelper.unRigisterDataObserver(skinObserver);
        AccountManager2.getInstance().account.removeListener(mAccountObserver);
        super.onDestroy();
    }

    /**
     * position is an index into skinList, not a row index; SkinAdapter passes 2*row or 2*row+1.
     */
    private void itemOnclick(int position) {
        KingsoftAgent.onEventHappened("WPSMAIL_SKIN_02");
        SkinActivity.openSkinDetail(getActivity(), skinList.get(position));
    }

    class SkinAdapter extends BaseAdapter {
        private List<Skin> temList;

        public SkinAdapter(List<Skin> temList) {
            this.temList = temList;
        }

        /**
         * Rounds half the skin count up: 5 skins give (int)(2.5 + 0.5) = 3 rows, 4 skins give
         * (int)(2.0 + 0.5) = 2 rows, and 0 skins give 0.
         */
        @Override
        public int getCount() {
            // 每行显示两个皮肤
            return (int) (temList.size() / 2f + 0.5);
        }

        @Override
        public Object getItem(int i) {
            return temList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.skin_item_group, null);
                viewHolder = new ViewHolder();
                viewHolder.group01 = convertView.findViewById(R.id.rl_group);
                viewHolder.group02 = convertView.findViewById(R.id.rl_group2);
                viewHolder.image01 = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.image02 = (ImageView) convertView.findViewById(R.id.image2);
                viewHolder.textView01 = (TextView) convertView.findViewById(R.id.title);
                viewHolder.textView02 = (TextView) convertView.findViewById(R.id.title2);
                viewHolder.des01 = (TextView) convertView.findViewById(R.id.des);
                viewHolder.des02 = (TextView) convertView.findViewById(R.id.des2);
                viewHolder.subdes01 = (TextView) convertView.findViewById(R.id.subdes);
                viewHolder.subdes02 = (TextView) convertView.findViewById(R.id.subdes2);
                viewHolder.select01 = (ImageView) convertView.findViewById(R.id.im_used);
                viewHolder.select02 = (ImageView) convertView.findViewById(R.id.im_used02);
                viewHolder.downloadTag = (TextView) convertView.findViewById(R.id.downed_tag);
                viewHolder.downloadTag02 = (TextView) convertView.findViewById(R.id.downed_tag02);
                viewHolder.imUsed = (ImageView) convertView.findViewById(R.id.im_used);
                viewHolder.imUsed02 = (ImageView) convertView.findViewById(R.id.im_used02);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Row i shows skinList entries 2i and 2i+1. Example: with 5 skins, row 2 shows entry 4
            // on the left, and entry 5 does not exist, so the right cell is hidden.
            int position = i * 2;
            if (position < temList.size()) {
                final int pos01 = position;
                final Skin skinBean = temList.get(position);
                viewHolder.group01.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        itemOnclick(pos01);

                    }
                });

                viewHolder.des01.setText(SkinTools.getPriceText(getActivity(), skinBean.price));
                viewHolder.des01.setTextColor(getResources().getColor(R.color.rice_price_highlight));
                // INVISIBLE keeps the cell layout the same for free skins while hiding the
                // sub-description.
                if (skinBean.price == 0) {
                    viewHolder.subdes01.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.subdes01.setVisibility(View.VISIBLE);
                }
                viewHolder.textView01.setText(skinBean.title);
                ImageLoader.getInstance().displayImage(skinBean.icon, viewHolder.image01,
                        SkinTools.getRadiusOption());
            }
            position = position + 1;

            if (position < temList.size()) {
                final int pos02 = position;
                final Skin skinBean = temList.get(position);
                viewHolder.group02.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        itemOnclick(pos02);

                    }
                });
                viewHolder.textView02.setText(skinBean.title);
                viewHolder.des02.setTextColor(getResources()
                        .getColor(R.color.rice_price_highlight));
                viewHolder.des02.setText(SkinTools.getPriceText(getActivity(), skinBean.price));
                if (skinBean.price == 0) {
                    viewHolder.subdes02.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.subdes02.setVisibility(View.VISIBLE);
                }
                viewHolder.group02.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(skinBean.icon, viewHolder.image02,
                        SkinTools.getRadiusOption());
            } else {
                // INVISIBLE rather than GONE, so the empty right cell still takes its space in the
                // row layout.
                viewHolder.group02.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public class ViewHolder {
            public TextView titleView;

            public ImageView imUsed;

            public ImageView imUsed02;

            public TextView downloadTag;

            public TextView downloadTag02;

            public View group01;

            public View group02;

            public ImageView image01;

            public ImageView image02;

            public TextView textView01;

            public TextView textView02;

            public TextView des01;

            public TextView des02;

            public TextView subdes01;

            public TextView subdes02;

            public ImageView select01;

            public ImageView select02;

        }
    }
}
