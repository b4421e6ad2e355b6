/*
 * Central singleton facade for the circle feature. It decides whether the circle entry shows in
 * the mail list and resolves sender display names. It builds the praise-notification SQL, reads
 * banner and vote rows through content providers, and launches CircleActivity with extras carrying
 * a plate address, message server id or URL. Entry requests go through enterCircle, which on a
 * MailActivityEmail first asks for the phone-state permission and reaches
 * enterCircleHavePermission only once it is granted. Push payloads become launch intents in
 * handleCirclePush, while sync and cleanup calls are handed to CircleDataSync, CircleProvider and
 * CircleUtils.
 */
package com.velberia.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.db.CircleProvider;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.email.R;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.service.ContactSyncCloudService;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.photo.PhotoSyncHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleEngine {
    /**
     * Created lazily by getInstance; the public constructor still allows other instances.
     */
    private static CircleEngine sCircleEngine;

    /**
     * Minimum gap between discovery entrance syncs: 24 * 3600 * 1000 / 4 = 21,600,000 ms, six
     * hours, computed in int without overflow.
     */
    private final long ENTRANCE_SYNC_PERIODIC = 24 * 3600 * 1000 / 4;

    /**
     * Maps a plate sender address to its bundled avatar drawable, filled by the instance
     * initializer of an anonymous HashMap subclass; it is public, static and mutable, so any
     * caller can change it.
     */
    public static HashMap<String, Integer> sCircleHeaderMap = new HashMap<String, Integer>() {
        {
            put("wpsmailvip@velberia.com", R.drawable.wpsmailvip);
            put("toutiao@velberia.com", R.drawable.toutiao);
            put("nanrenbang@velberia.com", R.drawable.nanrenbang);
            put("duanzishou@velberia.com", R.drawable.duangzishou);
            put("bagua@velberia.com", R.drawable.bagua);
            put("youfuli@velberia.com", R.drawable.youfuli);
        }
    };

    public CircleEngine() {

    }

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and create
     * separate instances.
     */
    public static synchronized CircleEngine getInstance() {
        if (sCircleEngine == null) {
            sCircleEngine = new CircleEngine();
        }
        return sCircleEngine;
    }


    public boolean isCircleCanUse() {
        return true;
    }


    /**
     * True only for a non-virtual account viewing its inbox in view mode 1; a null account or
     * folder gives false.
     */
    public boolean shouldDisplayCicleInMailList(Account account, Folder folder, int mViewMode) {
        return (account != null && folder != null
                && mViewMode == 1
                && !account.isVirtualAccount() && folder.isInbox()) ? true
                : false;
    }

    /**
     * Takes the first banner row whose emailaddress equals tag and whose status is "0". The banner
     * is returned only when its package is not installed; an installed app, no row or a null
     * cursor all give null. The cursor is closed on both branches before returning.
     */
    public ContactSyncCloudService.AdBanner queryAdApper(Context context, String tag) {

        Cursor adCursor = context.getContentResolver().query(ContactDataProvider.adBannerUri,
                ContactContent.AdBanner.AD_BANNER_PROJECTION,
                "emailaddress =? and status =? ",
                new String[]{tag, "0"}, null);

        ContactSyncCloudService.AdBanner adBanner = new ContactSyncCloudService.AdBanner();

        if (adCursor != null && adCursor.moveToFirst()) {
            adBanner.restoreFromCursor(adCursor);
            adCursor.close();
            if (!CircleUtils.isAppInstalled(adBanner.package_name, context)) {
                return adBanner;
            }
        } else if (adCursor != null) {
            adCursor.close();
        }
        return null;
    }

    /**
     * Resolves a display name: the plate name from the plate map, else the contact name for sender
     * under account, else the part before '@'. A trailing bracketed part is then unwrapped, so
     * "News [Daily]" becomes "Daily". An empty result and the welcome sender both map to the
     * et_user string. A null account returns "" and a null sender falls back to the account.
     */
    public String getContactName(String account, String sender, Context context) {
        if (account == null) {
            return "";
        }

        if (sender == null) {
            sender = account;
        }

        String displayName = CircleUtils.getPlateMap(context).containsKey(sender) ? CircleUtils.getPlateMap(context).get(sender).getName() : ContactHelper.getContactNameByEmail(sender, account, null, context);
        if (TextUtils.isEmpty(displayName)) {
            int index = sender.indexOf("@");
            // index > 0 needs at least one character before '@'; an address starting with '@'
            // leaves the name as it was.
            if (index > 0) {
                displayName = sender.substring(0, index);
            }
        }

        int start = displayName.indexOf("[");
        int end = displayName.lastIndexOf("]");
        // Requires ']' to be the last character and to come after the first '['; "[a]b" or "a]"
        // stay unchanged.
        if (start >= 0 && end >= 0 && end > start && end == displayName.length() - 1) {
            displayName = displayName.substring(start + 1, end);
        }
        if (TextUtils.isEmpty(displayName)
                || (!TextUtils.isEmpty(sender) && sender.equals("wpswelcome@wps.cn"))) {
            displayName = context.getResources().getString(R.string.et_user);
        }

        return displayName;

    }
    
    /**
     * Comment authors are named exactly as senders are.
     */
    public String getNameForComment(String account,String sender,Context context){
        return getContactName(account, sender, context);
    }

    /**
     * Builds raw SQL over Praise left-joined to circleMessage on Praise.messageId =
     * circleMessage.serverId, so praise rows with no matching message still appear, with a null
     * serverId. selection is appended verbatim after WHERE and must be valid SQL for these tables.
     * Rows come newest first, capped at 1500.
     */
    public String genQueryPraiseNotification(String[] PRAISE_PROJECTION, String selection) {
        StringBuilder builder = new StringBuilder();
        builder.append(" SELECT _id, accountKey, messageId, emailId, subject, sender, operatorEmail, operatorName, operationTime, unread, type, operationContent");
        builder.append(", circleMessage.serverId");
        builder.append(" FROM Praise");
        builder.append(" LEFT JOIN ");
        builder.append("circleMessage");
        builder.append(" ON ");
        builder.append("circleMessage.serverId=");
        builder.append("Praise.messageId");
        if (selection != null) {
            builder.append(" WHERE " + selection);
        }
        builder.append(" ORDER BY operationTime desc");
        builder.append(" LIMIT 1500");
        return builder.toString();
    }

    public void deleteCircleData() {
        CircleProvider.deleteCircleData();
    }

    /**
     * Deletes all circleMessage rows of the bagua plate when strTitle contains that plate's
     * domain; nothing happens if that plate is not in the plate map. The delete runs on a new
     * thread, so the method returns before the rows are gone.
     */
    public void deleteBaguaData(final Context context, String strTitle) {
        if (CircleUtils.getPlateMap(context).get("bagua@velberia.com") != null) {
            if (strTitle.contains(CircleUtils.getPlateMap(context).get("bagua@velberia.com").getDomain())) {
                new Thread("delBagua") {
                    @Override
                    public void run() {
                        context.getContentResolver().delete(CircleContent.CircleMessage.CONTENT_URI,
                                "name =? ",
                                new String[]{"bagua@velberia.com"});
                    }
                }.start();

            }
        }
    }

    /**
     * Opens HeadPictureShower for selectImg and waits for a result with request code 106. isCreate
     * picks which analytics event is logged, and read_only is set to its inverse.
     */
    public void onContactAvataClick(Activity fragmentActivity, String selectImg, boolean isCreate) {
        if (isCreate) {
            KingsoftAgent.onEventHappened("WPSMAIL_MC1E");

        } else {
            KingsoftAgent.onEventHappened("WPSMAIL_MC1F");
        }

        Intent intent = new Intent(fragmentActivity, HeadPictureShower.class);
        intent.setPackage(fragmentActivity.getPackageName());
        intent.putExtra("picture_type", 2);
        intent.putExtra("uri", selectImg);
        intent.putExtra("read_only", !isCreate);
        intent.putExtra("picture_show_title", fragmentActivity.getResources().getString(R.string.change_header_image));
        fragmentActivity.startActivityForResult(intent, 106);
    }

    public void enterCircle(final Context context, final int from) {
        enterCircle(context, from, null);
    }

    /**
     * On a MailActivityEmail lacking READ_PHONE_STATE, the permission is requested with code 100
     * and a callback is installed that enters the circle only if every requested permission is
     * granted, and otherwise shows a toast. The method then returns without entering. Other
     * contexts, or an already granted permission, enter at once; a null context does nothing.
     */
    public void enterCircle(final Context context, final int from, final Intent intent) {
        if (context == null) {
            return;
        }
        if (context instanceof MailActivityEmail) {
            MailActivityEmail mailActivityEmail = (MailActivityEmail) context;
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(
                    mailActivityEmail, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mailActivityEmail, new String[]{Manifest.permission.READ_PHONE_STATE},
                        100);
                mailActivityEmail.setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requesCode, String[] permission, int[] grantResult) {
                        // Results for other request codes are ignored by this callback.
                        if (requesCode == 100) {
                            if (PermissionUtil.allGranted(grantResult)) {
                                enterCircleHavePermission(context, from, intent);
                            } else {
                                Utility.showToast(context, R.string.open_read_phone_state_permission);
                            }
                        }
                    }
                });
                return;
            }
        }
        enterCircleHavePermission(context, from, intent);
    }

    /**
     * from selects the entry point: 1 conversation list, 2 mail action bar, 3 notification (the
     * only one that receives intent), 4 advertisement; any other value does nothing.
     */
    private void enterCircleHavePermission(final Context context, final int from, Intent intent) {
        if (from == 1) {
            CircleActivity.enterCircleFromConversationList(context);
        } else if (from == 2) {
            CircleActivity.enterCircleFromMailActionbar(context);
        } else if (from == 3) {
            CircleActivity.enterCircleFromNotification(context, intent);
        } else if (from == 4) {
            CircleActivity.enterCircleFromAD(context);
        }
    }

    /**
     * Opens CircleActivity on one message by its server id; type is passed through unchanged.
     */
    public void enterCircleFromPraiseList(Activity context, long messageId, int type) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CircleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putLong("circle_message_servierId", messageId);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    /**
     * Queues a discovery-entrance event for email on the timely queue of CircleDataSync instead of
     * syncing here; the sync singleton is given the application context.
     */
    public void syncEntranceInfo(Context context, String email) {
        CircleDataSync dataSync = CircleDataSync.getInstance(context.getApplicationContext());
        CircleEvent entranceEvent = new CircleEvent(CircleEvent.TYPE_DISCOVERY_ENTRANCE_INFO, email, null, null, null, 0);
        dataSync.put2TimelyEventQueue(entranceEvent);
    }
    
    /**
     * Compares against the stored last sync time: a sync seven hours ago gives 25,200,000 >=
     * 21,600,000, so true; five hours ago gives 18,000,000, so false.
     */
    public boolean shouldSyncEntranceInfoByTime(Context context) {
        long lastSyncTime = UnifiedEmailPreferences.getInstance(context).getDiscoveryEntranceLastSyncTime();
        return System.currentTimeMillis() - lastSyncTime >= ENTRANCE_SYNC_PERIODIC;
    }
    
    public boolean hasEntrance(Context context) {
        return CircleUtils.getEntrance(context) != null;
    }
    
    public void insertPhotoKey(Context context, String obj){
        CircleUtils.insertPhotoKey(context, obj);
    }
    
    public void dosthWhenContactSync(Context context) {
        // 同步完成删除20天前圈子数据
        long currentTime = CircleCommonUtils.getCurrentDateMillions();
        // The cutoff is 20 * 24 * 60 * 60 * 1000L = 1,728,000,000 ms before the current date
        // value; the periodic photo update runs only after this delete.
        CircleProvider.deleteExpiredInfo(context, currentTime - 20 * 24 * 60 * 60 * 1000L);
        PhotoSyncHandler.updatePhotoPeriodic(context);
    }
    
    public void clearCircleFunctionOnCache(String value){
        CircleUtils.clearCircleFunctionOnCache(value);
    }
    
    public Bitmap getUserPhoto(Context context, String email){
        return CircleUtils.getPhoto(context, email);
    }
    public void cleanDiscoveryCache(){
        CircleUtils.cleanDiscoveryCache();
    }
    
    /**
     * Reads column 15 of the first vote row whose serverId equals messageId and returns null when
     * no row matches. The index depends on the order of CONTENT_PROJECTION, so reordering that
     * projection changes what is read.
     */
    public String getPraiseThemePhoto(Context context,long messageId){
        String result = null;
        String where = "serverId" + "="+String.valueOf(messageId);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI, CircleContent.MessageVoteColumn.CONTENT_PROJECTION,
                    where, null, null);
            if(cursor != null && cursor.moveToFirst()){
                String notAvatars = cursor.getString(15);
                result = notAvatars;
            }
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Returns the title of the newest bagua message sent after the current date value, at most
     * once: a hit sets the preference flag, so later calls return null straight away. A null
     * cursor or no row returns null and leaves the flag unset.
     */
    public static String shouldShowBagua(Context context){

        if (UnifiedEmailPreferences.getInstance(context).hasShowBagua()) {
            return null;
        }

        Cursor cursor = context.getContentResolver().query(CircleContent.CircleMessage.MESSAGE_VOTE_CONTENT_URI,
                new String[]{"title"},
                "name =? and sendTime >? ",
                new String[]{"bagua@velberia.com", CircleCommonUtils.getCurrentDateMillions() + ""},
                "sendTime" + " DESC LIMIT 1");

        if (cursor == null){
            return null;
        }

        try{
            // The query is limited to one row, so a successful moveToFirst also means a count of
            // 1.
            if (cursor.moveToFirst() && cursor.getCount() == 1){
                UnifiedEmailPreferences.getInstance(context).setShowBagua();
                return cursor.getString(0);
            }
        }finally {
            cursor.close();

        }


        return null;
    }

    /**
     * Opens CircleActivity on the bagua plate through the loader_arg_email_address extra.
     */
    public static void enterPlateList(Activity context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CircleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putString("loader_arg_email_address", "bagua@velberia.com");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Turns a push JSON into a launch intent. tp 5 runs a data sync and returns null. Any other tp
     * returns a bare Intent with no target when the circle push switch or email notifications are
     * off. tp 2 maps ctp to a plate address, tp 3 opens a URL in detail mode and tp 4 opens a
     * message by id. A missing tp or ctp throws JSONException, which is logged, and the partly
     * built intent is returned; any other Throwable gives null.
     */
    public Intent handleCirclePush(Context context, JSONObject json) {
        Intent intent = new Intent();

        try {
            int type = json.getInt("tp");
            if (type != 5 && !(UnifiedEmailPreferences.getInstance(context).getCirclePushSwitch() && UnifiedEmailPreferences.getInstance(context).isEmailNotificationsEnabled())) {
                return intent;
            }
            intent.setClass(context, CircleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            Bundle bundle = new Bundle();
            switch (type) {
                case 2://plate
                    // An unknown ctp leaves the bundle empty, so the activity opens with no plate
                    // address.
                    int ctype = json.getInt("ctp");
                    if (ctype == 1) {
                        bundle.putString("loader_arg_email_address", "wpsmailvip@velberia.com");

                    } else if (ctype == 2) {
                        bundle.putString("loader_arg_email_address", "toutiao@velberia.com");

                    } else if (ctype == 3) {
                        bundle.putString("loader_arg_email_address", "nanrenbang@velberia.com");

                    } else if (ctype == 7) {
                        bundle.putString("loader_arg_email_address", "bagua@velberia.com");

                    } else if (ctype == 4) {
                        bundle.putString("loader_arg_email_address", "jingdu@velberia.com");

                    } else if (ctype == 5) {
                        bundle.putString("loader_arg_email_address", "junshijiemi@velberia.com");

                    } else if (ctype == 6) {
                        bundle.putString("loader_arg_email_address", "duanzishou@velberia.com");

                    }
                    intent.putExtras(bundle);
                    break;
                case 3://url
                    // An empty plate address goes with url and detail_mode; title and snip both
                    // take ti.
                    bundle.putString("loader_arg_email_address", "");
                    bundle.putString("url", json.optString("url"));
                    bundle.putString("share_url", json.optString("surl"));
                    bundle.putString("title", json.optString("ti"));
                    bundle.putString("snip", json.optString("ti"));
                    bundle.putInt("type", 1);
                    bundle.putBoolean("detail_mode", true);
                    intent.putExtras(bundle);
                    break;
                case 4://message
                    bundle.putLong("circle_message_servierId", json.optLong("id"));
                    intent.putExtras(bundle);
                    break;
                case 5:
                    CircleUtils.syncCircleData(context, CircleCommonUtils.getCurrentUser(), 0, null);
                    intent = null;
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Throwable e){
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }
  
}
