/*
 * Keeps the mail app's settings and small cached state in SharedPreferences through one shared
 * instance. Most values live in the "UnifiedEmail" store reached through getPrefs and
 * getPrefsEditor from PreferencesBase. Some go to separate files opened on appContext: per-account
 * "Account-…" files, "proxy_server_config", "wps_all_documents" and "attachment_root". Most
 * methods are a get and set pair over one key with a fixed default, and many keys are built from
 * an id, address or domain. Lists and maps (JSON fields, the pending-delete sender history, the
 * invoiced-message map) are stored as JSON text and rewritten whole on each change. Setters for
 * the keys listed in PreferenceKeys call notifyBackupDataChanged.
 */
package com.velberia.mail.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.google.api.client.util.Maps;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.filemanager.FileItem;
import com.velberia.invoice.analysis.InvoicedMessage;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.AccountItemView;
import com.velberia.mail.ui.view.AccountIconView;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.SenderSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in preference files, not in fields, so values outlive the process and are seen
 * by any other code that opens the same file names.
 */
public final class UnifiedEmailPreferences extends PreferencesBase {

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static UnifiedEmailPreferences instance;
    /**
     * Wraps the application context rather than the caller's context, so the singleton never keeps
     * an Activity alive. After the first call, the context argument only matters if it is null,
     * which throws on getApplicationContext before the null check on instance.
     */
    public static UnifiedEmailPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UnifiedEmailPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Alias of getInstance; both return the same object.
     */
    public static UnifiedEmailPreferences get(Context context) {
        return getInstance(context);
    }

    private UnifiedEmailPreferences(Context appContext) {
        // "UnifiedEmail" names the main preference store that getPrefs and getPrefsEditor work on
        // throughout this class.
        super(appContext, "UnifiedEmail");
    }

    // Used by the superclass to initialize preferences - do not call this!!
    @Override
    protected void onVersionUpgrade(final int oldVersion, final int newVersion) {
        // An equal or higher new version falls through and returns with no migration step, so only
        // a downgrade fails. A downgrade throws and stops initialization until the app data is
        // cleared.
        if (oldVersion > newVersion) {
            // Trying to downgrade? Not appropriate
            throw new IllegalStateException("You appear to have downgraded your app. Please clear app data.");
        }
    }

    @Override
    protected boolean isBackupKey(String key) {
        // A key is a backup key only if it appears in PreferenceKeys.keys. Adding a setting to
        // backups means adding it there and having its setter call notifyBackupDataChanged.
        return PreferenceKeys.keys.contains(key);
    }

    @Override
    protected boolean isGlobalPrefsReady() {
        // A missing marker reads as 0, so a fresh store reports not ready until initGlobalPrefs
        // has written the marker.
        return getPrefs().getInt("migrated-version", 0) >= 3;
    }

    @Override
    protected void initGlobalPrefs() {
        // commit writes synchronously, unlike the apply calls elsewhere, so the marker is on disk
        // before this returns and isGlobalPrefsReady then sees 3 >= 3.
        getPrefsEditor().putInt("migrated-version", 3).commit();
    }

    public boolean hasWidgetAccount(final int widgetId) {
        // Keys are "widget-account-" plus the id, so widget 7 uses "widget-account-7", the same
        // key that setWidgetAccount, getWidgetAccount and removeWidgetAccounts use.
        return getPrefs().contains("widget-account-" + widgetId);
    }

    /**
     * The widget account is stored as the account uri plus the currently viewed folder.
     * @param widgetId the id of the widget that is being configured
     * @param account the account of the widget
     * @param folderUri the current folder uri of the widget
     */
    public void setWidgetAccount(final int widgetId, final Account account, final String folderUri) {
        // A null account is only logged, so any value already stored for that widget stays
        // unchanged.
        if (account == null) {
            LogUtils.e("Cannot configure widget with null account");
        } else {
            getPrefsEditor().putString("widget-account-" + widgetId,
                    formatWidgetAccount(account, folderUri)).apply();
        }
    }

    public String getWidgetAccount(final int widgetId) {
        // Returns null for a widget that was never configured or has been removed.
        return getPrefs().getString("widget-account-" + widgetId, null);
    }

    private static String formatWidgetAccount(final Account account, final String folderUri) {
        return account.uri.toString() + " " + folderUri;
    }

    public void removeWidgetAccounts(int[] widgetIds) {
        // Each id's key is removed and the edits are applied once after the loop. An empty array
        // removes nothing.
        for(int widgetId : widgetIds) {
            getPrefsEditor().remove("widget-account-" + widgetId);
        }
        getPrefsEditor().apply();
    }

    /**
     * @return true if reply-all should be the default reply behavior; otherwise, false = reply.
     */
    public boolean isDefaultReplyAll() {
        // Reply-all is the default until the user turns it off.
        return getPrefs().getBoolean("default-reply-all", true);
    }

    /**
     * Sets whether reply-all should be the default reply behavior.
     * @param replyAll should default be reply-all? false means default is reply.
     */
    public void setDefaultReplyAll(boolean replyAll) {
        getPrefsEditor().putBoolean("default-reply-all", replyAll).apply();
        notifyBackupDataChanged();
    }

    public String getRemovalAction(boolean singleThreadMode) {
        // The default depends on the caller's mode: single-thread mode falls back to
        // "archive-and-delete", otherwise "delete". A stored "removal-action" always wins over
        // either default.
        final String defaultAction = singleThreadMode ? "archive-and-delete" : "delete";
        return getPrefs().getString("removal-action", defaultAction);
    }

    public boolean isConversationListSwipe() {
        // Swiping is on unless stored as false.
        return getPrefs().getBoolean("conversation-list-swipe", true);
    }

    /**
     * Sets whether conversations can be swiped in conversation list.
     * @param swipe should conversations in list be swipeable? false means not
     */
    public void setConversationListSwipe(boolean swipe) {
        getPrefsEditor().putBoolean("conversation-list-swipe", swipe).apply();
        notifyBackupDataChanged();
    }

    public boolean isSilencePeriod() {
        boolean isSilencePeriod = false;
        SharedPreferences prefs = getPrefs();
        // When the resource switch use_silence_period_switch is false, the stored flag is ignored
        // and this always returns false.
        if (appContext.getResources().getBoolean(
                R.bool.use_silence_period_switch)) {
            isSilencePeriod = prefs.getBoolean("silence_period", false);
        }
        return isSilencePeriod;
    }

    /**
     * Writes the flag even when the resource switch is off; it only takes effect through
     * isSilencePeriod when the switch is on.
     */
    public void setSilencePeriod(boolean silencePeriod) {
        getPrefsEditor().putBoolean("silence_period", silencePeriod).apply();
    }

    public int getSilencePeriodStartEnd() {
        int silencePeriod = 0;
        SharedPreferences prefs = getPrefs();
        // With the resource switch off this returns 0, not the stored value; 0 unpacks to 00:00
        // start and 00:00 end.
        if (appContext.getResources().getBoolean(
                R.bool.use_silence_period_switch)) {
            // Packed as (start << 16) + end, each (hour << 8) + minute; default 23:00 to 07:00
            silencePeriod = prefs.getInt("silence_period_start_end", 385877760);
        }
        return silencePeriod;
    }

    /**
     * Packs both times into one int. Example: 22:30 to 06:15 gives start 22*256+30 = 5662 and end
     * 6*256+15 = 1551, stored as 5662*65536+1551 = 371066383. Minutes must stay below 256 and the
     * end below 65536 to keep the fields apart; 23:59 packs to 5947, and 5947*65536 plus an end
     * still fits in a positive int.
     */
    public boolean setSilencePeriodStartEnd(int startHour, int startMin, int endHour, int endMin) {
        startHour = (startHour << 8) + startMin;
        endHour = (endHour << 8) + endMin;
        getPrefsEditor().putInt("silence_period_start_end",
                (startHour << 16) + endHour).apply();
        // Compares the packed start and end, so the result is true only when the start time equals
        // the end time.
        return startHour == endHour;
    }

    public boolean isChatView() {
        // The chat-style view is on unless stored as false.
        return getPrefs().getBoolean("chat_view", true);
    }

    public void setChatView(boolean chatView) {
        getPrefsEditor().putBoolean("chat_view", chatView).apply();
        notifyBackupDataChanged();
    }

    // Gesture lock
    public boolean isGestureLock() {
        // Gesture lock is off until set.
        return getPrefs().getBoolean("gesture_lock", false);
    }

    public void setGestureLock(boolean gestureLock) {
        getPrefsEditor().putBoolean("gesture_lock", gestureLock).apply();
    }

    public String getGesturePassword() {
        // An empty string comes back when no gesture password has been stored.
        return getPrefs().getString("gesture_password", "");
    }

