/*
 * Hands out remote clients. createNewClient builds a CloudRemoteClient from the context and
 * preferences and ignores its Client argument. getRemoteClient and createTask always return null,
 * while init and close do nothing, so callers of those must handle null results.
 */
package com.velberia.filemanager.remote;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.IEmailServiceCallback;
import com.velberia.filemanager.cloud.model.CloudTask;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.dropbox.CloudRemoteClient;
import com.velberia.filemanager.util.RemotePreferences;

public class RemoteClientFactory {

    /**
     * Each call returns a fresh factory; there is no shared instance.
     */
    public static RemoteClientFactory create() {

        return new RemoteClientFactory();
    }

    /**
     * The client of a cloud drive, signed in with what the preferences keep.
     */
    public static com.velberia.filemanager.remote.common.RemoteClient createNewClient(Context context,
            RemotePreferences preferences, Client client) {
        return new CloudRemoteClient(context, preferences);
    }

    public void init(Context context){

    }

    public RemoteClient getRemoteClient(){
        return null;
    }

    public CloudTask createTask(Context context, EmailContent.Attachment attachment, Long id, IEmailServiceCallback mCallback){
        return null;
    }

    public void close(){

    }

}
