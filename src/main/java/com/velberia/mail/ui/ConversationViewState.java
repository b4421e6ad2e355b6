package com.velberia.mail.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.mail.providers.Conversation;

/**
 * What a conversation view keeps across a configuration change: the conversation it last marked
 * as seen.
 */
public class ConversationViewState implements Parcelable {
    private Conversation conversation;

    public ConversationViewState() {
    }

    private ConversationViewState(Parcel source) {
        conversation = source.readParcelable(Conversation.class.getClassLoader());
    }

    public void setInfoForConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(conversation, flags);
    }

    public static final Parcelable.Creator<ConversationViewState> CREATOR =
            new Parcelable.Creator<ConversationViewState>() {
        @Override
        public ConversationViewState createFromParcel(Parcel source) {
            return new ConversationViewState(source);
        }

        @Override
        public ConversationViewState[] newArray(int size) {
            return new ConversationViewState[size];
        }
    };
}
