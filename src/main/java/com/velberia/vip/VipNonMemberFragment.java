/*
 * Shows the VIP page for accounts without a membership: a header with the account photo, name and
 * status, an auto-rotating banner pager, and a three-column privilege grid. onCreateView binds the
 * views, registers a WPSStoreCache observer that builds privileges from data type 608 and banners
 * from type 603, and registers account and error listeners. Those listeners post Messages to
 * mHandler, which refreshes the header or VIP status on its own thread. Banners rotate by the
 * delayed WHATMSG message, paused while the user drags. onDestroy unregisters every observer and
 * drops pending rotation messages.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.cloudfile.CloudFileUtils;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.CloudFileException;
import com.velberia.integral.IntegralDataObserver;
import com.velberia.integral.WPSStoreCache;
import com.velberia.integral.bean.BannerBean;
import com.velberia.integral.bean.PrivilegeNewBean;
import com.velberia.integral.local.IntegralLocalController;
import com.velberia.integral.ui.IntegralScrollChangeListener;
import com.velberia.integral.ui.IntegralScrollView;
import com.velberia.integral.ui.IntegralTools;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.thirdpay.ThirdPayManagerEngine;
import com.velberia.wpsaccount.WPSUtils;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VipNonMemberFragment extends VipFragment implements ViewPager.OnPageChangeListener {
    public static final String TAG = "VipNonMemberFragment";
    /**
     * Handler code for one banner rotation step; it is kept apart from the codes 0, 2 and 204 that
     * the account and error listeners post.
     */
    public static final int WHATMSG = 3;
    TextView mToContract;
    private List<VipBuyBean> buyList;
    private RelativeLayout mMemberOpen;
    private TextView mDeadline;
    private RelativeLayout mReBanner;
    ViewPager mIntegralViewPage;
    LinearLayout mViewpageIndicator;
    List<BannerBean> mBannerList;
    /**
     * Pixel height of the header area, read in onCreateView; the scroll listener uses it to scale
     * the action bar alpha.
     */
    private int totalHeight = 0;
    /**
     * Last computed action bar alpha, reapplied in onResume and resetAlpha so the bar keeps its
     * look when shown again.
     */
    private int mAlpha = 0;
    /**
     * True while the user drags the pager, so a pending rotation tick does not move the page under
     * the finger.
     */
    private boolean mIsScrolling = false;
    /**
     * Index of the banner on screen, updated by onPageSelected and advanced modulo the banner
     * count by screllViewPage.
     */
    private int mCurrentPosition = 0;
    /**
     * Banner item views built by addBannerData and handed to the adapter, which shows these same
     * views as its pages.
     */
    private List<View> mBannerCache;
    private ImageView mVipBack;
    TextView mWPSHeadTitleView;
    ImageView mWPSHeadPicView;
    private AccountObserver mAccountObserver;
    private ExceptionObserver mExceptionObserver;
    private IntegralScrollView mScrollView;
    private LinearLayout mToMorePrivilege;
    private LinearLayout mPrivilegeContainer;
    private IntegralDataObserver cacheObserver;
    /**
     * Analytics event names from VipActivity; the first entry is logged on view creation, and the
     * array is passed on to the price and buy screens.
     */
    private String[] eventArray;
    private ImageView mPrivilegeTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_22");
        VipActivity vipActivity = (VipActivity) getActivity();
        eventArray = vipActivity.getEventStr();
        // Only a non-empty array with a non-null first entry logs an extra event.
        if (eventArray != null && eventArray.length > 0 && eventArray[0] != null) {
            KingsoftAgent.onEventHappened(eventArray[0]);
        }
        View view = inflater.inflate(R.layout.vip_member_fragment_non, null);
        mPrivilegeTitle = (ImageView) view.findViewById(R.id.privilege_title);
        mPrivilegeContainer = (LinearLayout) view.findViewById(R.id.ll_privilege);
        view.findViewById(R.id.im_integral_header_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLogin();
            }
        });
        Intent intent = vipActivity.getIntent();
        // An intent with a "link" extra is forwarded to the stamp store entry at once.
        if (intent.hasExtra("link")) {
            IntegralTools.entryIntegralStampStore(getActivity(), intent);
        }
        mVipBack = (ImageView) view.findViewById(R.id.im_vip_back);
        mMemberOpen = (RelativeLayout) view.findViewById(R.id.rl_member_open);
        mReBanner = (RelativeLayout) view.findViewById(R.id.rl_vip_banner);
        mDeadline = (TextView) view.findViewById(R.id.tv_vip_status);
        mToContract = (TextView) view.findViewById(R.id.tv_contractvip);
        mWPSHeadTitleView = (TextView) view.findViewById(R.id.tv_integral_name);
        mWPSHeadPicView = (ImageView) view.findViewById(R.id.im_integral_header_pic);
        mIntegralViewPage = (ViewPager) view.findViewById(R.id.vip_banner_viewpage);
        mIntegralViewPage.setOnPageChangeListener(this);
        mViewpageIndicator = (LinearLayout) view.findViewById(R.id.ll_viewpage_indicater);
        mScrollView = (IntegralScrollView) view.findViewById(R.id.vip_root_scrollview);
        mToMorePrivilege = (LinearLayout) view.findViewById(R.id.ll_to_more_privilege);
        mScrollView.setIntegralScrollChangeListener(new IntegralScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // The range passed is the header height less the action bar height. totalHeight is
                // read at scroll time, so setting it later in this method is enough.
                mAlpha = VipTools.getAlpha(y, totalHeight - getActionBarHeight());
                changeActionBarAlpha(mAlpha);
            }
        });
        mToMorePrivilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPrivilege();
            }
        });
        mToContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipTools.startToVipPriceForResult(getActivity(), eventArray, false);
            }
        });
        // Banner and privilege images go through the shared ImageLoader, so it is set up here if
        // no one has done it yet.
        if (!ImageLoader.getInstance().isInited()) {
            AdvertisementAddressLoader.ensureImageLoader(getActivity());
        }
        // A view made again replaces the observers, so the earlier ones are unregistered first.
        WPSStoreCache.getInstance().unregisteObserver(cacheObserver);
        AccountManager2.getInstance().account.removeListener(mAccountObserver);
        AccountManager2.getInstance().removeListener(mExceptionObserver);
        cacheObserver = new IntegralDataObserver() {
            @Override
            public <E> void onChanged(Collection<E> values, int fileDataType) {
                // Type 608 carries privilege beans for the grid and type 603 banner beans; null or
                // empty collections are ignored, so the earlier grid or pager stays.
                if (608 == fileDataType && values != null && values.size() > 0) {
                    List<PrivilegeNewBean> p = (List<PrivilegeNewBean>) values;
                    initPrivilege(mPrivilegeContainer, p);
                }
                if (603 == fileDataType && values != null && values.size() > 0) {
                    addBannerData((List<BannerBean>) values);
                }
            }

            @Override
            public <T> void onChanged(T value, int fileDataType) {

            }
        };
        WPSStoreCache.getInstance().registeObserver(cacheObserver);
        totalHeight = getResources().getDimensionPixelSize(R.dimen.praise_view_height);
        changeActionBarAlpha(mAlpha);
        mAccountObserver = new AccountObserver();
        mExceptionObserver = new ExceptionObserver();
        AccountManager2.getInstance().account.addListener(mAccountObserver);
        AccountManager2.getInstance().addListener(mExceptionObserver);

        // Requests privilege data; the reply comes back through cacheObserver with type 608.
        IntegralLocalController.getPrivilegeNew(608);

        // Logged-in accounts also sync the contract and account data; others get the logged-out
        // header only.
        if (AccountManager2.getInstance().isLoggedIn()) {
            initData();
        } else {
            initLoginInfo();
        }
        dynamicAddHeaderView();
        return view;
    }

    /**
     * Registers the back image, status text and title colour through dynamicAddView from
     * VipFragment; the title uses t4 for members and t3 otherwise.
     */
    private void dynamicAddHeaderView() {
        dynamicAddView(mVipBack, "src", R.drawable.default_header_bg, true);
        dynamicAddView(mDeadline, "textColor", R.color.t5, true);
        dynamicAddView(mWPSHeadTitleView, "textColor", AccountManager2.getInstance().account.hasMembership() ? R.color.t4 : R.color.t3, true);
    }

    /**
     * Tapping the avatar opens login for result only when no account is logged in; the result
     * arrives in onActivityResult as request 99.
     */
    private void goToLogin() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            CloudFileUtils.startWpsLoginForResult(getActivity());
        }
    }

    private void goToPrivilege() {
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_12");
        VipActivity acitvity = (VipActivity) getActivity();
        acitvity.addVipJSPriFragment();
    }

    /**
     * Requests privilege data, syncs the pay contract, redraws the header and asks for a deferred
     * account sync. It runs when the view is built for a logged-in account and after a successful
     * login result.
     */
    private void initData() {
        IntegralLocalController.getPrivilegeNew(608);
        ThirdPayManagerEngine.getInstance().syncAccountContract();
        initLoginInfo();
        AccountManager2.getInstance().requestDeferredSync();
    }

    private void goToBuy() {
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_0B");
        if (AccountManager2.getInstance().isLoggedIn()) {
            VipActivity activity = (VipActivity) getActivity();
            activity.addVipMemberBuyFragment();
        }
    }

    private void goToContractManage() {
        KingsoftAgent.onEventHappened("WPSMAIL_VIP_0C");
        if (AccountManager2.getInstance().isLoggedIn()) {
            VipActivity activity = (VipActivity) getActivity();
            activity.addVipJSContractFragment();
        }
    }

    /**
     * Banner data type 603 is requested on every call, logged in or not. The logged-in branch
     * draws nothing when the fragment is not attached, since getResources would need a host.
     */
    private void initLoginInfo() {
        IntegralLocalController.getBanners(mContext, true, 603);
        if (AccountManager2.getInstance().isLoggedIn()) {
            if (isAdded()) {
                int width = getResources().getDimensionPixelSize(R.dimen.vip_person_width);
                int height = getResources().getDimensionPixelSize(R.dimen.vip_person_width);
                String photoUri = AccountManager2.getInstance().account.headLocalUri;
                Bitmap headerPhoto = WPSUtils.createHeaderPhoto(getActivity(), photoUri, width, height);
                mWPSHeadPicView.setImageBitmap(headerPhoto);
                mWPSHeadTitleView.setText(AccountManager2.getInstance().account.nickname);
                dynamicAddView(mWPSHeadTitleView, "textColor", AccountManager2.getInstance().account.hasMembership() ? R.color.t4 : R.color.t3, true);
                // Members see their expiry or auto-renew status, the open section hidden and a
                // renewal label. Non-members see the open section, a buy label and the not-VIP
                // text.
                if (AccountManager2.getInstance().account.hasMembership()) {
                    VipTools.setVipTextView(getActivity(), mWPSHeadTitleView, true);
                    initVipStatus(mDeadline);
                    mMemberOpen.setVisibility(View.GONE);
                    mToContract.setText(getResources().getString(R.string.vip_member_renewal));
                } else {
                    mMemberOpen.setVisibility(View.VISIBLE);
                    mToContract.setText(getResources().getString(R.string.encrypt_email_vip_dialog_positive_text));
                    VipTools.setVipTextView(getActivity(), mWPSHeadTitleView, false);
                    mDeadline.setText(R.string.vip_notvip_text);
                }
                mDeadline.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged-out state: default avatar, login prompt as the title, and the status line
            // made invisible but still taking space.
            mMemberOpen.setVisibility(View.VISIBLE);
            mToContract.setText(getResources().getString(R.string.encrypt_email_vip_dialog_positive_text));
            mDeadline.setVisibility(View.INVISIBLE);
            VipTools.setVipTextView(getActivity(), mWPSHeadTitleView, false);
            mWPSHeadPicView.setImageResource(R.drawable.wps_unset_header);
            mWPSHeadTitleView.setText(R.string.login_wps_account);
            dynamicAddView(mWPSHeadTitleView, "textColor", R.color.t3, true);
        }
    }

    /**
     * Turns account events into handler messages: 201 becomes what 0 with arg1 201, which redraws
     * the header, and 204 becomes what 204, which redraws the VIP status. Other events are
     * ignored.
     */
    class AccountObserver implements WpsAccount.AccountListener {

        @Override
        public void onAccountChanged(int event) {
            switch (event) {
                case 201:
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = event;
                    mHandler.sendMessage(message);
                    break;
                case 204:
                    Message msg = new Message();
                    msg.what = 204;
                    msg.arg1 = event;
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    }


    /**
     * Only error types 1 and 16 are forwarded. The exception travels in the message Bundle under
     * "cloud_exception", the key the handler reads back.
     */
    class ExceptionObserver implements AccountManager2.ErrorListener {

        @Override
        public void onError(int type, CloudFileException exception) {
            switch (type) {
                case 1:
                case 16:
                    Message message = new Message();
                    message.what = 2;
                    message.arg1 = type;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cloud_exception", exception);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, VIP info and the contract are synced again, and the saved
        // alpha is reapplied.
        ThirdPayManagerEngine.getInstance().synVipInfoAndCheckContract();
        changeActionBarAlpha(mAlpha);
    }

    @Override
    public void resetAlpha() {
        super.resetAlpha();
        changeActionBarAlpha(mAlpha);
    }

    @Override
    public void onDestroy() {
        // Removes everything onCreateView registered, and the pending rotation tick that would
        // otherwise touch this fragment's views after it is gone.
        WPSStoreCache.getInstance().unregisteObserver(cacheObserver);
        mHandler.removeMessages(WHATMSG);
        AccountManager2.getInstance().account.removeListener(mAccountObserver);
        AccountManager2.getInstance().removeListener(mExceptionObserver);
        super.onDestroy();
    }


    /**
     * Rebuilds the pager and indicator dots from scratch on each call, with the first dot drawn as
     * selected. Cancelling WHATMSG before scheduling keeps a reload from starting a second
     * rotation timer. A single banner is shown without rotation, and an empty list hides the
     * banner area.
     */
    public void addBannerData(List<BannerBean> bannerList) {
        mBannerCache = new ArrayList<View>();
        int size = bannerList.size();
        if (size > 0) {
            mReBanner.setVisibility(View.VISIBLE);
            mBannerList = bannerList;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mViewpageIndicator.removeAllViews();
            for (int i = 0; i < size; i++) {
                BannerBean bean = bannerList.get(i);
                View view = mInflater.inflate(R.layout.integral_banner_item, null);
                view.setLayoutParams(params);
                mBannerCache.add(view);
                final ImageView bannerView = (ImageView) view.findViewById(R.id.im_integral_banner);
                ImageLoader.getInstance().displayImage(bean.imageUrl, bannerView);
                view.findViewById(R.id.banner_text).setVisibility(View.INVISIBLE);
                final int position = i;
                // position is copied into a final local so each click handler keeps its own index.
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bannerClick(position);
                    }
                });
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(param);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.integral_shape_indicater_selected);
                } else {
                    imageView.setImageResource(R.drawable.integral_shape_indicater_gray);
                }
                mViewpageIndicator.addView(imageView);
            }

            mIntegralViewPage.setAdapter(new BannerPageAdapter(mBannerCache));
            mHandler.removeMessages(WHATMSG);
            if (size > 1) {
                mHandler.sendEmptyMessageDelayed(WHATMSG, 3000);
            }

        } else {
            mReBanner.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument Handler runs on the looper of the thread that builds the fragment. Message
     * what 2 carries an error: for types 1 and 16 whose exception type is 19, the header is
     * redrawn. what 0 with arg1 201 redraws the header, what 204 redraws the VIP status, and
     * WHATMSG advances the banner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                CloudFileException e = msg.getData().getParcelable("cloud_exception");
                switch (msg.arg1) {
                    case 1:
                    case 16:
                        switch (e.getType()) {
                            case 19:
                                initLoginInfo();
                                break;
                        }
                        break;
                }
            } else {
                switch (msg.what) {
                    case WHATMSG:
                        screllViewPage();
                        break;
                    case 0:
                        if (msg.arg1 == 201) {
                            initLoginInfo();
                        }
                        break;
                    case 204:
                        initVipStatus(mDeadline);
                        break;
                }
            }
        }
    };

    /**
     * Moves to the next banner with wraparound: with 3 banners and position 2, (2 + 1) % 3 gives
     * 0. setCurrentItem makes the pager scroll, and once it is idle again onPageScrollStateChanged
     * schedules the next tick.
     */
    private void screllViewPage() {
        if (!mIsScrolling) {
            int size = mBannerList.size();
            mCurrentPosition = (mCurrentPosition + 1) % size;
            mIntegralViewPage.setCurrentItem(mCurrentPosition);
        }
    }

    /**
     * Pages are the prebuilt views themselves, so isViewFromObject compares by identity.
     * POSITION_NONE makes the pager rebuild every page whenever the adapter reports a change.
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
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(bannerList.get(position));
            return bannerList.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both swipes and automatic moves land here, so the dot and the rotation index stay in
        // step with the page shown.
        mCurrentPosition = position;
        changeIndicatorPosition(mCurrentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging cancels the pending tick. Returning to idle schedules a new one 3000 ms later.
        // Settling only clears the dragging flag.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mIsScrolling = true;
            mHandler.removeMessages(WHATMSG);
        } else {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mHandler.sendEmptyMessageDelayed(WHATMSG, 3000);
            }
            mIsScrolling = false;
        }
    }

    private void bannerClick(int position) {
        // Opens the banner's target in the stamp store when it is in range, then logs a
        // per-position event for positions 0 to 4; later positions log nothing.
        if (mBannerCache != null && position < mBannerList.size()) {
            BannerBean bean = mBannerList.get(position);
            IntegralTools.entryIntegralStampStore(getActivity(), bean.uri, bean.type, TAG);
        }
        switch (position) {
            case 0:
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_0D");
                break;
            case 1:
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_0E");
                break;
            case 2:
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_0F");
                break;
            case 3:
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_10");
                break;
            case 4:
                KingsoftAgent.onEventHappened("WPSMAIL_VIP_11");
                break;
        }
    }

    public void initVipStatus(TextView textView) {
        WpsAccount wpsAccount = AccountManager2.getInstance().account;
        // Nothing changes without a TextView or a membership. Auto-renewing accounts get the
        // auto-renewal text and a tap that opens contract management for logged-in users. Others
        // get the expiry date formatted into the vip_menber_past string.
        if (textView != null && AccountManager2.getInstance().account.hasMembership()) {
            if (wpsAccount.autoRenew) {
                textView.setText(VipTools.getAutoRenewalText(true));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToContractManage();
                    }
                });
            } else {
                long timestamp = wpsAccount.memberInfo.expireTime;
                String content = String.format(getResources().getString(R.string.vip_menber_past),
                        VipTools.formatDate(timestamp));
                textView.setText(content);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 99 with RESULT_OK re-runs initData. Request 100 with RESULT_OK opens the H5 buy
        // screen. Request 606 with result code 703 passes the returned intent to the stamp store,
        // but only while hosted by VipActivity.
        if (requestCode == 99 && Activity.RESULT_OK == resultCode) {
            initData();
        }
        if (requestCode == 100 && Activity.RESULT_OK == resultCode) {
            VipTools.startToBuyVipWithH5ForResult(getActivity(), eventArray);
        }
        if (requestCode == 606 && 703 == resultCode) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof VipActivity) {
                IntegralTools.entryIntegralStampStore(getActivity(), data);
            }
        }
    }

    /**
     * Redraws every dot, marking only the one at position as selected; a position past the last
     * dot leaves all of them gray.
     */
    public void changeIndicatorPosition(int position) {
        int lenght = mViewpageIndicator.getChildCount();
        for (int i = 0; i < lenght; i++) {
            ImageView imageView = (ImageView) mViewpageIndicator.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.integral_shape_indicater_selected);
            } else {
                imageView.setImageResource(R.drawable.integral_shape_indicater_gray);
            }
        }
    }

    /**
     * Lays the privileges out in rows of three: a new horizontal row starts when i % 3 == 0, so 7
     * items give 3 rows holding 3, 3 and 1 images. Each image has a fixed size with side margins
     * and opens its link through skipWeb.
     */
    private void initPrivilege(LinearLayout contain, List<PrivilegeNewBean> privilegeNewBean) {
        mPrivilegeTitle.setVisibility(View.VISIBLE);
        mToMorePrivilege.setVisibility(View.VISIBLE);
        int size = privilegeNewBean.size();
        int padding = getResources().getDimensionPixelSize(R.dimen.privilege_image_padding);
        int viewWidth = getResources().getDimensionPixelOffset(R.dimen.privilege_image_width);
        int viewHeight = getResources().getDimensionPixelOffset(R.dimen.privilege_image_height);
        final int rowColumn = 3;
        contain.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        params2.setMargins(padding, 0, padding, 0);
        LinearLayout linearLayout = null;
        for (int i = 0; i < size; i++) {
            if (i % rowColumn == 0) {
                linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(params);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                contain.addView(linearLayout);
            }
            ImageView view = new ImageView(getActivity());
            final PrivilegeNewBean bean = privilegeNewBean.get(i);
            final String type = bean.type;
            final String url = bean.link;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skipWeb(type, url);
                }
            });
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setLayoutParams(params2);
            ImageLoader.getInstance().displayImage(bean.imageUri, view);
            linearLayout.addView(view);
        }
    }

    /**
     * Type "H2" opens the link in stamp store mode 3 and "H1" in mode 0. Any other type, or an
     * empty link, does nothing.
     */
    private void skipWeb(String type, String url) {
        if ("H2".equals(type) && !TextUtils.isEmpty(url)) {
            IntegralTools.entryIntegralStampStore(getActivity(), url, 3);
        } else if ("H1".equals(type) && !TextUtils.isEmpty(url)) {
            IntegralTools.entryIntegralStampStore(getActivity(), url, 0);
        }
    }
}
