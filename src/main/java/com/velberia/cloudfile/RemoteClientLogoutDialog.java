/*
 * Asks the user to confirm logging out of a remote cloud client and carries out the logout on
 * confirmation. newInstance packs the client's ordinal, and whether downloads are running, into
 * the arguments. onCreateDialog reads them back and builds an AnswerDialog whose message names the
 * client and uses a different text when downloads are flagged. Confirming acts only on a Dropbox
 * client that is authenticated: it deauthenticates the client, calls
 * RemoteClientManager.stopAllCloudFile, clears the Dropbox cloud file records and finishes the
 * activity.
 */
package com.velberia.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.filemanager.remote.RemoteClientManager;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteClient;
import com.velberia.mail.compose.view.AnswerDialog;

public class RemoteClientLogoutDialog extends DialogFragment {
    private static final String REMOTE_CLIENT = "remote_client";
    private static final String HAS_DOWNLOADING_TASK = "has_downloading_task";
    private Client mClient;
    public static final String TAG = RemoteClientLogoutDialog.class.getSimpleName();

    /**
     * The state lives in the arguments rather than in fields because arguments survive recreation
     * of the fragment.
     */
    public static RemoteClientLogoutDialog newInstance(Client client, boolean hasDownloadingTask) {
        RemoteClientLogoutDialog diag = new RemoteClientLogoutDialog();

        // Supply content arguments.
        Bundle args = new Bundle(2);
        // Stored as an ordinal, so onCreateDialog depends on Client keeping the same constant
        // order.
        args.putInt(REMOTE_CLIENT, client.ordinal());
        args.putBoolean(HAS_DOWNLOADING_TASK, hasDownloadingTask);
        diag.setArguments(args);
        return diag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        int clientino = args.getInt(REMOTE_CLIENT);
        boolean hasDownloadingTask = args.getBoolean(HAS_DOWNLOADING_TASK);
        mClient = Client.values()[clientino];
        AnswerDialog ad = new AnswerDialog(context);
        ad.show();
        ad.setTitleText(R.string.prompt_title);
        // The chosen string receives the client's display name as its format argument.
        ad.setMessageText(getResources().getString(hasDownloadingTask ? R.string.logout_downloading : R.string.remote_client_logout_prompt, getClientString(mClient)));
        ad.setPositiveButton(R.string.logout, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX15");
                // Logout runs before dismiss, and the logout may already have finished the
                // activity.
                logoutRemoteClient(mClient);
                dismiss();
            }
        });
        ad.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                KingsoftAgent.onEventHappened("WPSMAIL_DROPBOX16");
                dismiss();
            }
        });
        return ad;
    }

    /**
     * Dropbox gets its own display name; every other client shares the generic cloud name.
     */
    private String getClientString(Client client) {
        switch (client) {
            case DROPBOX:
                return getResources().getString(R.string.dropboxcloud_logo_name);
            default:
                return getResources().getString(R.string.cloud_logo_name);
        }
    }

    private void logoutRemoteClient(Client client) {
        Activity activity = getActivity();
        // Returns early once the fragment is no longer attached.
        if (activity == null) {
            return;
        }
        switch (client) {
            case DROPBOX:
                RemoteClient dropboxClient = RemoteClientManager
                        .getRemoteClient(activity, Client.DROPBOX);
                // A missing or unauthenticated Dropbox client leaves everything unchanged,
                // although the dialog is still dismissed.
                if (dropboxClient != null && dropboxClient.isAuthenticated()) {
                    dropboxClient.deauthenticate();
                    RemoteClientManager.stopAllCloudFile();
                    CloudFileUtils.cleanCloudFileDatabase(activity, Client.DROPBOX);
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
