/*
 * Keeps the app's push registration and topic subscriptions in step, storing its bookkeeping in a
 * private SharedPreferences file and leaving the transport to a PushDelegate. init creates one
 * shared instance and getInstance fetches it. register either registers again, when there is no
 * reg id or the package's lastUpdateTime has moved past the recorded one, or calls syncTopics.
 * syncTopics compares the local and pending topics with the server list. Topics are gathered into
 * string sets under two preference keys before each one is handed to the delegate. The class also
 * cancels notifications, tracks notification intents as URI strings, and checks whether the app's
 * task is on top.
 */
package com.velberia.push;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushManager2 {
    /**
     * This is null until init runs, so getInstance returns null before then.
     */
    private static PushManager2 instance = null;
    private PushDelegate delegate;
    private SharedPreferences prefs;

    /**
     * The map is created lazily by putIntent and lives only in memory; it is not saved to prefs.
     */
    private HashMap<Integer, String> pendingIntents;

    private PushManager2(PushDelegate delegate) {
        this.delegate = delegate;
        this.prefs = delegate.getContext().getSharedPreferences("MiPush_ServerMails",
                Context.MODE_PRIVATE);
        // The saved reg id, or null if none is stored, is given to the delegate at once, so
        // register can see it.
        delegate.setRegId(this.prefs.getString("MiPush_RegId", null));
    }

    public static void init(PushDelegate delegate) {
        // Only the first call creates the instance; later calls ignore the delegate they pass.
        if (instance == null) {
            instance = new PushManager2(delegate);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static PushManager2 getInstance() {
        return instance;
    }

    /*
     * Registers push again when there is no reg id yet or the app was
     * installed or updated since the last check; otherwise only syncs topics.
     *
     * @param packageName
     * @param packageKey
     * @return whether push was registered again
      */
    public boolean register(String packageName, String packageKey) {
        boolean needUpdate = false;

        if(delegate.getRegId() == null) {
            needUpdate = true;
        }

        // isAppUpdated runs only when a reg id exists, so the update time is not recorded on the
        // no-reg-id path.
        if (!needUpdate) {
            needUpdate = isAppUpdated();
        }

        if (needUpdate) {
            delegate.registerPush(delegate.getContext(), packageName, packageKey);
        } else {
            syncTopics();
        }

        return needUpdate;
    }

    public void addTopic(String topic) {
        Set<String> addTopics = new HashSet<String>();
        addTopics.add(topic);
        this.addTopics(addTopics);
    }

    public void addTopics(Set<String> addTopics) {
        // filterTopics may return null, in which case an empty set is used.
        Set<String> deleteTopics = delegate.filterTopics(addTopics);

        if (deleteTopics == null) {
            deleteTopics = new HashSet<String>();
        }

        // For example, if filterTopics returns {x} and addTopics is {a}, then {x,a} is merged into
        // the saved delete set, and both x and a go to delegate.removeTopic.
        deleteTopics.addAll(addTopics);
        saveDeleteTopics(deleteTopics);

        if (deleteTopics != null) {
            for (String topic : deleteTopics) {
                delegate.removeTopic(topic);
            }
        }
    }

    public void removeTopic(String topic) {
        delegate.deleteTopic(topic);
    }
    
    public void replaceTopic(String topic) {
        Set<String> addTopics = new HashSet<String>();
        // The set holds the topic and its alias; if the two are equal, the set keeps only one of
        // them.
        addTopics.add(toAlias(topic));
        addTopics.add(topic);

        saveAddTopics(addTopics);

        // Each topic is saved under the add key first and then passed to removeTopic, which calls
        // delegate.deleteTopic.
        for (String _topic : addTopics) {
            removeTopic(_topic);
        }
    }
    
    public String toAlias(String topic) {
        return delegate.toAlias(topic);
    }

    /*
     * sync topic and remove unused topic
     */
    public void syncTopics() {
        Set<String> localTopics = delegate.getLocalTopics();
        // The pending topics are added straight into the set that getLocalTopics returned.
        localTopics.addAll(delegate.getPendingTopics());
        List<String> serverTopics = delegate.getServerTopics();

        Set<String> activeTopics = new HashSet<String>();
        activeTopics.addAll(localTopics);
        // For example, with local {a,b}, pending {c} and server [b,d], activeTopics is {b},
        // activeDiff is {a,c} and deleteDiff is {d}.
        activeTopics.retainAll(serverTopics);

        Set<String> activeDiff = new HashSet<String>();
        activeDiff.addAll(localTopics);
        activeDiff.removeAll(activeTopics);

        Set<String> deleteDiff = new HashSet<String>();
        deleteDiff.addAll(serverTopics);
        deleteDiff.removeAll(activeTopics);

        // Topics that are known locally but absent on the server are saved under the add key and
        // then passed to removeTopic.
        if (activeDiff.size() > 0) {
            saveAddTopics(activeDiff);

            for (String topic : activeDiff) {
                removeTopic(topic);
            }
        }

        // Topics that are on the server but not local are saved under the delete key and then
        // passed to delegate.removeTopic.
        if (deleteDiff.size() > 0) {
            saveDeleteTopics(deleteDiff);

            for (String topic : deleteDiff) {
                delegate.removeTopic(topic);
            }
        }
    }

    /**
     * Registration finished: brings the subscribed topics in line with the accounts.
     */
    public void onRegisterSuccess() {
        syncTopics();
    }

    /**
     * Registration failed: the next register() registers again.
     */
    public void onRegisterFailed() {
        // Setting the recorded update time to 0 makes isAppUpdated report true for any real
        // install time.
        clearLastUpdate();
    }

    /**
     * Removes the push notification with this id and forgets its saved intent.
     */
    public void cancelNotification(int notifyId) {
        NotificationManager nm = (NotificationManager) delegate.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notifyId);
        }
        removeIntent(notifyId);
    }

    public void restart() {
        this.clearLastUpdate();
    }

    public boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) delegate.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is returned, the first one in the list. An empty list yields false.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        String packageName = delegate.getContext().getPackageName();

        if (!runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);

            if (topTask.topActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    private void saveAddTopics(Set<String> topics) {
        Set<String> newTopics;

        // The stored set is merged with the new topics and written back, so repeated calls add up
        // and duplicates collapse.
        if (prefs.contains("push__add_topics")) {
            newTopics = prefs.getStringSet("push__add_topics", new HashSet<String>());
            // commit writes synchronously, so the key is gone before the merged set is put.
            prefs.edit().remove("push__add_topics").commit();
        } else {
            newTopics = new HashSet<String>();
        }

        newTopics.addAll(topics);
        prefs.edit().putStringSet("push__add_topics", newTopics).commit();
    }

    /**
     * Does nothing if the key is absent; otherwise it rewrites the set with the topic removed, or
     * unchanged if the topic was not in it.
     */
    public void removeAddTopic(String topic) {
        if(prefs.contains("push__add_topics")) {
            Set<String> existTopics = prefs.getStringSet("push__add_topics", new HashSet<String>());
            if (existTopics.contains(topic)) {
                existTopics.remove(topic);
            }

            prefs.edit().remove("push__add_topics").commit();
            prefs.edit().putStringSet("push__add_topics", existTopics).commit();
        }
    }

    /**
     * This method is synchronized on the instance, unlike saveAddTopics.
     */
    synchronized private void saveDeleteTopics(Set<String> topics) {
        Set<String> newTopics;

        if (prefs.contains("push_delete_topics")) {
            newTopics = prefs.getStringSet("push_delete_topics", new HashSet<String>());
            prefs.edit().remove("push_delete_topics").commit();
        } else {
            newTopics = new HashSet<String>();
        }

        newTopics.addAll(topics);
        prefs.edit().putStringSet("push_delete_topics", newTopics).commit();
    }

    public void removeDeleteTopic(String topic) {
        if (prefs.contains("push_delete_topics")) {
            Set<String> newTopics = prefs.getStringSet("push_delete_topics", new HashSet<String>());
            if (newTopics.contains(topic)) {
                newTopics.remove(topic);
            }

            prefs.edit().remove("push_delete_topics").commit();
            prefs.edit().putStringSet("push_delete_topics", newTopics).commit();
        }
    }

    /*
     * save push intent
     */
    public void putIntent(int hashcode, Intent intent) {
        if (pendingIntents == null) {
            pendingIntents = new HashMap<Integer, String>();
        }
        // The intent is stored as its URI string and replaces any entry under the same int; a null
        // intent would throw here.
        pendingIntents.put(hashcode, intent.toUri(1));
    }

    public void removeIntent(int hashcode) {
        if (pendingIntents != null) {
            pendingIntents.remove(hashcode);

            // After any removal from an existing map, an entry with an empty Intent sits under
            // Integer.MIN_VALUE. No entry is added if putIntent has never run.
            if (!pendingIntents.containsKey(Integer.MIN_VALUE)) {
                this.putIntent(Integer.MIN_VALUE, new Intent());
            }
        }
    }

    /*
     * application update
     */
    private boolean isAppUpdated() {
        // The value is 0 when nothing has been stored yet or after clearLastUpdate.
        long lastDate = prefs.getLong("push_application_last_update", 0);
        long updateDate = -1;

        try {
            PackageInfo packageInfo;
            packageInfo = delegate.getContext().getPackageManager().getPackageInfo(
                    delegate.getContext().getPackageName(), 0);

            if (packageInfo != null) {
                updateDate = packageInfo.lastUpdateTime;
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (RuntimeException e) {
        }

        // For example, with stored 0 and lastUpdateTime 1000, 1000 is saved and the method returns
        // true; the next call sees 1000 == 1000 and returns false. If the package lookup fails,
        // updateDate stays -1, nothing is saved, and the method returns false.
        if (updateDate > -1 && updateDate != lastDate) {
            prefs.edit().putLong("push_application_last_update", updateDate).commit();
        }

        return updateDate > lastDate;
    }

    private void clearLastUpdate() {
        prefs.edit().putLong("push_application_last_update", 0).commit();
    }
}
