/*
 * Maps each DialogType to a prebuilt Dialog from DialogFactory2 and wraps it in a
 * ProvidedDialogFragment that a caller can show. Callers get the shared factory from getInstance,
 * then call createDialog with a type, the host Activity and any builder arguments. The Dialog is
 * built at once inside createDialog, and the returned fragment only hands that same object back
 * when it asks its provider. Which builder a type uses is set solely by the switch in
 * createDialog, and some type names differ from their builder's name.
 */
package com.velberia.email.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;

import com.velberia.email.ui.dialog3.ProvidedDialogFragment;

public class DialogFactory3 {

    /**
     * Holds the single factory once getInstance has been called; the factory keeps no other state.
     */
    private static DialogFactory3 instance;

    /**
     * The first call creates the factory and every later call returns that same object.
     */
    public static DialogFactory3 getInstance() {
        if (instance == null) {
            instance = new DialogFactory3();
        }
        return instance;
    }

    /**
     * A private constructor leaves getInstance as the only way to get a factory.
     */
    private DialogFactory3(){};

    /**
     * Builds the Dialog before any fragment exists and passes args to the builder unchanged. Every
     * DialogType constant has a case, so a new constant added without a case would make this
     * return null.
     */
    public DialogFragment createDialog(DialogType type, Activity activity, Object... args) {
        ProvidedDialogFragment dialogFragment = null;
        switch (type) {
            case AllowConfirmDialog:
                dialogFragment = wrapDialog(DialogFactory2.createMipushConfirmDialog(activity, args));
                break;
            case InstallAlertDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createUpgradeDialog(activity, args));
                break;
            case InstallCheckVersionDialogFragment:
                // Activity is a Context, so this cast only widens the static type these two
                // builders receive.
                dialogFragment = wrapDialog(DialogFactory2.createCheckingProgressDialog((Context) activity, args));
                break;
            case InstallDownloadImageDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createFeedbackProgressDialog((Context) activity, args));
                break;
            case InstallUpgradeDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createFindNewVersionDialog(activity, args));
                break;
            case LoginWarningDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createLoginFailedDialog(activity, args));
                break;
            case LoadingDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createLoadingConversationDialog(activity, args));
                break;
            case SettingsProgressDialog:
                dialogFragment = wrapDialog(DialogFactory2.createDeletingAccountDialog(activity, args));
                break;
            case ComposeDownloadAttDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createAttachmentDownloadDialog(activity, args));
                break;
            case PreAttConfirmDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createChangeAccountDialog(activity, args));
                break;
            case SelectAccountDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createSelectAccountDialog(activity, args));
                break;
            case DownloadAttConfirmDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createDownloadAndSendDialog(activity, args));
                break;
            case RecipientErrorDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createRecipientErrorDialog(activity, args));
                break;
            case DiscardConfirmDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createDiscardDialog(activity, args));
                break;
            case SaveConfirmDialogFragment:
                dialogFragment = wrapDialog(DialogFactory2.createSaveConfirmDialog(activity, args));
                break;
        }
        return dialogFragment;
    }

    /**
     * The provider captures the already built dialog, so each buildDialog call returns that one
     * instance, not a new Dialog.
     */
    private ProvidedDialogFragment wrapDialog(final Dialog dialog) {
        return ProvidedDialogFragment.withProvider(new ProvidedDialogFragment.DialogProvider() {
            @Override
            public Dialog buildDialog() {
                return dialog;
            }
        });
    }

    /**
     * Each constant selects one DialogFactory2 builder in createDialog; the order of the constants
     * does not affect that choice.
     */
    public enum DialogType {
        AllowConfirmDialog,
        InstallAlertDialogFragment,
        InstallCheckVersionDialogFragment,
        InstallDownloadImageDialogFragment,
        InstallUpgradeDialogFragment,
        LoadingDialogFragment,
        LoginWarningDialogFragment,
        SettingsProgressDialog,
        ComposeDownloadAttDialogFragment,
        PreAttConfirmDialogFragment,
        SelectAccountDialogFragment,
        DownloadAttConfirmDialogFragment,
        RecipientErrorDialogFragment,
        DiscardConfirmDialogFragment,
        SaveConfirmDialogFragment;
    }

}
