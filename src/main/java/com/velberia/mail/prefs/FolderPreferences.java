/*
 * Holds per-folder settings in a SharedPreferences file named "Folder-", account, "-" and the
 * folder's persistentId, on top of PreferencesBase. Its one behavior is working out the default
 * notification action names for the folder. For confirm views it returns three names: delete or
 * archive/remove-label, then mark-alarm and mark-read. Otherwise it returns mark-read-all alone.
 */
package com.velberia.mail.prefs;

import android.content.Context;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.NotificationActionUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class FolderPreferences extends PreferencesBase {

    private final String folderName;
    /**
     * Kept for the capability checks in getNotificationActions.
     */
    private final Folder folder;
    private final boolean flag;

    /**
     * The prefs file name comes from the folder's persistentId.
     */
    public FolderPreferences(Context context, String account, Folder f, boolean flag) {
        this(context, account, f, f.persistentId, flag);
    }

    private FolderPreferences(Context context, String account, Folder f, String name, boolean flag) {
        super(context, buildPrefsName(account, name));
        folder = f;
        folderName = name;
        this.flag = flag;
    }

    private static String buildPrefsName(String account, String name) {
        return "Folder-" + account + "-" + name;
    }

    @Override
    protected void onVersionUpgrade(int oldVersion, int newVersion) {
        // do upgrades here
        if (oldVersion > newVersion) {
            throw new IllegalStateException("You appear to have downgraded your app. Please clear app data.");
        }
    }

    @Override
    protected boolean isBackupKey(String key) {
        return false;
    }


    /**
     * A LinkedHashSet keeps the insertion order, so the first action is always the
     * delete-or-archive choice.
     */
    public Set<String> getNotificationActions(Account account, boolean isConfirm) {
        final Set<String> actions;
        if (isConfirm) {
            // Default actions for confirm view notifications.
            actions = new LinkedHashSet<String>(2);
            String action = NotificationActionUtils.NotificationActionType.DELETE.getActionName();
            // The folder can archive when it supports capability 16 or 16384.
            final boolean canArchive = folder.supportsCapability(16)
                    || folder.supportsCapability(16384);
            final UnifiedEmailPreferences rawGlobalPrefs = UnifiedEmailPreferences.getInstance(getAppContext());
            // The account's capability 8 selects which global removal action is read. Only the
            // exact string "delete" counts as the delete setting.
            final boolean isDeleteSetting = "delete".equals(rawGlobalPrefs.getRemovalAction(account
                    .supportsCapability(8)));
            // Archive/remove-label replaces delete only when the folder can archive and the
            // removal setting is not "delete".
            if (canArchive && !isDeleteSetting) {
                action = NotificationActionUtils.NotificationActionType.ARCHIVE_REMOVE_LABEL.getActionName();
            }
            actions.add(action);
            actions.add(NotificationActionUtils.NotificationActionType.MARK_ALARM.getActionName());
            actions.add(NotificationActionUtils.NotificationActionType.MARK_READ.getActionName());
        } else {
            // Otherwise there is one default action.
            actions = new LinkedHashSet<String>(1);
            actions.add(NotificationActionUtils.NotificationActionType.MARK_READ_ALL.getActionName());
        }
        return actions;
    }
}
