/*
 * Supplies PushManager2 with its Context and with storage for the registration id. It also gives
 * PushManager2 the local, pending and server topic lists, and PushManager2 passes topics back
 * through removeTopic, deleteTopic and registerPush.
 */
package com.velberia.push;

import android.content.Context;

import java.util.List;
import java.util.Set;

public interface PushDelegate {
    Context getContext();

    void setRegId(String regId);

    String getRegId();

    Set<String> filterTopics(Set<String> addTopics);

    void removeTopic(String topic);

    Set<String> getLocalTopics();

    void deleteTopic(String topic);

    Set<String> getPendingTopics();

    List<String> getServerTopics();

    void registerPush(Context context, String packageName, String packageKey);

    String toAlias(String topic);
}
