/*
 * Shows one skin's detail page: preview images, size, view count, price, an optional end time,
 * related periphery items, and an action area whose buttons apply, download or pay for the skin.
 * Requests go out through SkinDownloadManager with a numeric result id, and the shared
 * skinListener dispatches each reply by that id, usually ending in updateButtons, which rebuilds
 * the action buttons from currentSkin and the account state. A reply carrying a key/value pair
 * starts a file download on a process-wide single-thread executor and stores the value in the
 * "Skin" preferences under the package name. applyLocalSkin later checks the downloaded file's
 * SHA-256 against that value before handing the file to SkinEngine. Each change to currentSkin is
 * broadcast through SkinListenerRegistry.
 */
package com.velberia.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.PathUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.VipPayDialogFragment;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.mission.IntegralController;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.skin.api.FileDownloadTask;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.lib.listener.ILoaderListener;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.skin.model.SkinCategory;
import com.velberia.skin.model.SkinError;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinKeyValue;
import com.velberia.skin.model.SkinListenerRegistry;
import com.velberia.skin.model.SkinPeriphery;
import com.velberia.vip.VipBuyBean;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.pay.PayConstants;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SkinDetailFragment extends SkinBaseFragment {


    /**
     * The skin this page shows and mutates; its isCurrent, downloadState and isRecommended flags
     * drive updateButtons. It must be non-null before initViews, because the calls after
     * bindSkinInfo read it without a null check.
     */
    private SkinItem currentSkin;

    /**
     * Button states passed to setButtonState, which maps each one to a label and a style and
     * records it in currentState. The values must stay distinct, because setButtonState tells them
     * apart with plain equality checks.
     */
    public static int  stateUse = 1,stateUsed = 2,
        stateDownloading = 3,stateConfirmDownload = 4,stateRiceFree = 5;

    private HorizontalListView skinListView;
    private View adView;
    private View footPadding;
    private SkinAdapter skinAdapter;
    private TextView moreTitle;
    private FrameLayout moreContainer;
    private GridView gridView;
    private PeripheryAdapter peripheryAdapter;

    private List<SkinPeriphery> peripheryItems;
    private TextView sizeView,titleView,seeView,descView,subDescView,endTimeView;
    private TextView vipButton,riceButton;
    LinearLayout useButton,needPayLayout;
    TextView buttonText;
    CircleProgress progressBar;
    /**
     * Last state given to setButtonState; 0 until the first call.
     */
    int currentState = 0;
    /**
     * Last progress value pushed to progressBar; reset to 0 before each download starts.
     */
    int progress = 0;
    private boolean pendingUpdate = false;//仅下载，不立即应用
    SkinDownloadManager.SkinDownloadListener skinListener;
    /**
     * Static and created lazily in onCreate, so all instances of this fragment share one worker
     * thread and their skin downloads run one at a time, in submission order.
     */
    private static ExecutorService executor;
    private static ThreadFactory threadFactory = new NamedThreadFactory("SkinDownLoadThread");
    private SharedPreferences prefs;
    /**
     * Kept so onDestroy can remove the same instance it added to the account in initViews.
     */
    private AccountEventListener accountListener;

    /**
     * Passed as-is to VipLauncher.startPayMember when the user taps the membership button.
     */
    public static String[] vipSkinIds = new String[]{
            "WPSMAIL_SKIN_18", "WPSMAIL_SKIN_19", "WPSMAIL_SKIN_1A"
    };

    /**
     * Must be called before the fragment builds its views unless the skin is restored from saved
     * state in onCreate.
     */
    public void setCurrentSkin(SkinItem current){
        this.currentSkin = current;
    }



    /**
     * Inflates the page and gives its root a click listener that does nothing; that makes the root
     * clickable, so taps on empty parts of the page are consumed instead of reaching whatever lies
     * beneath the fragment.
     */
    @Override
    View createView() {
        View skinV = inflater.inflate(R.layout.skin_detail_fragment,null);
        skinV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //NOOP
            }
        });
        return skinV;
    }


    /**
     * Creates the shared executor on the first instance only, opens the "Skin" preferences that
     * hold the expected hash per package name, and restores currentSkin after a recreation so
     * initViews can use it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(threadFactory);
        }
        prefs = getActivity().getSharedPreferences("Skin", Context.MODE_PRIVATE);
        if (savedInstanceState != null) {
            currentSkin = (SkinItem)savedInstanceState.getSerializable("skin");
        }

    }

    /**
     * Saves currentSkin under the same "skin" key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("skin", currentSkin);
    }

    /**
     * Toggles the periphery section against the ad view: showing one hides the other. The "more"
     * container appears only when parentId is 10 or higher, e.g. parentId 12 shows it and parentId
     * 5 hides it, while hiding the section always hides it.
     */
    private void showContent(boolean show,int parentId){
        if(show){
            adView.setVisibility(View.GONE);
            moreTitle.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            footPadding.setVisibility(View.VISIBLE);
            if(parentId >= 10){
                moreContainer.setVisibility(View.VISIBLE);
            }else{
                moreContainer.setVisibility(View.GONE);
            }
        }else{
            adView.setVisibility(View.VISIBLE);
            moreTitle.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            footPadding.setVisibility(View.GONE);
            moreContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Wires every view, registers the download listener and the account listener, then starts the
     * first requests. When logged in, checkSkinStatus asks the server for the skin's status and
     * the buttons are drawn when the 717 reply arrives; otherwise they are drawn at once from the
     * local item.
     */
    @Override
    void initViews(View v) {
        adView = v.findViewById(R.id.fg_skin_ad);

        skinListView = (HorizontalListView)v.findViewById(R.id.h_listview);
        // Logs an event when a finger lifts off the preview strip; returning false leaves the
        // event to the list, so scrolling still works.
        skinListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        MailStatistics.logEvent("WPSMAIL_SKIN_0D");
                        break;
                }
                return false;
            }
        });

        skinAdapter = new SkinAdapter();
        skinListView.setAdapter(skinAdapter);

        /** 周边 **/
        moreTitle = (TextView)v.findViewById(R.id.tv_more_periphry_title);
        moreContainer = (FrameLayout)v.findViewById(R.id.fg_more_periphry_button);
        gridView = (GridView)v.findViewById(R.id.gridview);
        footPadding = v.findViewById(R.id.v_periiphry_foot_padd);
        peripheryItems = new ArrayList<SkinPeriphery>();
        peripheryAdapter = new PeripheryAdapter(peripheryItems);
        gridView.setAdapter(peripheryAdapter);

        endTimeView = (TextView)v.findViewById(R.id.subdes_endtime);//活动结束时间

        MailStatistics.logEvent("WPSMAIL_SKIN_05");

        // One listener handles every reply from SkinDownloadManager, so each branch is picked by
        // the result id the request was sent with, and replies meant for another request id fall
        // through untouched.
        skinListener = new SkinDownloadManager.SkinDownloadListener() {
            @Override
            public void onResult(Object result, int resultId) {
                // Reply to useSkin's applyThemeByIndex call. The pair's value is stored under the
                // package name as the expected hash and its key is used as the download address;
                // once the download succeeds, downloadSkinFile applies the skin at once because
                // pendingUpdate is still false.
                if(711 == resultId){
                    SkinKeyValue kv = (SkinKeyValue)result;
                    setButtonState(stateDownloading);
                    prefs.edit().putString(currentSkin.packageName,kv.value).apply();
                    downloadSkinFile(currentSkin.packageName, kv.key);
                }else if(717 == resultId){
                    // Reply to checkSkinStatus. Only a Boolean true turns isRecommended on; false
                    // or any other result leaves the flag as it was. A skin file already on disk
                    // marks the item as downloaded before the buttons are redrawn.
                    if(result instanceof Boolean){
                        Boolean rec = (Boolean)result;
                        if(rec){
                            currentSkin.isRecommended = rec;
                        }
                    }
                    if(SkinUtils.isSkinDownloaded(currentSkin.packageName)){
                        currentSkin.downloadState = 1;
                    }
                    updateButtons(currentSkin);
                }else if(713 == resultId){
                    currentSkin.isRecommended = true;
                    updateButtons(currentSkin);

                }else if(716 == resultId){
                    // When the returned item is flagged deleted, the local copy is marked not
                    // downloaded, listeners are told, and useSkin goes back to the server path.
                    // Otherwise a skin already on disk is applied locally without a new request.
                    if(result instanceof SkinItem){
                        SkinItem item = (SkinItem)result;
                        if(item.isDeleted){
                            currentSkin.downloadState = SkinItem.SKIN_STATE_NOT_DOWNLOADED;
                            SkinListenerRegistry.notifyListeners(currentSkin);
                            useSkin();
                        }else{
                            if(currentSkin.downloadState==SkinItem.SKIN_STATE_DOWNLOADED){
                                applyLocalSkin();
                            }
                        }
                    }
                }else if(718 == resultId){
                    // Reply to downloadSkin. Same as the 711 branch, except that pendingUpdate is
                    // set, so a successful download only marks the skin downloaded and shows the
                    // use button instead of applying it.
                    SkinKeyValue kv = (SkinKeyValue)result;
                    setButtonState(stateDownloading);
                    prefs.edit().putString(currentSkin.packageName,kv.value).apply();
                    pendingUpdate = true;
                    downloadSkinFile(currentSkin.packageName, kv.key);
                }else if(720 == resultId){
                    SkinCategory scate = (SkinCategory)result;
                    // Only a category whose id matches the shown skin is accepted, because the
                    // listener may receive categories queried for other skins. The list is
                    // refilled in place, since the adapter holds this same list object.
                    if(scate != null && scate.peripheries!=null && scate.id==currentSkin.id ){
                        peripheryItems.clear();
                        peripheryItems.addAll(scate.peripheries);
                        peripheryAdapter.notifyDataSetChanged();

                        // An empty periphery list leaves the section in whatever state it already
                        // had rather than hiding it.
                        if(peripheryItems.size()>0){
                            showContent(true,scate.parentId);
                        }

                        //处理更多
                        if(!TextUtils.isEmpty(scate.name)){
                            // The category name is passed to the web page opener when the "more"
                            // button is tapped; with an empty name no listener is set here.
                            moreContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MailStatistics.logEvent("WPSMAIL_SKIN_16");
                                    IntegralNavigator.openWebPage(context,scate.name, 3);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Object error, int resultId) {
                // A 713 error shows the server message without touching the buttons.
                if(713==resultId&&error instanceof SkinError){
                    SkinError se = (SkinError)error;
                    if(se != null){
                        ToastUtils.showToast(getActivity(), se.message);
                    }
                }else if(717 == resultId){
                    updateButtons(currentSkin);
                }else if(711 == resultId){
                    // A failed apply redraws the buttons and shows the server message.
                    updateButtons(currentSkin);
                    if(error instanceof SkinError){
                        ToastUtils.showToast(getActivity(), ((SkinError)error).message);
                    }
                }else if(716 == resultId){//删除皮肤失败，直接应用
                    applyLocalSkin();
                }else if(718 == resultId){
                    SkinError se = (SkinError)error;
                    updateButtons(currentSkin);
                    if(se != null){
                        ToastUtils.showToast(getActivity(), se.message);
                    }
                }else if(error instanceof SkinError){
                    SkinError se = (SkinError)error;
                }
            }
        };

        vipButton = (TextView)v.findViewById(R.id.tv_vip_bt);
        riceButton = (TextView)v.findViewById(R.id.tv_rice_bt);
        sizeView = (TextView)v.findViewById(R.id.size);
        titleView = (TextView)v.findViewById(R.id.title);
        seeView = (TextView)v.findViewById(R.id.see);
        descView = (TextView)v.findViewById(R.id.des);
        subDescView = (TextView)v.findViewById(R.id.subdes);
        useButton = (LinearLayout)v.findViewById(R.id.bt_use);
        needPayLayout = (LinearLayout)v.findViewById(R.id.ll_needpay);
        buttonText = (TextView)v.findViewById(R.id.tv_bt_text);
        progressBar = (CircleProgress)v.findViewById(R.id.am_progressbar_one);

        // Fills the static text and the preview strip before the listener is registered, so the
        // page has content while the replies are pending.
        bindSkinInfo(currentSkin);

        SkinDownloadManager.addListener(skinListener);
        if(AccountManager2.getInstance().isLoggedIn()){
            checkSkinStatus();
        }else{
            updateButtons(currentSkin);
        }

        //只有在开启网络时才执行刷新
        if(MailUtils.isNetworkAvailable(getActivity())){
            // Sent only when a network is available, since the request goes to the server.
            SkinDownloadManager.deleteTheme(currentSkin.id);
        }

        accountListener = new AccountEventListener();
        AccountManager2.getInstance().account.addListener(accountListener);

        /** 获取套装的周边内容 */
        SkinDownloadManager.queryThemeItem(720, currentSkin.id);
    }

    @Override
    void refresh() {
    }


    /**
     * The built-in skin, with package name "default", needs no server status, so it and logged-out
     * users go straight to updateButtons; otherwise the reply comes back as result 717.
     */
    private void checkSkinStatus(){
        if(!"default".equals(currentSkin.packageName)&&AccountManager2.getInstance().isLoggedIn()){
            SkinDownloadManager.fetchTheme(currentSkin.id, 717);
        }else{
            updateButtons(currentSkin);
        }
    }


    /**
     * Removes the expected hash stored for a package name. After that, applyLocalSkin finds a
     * blank hash for the skin, deletes the file and asks for a new download.
     */
    public static void clearSkinPref(String skinName){
        SharedPreferences prefs = EmailApplication.getInstance().getApplicationContext()
                .getSharedPreferences("Skin", Context.MODE_PRIVATE);
        prefs.edit().remove(skinName).apply();
    }

    /**
     * A null item leaves every view as inflated. An endTime above -1 is formatted and shown;
     * otherwise the end time view is made invisible but keeps its space. subDescView is only ever
     * made visible here, never hidden.
     */
    private void bindSkinInfo(SkinItem currentInfo){
        if(currentInfo!=null){
            if(currentInfo.endTime > -1){
                String v = SkinUtils.formatDate(currentInfo.endTime);
                endTimeView.setText(String.format(getResources().getString(R.string.skin_end_time), v));
                endTimeView.setVisibility(View.VISIBLE);
            }else{
                endTimeView.setVisibility(View.INVISIBLE);
            }
            String size = String.format(getResources().getString(R.string.skin_size_text),String.valueOf(currentInfo.size));
            sizeView.setText(size);
            titleView.setText(currentInfo.title);
            String see = String.format(getResources().getString(R.string.skin_see_count),String.valueOf(currentInfo.viewCount));
            seeView.setText(see);
            descView.setText(SkinUtils.getSkinPriceText(getActivity(),currentInfo.price));
            if(currentInfo.price!=0){
                subDescView.setVisibility(View.VISIBLE);
            }
            skinAdapter.setImageUrls(currentInfo.images);
            skinAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the action area from the first matching case: current skin, built-in skin, downloaded,
     * free and not downloaded, logged-in member, paid skin for a guest or non-recommended item,
     * and finally a plain use button. For example, a logged-in non-member viewing a recommended
     * skin with price 5 falls to the last case and gets the use button wired to useSkin. Skips
     * everything once the fragment is detached, since it touches resources and views.
     */
    private void updateButtons(SkinItem current){
        if(!isAdded()) return;
        // No click listener is set for this case; setButtonState disables the button instead.
        if(current.isCurrent){//当前皮肤
            setButtonState(stateUsed);
            useButton.setVisibility(View.VISIBLE);
            needPayLayout.setVisibility(View.GONE);
        }else if("default".equals(currentSkin.packageName)){//默认皮肤
            setButtonState(stateUse);
            needPayLayout.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_SKIN_09");
                    applyDefaultSkin();
                }
            });
        } else if(current.downloadState == SkinItem.SKIN_STATE_DOWNLOADED){//已经下载
            setButtonState(stateUse);
            needPayLayout.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyLocalSkin();
                }
            });
        }
        else if(current.price==0&&current.downloadState==
                SkinItem.SKIN_STATE_NOT_DOWNLOADED){
            setButtonState(stateConfirmDownload);
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_SKIN_08");
                    downloadSkin();
                }
            });
            useButton.setVisibility(View.VISIBLE);
            needPayLayout.setVisibility(View.GONE);
        }else if(AccountManager2.getInstance().isLoggedIn()&&AccountManager2.getInstance().account.hasMembership()){
            setButtonState(stateRiceFree);
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_SKIN_0C");
                    useSkin();
                }
            });
            useButton.setVisibility(View.VISIBLE);
            needPayLayout.setVisibility(View.GONE);
        }else if(current.price!=0&&(!AccountManager2.getInstance().isLoggedIn()||!currentSkin.isRecommended)){
            // The pay buttons appear only for a positive price with no logged-in member; for a
            // negative price both the use button and the pay layout are hidden, leaving no action.
            if((current.price > 0 && (!AccountManager2.getInstance().isLoggedIn()||!AccountManager2.getInstance().account.hasMembership()))){
                vipButton.setText(R.string.skin_bt_vip_free);
                riceButton.setText(R.string.skin_bt_rice_pay);

                vipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MailStatistics.logEvent("WPSMAIL_SKIN_0A");
                        openVipPurchase();
                    }
                });
                riceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MailStatistics.logEvent("WPSMAIL_SKIN_0B");
                        openRicePay();
                    }
                });

                useButton.setVisibility(View.GONE);
                needPayLayout.setVisibility(View.VISIBLE);
            } else{
                useButton.setVisibility(View.GONE);
                needPayLayout.setVisibility(View.GONE);
            }
        }else{
            setButtonState(stateUse);
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_SKIN_09");
                    useSkin();
                }
            });
            useButton.setVisibility(View.VISIBLE);
            needPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the built-in skin locally with no server call, marks this item current and tells
     * the listeners; the used state disables the button so it cannot be tapped again.
     */
    private void applyDefaultSkin() {

        SkinEngine.getInstance().restoreDefaultSkin();
        ToastUtils.showToast(getActivity(), getResources().getString(R.string.skin_change_success));
        setButtonState(stateUsed);
        currentSkin.isCurrent = true;
        SkinListenerRegistry.notifyListeners(currentSkin);
    }

    /**
     * Guests are sent to the login screen rather than to the purchase screen.
     */
    private void openVipPurchase(){
        //打开会员购买界面
        if(AccountManager2.getInstance().isLoggedIn()){
            VipLauncher.startPayMember(getActivity(), vipSkinIds);
        }else{
            /** 打开登录界面 */
            CloudFileHelper.startLoginActivity(getActivity());
        }
    }
    /**
     * Builds a skin purchase request from the skin's price and id and shows the payment dialog;
     * guests are sent to login instead.
     */
    private void openRicePay(){
        if(AccountManager2.getInstance().isLoggedIn()){
            VipBuyBean vbb = new VipBuyBean();
            vbb.buyType = PayConstants.PayType2.SKIN;
            vbb.quantity = currentSkin.price;
            vbb.months = currentSkin.id;
            VipPayDialogFragment.show2(getActivity(), vbb, null);
        }else{
            /** 打开登录界面 */
            CloudFileHelper.startLoginActivity(getActivity());
        }

    }

    /**
     * Built-in skin: restored locally. Offline: a message, then the buttons are redrawn, with the
     * pay layout hidden even if updateButtons showed it. Logged in and online: the button is
     * disabled so repeated taps send no duplicate requests, and the server reply arrives as result
     * 711. Otherwise: login.
     */
    private void useSkin(){
        if("default".equals(currentSkin.packageName)){
            SkinEngine.getInstance().restoreDefaultSkin();
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.skin_change_success));
            setButtonState(stateUsed);
            currentSkin.downloadState = SkinItem.SKIN_STATE_DOWNLOADED;
            currentSkin.isCurrent = true;

            SkinListenerRegistry.notifyListeners(currentSkin);
        }else if(!MailUtils.isNetworkAvailable(EmailApplication.getInstance().getBaseContext())){
            ToastUtils.showToastRes(getActivity(), R.string.outbox_alert_description_time_out);
            updateButtons(currentSkin);
            needPayLayout.setVisibility(View.GONE);
        }else if(AccountManager2.getInstance().isLoggedIn()){
            useButton.setEnabled(false);
            SkinDownloadManager.applyThemeByIndex(currentSkin.id, 711);
        }else{
            CloudFileHelper.startLoginActivity(getActivity());
        }
    }

    /**
     * Unlike useSkin, the offline case only shows a message and leaves the buttons as they are.
     * The progress ring is reset and shown before the request, and the reply arrives as result
     * 718.
     */
    private void downloadSkin(){
        if(!MailUtils.isNetworkAvailable(EmailApplication.getInstance().getBaseContext())){
            ToastUtils.showToastRes(getActivity(), R.string.outbox_alert_description_time_out);
        }else if(AccountManager2.getInstance().isLoggedIn()){
            useButton.setEnabled(false);
            setButtonState(stateDownloading);
            progress = 0;
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
            SkinDownloadManager.applyThemeByIndex(currentSkin.id, 718);
        }else{
            CloudFileHelper.startLoginActivity(getActivity());
        }
    }

    /**
     * Sets the label first, then the style. The downloading state only disables the button and
     * keeps the progress ring and background as they are, while every state other than used and
     * downloading re-enables the button and hides the ring. A state outside the five constants
     * keeps the old label but still gets that enabled style.
     */
    private void setButtonState(int state){
        currentState = state;
        if(currentState == stateUse){
            buttonText.setText(R.string.skin_use);
        }else if(currentState == stateUsed){
            buttonText.setText(R.string.skin_used);
        }else if(currentState == stateDownloading){
            buttonText.setText(R.string.skin_downloading);
        }else if(currentState == stateConfirmDownload){
            buttonText.setText(R.string.downlaod_confirm_download);
        }else if(currentState == stateRiceFree){
            buttonText.setText(R.string.skin_bt_rice_free);
        }
        if(currentState == stateUsed){
            useButton.setBackgroundResource(R.drawable.skin_shape_use);
            buttonText.setTextColor(getResources().getColor(R.color.special_highlight));
            useButton.setEnabled(false);
        }else if(currentState == stateDownloading){
            useButton.setEnabled(false);
        }else{
            useButton.setEnabled(true);
            useButton.setBackgroundResource(R.drawable.skin_shape_used);
            buttonText.setTextColor(getResources().getColor(R.color.just_and_only_white));
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Unregisters both listeners added in initViews, so later account events and download replies
     * no longer reach this fragment's views.
     */
    @Override
    public void onDestroy() {
        AccountManager2.getInstance().account.removeListener(accountListener);
        SkinDownloadManager.removeListener(skinListener);
        super.onDestroy();
    }

    /** 处理购买皮肤回调*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (606 == requestCode && 703 == resultCode) {
            setButtonState(stateUse);
            needPayLayout.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
            useSkin();
        }else if(606==requestCode&&700==resultCode){
            updateButtons(currentSkin);
        }else if (99 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                //登录成功
                checkSkinStatus();
            }
        }
    }

    /**
     * Built on the thread that creates the fragment, so its messages run on that thread's looper;
     * account changes are posted here rather than calling updateButtons from the listener
     * directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            updateButtons(currentSkin);
        }
    };


    /**
     * Only account event 201 triggers a redraw; any other value is ignored.
     */
    class AccountEventListener implements WpsAccount.AccountListener{

        @Override
        public void onAccountChanged(int value) {
            switch (value){
                case 201:{
                    handler.sendEmptyMessage(0);
                    break;
                }

            }
        }
    }

    /**
     * For a non-default skin, the file under the skin directory named after the package is checked
     * against the hash stored under that package name. A blank stored hash, a missing file or a
     * mismatch deletes the file (or reports the missing path), resets downloadState to 0, notifies
     * listeners and redraws the buttons, which then offer a download again.
     */
    private void applyLocalSkin() {
        if("default".equals(currentSkin.packageName)){

            SkinEngine.getInstance().restoreDefaultSkin();
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.skin_change_success));
            setButtonState(stateUsed);
            currentSkin.isCurrent = true;
            SkinListenerRegistry.notifyListeners(currentSkin);
        }else{
            String skinPath = SkinDownloadManager.getSkinDirectory(EmailApplication.getInstance().
                    getApplicationContext()) + "/" + currentSkin.packageName;
            File skinFile = new File(skinPath);
            if(skinFile!=null&&skinFile.exists()){
                String srcHash = prefs.getString(currentSkin.packageName,"");
                if(PathUtils.isBlank(srcHash)){//皮肤的hash值不合法，重新下载
                    ToastUtils.showToastRes(getActivity(), R.string.skin_update_redownload);
                    skinFile.delete();
                    currentSkin.downloadState = 0;
                    SkinListenerRegistry.notifyListeners(currentSkin);
                    updateButtons(currentSkin);
                    return;
                }
                // On a mismatch the hash is computed once more before giving up. If reading the
                // file throws, currentHash can stay null, which never equals the stored value, so
                // the file is treated as corrupt.
                String currentHash = null;
                try {
                    currentHash = SkinUtils.sha256Hex(
                            SkinUtils.readFileBytes(skinFile));
                    if (!srcHash.equals(currentHash)) {
                        //此处尝试第二次
                        currentHash = SkinUtils.sha256Hex(
                                SkinUtils.readFileBytes(skinFile));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if(!srcHash.equals(currentHash)){//hash值不一致，删除文件
                    LogUtils.e("SkinDetailFragment", "src:" + srcHash + ", current: " + currentHash);
                    ToastUtils.showToastRes(getActivity(), R.string.skin_verify_fail);
                    skinFile.delete();
                    currentSkin.downloadState = 0;
                    SkinListenerRegistry.notifyListeners(currentSkin);
                    updateButtons(currentSkin);
                    return;
                }

                // The engine reports back through the listener; the detached check keeps a late
                // callback from touching resources after the fragment is gone.
                SkinEngine.getInstance().loadSkin(skinFile.getAbsolutePath(), new ILoaderListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        if(isAdded()){
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.skin_change_success));
                            setButtonState(stateUsed);
                            currentSkin.downloadState = SkinItem.SKIN_STATE_DOWNLOADED;
                            currentSkin.isCurrent = true;
                            SkinListenerRegistry.notifyListeners(currentSkin);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if(isAdded()){
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.skin_change_fail));
                        }
                    }
                });
            }else{
                if(isAdded()){
                    String msg = String.format(getResources().getString(R.string.skin_check_file), skinPath);
                    ToastUtils.showToast(getActivity(), msg);
                }
                currentSkin.downloadState = 0;
                SkinListenerRegistry.notifyListeners(currentSkin);
                updateButtons(currentSkin);
            }
        }
    }

    /**
     * Runs one FileDownloadTask on the shared executor, with downloadUrl as its only argument.
     * Only the result string "success" counts as done. Any other result shows a failure message,
     * deletes whatever file was left at the skin path so later checks do not see a partial
     * download, and redraws the buttons.
     */
    private void downloadSkinFile(final String fileName,String downloadUrl){
        new FileDownloadTask(getActivity(),fileName){
            @Override
            protected void onPostExecute(Object result) {
                String retStr = (String)result;
                onResult(retStr);
            }

            // Forwards the task's progress array to onProgress, which uses only the first value.
            @Override
            protected void onProgressUpdate(Object[] values) {
                onProgress((Integer[])values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setButtonState(stateDownloading);
                progress = 0;
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onProgress(Integer... values){
                progress = values[0];
                progressBar.setProgress(progress);
            }

            @Override
            protected void onResult(String result) {
                super.onResult(result);
                if ("success".equals(result)) {
                    // pendingUpdate is cleared before the buttons are redrawn, so the next
                    // successful download applies the skin again unless a new 718 reply sets it.
                    if(pendingUpdate){
                        pendingUpdate = false;
                        currentSkin.downloadState = SkinItem.SKIN_STATE_DOWNLOADED;
                        SkinListenerRegistry.notifyListeners(currentSkin);
                        updateButtons(currentSkin);
                    }else{
                        applyLocalSkin();
                    }
                } else {
                    if(isAdded()){
                        ToastUtils.showToastRes(getActivity(),
                                R.string.att_download_failed_content);
                    }

                    File skinFile = new File(SkinDownloadManager.getSkinDirectory(EmailApplication.getInstance().getApplicationContext()) + "/" + fileName);
                    if(skinFile.exists()&&skinFile.isFile()){
                        skinFile.delete();
                    }
                    updateButtons(currentSkin);
                }
            }
        }.executeOnExecutor(executor,downloadUrl);
    }

    // 皮肤预览图
    class SkinAdapter extends BaseAdapter {

        /**
         * Cached in the row's tag so recycled rows skip the findViewById lookup.
         */
        class ImageHolder {
            public ImageView image;
        }

        /**
         * Set from the skin's images in bindSkinInfo; null makes the strip empty.
         */
        String[] imageUrls;

        public void setImageUrls(String[] imageUrls) {
            this.imageUrls = imageUrls;
        }

        private int marginSmall = getResources().getDimensionPixelSize(R.dimen.vip_margin_ten);
        private int marginLarge = getResources().getDimensionPixelSize(R.dimen.vip_margin_twenty);

        @Override
        public int getCount() {
            return imageUrls == null?0:imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return imageUrls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Margins are set on every bind because rows are recycled. With three images, position 0
         * gets a large left margin, position 1 a small left margin, and position 2 a small left
         * and a large right margin. A single image gets only the large left margin. The image's
         * layout params are cast to LinearLayout.LayoutParams, so the item layout must keep the
         * image inside a LinearLayout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder h = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.skin_pageitem, null);
                h = new ImageHolder();
                h.image = (ImageView) convertView.findViewById(R.id.im_image);
                convertView.setTag(h);
            } else {
                h = (ImageHolder) convertView.getTag();
            }

            LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams)h.image.getLayoutParams();
            if(position==0){
                lps.leftMargin = marginLarge;
                lps.rightMargin = 0;
            }else if(imageUrls.length>1&&position==imageUrls.length-1){
                lps.leftMargin = marginSmall;
                lps.rightMargin = marginLarge;
            }else{
                lps.leftMargin = marginSmall;
                lps.rightMargin = 0;
            }
            h.image.setLayoutParams(lps);

            // The scale type is set again on each load result because a recycled view keeps the
            // one from its previous image: failures are centered, successful images stretch to
            // fill.
            ImageLoader.getInstance().displayImage(imageUrls[position],h.image,SkinUtils.createDisplayOptions(),new ImageLoadingListener(){

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    if(arg1 instanceof ImageView){
                        ImageView imageView = (ImageView) arg1;
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    if(arg1 instanceof ImageView){
                        ImageView imageView = (ImageView) arg1;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
            return convertView;
        }


    }

    /**
     * Holds the fragment's peripheryItems list itself, so the clear and addAll in the 720 branch
     * followed by notifyDataSetChanged are what refresh the grid.
     */
    class PeripheryAdapter extends BaseAdapter{

        List<SkinPeriphery> items;
        int priceColor,grayColor;

        /**
         * Resolves both colors once, from the fragment's context, when the adapter is created.
         */
        public PeripheryAdapter(List<SkinPeriphery> itms){
            this.priceColor = ContextCompat.getColor(context,R.color.rice_price_highlight);
            this.grayColor = ContextCompat.getColor(context,R.color.rice_guide_content_gray);
            this.items = itms;
        }

        class PeripheryHolder{
            public ImageView image;
            public TextView title;
            public TextView price;//积分
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PeripheryHolder holder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.skin_periphry_item, null);
                holder = new PeripheryHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.im_p_view);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tv_p_title);
                holder.price = (TextView) convertView
                        .findViewById(R.id.tv_p_price);
                convertView.setTag(holder);
            } else {
                holder = (PeripheryHolder)convertView.getTag();
            }
            final SkinPeriphery sp = items.get(position);

            // The price label is sortOrder, a space, then a resource string. The number and the
            // space take priceColor and the rest takes grayColor; for sortOrder 50 the first three
            // characters, "50 ", are highlighted.
            StringBuilder sb = new StringBuilder();
            sb.append(sp.sortOrder).append(" ");
            String rice =   getResources().getString(R.string.wps_setting_wealth_title);

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(sb).append(rice);
            spannable.setSpan(new ForegroundColorSpan(priceColor), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(grayColor), sb.length(),spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.price.setText(spannable);
            ImageLoader.getInstance().displayImage(sp.title, holder.image);
            holder.title.setText(sp.name);
            // A tap reports the click, opens the item's page, and for a logged-in user completes
            // mission 8 only when it is not done yet, so repeated taps do not complete it twice.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkinUtils.reportPeripheryClick(currentSkin, sp);
                    IntegralNavigator.openWebPage(context, sp.iconUrl, 3);
                    if(AccountManager2.getInstance().isLoggedIn()){
                        if(!IntegralController.isMissionDone(context, 8)){
                            IntegralController.completeMission(getActivity(), 8L, 101);
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
