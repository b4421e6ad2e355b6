package com.velberia.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * The top of the conversation view: the subject, the date and the folder the conversation is in.
 * Tapping the folder asks the listener to change the conversation's folders.
 */
public class ConversationViewHeader extends LinearLayout implements View.OnClickListener {

    public interface ConversationViewHeaderListener {
        void onChangeFolders();
    }

    private final TextView subjectView;
    private final TextView dateView;
    private final TextView folderView;
    private ConversationViewHeaderListener listener;

    public ConversationViewHeader(Context context) {
        this(context, null);
    }

    public ConversationViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        subjectView = new TextView(context);
        dateView = new TextView(context);
        folderView = new TextView(context);
        // the read view's controller finds these two by id and shows the message's subject and date in them
        subjectView.setId(R.id.subject);
        dateView.setId(R.id.date);
        folderView.setOnClickListener(this);
        addView(subjectView);
        addView(dateView);
        addView(folderView);
    }

    public void setCallbacks(ConversationViewHeaderListener listener, ConversationSource source) {
        this.listener = listener;
    }

    public void setSubject(String subject) {
        subjectView.setText(subject);
    }

    public void setDate(String date) {
        dateView.setText(date);
    }

    /** Shows the name of the folder the conversation is in, if it is known. */
    public void setFolders(Conversation conversation) {
        final Folder folder = conversation != null ? conversation.folder : null;
        folderView.setText(folder != null ? folder.name : null);
        folderView.setVisibility(folder != null ? VISIBLE : GONE);
    }

    public void onConversationUpdated(Conversation conversation) {
        setFolders(conversation);
    }

    public View getSubjectView() {
        return subjectView;
    }

    @Override
    public void onClick(View v) {
        if (v == folderView && listener != null) {
            listener.onChangeFolders();
        }
    }
}
