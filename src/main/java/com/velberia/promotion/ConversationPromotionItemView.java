/*
 * A message-list row that stands in for a news-feed ad. On each onGetView it asks PromotionManager
 * to bind the promotion view, and it caches the ad JSON string from AdPreferences so that
 * onClickEvent can later parse it and report click URLs. getShouldDisplayInList decides whether
 * the row appears by combining four checks: the main-ads setting, an external hide flag, a one-day
 * cooldown after the ad was closed, and the presence of a stored ad. Most list callbacks are
 * empty, and getPosition returns 0.
 */
package com.velberia.promotion;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velberia.ads.AdPreferences;
import com.velberia.ads.AdsUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ActivityHost;
import com.velberia.mail.ui.ConversationItemListener;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.list.ConversationListFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationPromotionItemView extends SwipeableConversationItemView implements ConversationItemView.ConversationItemCallbacks, ConversationItemListener {

    private Account mAccount;
    private Folder mFolder;
    private ActivityHost mActivity;
    private ConversationListFragment mController;
    /**
     * Set through setShouldHiddenInList. While it is true, getShouldDisplayInList returns false
     * whatever the other checks say.
     */
    private boolean shouldHiddenInList = false;
    /**
     * Ad JSON text cached by onGetView. onClickEvent parses this field, so it depends on onGetView
     * having run at least once.
     */
    private String newsFeedAd;
    /**
     * Source flag handed to AdsUtils.loadAdFromJson when a click is reported.
     */
    private String eventFromFlag = "FAKE_EMAIL";

    public ConversationPromotionItemView(Context context, ActivityHost activity
            , Account account, Folder folder,
            ConversationListFragment controller) {
        super(context, account, true);
        mAccount = account;
        mFolder = folder;
        mActivity = activity;
        mController = controller;

    }
    public void setShouldHiddenInList(boolean shouldHiddenInList) {
        this.shouldHiddenInList = shouldHiddenInList;
    }
    @Override
    public void onUpdate(Folder folder, ConversationCursor cursor) {
    }

    @Override
    public void onGetView() {
        // Binding runs before the ad text is re-read, on every call, so a changed stored ad is
        // picked up the next time the row is shown.
        PromotionManager.getInstance().bindPromotionView(getContext(), this, mFolder, mActivity, mController);
        newsFeedAd = AdPreferences.getInstance(getContext()).getNewsFeedAd();
    }

    @Override
    public boolean getShouldDisplayInList() {
        // All four checks must pass. For example, with the setting on, the row not hidden and an
        // ad stored, an ad closed two hours ago still keeps the row out of the list until a full
        // day has passed.
        return MailUtils.shouldShowMainAds(getContext()) && !shouldHiddenInList && showByDeleteTime() && hasNewsFeedAd();
    }
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setAdapter(ConversationListAdapter adapter) {
    }

    public void bindFragment(LoaderManager loaderManager, Bundle savedState) {

    }

    @Override
    public void cleanup() {

    }

    public void onConversationSelected() {

    }

    @Override
    public void onCabModeEntered() {

    }

    @Override
    public void onCabModeExited() {

    }

    @Override
    public boolean acceptsUserTaps() {
        return true;
    }

    public void onConversationListVisibilityChanged(boolean visible) {

    }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public boolean isCurrentInFilterFromListMode() {
        return false;
    }

    /**
     * 接收标为读未读的事件
     *
     * @param hasRead 是否标志为已读未读
     */
    @Override
    public void onMarkConversationRead(Conversation conversation, boolean hasRead) {

    }

    @Override
    public void onMarkConversationAlarm(Conversation conversation, boolean alarm) {
        // The alarm flag is forwarded as the ad's read state through PromotionManager.markAdRead.
        // The conversation argument is ignored.
        PromotionManager.getInstance().markAdRead(getContext(), alarm);
    }

    private boolean showByDeleteTime() {
        // A stored close time of zero or less means the ad was never closed, so it shows. If it
        // was closed at time T, it is shown again at T+90,000,000 ms (25 h, since the difference
        // reaches 86,400,000), but at T+3,600,000 ms it stays hidden.
        long time = AdPreferences.getInstance(getContext()).getNewsFeedAdDeleteTime();
        //关闭后一天内不再显示
        if (time <= 0 || System.currentTimeMillis() - time >= 86400000L) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasNewsFeedAd() {
        // Reads the preferences directly rather than the cached field, so visibility follows the
        // latest stored ad even before onGetView refreshes the cache.
        return !TextUtils.isEmpty(AdPreferences.getInstance(getContext()).getNewsFeedAd());
    }

    public void onClickEvent() {
        try {
            // If the cached text is not valid JSON, the exception is only printed and no click is
            // reported.
            AdsUtils.loadAdFromJson(getContext(), new JSONObject(newsFeedAd), eventFromFlag).reportClickUrls();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