    public void setGesturePassword(String gesturePassword) {
        getPrefsEditor().putString("gesture_password", gesturePassword).apply();
    }

    public void setGestureDeleteAccount(boolean gestureDelAccount){
        getPrefsEditor().putBoolean("gesture_delete_account", gestureDelAccount).apply();
    }

    public int getGestureSurplusCheckTimes() {
        // Reads 0 when no count has been stored.
        return getPrefs().getInt("gesture_surplus_check_times", 0);
    }

    public void setGestureSurplusCheckTimes(int gestureSurplusCheckTimes) {
        getPrefsEditor().putInt("gesture_surplus_check_times", gestureSurplusCheckTimes).apply();
    }

    public boolean isGestureHideTrack() {
        return getPrefs().getBoolean("gesture_hide_track", false);
    }

    public void setGestureHideTrack(boolean gestureHideTrack) {
        getPrefsEditor().putBoolean("gesture_hide_track", gestureHideTrack).apply();
    }

    /**
     * Maps the account's swipe menu settings (remove action and swipe setting) to a single value
     * @return the swipe action type: 0 archive, 1 delete, 2 disabled
     */
    public int getSwipeActionType(boolean enableArchive) {
        // Example: swipe on, enableArchive true and nothing stored for "removal-action" gives
        // "archive-and-delete", which is not "delete", so the result is 0. With enableArchive
        // false the default is "delete", so the result is 1. With swipe off the result is 2
        // whatever the removal action is.
        final boolean swipeEnabled = isConversationListSwipe();
        // enableArchive is passed as getRemovalAction's singleThreadMode, so it picks the default
        // removal action when none is stored.
        final String removalAction = getRemovalAction(enableArchive);
        final boolean deleteChecked = "delete".equals(removalAction);
        int swipeType;
        if (swipeEnabled){
            swipeType = deleteChecked ? 1 : 0;
        }else{
            swipeType = 2;
        }
        return swipeType;
    }

    public Set<String> getActiveNotificationSet() {
        // Returns null, not an empty set, when nothing has been stored, so callers must check for
        // null.
        return getPrefs().getStringSet("cache-active-notification-set", null);
    }

    public void setActiveNotificationSet(final Set<String> set) {
        getPrefsEditor().putStringSet("cache-active-notification-set", set).apply();
    }

    public boolean isConversationPhotoTeaserShown() {
        // The key carries its own suffix, so a teaser flag stored under a different key name does
        // not count as shown here.
        return getPrefs().getBoolean(
                "conversation-photo-teaser-shown-three", false);
    }

    public void markConversationPhotoTeaserShown() {
        getPrefsEditor().putBoolean(
                "conversation-photo-teaser-shown-three", true).apply();
    }

    public boolean isLongPressTipShown() {
        // Stored as an int and read as shown when greater than 0; markLongPressTipShown writes 1.
        return getPrefs().getInt("long-press-to-select-tip-shown", 0) > 0;
    }

    public void markLongPressTipShown() {
        // The key is in PreferenceKeys, so the change is reported for backup.
        getPrefsEditor().putInt("long-press-to-select-tip-shown", 1).apply();
        notifyBackupDataChanged();
    }

    public void setDisplayImages(Set<String> images) {
        // "display_images" holds exact sender strings; it is a backup key, hence the notify.
        getPrefsEditor().putStringSet("display_images", images).apply();
        notifyBackupDataChanged();
    }

    public void setDisplaySenderImagesPatterns(Set<String> patterns) {
        // Holds regex source strings matched against the whole sender by shouldDisplaySenderImage.
        getPrefsEditor().putStringSet("display_sender_images_patterns_set", patterns).apply();
        notifyBackupDataChanged();
    }

    public boolean shouldDisplaySenderImage(String from) {
        // An exact entry in the sender set is checked first; the pattern set is read only when
        // that misses.
        boolean show = getDisplayImages().contains(from);

        if (!show) {
            // An empty set is the default, so with no stored patterns the loop does nothing and
            // the result stays false.
            Set<String> patterns = getPrefs().getStringSet("display_sender_images_patterns_set", Collections.<String>emptySet());

            for (String pattern: patterns) {
                // Each pattern is compiled on every call. A stored string that is not a valid
                // regex makes Pattern.compile throw PatternSyntaxException.
                Pattern p = Pattern.compile(pattern);
                // matches() needs the pattern to cover the whole sender string, not just part of
                // it; the first match ends the search.
                if (p.matcher(from).matches()) {
                    show = true;
                    break;
                }
            }
        }
        return show;
    }

    /**
     * Saves a rule that makes shouldDisplaySenderImage true for this sender. If one of the given
     * patterns fully matches the sender, that pattern's source is added to the pattern set.
     * Otherwise the sender string itself is added to the exact set. A null or empty pattern list
     * always falls back to the exact set.
     */
    public void addDisplayImageRule(String from, List<Pattern> patterns) {
        boolean isPattern = false;

        if (patterns == null) {
            isPattern = false;
        } else {
            for (Pattern p: patterns) {
                // isPattern takes each pattern's result in turn; since the loop breaks on the
                // first true, it is true after the loop only when some pattern matched.
                isPattern = p.matcher(from).matches();
                if (isPattern) {
                    Set<String> current = getDisplaySenderImagesPatterns();
                    String pattern = p.pattern();
                    // The pattern set is written only when the pattern is new, so repeated calls
                    // cause no extra writes or backup notifications.
                    if (!current.contains(pattern)) {
                        // Android does not allow changing the set returned by getStringSet, so the
                        // entry goes into the set from Sets.newHashSet rather than into current.
                        Set<String> updated = Sets.newHashSet(current);
                        updated.add(pattern);
                        setDisplaySenderImagesPatterns(updated);
                    }
                    // Only the first matching pattern is stored, even if later ones would also
                    // match.
                    break;
                }
            }
        }

        // add simple email address to the list
        if (!isPattern) {
            // The set read here must not be changed in place, so a copy is made before the sender
            // is added, as in the pattern branch above.
            Set<String> current = getDisplayImages();
            if (!current.contains(from)) {
                Set<String> updated = Sets.newHashSet(current);
                updated.add(from);
                setDisplayImages(updated);
            }
        }
    }

    private Set<String> getDisplayImages() {
        return getPrefs().getStringSet("display_images",
                Collections.<String>emptySet());
    }

    private Set<String> getDisplaySenderImagesPatterns() {
        return getPrefs().getStringSet("display_sender_images_patterns_set",
                Collections.<String>emptySet());
    }

    /**
     * Both keys are written with empty sets in one editor and one apply, so they are cleared
     * together rather than removed.
     */
    public void clearDisplayImageRules() {
        final SharedPreferences.Editor editor = getPrefsEditor();

        editor.putStringSet("display_images", Collections.EMPTY_SET);
        editor.putStringSet("display_sender_images_patterns_set", Collections.EMPTY_SET);
        editor.apply();
    }

    public void setConversationListSenderImage(boolean senderImage) {
        // "conversation-list-sender-image" is a backup key, so the change is reported for backup.
        getPrefsEditor().putBoolean("conversation-list-sender-image", senderImage).apply();
        notifyBackupDataChanged();
    }

    public void setAlwaysBccToMyself(String accountUri, boolean alwaysBcc) {
        String prefName = accountUri.replaceAll("/", "\\\\");
        appContext.getSharedPreferences("Account-" + prefName, Context.MODE_PRIVATE).edit()
                .putBoolean("always-bcc-to-myself", alwaysBcc).apply();
    }

    public boolean isAlwaysBccToMyself(String accountUri) {
        String prefName = accountUri.replaceAll("/", "\\\\");
        // With the always_bcc_to_myself resource false this always returns false, whatever the
        // account file holds. Otherwise it reads the same "Account-" file that
        // setAlwaysBccToMyself writes, with default false.
        return appContext.getResources().getBoolean(R.bool.always_bcc_to_myself)
                ? appContext.getSharedPreferences("Account-" + prefName, Context.MODE_PRIVATE)
                        .getBoolean("always-bcc-to-myself", false) : false;
    }

    public void setLocalSearch(boolean localSearch) {
        getPrefsEditor().putBoolean("local-search", localSearch).apply();
    }

    public boolean isLocalSearch() {
        // The local_search resource must be true for the stored value to count. Then local search
        // is on unless it has been stored as false.
        return !appContext.getResources().getBoolean(R.bool.local_search) ? false
                : getPrefs().getBoolean("local-search", true);
    }

