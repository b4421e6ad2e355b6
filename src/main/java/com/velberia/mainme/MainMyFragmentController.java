/*
 * Drives the "me" tab of a home fragment: the account header with points and sign-in state, the
 * VIP and navigation tip texts, a vertical auto-scrolling ad carousel and a count of coupons about
 * to expire. Tips and ads are fetched on a shared background executor and passed to the UI thread
 * through uiHandler, tagged by arg1. They are kept in the fragment's TipsAdModel, so later resumes
 * reuse them instead of fetching again. The host must call createView, then onActivityCreated,
 * before onResume, because loading ads needs both the bound views and the adViews list. onPause
 * stops the timer and the coupon request, onDestroy drops the handler and listeners, and account
 * or mission callbacks refresh the header on the UI thread.
 */
package com.velberia.mainme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.ads.AdsUtils;
import com.velberia.switchconfig.AppInfoFetcher;
import com.velberia.classiccourse.WPSClassicCourseActivity;
import com.velberia.email.AdClient;
import com.velberia.email.AdData;
import com.velberia.email.AdDataCarouse;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.email.accountsetup.AccountSetupController;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.cloudfile.wps.CloudFileHelper;
import com.velberia.integral.IntegralListener;
import com.velberia.integral.MissionCache;
import com.velberia.integral.model.Mission;
import com.velberia.integral.mission.IntegralController;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.bottombar.TipsAdInfos;
import com.velberia.mail.ui.bottombar.TipsAdModel;
import com.velberia.mail.ui.bottombar.VerticalViewPager;
import com.velberia.mail.ui.bottombar.FragmentDelegate;
import com.velberia.mail.ui.bottombar.HomeMeFragment;
import com.velberia.mail.ui.bottombar.ViewPagerScroller;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.skin.SkinUtils;
import com.velberia.vip.OrderH5Activity;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.coupon.CouponWillExpire;
import com.velberia.vip.exchangecoupon.activity.CouponListActivity;
import com.velberia.vip.pay.CouponStore;
import com.velberia.vip.pay.http.PayApiClient;
import com.velberia.wpsaccount.WpsAccountHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class MainMyFragmentController extends IntegralListener implements View.OnClickListener, FragmentDelegate, WpsAccount.AccountListener {


    /**
     * Static, so every controller instance shares one cached pool of threads with this name for
     * the network fetches in loadAds.
     */
    private static ThreadFactory mainMeThreadFactory = new NamedThreadFactory(
            "MainMeThread");
    private static ExecutorService mainMeExecutor = Executors.newCachedThreadPool(mainMeThreadFactory);
    /**
     * Bundle key used both when a fetch thread packs its result and when uiHandler unpacks it; the
     * two must match.
     */
    private final String adParamKey = "ad_param";

    private View rootView;
    private View headerInfoView;
    private ImageView headerImage;
    private TextView headerName;
    private TextView headerIntegralText;
    private TextView signText;
    private View signButton;

    private VerticalViewPager adPager;
    private MeAdPagerAdapter adapter;
    private ViewPagerScroller autoScroller;
    private List<View> adViews;
    private TextView vipText;

    /**
     * Page the ad timer will show next. onPageSelected and the timer task both write it, and it
     * resets to 0 on the wrap page.
     */
    private int currentAdIndex = 0;
    /**
     * Milliseconds between automatic ad page turns. The default of 2000 is replaced by the first
     * ad's duration when that is positive.
     */
    private int adIntervalMs = 2000;
    private Timer adTimer;
    private Handler uiHandler;
    /**
     * Number of ad pages built, counting the repeated first page. For example, 3 ads give 4 pages,
     * so adCount is 4.
     */
    private int adCount;
    /**
     * Ad positions whose exposure has already been reported, so each position is reported at most
     * once. Created lazily in markAdViewed.
     */
    private Set<Integer> viewedAdPositions;
    private HomeMeFragment fragment;
    private Activity activity;
    /**
     * Taken from the fragment, so fetched tips and ads outlive this controller's views and can be
     * shown again without another request.
     */
    private TipsAdModel tipsAdStore;
    private TextView vipTipsText;
    private TextView mailShopTipsText;
    private TextView bindMailTipsText;
    private TextView orderTipsText;
    private TextView courseTipsText;
    private TextView skinTipsText;
    private View dividerView;
    private View arrowView;
    private TextView voucherTipsText;
    /**
     * The subscription from showWillExpireCoupon, kept so onPause can dispose it if it is still
     * running.
     */
    Disposable couponDisposable;
    /**
     * Package identifiers passed to VipLauncher when the member center row is tapped.
     */
    private String[] vipPackageIds;


    @Override
    public void onResume() {
        // If there is no mail account, checkAccountLogin has already started account setup, and
        // nothing on this page is loaded or refreshed.
        if (checkAccountLogin()) {
            loadAds();
            refreshHeader();
            restartAdTimer();
            syncAccount();

            // The coupon tip is requested only for a logged-in account. Otherwise its text is
            // cleared, and any exception here is printed rather than allowed to stop onResume.
            try {
                if (AccountManager2.getInstance().isLoggedIn()) {
                    showWillExpireCoupon("");
                } else {
                    voucherTipsText.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the account manager for a deferred sync, only when a WPS account is logged in.
     */
    private void syncAccount() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().requestDeferredSync();
        }
    }

    @Override
    public void onPause() {
        // Cancels and purges the carousel timer while the page is hidden. restartAdTimer, called
        // again from onResume, creates a new one.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer.purge();
            adTimer = null;
        }
        // Stops a coupon request still in flight, so its result does not update the voucher text
        // after the page is paused.
        if (couponDisposable != null) {
            if (!couponDisposable.isDisposed()) {
                couponDisposable.dispose();
            }

        }
    }

    public MainMyFragmentController(HomeMeFragment fragment) {
        // Handler() binds to the looper of the thread that constructs the controller, so results
        // posted from the executor threads are handled there. arg1 chooses the payload: 0 for
        // navigation tips, 1 for the ad list.
        uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                if (data == null) {

                    return;
                }
                // Each case first stores the payload in tipsAdStore, then renders what the store
                // returns, so the cache and the screen stay in step.
                switch (msg.arg1) {
                    case 0: //appInfos
                        TipsAdInfos tipsAdInfos = data.getParcelable(adParamKey);

                        if (tipsAdInfos != null) {

                            List<TipsAdInfos.NavigateItem> items = tipsAdInfos.getNavigateItems();
                            tipsAdStore.setNavigateItems(items);
                            showTipsItems(tipsAdStore.getNavigateItems());
                        }
                        break;
                    // The list may be null if the Bundle lacks the key. showAds then hides the
                    // carousel.
                    case 1: //ads
                        ArrayList<AdData> datas = data.getParcelableArrayList(adParamKey);
                        tipsAdStore.setAds(datas);
                        showAds(tipsAdStore.getAds());
                        break;
                }
            }
        };
        this.fragment = fragment;
        activity = fragment.getActivity();
        // A fragment not yet attached has no activity, and every view and launch action here needs
        // one, so construction fails at once.
        if (activity == null) {
            throw new NullPointerException("HomeMeFragmentController null activity");
        }
        // Needs the fragment's model before the first onResume, since loadAds and showVipTips read
        // from it.
        tipsAdStore = fragment.getAdModel();
        vipPackageIds = new String[]{"WPSMAIL_VIP_34", "WPSMAIL_VIP_35", "WPSMAIL_VIP_36"};
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, which leaves attaching the view to the fragment. bindViews and
        // bindClicks must run in this order, because bindClicks sets listeners on views that
        // bindViews looks up.
        rootView = inflater.inflate(R.layout.main_my_fragment, null);
        bindViews(rootView);
        bindClicks(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The list is created here and shared with the adapter in setupViewPager. showAds adds to
        // this same list, so the adapter sees the new pages.
        adViews = new ArrayList<>();
        setupViewPager();
    }


    private void bindViews(View rootView) {
        headerImage = (ImageView) rootView.findViewById(R.id.me_header_img);
        headerName = (TextView) rootView.findViewById(R.id.me_header_name);
        headerIntegralText = (TextView) rootView.findViewById(R.id.me_header_daomi);
        signText = (TextView) rootView.findViewById(R.id.me_header_sign_text);
        signButton = rootView.findViewById(R.id.me_header_sign);

        adPager = (VerticalViewPager) rootView.findViewById(R.id.me_viewpage);
        vipText = (TextView) rootView.findViewById(R.id.me_vip_text);
        headerInfoView = rootView.findViewById(R.id.me_header_info);
        vipTipsText = (TextView) rootView.findViewById(R.id.me_vip_text_tips);
        mailShopTipsText = (TextView) rootView.findViewById(R.id.me_mail_shop_tips);
        courseTipsText = (TextView) rootView.findViewById(R.id.me_course_tips);
        orderTipsText = (TextView) rootView.findViewById(R.id.me_order_tips);
        bindMailTipsText = (TextView) rootView.findViewById(R.id.me_bind_mail_tips);
        skinTipsText = (TextView) rootView.findViewById(R.id.me_mail_skin_tips);
        dividerView = rootView.findViewById(R.id.me_devider_shop);
        arrowView = rootView.findViewById(R.id.img_me_arrow);
        voucherTipsText = (TextView) rootView.findViewById(R.id.me_voucher_tips);
        // Fills the voucher tip from the per-user count cached in CouponStore, so a value shows
        // before showWillExpireCoupon's network result arrives.
        if (AccountManager2.getInstance().isLoggedIn()) {
            WpsAccount account = AccountManager2.getInstance().account;
            int count = CouponStore.getInstance(EmailApplication.getInstance()).getCouponExpireCount(String.valueOf(account.userId));
            if (count > 0) {
                voucherTipsText.setText(EmailApplication.getInstance().getString(R.string.n_coupon_has_expires, count + ""));
            } else {
                voucherTipsText.setText("");
            }
        } else {
            voucherTipsText.setText("");
        }
    }

    private void setupViewPager() {
        // The adapter keeps a reference to adViews, not a copy. This requires onActivityCreated to
        // create the list first.
        adapter = new MeAdPagerAdapter(adViews);
        autoScroller = new ViewPagerScroller(activity);
        // Attaches the custom scroller to the pager. Its scroll duration is later used to time the
        // silent jump back to the first page.
        autoScroller.attachToPager(adPager);
        adPager.setAdapter(adapter);
        adPager.setPageTransformer(true, new VerticalViewPager.FadeTransformer());
        adPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void loadAds() {

        // Navigation tips are fetched only once per model. If they are already cached, they are
        // shown straight away.
        if (tipsAdStore.getNavigateItems() == null) {
            // With no network this returns from loadAds altogether, so the ad section below is
            // also skipped on this call.
            if (isNetworkUnavailable()) {
                return;
            } else {
                mainMeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String appInfoString = AppInfoFetcher.fetchAppInfo();
                        // An empty fetch result sends nothing. The uiHandler check stops a late
                        // result after onDestroy has set the handler to null.
                        if (!TextUtils.isEmpty(appInfoString) && uiHandler != null) {
                            TipsAdInfos tipsAdInfos = new TipsAdInfos(appInfoString);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(adParamKey, tipsAdInfos);
                            Message msg = new Message();
                            msg.setData(bundle);
                            msg.arg1 = 0;
                            uiHandler.sendMessage(msg);
                        }

                    }
                });
            }
        } else if (tipsAdStore.getNavigateItems() != null) {
            showTipsItems(tipsAdStore.getNavigateItems());
        }

        // When ads are turned off, the carousel and its divider are hidden and neither the cache
        // nor the network is consulted.
        if (!MailUtils.shouldShowMainAds(EmailApplication.getInstance())) {
            adPager.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else if (tipsAdStore.getAds() == null) {
            if (isNetworkUnavailable()) {
                return;
            } else {
                mainMeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Requests a single ad type for the current ad account and WPS session id.
                        // A null result posts nothing, which leaves the carousel as it was.
                        AdClient adClient = AdsUtils.getAdClient();
                        JSONArray typeArray = new JSONArray();
                        typeArray.put(12);
                        ArrayList<AdData> adDatas = adClient.fetchAds(EmailApplication.getInstance(), typeArray, -1,
                                AccountUtils.getAdAccountParam(EmailApplication.getInstance()), AccountManager2.getInstance().getAccount().wpsSid,
                                null, null);
                        // The same null check on uiHandler as the tips fetch, so nothing is posted
                        // once the controller is destroyed.
                        if (adDatas != null && uiHandler != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList(adParamKey, adDatas);
                            Message msg = new Message();
                            msg.setData(bundle);
                            msg.arg1 = 1;
                            uiHandler.sendMessage(msg);
                        }
                    }
                });
            }
        } else if (tipsAdStore.getAds() != null) {
            // adCount above zero means this controller already built the pages in an earlier
            // resume, so they are only shown again and the timer restarted. Otherwise the cached
            // ads are turned into views.
            if (adCount > 0) {
                adPager.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                restartAdTimer();
            } else {
                showAds(tipsAdStore.getAds());
            }

        }
    }

    private void bindClicks(View rootView) {
        // Registers for mission and account changes. onDestroy removes both registrations, so they
        // must stay paired.
        MissionCache.getInstance().addListener(this);
        AccountManager2.getInstance().account.addListener(this);
        headerInfoView.setOnClickListener(this);
        signButton.setOnClickListener(this);
        rootView.findViewById(R.id.me_vip_center).setOnClickListener(this);
        rootView.findViewById(R.id.me_course).setOnClickListener(this);
        rootView.findViewById(R.id.me_mail_skin).setOnClickListener(this);
        rootView.findViewById(R.id.me_mail_shop).setOnClickListener(this);
        rootView.findViewById(R.id.me_order).setOnClickListener(this);
        rootView.findViewById(R.id.me_bind_mail).setOnClickListener(this);
        rootView.findViewById(R.id.me_voucher).setOnClickListener(this);


        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the page as the next timer position and reports its exposure.
                currentAdIndex = position;
                markAdViewed(position);
                // The last page repeats the first one; jump back to it without animation
                if (adCount > 1 && currentAdIndex == adCount - 1) {
                    currentAdIndex = 0;
                    // The jump back waits for the scroller's duration so the animated move onto
                    // the repeated page ends first. For example, with 4 pages, selecting page 3
                    // sets the index to 0, and page 0 is then shown without animation.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adPager.setCurrentItem(currentAdIndex, false);
                        }
                    }, autoScroller == null ? 0 : autoScroller.getScrollDuration());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void showAds(
            List<AdData> adDatas) {
        // A null or empty ad list, or a destroyed controller whose adViews is null, hides the
        // carousel and divider.
        if (adDatas == null || adDatas.size() == 0 || adViews == null) {
            adPager.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            return;
        }

        adPager.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);

        // The first ad sets the timer interval for the whole carousel. Zero or negative durations
        // keep the current interval.
        if (adDatas.get(0).getDuration() > 0) {
            adIntervalMs = adDatas.get(0).getDuration();
        }
        // Append the first ad again so the carousel can wrap around
        if (adDatas.size() > 1) {
            // The list passed in is changed in place. For ads [A, B, C] it becomes [A, B, C, A],
            // so 4 pages are built. A single ad is not repeated, which gives adCount 1 and no
            // timer.
            adDatas.add(adDatas.get(0));
        }
        for (final AdData adData : adDatas) {
            // Each entry is cast to AdDataCarouse to read its title and action, so every ad handed
            // to this method must be of that type.
            View adView = LayoutInflater.from(activity).inflate(R.layout.main_me_ad_item, null);
            final AdDataCarouse ad = (AdDataCarouse) adData;
            TextView adTitleView = (TextView) adView.findViewById(R.id.ad_title);
            TextView adActionView = (TextView) adView.findViewById(R.id.ad_action);
            adTitleView.setText(ad.getTitle());
            adActionView.setText(ad.getAction());
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_bottom_bar_09");

                    adData.reportClickUrls();
                    AdsUtils.handleAdAction(MainMyFragmentController.this.activity, adData.getActionId(), adData.getDeepLink(),
                            adData.getUrl(), AdsUtils.AdClickType.MYAD.name());
                }
            });
            adViews.add(adView);
        }
        // Counts all pages built, including the repeat. The timer and the wrap check in
        // onPageSelected both rely on this count.
        adCount = adViews.size();
        adapter.notifyDataSetChanged();
        restartAdTimer();
    }

    @Override
    public void onClick(View v) {
        // Sends each tapped row or header view to its handler. The ids match those given listeners
        // in bindClicks.
        switch (v.getId()) {
            case R.id.me_vip_center:
                openMemberCenter();
                break;
            case R.id.me_mail_shop:
                openMailShop();
                break;
            case R.id.me_bind_mail:
                openBindMail();
                break;
            case R.id.me_order:
                openOrders();
                break;
            case R.id.me_voucher:
                openCoupons();
                break;
            case R.id.me_course:
                openCourse();
                break;
            case R.id.me_mail_skin:
                openSkin();
                break;
            case R.id.me_header_info:
                openAccountCenter();
                break;
            case R.id.me_header_sign:
                signIn();
                break;
        }
    }

    private void openCoupons() {

        MailStatistics.logEvent("WPSMAIL_CERTIFICATE_00");
        // Opens the coupon list only while the activity is still alive.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            CouponListActivity.start2MyCouponPackage(activity);
        }
    }

    private void openAccountCenter() {
        // Without a network, an alert dialog is shown instead of the account screen. The
        // logged-out statistics event is logged after the screen has been started.
        if (!MailUtils.isNetworkAvailable(activity)) {
            LogUtils.w("MainMyFragmentController", "There is no network", new Object[0]);
            AttachmentUtils.buildNetworkAlertDialog(activity);
        } else {
            WpsAccountHelper.startWpsAccountActivity(activity);
            if (!AccountManager2.getInstance().isLoggedIn()) {
                MailStatistics.logEvent("WPSMAIL_WPS_ACCOUNT00");
            }

        }


    }


    public void refreshHeader() {
        // The VIP icon next to the name is set first and then the rest of the header. This method
        // also runs again on account changes through onAccountChanged.
        setVipIcon(AccountManager2.getInstance().account.hasMembership());


        // When logged in, the header shows the avatar, nickname, points and sign button, and
        // mission data is requested so the sign state can be refreshed.
        if (AccountManager2.getInstance().isLoggedIn()) {
            arrowView.setVisibility(View.GONE);
            // Asks the integral controller for missions. Changes in MissionCache reach
            // onDataChanged through the listener added in bindClicks.
            IntegralController.fetchMissions(activity, 101);
            int w = activity.getResources().getDimensionPixelSize(R.dimen.wps_account_header_image_width);
            int h = activity.getResources().getDimensionPixelSize(R.dimen.wps_account_header_image_height);
            String headerLocalUri = AccountManager2.getInstance().account.headLocalUri;
            Bitmap header = WpsAccountHelper.loadHeaderBitmap(activity, headerLocalUri, w, h);
            headerImage.setImageBitmap(header);
            headerName.setText(AccountManager2.getInstance().account.getNickname());
            headerIntegralText.setText(String.format(EmailApplication.getInstance().getApplicationContext().getResources()
                    .getString(R.string.integral_stamp_value), AccountManager2.getInstance().account.getWealth()));

            // Members see a renewal label. The tip shows either the contract text for auto-renewal
            // or the formatted membership expiry date.
            if (AccountManager2.getInstance().account.hasMembership()) {
                headerName.setSelected(true);
                vipText.setText(R.string.vip_member_renewal);
                if (AccountManager2.getInstance().account.autoRenew) {
                    vipTipsText.setText(activity.getResources().getString(R.string.vip_member_has_contract));
                } else {
                    // The expiry time is passed to VipLauncher.formatDate before it goes into the
                    // tip string.
                    long expireDate = AccountManager2.getInstance().account.memberInfo.expireTime;
                    vipTipsText.setText(String.format(activity.getResources()
                            .getString(R.string.vip_menber_past), VipLauncher.formatDate(expireDate)));
                }
            } else {
                // Non-members get the first navigation tip, the same one showTipsItems sets for
                // non-members.
                showVipTips();
                headerName.setSelected(false);
                vipText.setText(R.string.member_center);
            }


            refreshSignState();
            headerIntegralText.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.VISIBLE);
        } else {
            // When logged out, the header shows the default avatar and the sign-in prompt, and
            // hides points and the sign button.
            showVipTips();
            arrowView.setVisibility(View.VISIBLE);
            vipText.setText(R.string.member_center);
            headerImage.setImageResource(R.drawable.wps_unset_header);
            headerName.setText(R.string.signin);
            headerIntegralText.setVisibility(View.GONE);
            signButton.setVisibility(View.GONE);
            headerName.setSelected(false);
        }
    }

    private void showVipTips() {
        // The first navigation item is the VIP row's tip. If no tips have loaded yet, a default
        // string from resources is used.
        if (tipsAdStore.getNavigateItems() != null && tipsAdStore.getNavigateItems().size() > 0) {
            TipsAdInfos.NavigateItem navigateItem = tipsAdStore.getNavigateItems().get(0);
            vipTipsText.setText(navigateItem.getSubscript());
        } else {
            vipTipsText.setText(
                    R.string.wps_setting_default_content);
        }
    }

    private void openMemberCenter() {
        MailStatistics.logEvent("WPSMAIL_bottom_bar_07");
        if (!MailUtils.isNetworkAvailable(activity)) {
            AttachmentUtils.buildNetworkAlertDialog(activity);
        } else {
            // Opens the member payment flow with the package ids set in the constructor. It is
            // reached only when the network is available.
            VipLauncher.startPayMember(activity, vipPackageIds);

        }


    }


    private void openCourse() {

        MailStatistics.logEvent("WPSMAIL_bottom_bar_0C");
        // Starts the course activity directly, with no network check, unlike the member center and
        // mail shop rows.
        Intent intent = new Intent(activity, WPSClassicCourseActivity.class);
        activity.startActivity(intent);
    }

    private void openSkin() {

        MailStatistics.logEvent("WPSMAIL_bottom_bar_0D");
        SkinUtils.openSkinActivity(activity);
    }

    private void openBindMail() {

        MailStatistics.logEvent("WPSMAIL_bottom_bar_0A");
        CloudFileHelper.getInstance().openAccountPage(activity);
    }

    private void openMailShop() {

        MailStatistics.logEvent("WPSMAIL_bottom_bar_08");
        if (!MailUtils.isNetworkAvailable(activity)) {
            AttachmentUtils.buildNetworkAlertDialog(activity);
        } else {
            IntegralNavigator.openIntegralCenter(activity);
        }


    }

    private void openOrders() {
        MailStatistics.logEvent("WPSMAIL_bottom_bar_0B");
        OrderH5Activity.startOrderH5Activity(activity);

    }

    private void signIn() {
        MailStatistics.logEvent("WPSMAIL_bottom_bar_06");

        if (!MailUtils.isNetworkAvailable(activity)) {
            LogUtils.w("MainMyFragmentController", "There is no network", new Object[0]);
            AttachmentUtils.buildNetworkAlertDialog(activity);
        } else {
            // Mission id 1 is the mission read for the sign-in state, and the same id is used by
            // refreshSignState.
            Mission mission = MissionCache.getInstance().getMission(1L);

            // Shows the "task finished" toast only for a logged-in user whose mission is marked
            // finished. Every other case, including a missing mission or a logged-out user, goes
            // on to completeMission.
            if (mission != null && AccountManager2.getInstance().isLoggedIn() && mission.finishStatus != 0) {
                ToastUtils.showToast(EmailApplication.getInstance(),
                        activity.getResources().getString(R.string.integral_taskfinish_text));
            } else {
                IntegralController.completeMission(activity, 1L, 406);
                MailStatistics.logEvent("WPSMAIL_INTEGRAL_00");
            }

        }


    }


    @Override
    public void onDestroy() {
        // Removes pending messages and runnables, including a scheduled jump to the first page,
        // and nulls the handler so fetch threads that finish later post nothing.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (adViews != null) {
            adViews.clear();
            adViews = null;
        }
        // Releases the shared model. This happens after adViews is cleared, so no page keeps a
        // reference to it.
        if (tipsAdStore != null) {
            tipsAdStore.release();
        }
        if (viewedAdPositions != null) {
            viewedAdPositions.clear();
            viewedAdPositions = null;
        }
        // Matches the two addListener calls in bindClicks, so the singletons stop calling back
        // into this destroyed controller.
        MissionCache.getInstance().removeListener(this);
        AccountManager2.getInstance().account.removeListener(this);

    }

    @Override
    public void onAccountChanged(int change) {
        // Only the listed change codes trigger a refresh. Each refresh is posted with
        // runOnUiThread, because the view updates must run on the UI thread whatever thread the
        // callback arrives on.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            switch (change) {
                case 0:
                case 1:
                case 16:
                case 20:
                case 201:
                case 202:
                case 203:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshHeader();
                        }
                    });
                    break;
                // This code refreshes only the sign state and points, not the whole header.
                case 7:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshSignState();
                        }
                    });
                    break;
            }
        }
    }


    private void showTipsItems(List<TipsAdInfos.NavigateItem> items) {
        // Fewer than six items leaves all tips unchanged. Items 0 to 5 go to the VIP, mail shop,
        // bind mail, order, course and skin rows, in that order.
        if (items == null || items.size() < 6) {
            return;
        }
        //vip会员中心有一项是自动续费的 单独赋值
        if (!AccountManager2.getInstance().account.hasMembership()) {
            // For members, refreshHeader writes the VIP tip from the membership state, so it is
            // not overwritten here.
            vipTipsText.setText(items.get(0).getSubscript());
        }


        mailShopTipsText.setText(items.get(1).getSubscript());
        bindMailTipsText.setText(items.get(2).getSubscript());
        orderTipsText.setText(items.get(3).getSubscript());
        courseTipsText.setText(items.get(4).getSubscript());
        skinTipsText.setText(items.get(5).getSubscript());

    }


    /**
     * Treats an active network type of -1 as no connection.
     */
    private static boolean isNetworkUnavailable() {
        final int networkType = EmailConnectivityManager.getActiveNetworkType(EmailApplication.getInstance());
        return networkType == -1;
    }

    @Override
    public <E> void onDataChanged(Collection<E> objects, int changeType) {

        // Mission data changes only move the sign state. The refresh is skipped once the activity
        // is destroyed.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSignState();
                }

            });
        }
    }

    private void refreshSignState() {
        Mission mission = MissionCache.getInstance().getMission(1L);

        // The button stays enabled while mission 1 is missing or has a finishStatus of 0. A
        // nonzero status disables it and shows the signed-in text.
        if (mission == null || mission.finishStatus == 0 || signText == null) {
            signButton.setEnabled(true);
            signText.setEnabled(true);
            signText.setText(R.string.me_sign);

        } else  {

            signButton.setEnabled(false);
            signText.setEnabled(false);
            signText.setText(R.string.integral_signined);
        }
        // Points are rewritten on every call, so a completed sign-in also updates the points
        // shown.
        headerIntegralText.setText(String.format(EmailApplication.getInstance().getApplicationContext().getResources()
                .getString(R.string.integral_stamp_value), AccountManager2.getInstance().account.getWealth()));
    }

    private void setVipIcon(boolean hasMem) {
        Drawable alertIcon = null;
        // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to the
        // drawable's minimum size before it is attached.
        if (hasMem) {
            alertIcon = activity.getResources().getDrawable(R.drawable.me_vip_icon);
            alertIcon.setBounds(0, 0, alertIcon.getMinimumWidth(), alertIcon.getMinimumHeight());
            headerName.setCompoundDrawablePadding(activity.getResources().getDimensionPixelSize(R.dimen.me_header_vip_margin));
        }
        // Passing null as the right drawable removes the VIP icon for non-members.
        headerName.setCompoundDrawables(null, null, alertIcon, null);
    }


    private void restartAdTimer() {
        // Any running timer is stopped first, so repeated calls never leave two timers turning
        // pages.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer.purge();
            adTimer = null;
        }
        // One page or none needs no rotation. The task fires at once and then every adIntervalMs
        // milliseconds.
        if (adCount > 1) {
            adTimer = new Timer();
            adTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread, shows the stored index with animation,
                                // then moves it forward. For example, with 4 pages, the ticks show
                                // pages 0, 1, 2, 3 and then wrap.
                                adPager.setCurrentItem(currentAdIndex++, true);
                            }
                        });
                    }


                    // Keeps the index in the range 0 to adCount-1 on the timer thread. This works
                    // with the jump to page 0 in onPageSelected.
                    currentAdIndex = currentAdIndex % adCount;
                }
            }, 0, adIntervalMs);
        }
    }

    private boolean checkAccountLogin() {
        // With no mail account, starts account setup with request code 1 and no transition
        // animation, and returns false so onResume does nothing else.
        if (MailAppProvider.getInstance().isNoAccount()) {
            AccountSetupController.startSetupForResult(activity, 1);
            activity.overridePendingTransition(0, 0);

            return false;
        } else {
            return true;
        }

    }

    private void markAdViewed(int position) {
        if (tipsAdStore == null) {
            return;
        }
        if (tipsAdStore.getAds() == null) {
            return;
        }
        // Created on first use, because the set is nulled in onDestroy.
        if (viewedAdPositions == null) {
            viewedAdPositions = new HashSet<>();
        }
        // A position already reported is not reported again. This is how the same page seen over
        // several carousel loops counts once.
        if (viewedAdPositions.contains(position)) {
            return;
        }
        // Positions outside the stored ad list are ignored, not reported.
        if (position < tipsAdStore.getAds().size()) {
            tipsAdStore.getAds().get(position).reportExposureUrls();
            viewedAdPositions.add(position);
        }
    }

    public void showWillExpireCoupon(final String tips) {

        // Emits the tips string only while logged in with a network. The emission is delayed by
        // 200 ms, the expiring coupon request is made on an io thread, and its data is turned into
        // a string before reaching the main thread.
        couponDisposable = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            if (AccountManager2.getInstance().isLoggedIn() && MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
                emitter.onNext(tips);
            }
        }).delay(200L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map((Function<String, Observable<CouponWillExpire>>) s -> PayApiClient.getInstance().getCouponsWillExpire(s))
                .flatMap((Function<Observable<CouponWillExpire>, ObservableSource<String>>) upstream -> upstream.map(new Function<CouponWillExpire, String>() {

                    @Override
                    public String apply(CouponWillExpire couponWillExpire) {
                        // The response's data field becomes the string that the consumer parses as
                        // the coupon count. A null response maps to null.
                        return couponWillExpire != null ? String.valueOf(couponWillExpire.data) : null;
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {

                        WpsAccount wpsAccount = AccountManager2.getInstance().account;
                        // Parses the server count and compares it with the count cached in
                        // CouponStore for this user id.
                        int count = Integer.valueOf(s);
                        int temp = CouponStore.getInstance(EmailApplication.getInstance()).getCouponExpireCount(String
                                .valueOf(wpsAccount.userId));

                        // When the count is unchanged, the tip is only filled in if it is blank
                        // and the count is nonzero. This restores text that onResume or bindViews
                        // cleared.
                        if (temp == count) {//未即将过期的优惠券数量 没有改变
                            if (temp != 0
                                    && TextUtils.isEmpty(voucherTipsText.getText().toString())) {
                                voucherTipsText.setText(EmailApplication.getInstance().getString(R.string.n_coupon_has_expires, s));
                            }
                        } else {//发生了改变
                            // A changed count is cached per user first. The tip then shows the
                            // count, or is cleared when the count is zero.
                            CouponStore.getInstance(EmailApplication.getInstance()).setCouponExpireCount(String.valueOf
                                    (wpsAccount.userId), count);
                            if (count > 0) {
                                voucherTipsText.setText(EmailApplication.getInstance().getString(R.string.n_coupon_has_expires,
                                        s));
                            } else {
                                voucherTipsText.setText("");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only logged, and the voucher text stays as it was.
                        LogUtils.v("MainMyFragmentController", "showWillExpireCoupon:  " + throwable.getMessage(), new Object[0]);
                    }
                });


    }


    /**
     * Pages are the prebuilt ad views themselves. Each view is also the page key, which is why
     * isViewFromObject compares identity.
     */
    public class MeAdPagerAdapter extends PagerAdapter {

        private List<View> adViews;

        public MeAdPagerAdapter(List<View> adViews) {
            this.adViews = adViews;
        }

        @Override
        public int getCount() {
            // A null list, which the outer class never passes, gives an empty pager.
            return adViews == null ? 0 : adViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The key returned by instantiateItem is the page view, so the two match exactly when
            // they are the same object.
            return (arg0 == arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = adViews.get(position);
            // The same View objects are added again when pages are recreated. Android throws if a
            // view that still has a parent is added, so it is detached first.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view but keeps it in the list for reuse.
            container.removeView(adViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged rebuilds all pages from adViews
            // rather than keeping stale ones.
            return POSITION_NONE;
        }

    }
}
