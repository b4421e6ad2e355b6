/*
 * Static holder for a HandlerProvider. Each getUpgradeHandler call asks it for a new RunOnceTask,
 * so setUpgradeProvider must run first.
 */
package com.velberia.mail.prefs;

public class UpgradeHandlerHolder {

    private static HandlerProvider upgradeProvider;

    public static void setUpgradeProvider(HandlerProvider upgradeProvider) {
        UpgradeHandlerHolder.upgradeProvider = upgradeProvider;
    }

    public static RunOnceTask getUpgradeHandler() {
        return upgradeProvider.createHandler();
    }
    public interface HandlerProvider {
        RunOnceTask createHandler();
    }
}