    /**
     * Treats one string preference as a small JSON object and replaces one field in it. A missing
     * or empty value starts from "{}". Example: stored {"a":"1"} and putJsonField(k, "b", "2")
     * stores {"a":"1","b":"2"}.
     */
    public void putJsonField(final String prefKey,final String jsonKey, String jsonValue) {
        JSONObject json = null;
 
        try { 
            // The preference is read twice here: once for the emptiness test and once for parsing.
            json = new JSONObject(TextUtils.isEmpty(readPrefString(prefKey)) ? "{}" : readPrefString(prefKey));
            json.put(jsonKey, jsonValue);
        } catch (Exception e) {
            // If the stored text is not a JSON object, parsing throws, json stays null and nothing
            // is written, so the stored text is kept as it was.
            e.printStackTrace();
        } 

        if (json != null) {
        	getPrefsEditor().putString(prefKey, json.toString()).apply();
        }
    }
    
    private String readPrefString(final String prefKey) {
        return getPrefs().getString(prefKey, null);
    }
    
    /**
     * Returns null when the preference is missing or empty, the field is absent, or the text
     * cannot be parsed. A present field is returned through toString, so a number 5 comes back as
     * "5".
     */
    public String getJsonField(final String prefKey,final String jsonKey ) {
        JSONObject json = null;
        String value = null;
        try {
            if (TextUtils.isEmpty(readPrefString(prefKey))) {
                return value;
            }
            json = new JSONObject(readPrefString(prefKey));
            if(!json.has(jsonKey)){
                return value;
            }
            value = json.get(jsonKey).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * Does nothing for a missing or empty preference. After a parse failure json stays null, so
     * nothing is written. Removing an absent field still rewrites the same object.
     */
    public void removeJsonField(final String prefKey,final String jsonKey) {
        JSONObject json = null;
        try {
            if (TextUtils.isEmpty(readPrefString(prefKey))) {
                return;
            }
            json = new JSONObject(readPrefString(prefKey));
            json.remove(jsonKey);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json != null) {
            getPrefsEditor().putString(prefKey, json.toString()).apply();
        }
    }
    
    public void removeKey(String key){
        // Only the main "UnifiedEmail" store is touched; keys in the side files are not removed
        // here.
        getPrefsEditor().remove(key).apply();
    }
    
    public boolean isGmailProxyEnabled() {
		// The proxy settings live in their own "proxy_server_config" file, not in the main store,
		// and default to true.
		return appContext.getSharedPreferences("proxy_server_config",
				Context.MODE_PRIVATE)
				.getBoolean("gmail-proxy-setting", true);
	}
    
    public void setGmailProxyEnabled(boolean enabled) {
    	appContext.getSharedPreferences("proxy_server_config",
				Context.MODE_PRIVATE).edit().putBoolean("gmail-proxy-setting", enabled).apply();
    }
    
    private String getGmailProxyKey(String account) {
		// The returned key does not depend on the account argument, so the get and set methods
		// below it read and write the single key "gmail_using_proxy".
		return "gmail_using_proxy";
	}

	public boolean isGmailUsingProxy(String account) {
		return appContext.getSharedPreferences("proxy_server_config",
				Context.MODE_PRIVATE).getBoolean(getGmailProxyKey(account), true);
	}
	
	public void setGmailUsingProxy(String account, boolean useProxy) {
		appContext.getSharedPreferences("proxy_server_config",
				Context.MODE_PRIVATE).edit().putBoolean(getGmailProxyKey(account), useProxy).apply();
	}
	
    public boolean isGmailUsingProxyLocal() {
		return appContext.getSharedPreferences("proxy_server_config",
				Context.MODE_PRIVATE).getBoolean("gmail_using_proxy_local", true);
	}

	public void setGmailUsingProxyLocal(boolean gmailUsingProxyLocal) {
		appContext.getSharedPreferences("proxy_server_config",
				Context.MODE_PRIVATE).edit().putBoolean("gmail_using_proxy_local", gmailUsingProxyLocal).apply();
	}

	/** whether the VIP IMAP proxy speeds up this address (on unless the user turned it off) */
	public boolean getVIPAccelerate(String account) {
		// Keys are "vip_accelerate_" plus the account string, so each account has its own flag in
		// the proxy file.
		return appContext.getSharedPreferences("proxy_server_config",
				Context.MODE_PRIVATE).getBoolean("vip_accelerate_" + account, true);
	}
	
    public SharedPreferences getAccountPreferences(String accountUri) {
            // Builds the same file name as setAlwaysBccToMyself and isAlwaysBccToMyself, so this
            // returns that per-account store.
            String prefName = "Account-" + accountUri.replaceAll("/", "\\\\");
            return appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }
    
	public boolean isConversationListSenderImage() {
		return getPrefs().getBoolean("conversation-list-sender-image", true);
	}

	public void setAttachmentFailedSpace(boolean space) {
		getPrefsEditor().putBoolean("attachment_failed_space", space).apply();
	}

	public boolean isAttachmentFailedSpace() {
		// Reads true when nothing has been stored.
		return getPrefs().getBoolean("attachment_failed_space", true);
	}
	
	public boolean isApParallaxSpeed() {
		return getPrefs().getBoolean("ap-parallax-speed", false);
	}
	
	public boolean isApParallaxDirection() {
		return getPrefs().getBoolean("ap-parallax-direction", false);
	}
	
	public int getNumOfDismissesAutoSyncOff() {
		return getPrefs().getInt("num-of-dismisses-auto-sync-off", 0);
	}

	public void resetNumOfDismissesAutoSyncOff() {
		// Writes only when the count is not already 0, which avoids a needless write.
		if (getPrefs().getInt("num-of-dismisses-auto-sync-off", 0) != 0) {
			getPrefsEditor().putInt("num-of-dismisses-auto-sync-off", 0).apply();
		}
	}

	public void incrementNumOfDismissesAutoSyncOff() {
		// Read and write are separate steps, so each call adds one to the value read at that
		// moment; from nothing stored, the first call stores 1.
		int numOfDismissesAutoSyncOff = getPrefs().getInt("num-of-dismisses-auto-sync-off", 0);
		getPrefsEditor().putInt("num-of-dismisses-auto-sync-off", numOfDismissesAutoSyncOff + 1).apply();
	}
	
	public void setMipushRegisterId(String regId) {
		getPrefsEditor().putString("mipush_regeister_id", regId).apply();
	}
	
	public String getMipushRegisterId() {
		return getPrefs().getString("mipush_regeister_id", "");
	}
	
	public void setMipushRegisterAlias(String account) {
		getPrefsEditor().putString("mipush_regeister_alias", account).apply();
	}
	
	public String getMipushRegisterAlias() {
		return getPrefs().getString("mipush_regeister_alias", "");
	}
	
	public void setMipushWaitUnregister(Set<String> waitUnregister) {
		getPrefsEditor().putStringSet("mipush_wait_unregister", waitUnregister).apply();
	}
	
	public Set<String> getMipushWaitUnregister() {
		// Returns null, not an empty set, when nothing has been stored.
		return getPrefs().getStringSet("mipush_wait_unregister", null);
	}
	
	public void setGeneralSettingsChanged(boolean flag){
		getPrefsEditor().putBoolean("general_settings_chenged_flag", flag).apply();
	}
	
	public boolean getGeneralSettingsChangedFlag(){
		return getPrefs().getBoolean("general_settings_chenged_flag", false);
	}

	/**
	 * The on/off general settings, by name, as the settings upload reports them.
	 */
	public Map<String, Boolean> getGerenalSettingsMaps(Context context){
		// LinkedHashMap keeps the order of the put calls. Some labels differ from the stored key
		// names: "local_search" comes from "local-search" and "email_notifications" from
		// "email_notifications_enabled". Values come through the getters, so the resource switches
		// still apply: with a switch off, silence_period and local_search read false.
		Map<String, Boolean> settings = new java.util.LinkedHashMap<String, Boolean>();
		settings.put("default-reply-all", isDefaultReplyAll());
		settings.put("conversation-list-swipe", isConversationListSwipe());
		settings.put("conversation-list-sender-image", isConversationListSenderImage());
		settings.put("silence_period", isSilencePeriod());
		settings.put("chat_view", isChatView());
		settings.put("gesture_lock", isGestureLock());
		settings.put("local_search", isLocalSearch());
		settings.put("auto_translate", isAutoTranslate());
		settings.put("email_notifications", isEmailNotificationsEnabled());
		return settings;
	}

	public String getSyncHintFolder(){
		return getPrefs().getString("sync_hint_folder", "");
	}

	public void setSyncHintFolder(String folderId){
		getPrefsEditor().putString("sync_hint_folder", folderId).apply();
	}

	public boolean isMergeTypeChanged(){
		return getPrefs().getBoolean("merge_type_changed", false);
	}

	public void setMergeTypeChanged(boolean changed){
		getPrefsEditor().putBoolean("merge_type_changed", changed).apply();
	}

	public boolean isRefreshGuideShown(){
		return getPrefs().getBoolean("refresh_guide_shown", false);
	}

	public void setRefreshGuideShown(boolean shown){
		getPrefsEditor().putBoolean("refresh_guide_shown", shown).apply();
	}

	public int getWhatsNewLastShownVersion() {
		return getPrefs().getInt("whats-new-last-shown-version", 0);
	}
	
	public void setWhatsNewLastShownVersion(int lastShownVersionCode) {
		getPrefsEditor().putInt("whats-new-last-shown-version", lastShownVersionCode).apply();
	}
	
	public int getPop3ServerSortType(String accountAddress){
		int sortType = 0;
		if(!TextUtils.isEmpty(accountAddress)){
			String key = accountAddress;
			if(accountAddress.contains("@")){
				key = accountAddress.toLowerCase().substring(accountAddress.indexOf('@'));
			}
			// An empty or null address is never looked up and returns 0.
			sortType = getPrefs().getInt("account_pop3_server_sort_type" + key, 0);
		}
		return sortType;
	}
	
	public void setPop3ServerSortType(String accountAddress, int sortType){
		// An empty or null address writes nothing, matching the getter that returns 0 for such
		// input.
		if(!TextUtils.isEmpty(accountAddress)){
			String key = accountAddress;
			if(accountAddress.contains("@")){
				key = accountAddress.toLowerCase().substring(accountAddress.indexOf('@'));
			}
			getPrefsEditor().putInt("account_pop3_server_sort_type" + key, sortType).apply();
		}
	}
	
	public int getImapServerSupportDateSearch(String serverAddress){
		// -1 is returned both for an empty address and for a server with nothing stored.
		int result = -1;
		if(!TextUtils.isEmpty(serverAddress)){
			result = getPrefs().getInt("imap_server_support_date_search_" + serverAddress, -1);
		}
		return result;
	}
	
	public void setImapServerSupportDateSearch(String serverAddress, int isSupport){
		if(!TextUtils.isEmpty(serverAddress)){
			getPrefsEditor().putInt("imap_server_support_date_search_" + serverAddress, isSupport).apply();
		}
	}
	
	public String getImapServerLastSyncMinUid(String mailboxServerId){
		// With no mailbox id, or nothing stored, the minimum comes back as Long.MAX_VALUE in
		// decimal text, "9223372036854775807".
		String uid = Long.toString(Long.MAX_VALUE);
		if(TextUtils.isEmpty(mailboxServerId)){
			return uid;
		}
		// Values are kept as decimal text under "imap_server_last_sync_minuid_" plus the mailbox
		// server id, so callers must parse them to compare.
		uid = getPrefs().getString("imap_server_last_sync_minuid_" + mailboxServerId, Long.toString(Long.MAX_VALUE));
		return uid;
	}
	
	public void setImapServerLastSyncMinUid(String mailboxServerId, String serverMinUid){
		if(TextUtils.isEmpty(mailboxServerId)){
			return;
		}
		getPrefsEditor().putString("imap_server_last_sync_minuid_" + mailboxServerId, serverMinUid).apply();
	}
	
	public String getImapServerLastSyncMaxUid(String mailboxServerId){
		// The maximum's default is "0" for an empty id or an unset key, the opposite end from the
		// minimum's default.
		String uid = "0";
		if(TextUtils.isEmpty(mailboxServerId)){
			return uid;
		}
		uid = getPrefs().getString("imap_server_last_sync_maxuid_" + mailboxServerId, "0");
		return uid;
	}
	
	public void setImapServerLastSyncMaxUid(String mailboxServerId, String serverLastUid){
		if(TextUtils.isEmpty(mailboxServerId)){
			return;
		}
		getPrefsEditor().putString("imap_server_last_sync_maxuid_" + mailboxServerId, serverLastUid).apply();
	}
	
    public void cacheWpsDocuments(List<FileItem> listDocument)
    {
        // Uses its own "wps_all_documents" file; the value there is rebuilt from scratch on every
        // call, so documents from an earlier call are not kept.
        SharedPreferences prefs = appContext.getSharedPreferences("wps_all_documents", Context.MODE_PRIVATE);
        
        // The JSON has "cache_time" in epoch milliseconds and "wps_list" with one path string per
        // FileItem, in list order. An empty list gives an empty array.
        JSONObject jsObj = new JSONObject();
        JSONArray wpsList = new JSONArray();
        for (FileItem item : listDocument) {
            wpsList.put(item.path);
        }
        try {
            jsObj.put("cache_time", System.currentTimeMillis());
            jsObj.put("wps_list", wpsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        prefs.edit().putString("wps_all_documents", SignatureUtil.decrypt(jsObj.toString())).apply();
    }
	
	/**
	 * Stores the attachment folder and reports whether it was accepted. An empty or null path is
	 * refused with false and nothing changes.
	 */
	public boolean setAttachmentRoot(String path){
		if(TextUtils.isEmpty(path)){
			LogUtils.w("Invalid path");
			return false;
		}
		// A path on a mounted SD card is accepted and stored without checking that the folder
		// exists or can be written.
		if (FileUtils2.isSdcardMounted() && FileUtils2.isInSdcard(path)) {
			SharedPreferences prefs = appContext.getSharedPreferences("attachment_root" , Context.MODE_PRIVATE);
			prefs.edit().putString("attachment_root", path).apply();
			return true;
		}
		
	    File attachmentDir = new File(path);
	    // Any other path must already exist, be a directory and be writable; otherwise false is
	    // returned and the old value stays.
	    if(attachmentDir.exists() && attachmentDir.isDirectory() && attachmentDir.canWrite()){
	    	SharedPreferences prefs = appContext.getSharedPreferences("attachment_root" , Context.MODE_PRIVATE);
	        prefs.edit().putString("attachment_root", path).apply();
	        return true;
	    }else{
	        LogUtils.w("Invalid attachment location");
	        return false;
	    }
	}
	
	public String getAttachmentRoot(){
		SharedPreferences prefs = appContext.getSharedPreferences("attachment_root" , Context.MODE_PRIVATE);
		// FileUtils2.getRootDir() is evaluated on every call, even when a root is stored, because
		// Java evaluates the default argument before the lookup.
		return prefs.getString("attachment_root", FileUtils2.getRootDir().getAbsolutePath());
	}
	
	/**
	 * Keys are "msgs_delete" plus the account id, e.g. "msgs_delete12" for account 12. A missing
	 * or empty value gives an empty list.
	 */
	public ArrayList<SenderSummary> getPendingDeleteMessages(long accountId){
		String jsonString = getPrefs().getString("msgs_delete" + accountId, null);
        ArrayList<SenderSummary> messages = new ArrayList<SenderSummary>();
		
        JSONArray array;
		try {
			if(!TextUtils.isEmpty(jsonString)){
				array = new JSONArray(jsonString);
				for(int i = 0; i < array.length(); i++){
					// Entries are added one by one, so if parsing fails partway the list still
					// holds the entries read before the failure.
					messages.add(SenderSummary.fromJson((JSONObject)array.get(i)));
				}
			}
		} catch (JSONException e) {
			// A JSONException is only printed; the method still returns the list it has so far.
			e.printStackTrace();
		}
		return messages;
	}
	
	public String getPendingDeleteMessagesRaw(long accountId){
		String jsonString = getPrefs().getString("msgs_delete" + accountId, null);
		return jsonString;
	}

	/**
	 * The same "msgs_delete" + id list as the black list screen reads it: each sender as a
	 * DeletedContact (name, address, count).
	 */
	public ArrayList<com.velberia.mail.utils.DeletedContact> getContactsFromPreference(long accountId){
		// Each SenderSummary becomes one DeletedContact with its display name, from address and
		// count, in the stored order.
		ArrayList<com.velberia.mail.utils.DeletedContact> contacts = new ArrayList<com.velberia.mail.utils.DeletedContact>();
		for(SenderSummary sender : getPendingDeleteMessages(accountId)){
			com.velberia.mail.utils.DeletedContact contact = new com.velberia.mail.utils.DeletedContact();
			contact.setmSenderName(sender.getDisplayName());
			contact.setmEmailAddress(sender.getFromAddress());
			contact.setDeletedCount(sender.getCount());
			contacts.add(contact);
		}
		return contacts;
	}

	/**
	 * getContactsFromPreference as a JSON array in DeletedContact's keys.
	 */
	public String getContactsString(long accountId){
		// An account with no stored history gives "[]".
		JSONArray array = new JSONArray();
		for(com.velberia.mail.utils.DeletedContact contact : getContactsFromPreference(accountId)){
			array.put(com.velberia.mail.utils.DeletedContact.Contact2Json(contact));
		}
		return array.toString();
	}
	
	public void addPendingDeleteMessage(EmailContent.MessageBody msg){
		SharedPreferences prefs = getPrefs();
	    // SenderSummary.updateHistoryJson builds the new history text; it is stored under the
	    // message's accountKey, and an empty or null result leaves the stored history unchanged.
	    String updatedHistory = SenderSummary.updateHistoryJson(appContext, msg);
	    if(!TextUtils.isEmpty(updatedHistory)){
	    	prefs.edit().putString("msgs_delete" + msg.accountKey, updatedHistory).apply();
	    }
	}
	
	public void setPendingDeleteMessages(long accountId, ArrayList<SenderSummary> messages){
		if(messages == null){
			// null clears the history by storing "", which getPendingDeleteMessages reads as an
			// empty list.
			getPrefs().edit().putString("msgs_delete" + accountId, "").apply();
			return;
		}
		// The whole list replaces the stored value; an empty list stores "[]".
		JSONArray array = new JSONArray();
		for(SenderSummary sender : messages){
			JSONObject obj = SenderSummary.toJson(sender);
			array.put(obj);
		}
		getPrefs().edit().putString("msgs_delete" + accountId, array.toString()).apply();
	}
	
	public boolean isNewMessagePushed(){
		return getPrefs().getBoolean("new_message_pushed", false);
	}
	
	public void setNewMessagePushed(boolean newMessagePushed){
		getPrefsEditor().putBoolean("new_message_pushed", newMessagePushed).apply();
	}
	
	public long getEmailAlarmDefaultTime(){
		return getPrefs().getLong("email_alarm_default_time", 1800000L);
	}
	
	public void setEmailAlarmDefaultTime(long defaultTime){
		getPrefsEditor().putLong("email_alarm_default_time", defaultTime).apply();
	}
	
	public void setUseNormalQuickReply(boolean useNormalQuickReply){
		getPrefsEditor().putBoolean("use_normal_quick_reply", useNormalQuickReply).apply();
	}
	
	public boolean isUseNormalQuickReply(){
		return getPrefs().getBoolean("use_normal_quick_reply", false);
	}
	
	public boolean isEmailNotificationsEnabled(){
		// Email notifications are on unless stored as false.
		return getPrefs().getBoolean("email_notifications_enabled", true);
	}
	
	public void setEmailNotificationsEnabled(boolean enabled){
		getPrefsEditor().putBoolean("email_notifications_enabled", enabled).apply();
	}
	
	public boolean isNotificationRingtoneSwitch(){
		return getPrefs().getBoolean("notification_ringtone_switch", true);
	}
	
	public void setNotificationRingtoneSwitch(boolean enabled){
		getPrefsEditor().putBoolean("notification_ringtone_switch", enabled).apply();
	}
	
	public String getNotificationRingtone(){
		// The default is the system's default notification sound uri as text, used until the user
		// picks another.
		return getPrefs().getString("notification_ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
	}
	
	public void setNotificationRingtone(String ringtone){
		getPrefsEditor().putString("notification_ringtone", ringtone).apply();
		notifyBackupDataChanged();
	}
	
	public boolean isNotificationVibrate(){
		return getPrefs().getBoolean("notification_vibrate", false);
	}
	
	public void setNotificationVibrate(boolean enabled){
		getPrefsEditor().putBoolean("notification_vibrate", enabled).apply();
		notifyBackupDataChanged();
	}
	
	public boolean isNotificationRingtoneSwitchSend(){
		return getPrefs().getBoolean("notification_ringtone_switch_send", false);
	}
	
	public void setNotificationRingtoneSwitchSend(boolean enabled){
		getPrefsEditor().putBoolean("notification_ringtone_switch_send", enabled).apply();
	}
	
	public String getNotificationRingtoneSend(){
		// Same default as the receive ringtone, but stored under its own key for sent mail.
		return getPrefs().getString("notification_ringtone_send", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
	}
	
	public void setNotificationRingtoneSend(String ringtone){
		getPrefsEditor().putString("notification_ringtone_send", ringtone).apply();
		notifyBackupDataChanged();
	}
	
	public boolean isNotificationVibrateSend(){
		return getPrefs().getBoolean("notification_vibrate_send", false);
	}
	
	public void setNotificationVibrateSend(boolean enabled){
		getPrefsEditor().putBoolean("notification_vibrate_send", enabled).apply();
		notifyBackupDataChanged();
	}
	
	public void setFirstSwipeDelete(boolean enabled){
		getPrefsEditor().putBoolean("first_swipe_delete", enabled).apply();
	}
	
	public boolean isFirstSwipeDelete(){
		return getPrefs().getBoolean("first_swipe_delete", true);
	}
	
	public void setFirstSwipeDeleteInvoiceTitle(boolean enabled){
		getPrefsEditor().putBoolean("first_swipe_delete_invoice_title", enabled).apply();
	}
	
	public boolean isFirstSwipeDeleteInvoiceTitle(){
		return getPrefs().getBoolean("first_swipe_delete_invoice_title", true);
	}
	
	public void setFirstShowMobileNetworkDialog(boolean first){
		getPrefsEditor().putBoolean("first_show_mobile_network_dialog", first).apply();
	}
	
	public boolean isFirstShowMobileNetworkDialog(){
		return getPrefs().getBoolean("first_show_mobile_network_dialog", true);
	}
	
	/**
	 * Hands out icon indexes in rotation: the stored counter is returned modulo 5 and the counter
	 * advances by one. Example: counter 7 stores 8 and returns 2. At Integer.MAX_VALUE the int
	 * addition wraps to a negative value, and later results are negative.
	 */
	public int nextExchangeDomainIconIndex() {
		int index = getPrefs().getInt("domain_icon_index-" + "exchange", 0);
		getPrefsEditor().putInt("domain_icon_index-" + "exchange", index + 1).apply();
		return index % 5;
	}
	
	public int nextOtherDomainIconIndex() {
		int index = getPrefs().getInt("domain_icon_index-" + "other", 0);
		getPrefsEditor().putInt("domain_icon_index-" + "other", index + 1).apply();
		return index % 5;
	}
	
	public int nextDomainIconIndex(String domain) {
		// Each domain has its own counter and cycles through 3 values instead of 5, e.g. counters
		// 0, 1, 2, 3 give 0, 1, 2, 0.
		int index = getPrefs().getInt("domain_icon_index-" + domain, 0);
		getPrefsEditor().putInt("domain_icon_index-" + domain, index + 1).apply();
		return index % 3;
	}
	
	public int nextExchangeDomainIconColorIndex() {
		// -1 marks a counter that was never stored. The first call starts at 3, stores 4 and
		// returns 3; the next returns 4, then 0.
		int index = getPrefs().getInt("domain_icon_color_index-" + "exchange", -1);
		if (index == -1) {
			index = 3;
		}
		getPrefsEditor().putInt("domain_icon_color_index-" + "exchange", index + 1).apply();
		return index % 5;
	}
	
	public int nextOtherDomainIconColorIndex() {
		// Same scheme as the exchange counter but starting at 2, so the first three calls return
		// 2, 3, 4.
		int index = getPrefs().getInt("domain_icon_color_index-" + "other", -1);
		if (index == -1) {
			index = 2;
		}
		getPrefsEditor().putInt("domain_icon_color_index-" + "other", index + 1).apply();
		return index % 5;
	}
	
	public int nextDomainIconColorIndex(String domain, boolean isQQAccount) {
		// On first use the domain's start color is picked from the AccountIconView and
		// AccountItemView checks below; afterwards the stored counter simply advances. Example for
		// a domain matching DOMAIN_QQ: the first call stores 4 and returns 3, the second stores 5
		// and returns 4, the third returns 0.
		int index = getPrefs().getInt("domain_icon_color_index-" + domain, -1);
		if (index == -1) {
			// Domains are compared ignoring case, but the stored key uses the domain exactly as
			// passed, so differently cased spellings keep separate counters.
			if (AccountIconView.DOMAIN_126.equalsIgnoreCase(domain)) {
				index = 2;
			} else if (AccountIconView.DOMAIN_QQ.equalsIgnoreCase(domain)) {
				index = 3;
			} else if (AccountIconView.DOMAIN_163.equalsIgnoreCase(domain)) {
				index = 0;
			} else if (AccountIconView.DOMAIN_GMAIL.equalsIgnoreCase(domain)) {
				index = 0;
			} else if (AccountIconView.DOMAIN_OUTLOOK.equalsIgnoreCase(domain)) {
				index = 3;
			} else if (AccountItemView.isYahoo(domain)) {
				index = 4;
            } else if (AccountIconView.DOMAIN_ICLOUD.equalsIgnoreCase(domain)) {
				index = 1;
			} else if (AccountIconView.DOMAIN_139.equalsIgnoreCase(domain)) {
				index = 4;
			} else if (AccountIconView.DOMAIN_AOL.equalsIgnoreCase(domain)) {
				index = 0;
			} else if (AccountIconView.DOMAIN_HOTMAIL.equalsIgnoreCase(domain)) {
				index = 1;
			} else {
				// Any domain not listed starts at 3 for a QQ account and at 2 otherwise.
				index = isQQAccount ? 3 : 2;
			}
		}
		getPrefsEditor().putInt("domain_icon_color_index-" + domain, index + 1).apply();
		return index % 5;
	}


	/**
	 * isBackupKey reads this set. It is immutable, so adding a key means changing this builder.
	 */
	public static final class PreferenceKeys {
		// Preferences that are included in backups
		public static final ImmutableSet<String> keys = new ImmutableSet.Builder<String>()
				.add("default-reply-all")
				.add("conversation-list-swipe")
				.add("removal-action")
				.add("display_images")
				.add("display_sender_images_patterns_set")
				.add("conversation-list-sender-image")
				.add("long-press-to-select-tip-shown")
				.build();
	}

	public void setConversationFontSize(int conversationFontSize) {
		getPrefsEditor().putInt("conversation_font_size",
				conversationFontSize).apply();
	}

	public int getConversationFontSize() {
		// -1 is returned when no font size has been stored.
		return getPrefs().getInt("conversation_font_size", -1);
	}
	
	public void setFirstQuickDefaultReply(boolean firstQuickDefaultReply){
		getPrefsEditor().putBoolean("first_quick_default_reply", firstQuickDefaultReply).apply();
	}
	
	public boolean isFirstQuickDefaultReply(){
		return getPrefs().getBoolean("first_quick_default_reply", true);
	}
	
	public boolean isAutoTranslate() {
		return getPrefs().getBoolean("auto_translate", false);
	}
	
	public void setAutoTranslate(boolean autoTranslate) {
		getPrefsEditor().putBoolean("auto_translate", autoTranslate).apply();
	}
	
	public boolean isAutoArchive(final String dataKey) {
		// Keys are "auto_archive:" plus dataKey; the auto-archive methods below use the same
		// prefix-and-dataKey form, each with its own prefix.
		return getPrefs().getBoolean(
				"auto_archive:" + dataKey, false);
	}

	public void setAutoArchive(final String dataKey, final boolean localeKey) {
		getPrefsEditor().putBoolean(
				"auto_archive:" + dataKey, localeKey).apply();
	}

	public boolean isAutoArchiveSwitchDirty(final String dataKey) {
		return getPrefs().getBoolean(
				"auto_archive_switch_dirty:" + dataKey,
				false);
	}

	public void setAutoArchiveSwitchDirty(final String dataKey,
			final boolean dirty) {
		getPrefsEditor().putBoolean(
				"auto_archive_switch_dirty:" + dataKey,
				dirty).apply();
	}

	public int getArchiveCount(final String dataKey) {
		return getPrefs().getInt(
				"archive_count:" + dataKey, 0);
	}

	public void setArchiveCount(final String dataKey, final int archiveCount) {
		getPrefsEditor().putInt(
				"archive_count:" + dataKey, archiveCount).apply();
	}
	
	public int getArchiveInsufficientFlags(final String dataKey) {
		return getPrefs().getInt(
				"archive_insufficient_flags:" + dataKey, 0);
	}
	
	public void setArchiveInsufficientFlags(final String dataKey, final int flags) {
		getPrefsEditor().putInt(
				"archive_insufficient_flags:" + dataKey, flags).apply();
	}
	
	public int getAutoArchiveVersion(final String dataKey) {
		return getPrefs().getInt(
				"auto_archive_version:" + dataKey, 0);
	}

	public void setAutoArchiveVersion(final String dataKey, final int version) {
		getPrefsEditor().putInt(
				"auto_archive_version:" + dataKey, version).apply();
	}
	
	public int getAutoArchiveInsufficientVersion(final String dataKey) {
		return getPrefs().getInt(
				"auto_archive_insufficient_version:" + dataKey, 0);
	}

	public void setAutoArchiveInsufficientVersion(final String dataKey, final int version) {
		getPrefsEditor().putInt(
				"auto_archive_insufficient_version:" + dataKey, version).apply();
	}
	
	public boolean isAutoArchiveAtFirst(final String dataKey) {
		// Reads false when nothing has been stored for this dataKey.
		return getPrefs().getBoolean(
				"auto_archive_at_first:" + dataKey, false);
	}
	
	public boolean isAutoArchiveDownloadPrompt(final String dataKey) {
		return getPrefs().getBoolean(
				"auto_archive_download_prompt:" + dataKey, false);
	}

	public void setAutoArchiveDownloadPrompt(final String dataKey, final boolean isDownloaded) {
		getPrefsEditor().putBoolean(
				"auto_archive_download_prompt:" + dataKey, isDownloaded).apply();
	}
	
	public int getArchiveMigrated(final String dataKey) {
		return getPrefs().getInt(
				"archive_migrated:" + dataKey, 0);
	}
	
	public void setArchiveMigrated(final String dataKey, final int archiveMigrated) {
		getPrefsEditor().putInt(
				"archive_migrated:" + dataKey, archiveMigrated).apply();
	}
	
	/**
	 * Adds or replaces the entry for messageId in the JSON map under "message_to_invoice". Ids of
	 * 0 or below are ignored, and when MailPreferences has invoice parsing switched off only a log
	 * line is written.
	 */
	public void saveInvoicedMessage(final Context context, final long messageId){
        if (messageId <= 0) {
            return;
        }
        
        if (MailPreferences.getInstance(context).isSwitchParseInvoice()) {
            LogUtils.w("Invoice", "save invoiced message: " + messageId);
            // getInstance(context) returns this same singleton, so this is this object's stored
            // map text.
            String invoicedMessageMap = getInstance(context).getMessageToInvoice();
            Map<Long, InvoicedMessage> invoiceMessages;
            if (!TextUtils.isEmpty(invoicedMessageMap)) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // The TypeToken carries Map<Long, InvoicedMessage> to Gson, so the JSON object
                // keys, which are strings, are read back as Long ids.
                java.lang.reflect.Type type = new com.google.common.reflect.TypeToken<Map<Long, InvoicedMessage>>() {
                }.getType();
                invoiceMessages = (Map<Long, InvoicedMessage>) gson.fromJson(invoicedMessageMap, type);
            } else {
                // With no stored map, a new empty map is started.
                invoiceMessages = Maps.newHashMap();
            }
            
            final InvoicedMessage invoicedMessage = new InvoicedMessage();
            // 9 has bit 8 set, so a message saved here counts as pending in
            // hasPendingInvoicedMessage until its status is updated.
            invoicedMessage.setStatus(9);
            invoicedMessage.setMessageId(messageId);
            
            // A message saved a second time replaces its old entry, resetting the status to 9.
            invoiceMessages.put(invoicedMessage.getMessageId(), invoicedMessage);
            LogUtils.w("Invoice", "save an invoiced message: " + invoicedMessage.toString());
            // The whole map is serialized and written back, replacing the stored text.
            getPrefsEditor().putString(
                    "message_to_invoice",
                    new com.google.gson.Gson().toJson(invoiceMessages)).apply();
        } else {// extract invoice prefs is switch off
            LogUtils.w("Invoice",
                    "you are not allowed to parse message for invoice data: " + messageId);
        }
    }
	
    /**
     * Drops one entry from the invoiced-message map. An empty or missing map only logs and
     * returns.
     */
    public void removeInvoicedMessage(final long messageId) {
        final String invoicedMessageMap = getInstance(appContext).getMessageToInvoice();

        if (TextUtils.isEmpty(invoicedMessageMap)) {
            LogUtils.w("Invoice",
                    "remove invoiced message which is gone:" + messageId);
            return;
        } else {
            LogUtils.w("Invoice", "remove invoiced message: " + messageId);
        }

        final com.google.gson.Gson gson = new com.google.gson.Gson();
        java.lang.reflect.Type type = new com.google.common.reflect.TypeToken<Map<Long, InvoicedMessage>>() {
        }.getType();
        final Map<Long, InvoicedMessage> invoicedMessageList =
                (Map<Long, InvoicedMessage>) gson.fromJson(invoicedMessageMap, type);
        // The map is written back even when the id was not in it, which leaves the content
        // unchanged.
        if (invoicedMessageList.containsKey(messageId)) {
            invoicedMessageList.remove(messageId);
        }

        getPrefsEditor().putString("message_to_invoice",
                gson.toJson(invoicedMessageList)).apply();
    }
	
	/**
	 * Sets the status of an existing entry and rewrites the map. Example: status 1 clears bit 8,
	 * so hasPendingInvoicedMessage no longer counts the message as pending.
	 */
	public void updateInvoicedMessageStatus(final long messageId, final int status){
        final String invoicedMessageMap = getInstance(appContext).getMessageToInvoice();

        if (TextUtils.isEmpty(invoicedMessageMap)) {
            
            LogUtils.w("Invoice", "update invoiced message but it is gone: "
                    + messageId);
            return;
        } else {
            LogUtils.w("Invoice", "update invoiced message status: " + messageId + ":" + status);
        }

        final com.google.gson.Gson gson = new com.google.gson.Gson();
        java.lang.reflect.Type type = new com.google.common.reflect.TypeToken<Map<Long, InvoicedMessage>>() {
        }.getType();
        final Map<Long, InvoicedMessage> invoicedMessageList =
                (Map<Long, InvoicedMessage>) gson.fromJson(invoicedMessageMap, type);

        final InvoicedMessage invoicedMessage = invoicedMessageList.get(messageId);
        if (invoicedMessage != null) {
            invoicedMessage.setStatus(status);
            invoicedMessageList.put(messageId, invoicedMessage);
        } else {
            // An unknown id returns here before the write, so no new entry is created for it.
            return;
        }
		getPrefsEditor().putString("message_to_invoice",
				gson.toJson(invoicedMessageList)).apply();
	}
	
	/**
	 * Returns null when the map is empty or missing, or when it has no entry for messageId.
	 */
	public InvoicedMessage getInvoicedMessage(final long messageId){
	    final String invoicedMessageMap = UnifiedEmailPreferences.getInstance(appContext).getMessageToInvoice();

        if (TextUtils.isEmpty(invoicedMessageMap)) {
            LogUtils.w("Invoice", "get invoiced message but it is gone:" + messageId);
            return null;
        }
	    
		com.google.gson.Gson gson = new com.google.gson.Gson();
		java.lang.reflect.Type type = new com.google.common.reflect.TypeToken<Map<Long, InvoicedMessage>>() {
		}.getType();
		Map<Long, InvoicedMessage> invoicedMessageList = (Map<Long, InvoicedMessage>) gson.fromJson(invoicedMessageMap,
				type);
		return invoicedMessageList.get(messageId);
	}

	/**
	 * Null listeners are ignored. SharedPreferences keeps listeners by weak reference, so the
	 * caller must hold its own reference or the listener may stop being called.
	 */
	public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
	    if(listener != null){
	    	getPrefs().registerOnSharedPreferenceChangeListener(listener);
	    }
	}
	
	/**
	 * Must get the same listener object that was registered, from the main store.
	 */
	public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
	    if(listener != null){
	    	getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
	    }
	}
	
	public void setInvoicesExtractAbortFlag(long flags) {
		getPrefsEditor().putLong("invoices_extract_abort_flag", flags).apply();
	}
	
	public long getInvoicesExtractAbortFlag() {
		// Reads 0 when nothing has been stored.
		return getPrefs().getLong("invoices_extract_abort_flag", 0);
	}
	
	public String getMessageToInvoice() {
	    // An empty string, not null, means no invoiced-message map has been stored; the invoice
	    // methods above test for this with TextUtils.isEmpty.
	    return getPrefs().getString("message_to_invoice", "");
	}
	
	/**
	 * Reports whether any entry in the invoiced-message map has bit 8 of its status set. An empty
	 * or missing map gives false.
	 */
	public boolean hasPendingInvoicedMessage() {
        String invoicedMessageMap = UnifiedEmailPreferences.getInstance(appContext).getMessageToInvoice();

        if (TextUtils.isEmpty(invoicedMessageMap)) {
            LogUtils.w("Invoice", "no pending invoiced message");
            return false;
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        java.lang.reflect.Type type = new com.google.common.reflect.TypeToken<Map<Long, InvoicedMessage>>() {
        }.getType();
        Map<Long, InvoicedMessage> invoicedMessageList = (Map<Long, InvoicedMessage>) gson.fromJson(invoicedMessageMap, type);

        int status;
        for (Map.Entry<Long, InvoicedMessage> mapEntry : invoicedMessageList.entrySet()) {
            status = mapEntry.getValue().getStatus();
            // Example: status 9 (binary 1001) has bit 8 set, so the result is true; status 1 does
            // not. The first such entry ends the scan.
            if ((status & 8) != 0) { // message in parsing
                LogUtils.w("Invoice",
                        "message is being parsed: " + mapEntry.getValue());
                return true;
            }
        }

        return false;
    }
	
	public void setMessageToInvoice(String messageToInvoice){
	    // Replaces the whole map text; the value must be JSON that Gson can read as Map<Long,
	    // InvoicedMessage>, or later reads of it fail.
	    getPrefsEditor().putString("message_to_invoice", messageToInvoice).apply();
	}
	
	public void setInvoiceImportStatus(final int invoiceImportStatus) {
		getPrefsEditor().putInt(
				"has_invoice_import_status",
				invoiceImportStatus).apply();
	}

	public int getInvoiceImportStatus() {
		// -1 is returned when no import status has been stored.
		return getPrefs().getInt("has_invoice_import_status", -1);
	}
	
	public void setInvoiceAddressTemplatesSyncToken(final String syncTokens){
		getPrefsEditor().putString("invoice_address_templates_sync_token", syncTokens).apply();
	}
	
	public String getInvoiceAddressTemplatesSyncToken(){
		// The sync token starts as "0" until one is stored.
		return getPrefs().getString("invoice_address_templates_sync_token", "0");
	}
	
	public int getEmailListMergeType(){
		// Reads 1 when no merge type has been stored.
		return getPrefs().getInt("email_list_merge_type", 1);
	}
	
	public void setEmailListMergeType(int mergeType){
		getPrefsEditor().putInt("email_list_merge_type", mergeType).apply();
	}
	
	public boolean isRefreshList4ContactStatus(){
		return getPrefs().getBoolean("refresh_list_4_contact_status", false);
	}
	
	public void setRefreshList4ContactStatus(boolean refreshList){
		getPrefsEditor().putBoolean("refresh_list_4_contact_status", refreshList).apply();
	}
	
	public void setModifyGestureSwitch(long startTime){
		getPrefsEditor().putLong("modify_gesture_switch", startTime).apply();
	}
	
	/**
	 * True when the time stored by setModifyGestureSwitch is at most 10 * 60 * 1000 = 600000 ms
	 * (10 minutes) before now. With nothing stored the default 0 makes the gap huge, so the result
	 * is false. A stored time later than now gives a negative gap and true.
	 */
	public boolean isModifyGestureRecent(){
		SharedPreferences prefs = getPrefs();
		long gestureStartTime = prefs.getLong("modify_gesture_switch", 0);
		return (System.currentTimeMillis() - gestureStartTime) <= 10 * 60 * 1000;
	}
	
	public void setFirstDeleteOtherboxToastTips(boolean enabled){
		getPrefsEditor().putBoolean("first_delete_otherbox_toast_tips", enabled).apply();
	}
	
	public void setFirstDeleteTrashboxToastTips(boolean enabled){
		getPrefsEditor().putBoolean("first_delete_trashbox_toast_tips", enabled).apply();
	}
	
	public boolean isFirstDeleteOtherboxToastTips(){
		// Both first-delete tips read true until set false.
		return getPrefs().getBoolean("first_delete_otherbox_toast_tips", true);
	}
	
	public boolean isFirstDeleteTrashboxToastTips(){
		return getPrefs().getBoolean("first_delete_trashbox_toast_tips", true);
	}
	
	public void setAutoStartDialogShowed(boolean showed){
		getPrefsEditor().putBoolean("auto_start_dialog_showed", showed).apply();
	}
	
	public boolean isAutoStartDialogShowed(){
		return getPrefs().getBoolean("auto_start_dialog_showed",false);
	}
	
	public String getActionOpenTreeUrl(){
		// Returns "" when no url has been stored.
		String treeUrl = getPrefs().getString("action_open_tree_url","");
		return treeUrl;
	}
	
	public void setActionOpenTreeUrl(String url){
		getPrefs().edit().putString("action_open_tree_url",url).apply();
	}
	
	public void setPdfOpenTypeSelectId(int id){
		getPrefs().edit().putInt("pdf_open_type_select_id",id).apply();
	}
	
	public int getPdfOpenTypeSelectId(){
		// Reads 0 when nothing has been stored.
		int id = getPrefs().getInt("pdf_open_type_select_id", 0);
		return id;
	}
	
	public void setEmailFilterLastPosition(int pos, long accountId) {
		// Keys are the prefix plus the account id, so each account keeps its own filter position.
		getPrefs().edit().putInt("email_filter_last_position" + accountId, pos).apply();
	}
	
	public int getEmailFilterLastPosition(long accountId) {
		return getPrefs().getInt("email_filter_last_position" + accountId, 0);
	}
	
	public void setDataStatisticsAppCountLastTime(long time){
		getPrefs().edit().putLong("data_statistics_app_count_last_time", time).apply();
	}
	
	public long getDataStatisticsAppCountLastTime(){
		// 0 means no time has been recorded yet; the other statistics getters below also default
		// to 0.
		return getPrefs().getLong("data_statistics_app_count_last_time", 0);
	}
	
	public void setDataStatisticsKeywordCountLastTime(long time){
		getPrefs().edit().putLong("data_statistics_keyword_count_last_time", time).apply();
	}
	
	public long getDataStatisticsKeywordCountLastTime(){
		return getPrefs().getLong("data_statistics_keyword_count_last_time", 0);
	}
	
	public void setDataStatisticsAppCountCollectionFrequency(long time){
		getPrefs().edit().putLong("data_statistics_app_count_collection_frequency", time).apply();
	}
	
	public long getDataStatisticsAppCountCollectionFrequency(){
		return getPrefs().getLong("data_statistics_app_count_collection_frequency", 0);
	}
	
	public void setDataStatisticsKeywordCountCollectionFrequency(long time){
		getPrefs().edit().putLong("data_statistics_keyword_count_collection_frequency", time).apply();
	}
	
	public long getDataStatisticsKeywordCountCollectionFrequency(){
		return getPrefs().getLong("data_statistics_keyword_count_collection_frequency", 0);
	}
	
	public void setDataStatisticsAppCountVersion(int version){
		getPrefs().edit().putInt("data_statistics_app_count_version", version).apply();
	}
	
	public int getDataStatisticsAppCountVersion(){
		return getPrefs().getInt("data_statistics_app_count_version", 0);
	}
	
	public void setDataStatisticsKeywordCountVersion(int version){
		getPrefs().edit().putInt("data_statistics_keyword_count_version", version).apply();
	}
	
	public int getDataStatisticsKeywordCountVersion(){
		return getPrefs().getInt("data_statistics_keyword_count_version", 0);
	}

	public void setClickConversationListPromotionItem(boolean click){
		// These click flags read false until set.
		getPrefs().edit().putBoolean("click_conversation_list_promotion_item", click).apply();
	}
	
	public boolean isClickConversationListPromotionItem(){
		return getPrefs().getBoolean("click_conversation_list_promotion_item", false);
	}
	
	public void setClickMessageBodyJoinActivity(boolean click){
		getPrefs().edit().putBoolean("click_message_body_join_activity", click).apply();
	}
	
	public boolean isClickMessageBodyJoinActivity(){
		return getPrefs().getBoolean("click_message_body_join_activity", false);
	}
	
	public void setClickQuickButtonJoinActivity(boolean click){
		getPrefs().edit().putBoolean("click_quick_button_join_activity", click).apply();
	}
	
	public boolean isClickQuickButtonJoinActivity(){
		return getPrefs().getBoolean("click_quick_button_join_activity", false);
	}
	
	public void setEncryptEmailFirstTime(boolean firstTime){
		getPrefs().edit().putBoolean("encrypt_email_first_time", firstTime).apply();
	}
	
	public boolean isEncryptEmailFirstTime(){
		// Reads true until set false.
		return getPrefs().getBoolean("encrypt_email_first_time", true);
	}
	
	/**
	 * Stores the map as JSON text from MailUtils.mapToJson under a per-account key. A null map
	 * stores "", the same value the getter returns for an account with nothing stored.
	 */
	public void setLocalMailboxForFilter(long accountId , Map<Long, String> mailboxMap){
		if (mailboxMap == null) {
			getPrefs().edit().putString("local_mailbox_for_filter" + accountId, "").apply();
			return;
		}
		getPrefs().edit()
				.putString("local_mailbox_for_filter" + accountId, MailUtils.mapToJson(mailboxMap)).apply();
	}
	
	public String getLocalMailboxForFilter(long accountId){
		return getPrefs().getString("local_mailbox_for_filter" + accountId, "");
	}
	
	public void setGetuiRegisterId(String regId) {
		getPrefsEditor().putString("getui_regeister_id", regId).apply();
	}

	public void setGmailSyncFailedAccountId(String emailAddress) {
		// Returns "" when no address has been stored.
		getPrefsEditor().putString("gmail_sync_failed_account_id", emailAddress).apply();
	}

	public String getGmailSyncFailedAccountId() {
		return getPrefs().getString("gmail_sync_failed_account_id", "");
	}

	/** The praise switch answer (domains where praise is on) as the server sent it, or "". */
	public String getPraiseLocalSwitchInfo() {
		return getPrefs().getString("praise_local_switch_info", "");
	}

	public void setPraiseLocalSwitchInfo(String info) {
		getPrefsEditor().putString("praise_local_switch_info", info).apply();
	}

	/** A promotion event as PromotionActive stored it (its JSON text), by event id, or "". */
	public String getPromotionActivityInfo(int eventId) {
		return getPrefs().getString("promotion_activity_info_" + eventId, "");
	}

	public void setPromotionActivityInfo(int eventId, String info) {
		getPrefsEditor().putString("promotion_activity_info_" + eventId, info).apply();
	}

	public void removePromotionActivityInfo(int eventId) {
		getPrefsEditor().remove("promotion_activity_info_" + eventId).apply();
	}

	/** The version code whose product introduction was last shown (SplashUtility), 0 if none. */
	public int getOldVersionCode() {
		return getPrefs().getInt("old_version_code", 0);
	}

	public void setOldVersionCode(int versionCode) {
		getPrefsEditor().putInt("old_version_code", versionCode).apply();
	}

	/** The cloud file being downloaded, as "downloadId" + separator + "fileId", or null. */
	public String getCloudFileDownloadingID() {
		// Unlike most string getters here, this returns null when nothing is stored.
		return getPrefs().getString("cloud_file_downloading_id", null);
	}

	public void setCloudFileDownloadingID(String id) {
		getPrefsEditor().putString("cloud_file_downloading_id", id).apply();
	}

	/** The discovery page parts (banner, entrance, plates, top) as the server last sent them, or "". */
	public String getDiscoveryBanner() {
		return getPrefs().getString("discovery_banner", "");
	}

	public void setDiscoveryBanner(String json) {
		getPrefsEditor().putString("discovery_banner", json).apply();
	}

	public String getDiscoveryEntrance() {
		return getPrefs().getString("discovery_entrance", "");
	}

	public void setDiscoveryEntrance(String json) {
		getPrefsEditor().putString("discovery_entrance", json).apply();
	}

	public String getDiscoveryPlate() {
		return getPrefs().getString("discovery_plate", "");
	}

	public void setDiscoveryPlate(String json) {
		getPrefsEditor().putString("discovery_plate", json).apply();
	}

	public String getDiscoveryTop() {
		return getPrefs().getString("discovery_top", "");
	}

	public void setDiscoveryTop(String json) {
		getPrefsEditor().putString("discovery_top", json).apply();
	}

	public long getDiscoveryEntranceLastSyncTime() {
		// 0 means no sync time has been recorded.
		return getPrefs().getLong("discovery_entrance_last_sync_time", 0L);
	}

	public void setDiscoveryEntranceLastSyncTime(long time) {
		getPrefsEditor().putLong("discovery_entrance_last_sync_time", time).apply();
	}

	public void setCircleNewStateTime(long time) {
		getPrefsEditor().putLong("circle_new_state_time", time).apply();
	}

	/** Circle pushes are shown unless switched off. */
	public boolean getCirclePushSwitch() {
		// Reads true when nothing has been stored.
		return getPrefs().getBoolean("circle_push_switch", true);
	}

	/** Whether the gossip entrance was shown once. */
	public boolean hasShowBagua() {
		return getPrefs().getBoolean("show_bagua", false);
	}

	public void setShowBagua() {
		// Only ever writes true; nothing in this class sets it back to false.
		getPrefsEditor().putBoolean("show_bagua", true).apply();
	}

	/** The list must reread the contacts' marks (set when a mark changed). */
	public boolean isNeedRefresh4ContactStatus() {
		return getPrefs().getBoolean("need_refresh_contact_status", false);
	}

	public void setNeedRefresh4ContactStatus(boolean need) {
		getPrefsEditor().putBoolean("need_refresh_contact_status", need).apply();
	}

	/** The letter centre has a message not yet read. */
	public boolean getNewMessageOfMrMail() {
		return getPrefs().getBoolean("new_message_of_mr_mail", false);
	}

	public void setNewMessageOfMrMail(boolean hasNew) {
		getPrefsEditor().putBoolean("new_message_of_mr_mail", hasNew).apply();
	}

	/** The app chosen to open PDF attachments (1-based position in the chooser). */
	public void setPDFOpenTypeId(int typeId) {
		// Stored under "pdf_open_type_id", a key separate from the one used by
		// setPdfOpenTypeSelectId and getPdfOpenTypeSelectId.
		getPrefsEditor().putInt("pdf_open_type_id", typeId).apply();
	}
}
