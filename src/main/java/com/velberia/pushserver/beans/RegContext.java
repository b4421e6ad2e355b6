/*
 * Contract that RegBean drives. It provides the Android Context and registration id storage,
 * starts push registration, and subscribes or unsubscribes topics and aliases. It also reports the
 * public, account and pushed topic sets that RegBean reconciles. The string constants name fields
 * such as channel, device id, language and push topic. getAppInfo and getDeleteUserInfo return
 * NameValuePair lists.
 */
package com.velberia.pushserver.beans;

import android.content.Context;

import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

public interface RegContext {
    public static final String CHANNEL = "channel";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_NAME = "deviceName";
    public static final String NETWORK = "network";
    public static final String LANGUAGE = "language";
    public static final String SYS_VERSION = "sysVersion";
    public static final String VERSION_CODE = "versionCode";
    public static final String VERSION_NAME = "versionName";
    public static final String RESOLUTION = "resolution";
    public static final String CARRIERS = "carriers";
    public static final String EMAIL = "email";
    public static final String REG_ID = "pushRegId";
    public static final String TOPIC = "pushTopic";
    public static final String ALIAS = "pushAlias";
    public static final String PROTOCOL = "protocol";
    public static final String TIMESTAMP = "timestamp";
    public static final String PACKAGE_NAME = "packageName";

    Context getContext();

    String getRegId();

    void setRegId(String regId);

    void saveAllTopicToDb();

    void registerPush(Context context, String appId, String appKey);

    void dispose();

    /**
     * RegBean treats a null result as empty and adds the deleted addresses to it itself.
     */
    Set<String> getDeleteAccountTopic(Set<String> deleteAccount);

    String getAccountTopic(String account);

    void unsubscribe(String topic);

    void subscribe(String topic);

    void setAlias(String alias);

    String getLanguage();

    Set<String> getPublicTopic();

    void unSetAlias(String alias);

    List<NameValuePair> getAppInfo();

    boolean isPushToServerError(String topic);

    Set<String> getAllAccountTopic();

    /**
     * RegBean diffs this list against the public and account topics to decide what to add and what
     * to delete.
     */
    List<String> getAllTopic();

    List<NameValuePair> getDeleteUserInfo(String account);
}
