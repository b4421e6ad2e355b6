/*
 * Declares what a conversation view obtains from its host: a Handler and Fragment to work with,
 * setters for progress state, headers and quick-button mode, and getters for the web view client,
 * conversation source, a contacts map keyed by string, a tag, a URI and a LoadingListener.
 */
package com.velberia.mail.secureconversation.host;

import android.app.Fragment;
import android.net.Uri;
import android.os.Handler;

import com.velberia.mail.secureconversation.actionbar.LoadingListener;
import com.velberia.mail.browse.ConversationSource;
import com.velberia.mail.browse.ConversationViewHeader;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.providers.Address;
import com.velberia.mail.ui.MailWebViewClient;

import java.util.Map;

public interface ConversationViewHost {

    Handler getHandler();

    void setProgressState(int msgWidth, boolean load);

    void setHeader(ConversationViewHeader header);

    void setMessageHeader(MessageHeaderView messageHeaderView);

    MailWebViewClient getController();

    Fragment getFragment();

    boolean isConversationLoaded();

    ConversationSource getConversationController();

    Map<String, Address> getContacts();

    String getTag();

    Uri getUri();

    LoadingListener getLoadingListener();

    void setQuickButtonMode(int mode);
}
