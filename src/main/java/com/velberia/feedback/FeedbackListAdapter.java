package com.velberia.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.ex.photo.util.BitmapUtils;
import com.velberia.feedback.FeedbackMessage.ContentType;
import com.velberia.feedback.FeedbackMessage.MessageRole;
import com.velberia.feedback.FeedbackModel.SendListener;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback conversation as chat bubbles: the user's messages (with resend when unsent) on one
 * side, the service's answers (with praise) on the other; a picture message shows its preview,
 * opens the full picture on a tap, and is downloaded again when its preview is missing.
 */
public class FeedbackListAdapter extends CursorAdapter {

    /** Largest side, in pixels, of a preview decoded for a row. */
    private static final int PREVIEW_SIZE = 2048;

    private final LayoutInflater mInflater;
    private final FormattedDateBuilder mFormatBuilder;
    private Context mContext;
    private FeedbackController mFeedbackController;
    private SendListener mListener;
    private BitmapDrawable mUserAvatar;

    public FeedbackListAdapter(Context context, FeedbackController controller, SendListener listener) {
        super(context, null, 0);
        mContext = context;
        mFeedbackController = controller;
        mListener = listener;
        mInflater = LayoutInflater.from(context);
        mFormatBuilder = new FormattedDateBuilder(context);
        Account account = controller.getAccount();
        String userName = account != null ? account.getEmailAddress() : null;
        if (TextUtils.isEmpty(userName)) {
            userName = context.getString(R.string.me_object_pronun);
        }
        mUserAvatar = new BitmapDrawable(context.getResources(),
                LetterTileProvider.getMeBitmap4Chat(context, userName));
    }

    @Override
    public int getViewTypeCount() {
        return MessageRole.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return new FeedbackMessage((Cursor) getItem(position)).role.ordinal();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FeedbackMessage message = new FeedbackMessage(cursor);
        View view = mInflater.inflate(message.role == MessageRole.ClientSide
                ? R.layout.feedback_item_mime : R.layout.feedback_item_theirs, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final FeedbackMessage message = new FeedbackMessage(cursor);
        ViewHolder holder = (ViewHolder) view.getTag();
        if (message.contentType == ContentType.Image) {
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            Bitmap bitmap = TextUtils.isEmpty(message.imagePath) ? null
                    : BitmapUtils.decodeBitmap(message.imagePath, PREVIEW_SIZE);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = TextUtils.isEmpty(message.rawImagePath) ? message.imagePath
                                : message.rawImagePath;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndTypeAndNormalize(Uri.parse("file://" + path),
                                AttachmentUtilities.inferMimeType(path, null));
                        ((Activity) context).startActivityForResult(intent, Integer.MAX_VALUE);
                    }
                });
            } else {
                holder.image.setImageResource(R.drawable.feedback_load_img_failed);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>(1);
                        messages.add(message);
                        FeedbackModel.getInstance().downloadImages(messages, mListener, mContext,
                                FeedbackManager.getInstance());
                    }
                });
            }
        } else {
            holder.image.setVisibility(View.GONE);
            holder.image.setImageBitmap(null);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(message.content);
        }

        if (message.role == MessageRole.ClientSide) {
            holder.headImage.setBackground(mUserAvatar);
            holder.praiseImage.setVisibility(View.GONE);
            holder.praiseImage.setOnClickListener(null);
            if (message.sendState == FeedbackMessage.SendState.Send) {
                holder.resendImage.setVisibility(View.INVISIBLE);
                holder.resendImage.setOnClickListener(null);
            } else {
                holder.resendImage.setVisibility(View.VISIBLE);
                holder.resendImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resendMessage(message);
                    }
                });
            }
        } else {
            holder.headImage.setBackgroundResource(R.drawable.header_icon_3);
            holder.resendImage.setVisibility(View.GONE);
            holder.resendImage.setOnClickListener(null);
            holder.praiseImage.setVisibility(View.VISIBLE);
            if (message.praiseState == FeedbackMessage.PraiseState.Praised) {
                holder.praiseImage.setImageResource(R.drawable.feedback_praise_press);
                holder.praiseImage.setOnClickListener(null);
            } else {
                holder.praiseImage.setImageResource(R.drawable.feedback_praise_selector);
                holder.praiseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedbackController.praiseMessage(message, mListener);
                    }
                });
            }
        }
        holder.time.setText(mFormatBuilder.formatShortDate(message.createdDate.getTime()));
    }

    private void resendMessage(final FeedbackMessage message) {
        final AnswerDialog dialog = new AnswerDialog(mContext);
        dialog.show();
        dialog.setTitleText(R.string.feedback_resend_title);
        dialog.setContainDividerDismiss();
        dialog.setNegativeButton(R.string.feedback_resend_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.feedback_resend_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FeedbackMessage> messages = new ArrayList<FeedbackMessage>(1);
                messages.add(message);
                mFeedbackController.sendMessages(messages, mListener, true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Drops the context, controller and listener; call it once the rows can no longer be tapped.
     */
    public void release() {
        mContext = null;
        mFeedbackController = null;
        mListener = null;
    }

    private static class ViewHolder {
        final TextView headImage;
        final ImageView praiseImage;
        final TextView text;
        final TextView time;
        final ImageView resendImage;
        final ImageView image;

        ViewHolder(View view) {
            headImage = (TextView) view.findViewById(R.id.head_image);
            praiseImage = (ImageView) view.findViewById(R.id.feedback_zan);
            text = (TextView) view.findViewById(R.id.feedback_text);
            time = (TextView) view.findViewById(R.id.feedback_time);
            resendImage = (ImageView) view.findViewById(R.id.feedback_resend);
            image = (ImageView) view.findViewById(R.id.feedback_image);
        }
    }
}
