/*
 * Holds view state for one conversation: a ConversationViewAdapter built once from the context,
 * base Uri and model, plus position, count, a ready flag, an expanded flag and a listener. The
 * adapter is created in the constructor and never replaced; the other fields are set and read
 * through plain setters and getters.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.net.Uri;

public class ConversationViewState2 {
    private ConversationViewAdapter model;
    private ConfigResponse.Listener listener;
    private int position;
    private int count;
    private boolean ready;
    private boolean expanded;

    /**
     * Throws a RuntimeException before building the adapter when the context or model is null;
     * baseUri is passed through unchecked.
     */
    public ConversationViewState2(Context context, Uri baseUri, ConversationModel model, boolean isConversation) {
        if (context == null || model == null) {
            throw new RuntimeException("no context, no model");
        }
        this.model = new ConversationViewAdapter(context, baseUri, model, isConversation);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setListener(ConfigResponse.Listener listener) {
        this.listener = listener;
    }

    public ConfigResponse.Listener getListener() {
        return listener;
    }

    public ConversationViewAdapter getModel() {
        return model;
    }
}
