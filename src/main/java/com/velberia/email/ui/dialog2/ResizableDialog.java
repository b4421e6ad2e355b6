package com.velberia.email.ui.dialog2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velberia.upgrade.UpgradeChecker;

/**
 * Represents the simple dialog which can resize its width automatically.
 * 
 */
public class ResizableDialog extends EditDialog {

    UpgradeChecker config;
    UpgradeChecker.UpgradeDetail callback;

    /**
     * Creates a new dialog by indicating the start theme.
     * 
     * @param context the context
     * @param theme the theme for dialog.
     */
    public ResizableDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void adjustWindowWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);

        // half the width in landscape, otherwise the shorter side minus the margin
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (display.widthPixels > display.heightPixels) {
            params.width = display.widthPixels / 2;
        } else {
            params.width = Math.min(display.widthPixels, display.heightPixels) - margin;
        }
        getWindow().setAttributes(params);
    }

    /**
     * The Builder for {@link ResizableDialog}
     * 
     */
    public static class Builder extends SimpleDialogBuilder {

        /**
         * Creates a new Dialog Builder for a {@link ResizableDialog} by using
         * Context and theme.
         * 
         * @param context the context.
         * @param theme the dialog theme
         */
        public Builder(Context context, int theme) {
            // The superclass constructor runs first, so the dialog is replaced right after it and
            // every builder call then acts on the ResizableDialog.
            super(context, theme);
            dialog = new ResizableDialog(context, theme);
        }
    }

    /**
     * Only stores both values; this class does not read them.
     */
    public void setSettings(UpgradeChecker config, UpgradeChecker.UpgradeDetail callback) {
        this.config = config;
        this.callback = callback;
    }
}
