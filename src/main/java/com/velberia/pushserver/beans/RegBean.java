/*
 * Process-wide singleton that handles push registration and topic subscriptions through a
 * RegContext. It keeps the registration id, pending topic additions and deletions, and the last
 * seen package update time in a private SharedPreferences file. initInstance must run before
 * getInstance returns anything but null, and disposeInstance releases the context. Each topic
 * change is first recorded in a pending set, then sent to the context; the pop methods remove one
 * entry from a set. Notification intents are kept in a map so they can be cancelled and restarted
 * on an app restart.
 */
package com.velberia.pushserver.beans;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RegBean {
    /**
     * Null until initInstance runs and again after disposeInstance.
     */
    private static RegBean mRegBean;
    private static final String JSON_ENTITY_CODE = "code";
    private SharedPreferences mMailPreferences;

    private RegContext mRegContext;

    private static final int STATUS_OK = 0;

    private static final String MiPush_RegId = "MiPush_RegId";
    private static final String MiPush_ServerMails = "MiPush_ServerMails";
    private static final String MiPush_Add_Topics = "push__add_topics";
    private static final String MiPush_Delete_Topics = "push_delete_topics";
    /**
     * Sentinel key in mNotifyIntent marking that a notification was removed since the last
     * restart.
     */
    private static final int MiPush_NotifyRemoveFlag = Integer.MIN_VALUE;

    /**
     * Stored as the update time when no setup has succeeded, so any real update time compares
     * greater.
     */
    private static final int MiPush_ApplicationNoSetup = 0;
    private static final String MiPush_ApplicationUpdate = "push_application_last_update";
    private static final String MiPush_SystemLanguage = "push_system_language";

    private static final String MiPushPublicAlias = "push_message_all_user";

    private static final String PushAppInfoToServer = "PushAppInfoToServerFlag";

    /**
     * Maps a notification id to its intent in URI form; created lazily by addNotifyIntent.
     */
    private HashMap<Integer, String> mNotifyIntent;

    /**
     * Copies the saved registration id into the context, or null if none was saved.
     */
    private RegBean(RegContext regContext) {
        mRegContext = regContext;
        mMailPreferences = mRegContext.getContext().getSharedPreferences(
                MiPush_ServerMails,
                0);
        mRegContext.setRegId(mMailPreferences.getString(MiPush_RegId, null));
    }

    private void dispose() {
        mRegContext.dispose();
        mRegContext = null;
        mMailPreferences = null;
    }

    /**
     * Only the first call's context is used; later calls are ignored until disposeInstance clears
     * the instance.
     */
    public static void initInstance(RegContext regContext) {
        if (mRegBean == null)
            mRegBean = new RegBean(regContext);
    }

    public static boolean hasInstance() {
        return mRegBean != null;
    }

    public static RegBean getInstance() {
        return mRegBean;
    }

    public static void disposeInstance() {
        if (mRegBean != null) {
            mRegBean.dispose();
            mRegBean = null;
        }
    }

    public String getRegId() {
        return mRegContext.getRegId();
    }

    public Context getRegContext() {
        return mRegContext.getContext();
    }

    public void unsubscribeFromMiServer(String email) {
        Set<String> deleteEmails = new HashSet<String>();
        deleteEmails.add(email);
        unsubscribeFromMiServer(deleteEmails);
    }

    /**
     * The topics the context still holds for deleted accounts are merged with the addresses
     * themselves. A null result counts as empty. The whole set is recorded as pending deletes
     * before each topic is unsubscribed.
     */
    public void unsubscribeFromMiServer(Set<String> deleteEmails) {
        // 取出账号删除时未发送到mipush的标签,连同当前标签，一起删除
        Set<String> deleteTopics = mRegContext.getDeleteAccountTopic(deleteEmails);
        if (deleteTopics == null)
            deleteTopics = new HashSet<String>();
        deleteTopics.addAll(deleteEmails);
        pushDeleteTopics(deleteTopics);
        if (deleteTopics != null) {
            for (String topic : deleteTopics) {
                mRegContext.unsubscribe(topic);
            }
        }
    }

    public void subscribe(String topic) {
        mRegContext.subscribe(topic);
    }

    /**
     * Both the derived account topic and the raw address are recorded as pending adds, then each
     * is subscribed.
     */
    public void subscribeAccountTopic(String emailAddress) {
        Set<String> pushTopics = new HashSet<String>();
        pushTopics.add(getAccountTopic(emailAddress));
        pushTopics.add(emailAddress);
        pushAddTopics(pushTopics);
        for (String topic : pushTopics) {
            subscribe(topic);
        }
    }

    public void setAlias(String alias) {
        mRegContext.setAlias(alias);
    }

    public void setPublicAlias() {
        setAlias(MiPushPublicAlias);
    }

    public String getAccountTopic(String emailAddress) {
        return mRegContext.getAccountTopic(emailAddress);
    }

    /**
     * Reconciles the wanted topics (public plus every account) against the topics already pushed.
     * For example, wanted {pub, a} and pushed [a, b] give keep {a}, add {pub} and delete {b}. Each
     * side is recorded in its pending set before the context is called.
     */
    public void subscribeAllTopics() {
        // All topics: public + all account
        Set<String> allAddTopics = mRegContext.getPublicTopic();
        allAddTopics.addAll(mRegContext.getAllAccountTopic());
        // Pushed all topics
        List<String> pushedTopics = mRegContext.getAllTopic();
        // Topics to keep
        Set<String> pubTopics = new HashSet<String>();
        pubTopics.addAll(allAddTopics);
        pubTopics.retainAll(pushedTopics);
        // Need Add topics
        Set<String> addTopics = new HashSet<String>();
        addTopics.addAll(allAddTopics);
        addTopics.removeAll(pubTopics);
        // Need Delete topics
        Set<String> deleteTopics = new HashSet<String>();
        deleteTopics.addAll(pushedTopics);
        deleteTopics.removeAll(pubTopics);

        if (addTopics.size() > 0) {
            pushAddTopics(addTopics);
            for (String topic : addTopics) {
                subscribe(topic);
            }
        }

        if (deleteTopics.size() > 0) {
            pushDeleteTopics(deleteTopics);
            for (String topic : deleteTopics) {
                mRegContext.unsubscribe(topic);
            }
        }
    }

    /**
     * Registers when no registration id is held or the package update time has advanced; otherwise
     * it only syncs topics. Returns true when registration was requested. isPackageUpdated also
     * stores the new update time as a side effect.
     */
    public boolean registerPush(String appId, String appKey) {
        boolean canRegister = mRegContext.getRegId() == null;
        if (!canRegister) {
            canRegister = isPackageUpdated();
        }

        if (canRegister) {
            mRegContext.registerPush(mRegContext.getContext(), appId, appKey);
        } else {
            // Already registered: only sync topics
            subscribeAllTopics();
        }
        return canRegister;
    }

    /**
     * Resets the saved update time to 0 so the next registerPush sees the package as updated and
     * registers again, even when a registration id is held.
     */
    public void registerFailed() {
        setPackageHasNoSetup();
    }

    /**
     * Looks only at the top running task and compares its package with this app's package.
     */
    public boolean isAppRunningTop() {
        ActivityManager am = (ActivityManager) mRegContext.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (!task.isEmpty()) {
            ComponentName topActivity = task.get(0).topActivity;
            if (topActivity.getPackageName().equals(mRegContext.getContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads any existing pending-add set, removes the key with a synchronous commit, then stores
     * the union with the new topics.
     */
    private void pushAddTopics(Set<String> setTopics) {
        Set<String> pushedTopics;
        if (mMailPreferences.contains(MiPush_Add_Topics)) {
            pushedTopics = mMailPreferences.getStringSet(MiPush_Add_Topics, new HashSet<String>());
            mMailPreferences.edit().remove(MiPush_Add_Topics).commit();
        } else {
            pushedTopics = new HashSet<String>();
        }
        pushedTopics.addAll(setTopics);
        mMailPreferences.edit().putStringSet(MiPush_Add_Topics, pushedTopics).commit();
    }

    /**
     * Removes one topic from the pending-add set and rewrites the set; does nothing when the key
     * is absent.
     */
    public void popAddTopics(String topic) {
        if (mMailPreferences.contains(MiPush_Add_Topics)) {
            Set<String> pushedTopics = mMailPreferences.getStringSet(MiPush_Add_Topics,
                    new HashSet<String>());
            if (pushedTopics.contains(topic)) {
                pushedTopics.remove(topic);
            }
            mMailPreferences.edit().remove(MiPush_Add_Topics).commit();
            mMailPreferences.edit().putStringSet(MiPush_Add_Topics, pushedTopics).commit();
        }
    }

    /**
     * Same read, remove and store-the-union sequence as pushAddTopics, applied to the
     * pending-delete set under the instance lock.
     */
    private synchronized void pushDeleteTopics(Set<String> setTopics) {
        Set<String> pushedTopics;
        if (mMailPreferences.contains(MiPush_Delete_Topics)) {
            pushedTopics = mMailPreferences.getStringSet(MiPush_Delete_Topics,
                    new HashSet<String>());
            mMailPreferences.edit().remove(MiPush_Delete_Topics).commit();
        } else {
            pushedTopics = new HashSet<String>();
        }
        pushedTopics.addAll(setTopics);
        mMailPreferences.edit().putStringSet(MiPush_Delete_Topics, pushedTopics).commit();
    }

    /**
     * Removes one topic from the pending-delete set and rewrites it; does nothing when the key is
     * absent.
     */
    public void popDeleteTopics(String topic) {
        if (mMailPreferences.contains(MiPush_Delete_Topics)) {
            Set<String> pushedTopics = mMailPreferences.getStringSet(MiPush_Delete_Topics,
                    new HashSet<String>());
            if (pushedTopics.contains(topic)) {
                pushedTopics.remove(topic);
            }

            mMailPreferences.edit().remove(MiPush_Delete_Topics).commit();
            mMailPreferences.edit().putStringSet(MiPush_Delete_Topics, pushedTopics).commit();
        }
    }

    public List<String> getAllTopic() {
        return mRegContext.getAllTopic();
    }

    /**
     * If the sentinel is present, only the sentinel is dropped and the other entries stay for a
     * later restart. Otherwise each notification is cancelled, and its stored URI is parsed back
     * and started as a service without the "notify_id" extra. The map is then cleared. For
     * example, after removeNotifyIntent(5) the next restart just drops the sentinel.
     */
    public void onAppRestart() {
        if (mNotifyIntent != null && mNotifyIntent.size() > 0) {
            if (mNotifyIntent.containsKey(MiPush_NotifyRemoveFlag)) {
                mNotifyIntent.remove(MiPush_NotifyRemoveFlag);
            } else {
                if (mNotifyIntent.size() > 0) {
                    NotificationManager nm = (NotificationManager) mRegContext.getContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if (nm != null) {

                        Set<Integer> keys = mNotifyIntent.keySet();
                        for (int key : mNotifyIntent.keySet()) {
                            nm.cancel(key);
                            try {
                                Intent intent = Intent.parseUri(mNotifyIntent.get(key),
                                        Intent.URI_INTENT_SCHEME);
                                if (intent != null) {
                                    // Storing the intent as a URI string lets it be rebuilt here
                                    // even though the original Intent object is gone.
                                    intent.removeExtra("notify_id");
                                    mRegContext.getContext().startService(intent);
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                mNotifyIntent.clear();
            }
        }
    }

    public void addNotifyIntent(int notifyId, Intent intent) {
        if (mNotifyIntent == null) {
            mNotifyIntent = new HashMap<Integer, String>();
        }

        mNotifyIntent.put(notifyId, intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    /**
     * Removes one id and plants the sentinel, so the next onAppRestart skips re-sending; does
     * nothing before any intent was added.
     */
    public void removeNotifyIntent(int notifyId) {
        if (mNotifyIntent != null) {
            mNotifyIntent.remove(notifyId);
            if (!mNotifyIntent.containsKey(MiPush_NotifyRemoveFlag)) {
                addNotifyIntent(MiPush_NotifyRemoveFlag, new Intent());
            }
        }
    }

    /**
     * The saved time defaults to 0, and the current time stays -1 if the package lookup fails. A
     * new time is stored whenever it differs from the saved one, and the result is true only when
     * current > saved. For example, saved 0 and current 5000 give true, while equal times or a
     * failed lookup (-1) give false.
     */
    private boolean isPackageUpdated() {
        long lastUpdateTime_Saved = mMailPreferences.getLong(MiPush_ApplicationUpdate, MiPush_ApplicationNoSetup);
        long lastUpdateTime = -1;
        try {
            PackageInfo currentPackageInfo = mRegContext
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(mRegContext.getContext().getPackageName(), 0);
            lastUpdateTime = currentPackageInfo == null ? -1 : currentPackageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {

        }

        if (lastUpdateTime > -1) {
            if (lastUpdateTime != lastUpdateTime_Saved) {
                mMailPreferences.edit().putLong(MiPush_ApplicationUpdate, lastUpdateTime).commit();
            }
        }
        return lastUpdateTime > lastUpdateTime_Saved;
    }

    private void setPackageHasNoSetup() {
        mMailPreferences.edit().putLong(MiPush_ApplicationUpdate, MiPush_ApplicationNoSetup)
                .commit();
    }

    /**
     * Writes under a literal key equal to MiPush_SystemLanguage, which isLanguageReset reads.
     */
    private void setLastLanguage() {
        mMailPreferences.edit().putString("push_system_language", mRegContext.getLanguage())
                .commit();
    }

    /**
     * True when the stored language differs from the context's current language.
     */
    private boolean isLanguageReset() {
        return !mMailPreferences.getString(MiPush_SystemLanguage, "").equals(
                mRegContext.getLanguage());
    }

}
