package com.velberia.mail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.velberia.email.R;
import com.velberia.mail.chat.text.SpecialText;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.FolderDisplayer;
import com.velberia.mail.utils.FolderUri;

/**
 * Builds the RemoteViews for one conversation row in the widget.
 */
public class WidgetConversationListItemViewBuilder {
    private final Context mContext;
    /**
     * These static styles are overwritten by every constructor call and shared by all instances.
     */
    private static int DATE_FONT_SIZE;
    private static int SUBJECT_FONT_SIZE;

    private static int DATE_TEXT_COLOR;
    private static int SUBJECT_TEXT_COLOR_READ;
    private static int SUBJECT_TEXT_COLOR_UNREAD;

    private static Bitmap ATTACHMENT;

    private WidgetFolderDisplayer mFolderDisplayer;

    public WidgetConversationListItemViewBuilder(Context context) {
        mContext = context;
        Resources res = context.getResources();
        DATE_FONT_SIZE = res.getDimensionPixelSize(R.dimen.widget_date_font_size);
        SUBJECT_FONT_SIZE = res.getDimensionPixelSize(R.dimen.widget_subject_font_size);
        // Read and unread subjects use the same colour. Unread rows are told apart by the bold
        // subject and the unread mark.
        SUBJECT_TEXT_COLOR_READ = res.getColor(R.color.sender_color);
        SUBJECT_TEXT_COLOR_UNREAD = res.getColor(R.color.sender_color);
        DATE_TEXT_COLOR = res.getColor(R.color.content_color);
        ATTACHMENT = BitmapFactory.decodeResource(res, R.drawable.ic_attachment_holo_light);
    }

    /**
     * Applies the size to the whole text. A colour of 0 means no colour span is added, so an
     * earlier colour span stays visible.
     */
    private static CharSequence addStyle(CharSequence from, int size, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(from);
        AbsoluteSizeSpan magnifyViewAbsoluteSizeSpan = new AbsoluteSizeSpan(size);
        builder.setSpan(magnifyViewAbsoluteSizeSpan, 0, from.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (color != 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            builder.setSpan(foregroundColorSpan, 0, from.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public RemoteViews getStyledView(CharSequence date, Conversation conv, FolderUri folderUri,
            int folderType, SpannableStringBuilder lastSender, String subject) {
        final RemoteViews views;
        final boolean unread;

        if (!conv.read) {
            unread = true;
        } else {
            unread = false;
        }

        String snippet;
        String tempSnippet = conv.getSnippet();
        // Swaps the picture placeholder in the snippet for its display string. An empty or null
        // snippet is passed through unchanged.
        if(!TextUtils.isEmpty(tempSnippet)){
            snippet = tempSnippet.replace(SpecialText.getSnipPicText(mContext), SpecialText.getInlinePicText(mContext));
        }else{
            snippet = conv.getSnippet();
        }

        final boolean hasAttachments = conv.hasAttachments;

        final CharSequence styledDate = addStyle(date, DATE_FONT_SIZE, DATE_TEXT_COLOR);
        int subjectColor = unread ? SUBJECT_TEXT_COLOR_UNREAD : SUBJECT_TEXT_COLOR_READ;

        final SpannableStringBuilder subjectAndSnippet = new SpannableStringBuilder(
                Conversation.getSubjectAndSnippetForDisplay(mContext, subject, snippet));
        // Bold covers only the first subject.length() characters. This assumes the combined text
        // starts with the subject, and subject must not be null.
        if (unread) {
            subjectAndSnippet.setSpan(new StyleSpan(Typeface.BOLD), 0, subject.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        subjectAndSnippet.setSpan(new ForegroundColorSpan(subjectColor), 0,
                subjectAndSnippet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Passes colour 0 so the subject colour applied above is kept.
        final CharSequence styledSubject = addStyle(subjectAndSnippet, SUBJECT_FONT_SIZE, 0);

        Bitmap paperClip = null;
        if (hasAttachments) {
            paperClip = ATTACHMENT;
        }
        views = new RemoteViews(mContext.getPackageName(), R.layout.widget_conversation_list_item);
        views.setTextViewText(R.id.widget_from, lastSender);
        views.setTextViewText(R.id.widget_date, styledDate);
        views.setTextViewText(R.id.widget_subject, styledSubject);
        views.setViewVisibility(R.id.unread_mark, (unread ? View.VISIBLE : View.GONE));
        // The invite view is always hidden in this row.
        views.setViewVisibility(R.id.widget_invite, View.GONE);
        if (paperClip != null) {
            views.setViewVisibility(R.id.widget_attachment, View.VISIBLE);
            views.setImageViewBitmap(R.id.widget_attachment, paperClip);
        } else {
            views.setViewVisibility(R.id.widget_attachment, View.GONE);
        }

        // A new folder displayer is created for each row, and only when the resource flag enables
        // folder colours.
        if (mContext.getResources().getBoolean(R.bool.display_folder_colors_in_widget)) {
            mFolderDisplayer = new WidgetFolderDisplayer(mContext);
            mFolderDisplayer.loadConversationFolders(conv, folderUri, folderType);
        }
        return views;
    }

    protected static class WidgetFolderDisplayer extends FolderDisplayer {

        /** Maximum number of folders to display on a conversation */
        private static final int MAX_DISPLAYED_FOLDERS_COUNT = 3;

        public WidgetFolderDisplayer(Context context) {
            super(context);
        }

        @Override
        public void loadConversationFolders(Conversation conv, FolderUri folderUri, int folderType) {
            super.loadConversationFolders(conv, folderUri, folderType);
        }

    }
}
