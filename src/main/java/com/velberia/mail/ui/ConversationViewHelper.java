package com.velberia.mail.ui;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;

import com.velberia.mail.secureconversation.actionbar.LoadingListener;
import com.velberia.mail.utils.MailUtils2;
import com.velberia.mail.utils.SenderInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The contact source of a conversation view: it is given the addresses the conversation shows and
 * loads what the contact table knows of each (name, photo), keyed by address.
 */
public class ConversationViewHelper implements LoadingListener,
        LoaderManager.LoaderCallbacks<Map<String, SenderInfo>> {
    private final Context context;
    private Set<String> contacts = Collections.emptySet();
    private Map<String, SenderInfo> contactInfo = Collections.emptyMap();

    public ConversationViewHelper(Context context) {
        this.context = context;
    }

    public void setContacts(Set<String> contacts) {
        this.contacts = new HashSet<String>(contacts);
    }

    @Override
    public Loader<Map<String, SenderInfo>> onCreateLoader(int id, Bundle args) {
        final Set<String> addresses = contacts;
        return new ResultLoader<Map<String, SenderInfo>>(context) {
            @Override
            public Map<String, SenderInfo> loadInBackground() {
                final Map<String, SenderInfo> result = new HashMap<String, SenderInfo>();
                for (String address : addresses) {
                    final SenderInfo info = MailUtils2.queryContactInfo(getContext(), address, null);
                    if (info != null) {
                        result.put(address, info);
                    }
                }
                return result;
            }

            @Override
            protected void onReleaseResult(Map<String, SenderInfo> data) {
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Map<String, SenderInfo>> loader, Map<String, SenderInfo> data) {
        contactInfo = data;
        onFinished();
    }

    @Override
    public void onLoaderReset(Loader<Map<String, SenderInfo>> loader) {
        contactInfo = Collections.emptyMap();
    }

    @Override
    public void onFinished() {
    }
}
