/*
 * Binds rows of a feedback-message cursor to a chat-style list. Each row is wrapped in a
 * FeedbackMessage, and its role picks both the view type and the layout, so client-side and
 * other-side rows recycle separately. bindView fills in text or image content, the avatar, and the
 * praise or resend button for that role. Their clicks go to the FeedbackController along with the
 * update listener given at construction. Preview images are decoded from disk and downscaled when
 * large, and a failed decode offers a re-download instead.
 */
package com.velberia.email.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

class FeedbackAdapter extends CursorAdapter {
    /**
     * Upper bound in pixels for a side of a decoded preview; larger images trigger a second decode
     * with a sample size.
     */
    public static final int MAX_BMP_WIDTH_HEIGHT = 2048;

    private final LayoutInflater mInflater;
    private final FormattedDateBuilder mFormatBuilder;
    private Context mContext;
    private FeedbackController mFeedbackController;
    /**
     * Built once in the constructor and shared as the head image of every client-side row.
     */
    private BitmapDrawable mUserAvatar;
    private FeedbackModel.OnMessageUpdateListener mOnMessageUpdateListener;
    /**
     * One view type per role, matching getItemViewType's use of the role ordinal.
     */
    private final int mViewTypeCount = FeedbackMessage.Role.values().length;

    public FeedbackAdapter(Context context, FeedbackController feedbackController, FeedbackModel.OnMessageUpdateListener onMessageUpdateListener) {
        // Starts with no cursor, so the list stays empty until a cursor is supplied to the
        // adapter.
        super(context, null, 0);
        mContext = context;
        mFeedbackController = feedbackController;
        mOnMessageUpdateListener = onMessageUpdateListener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFormatBuilder = new FormattedDateBuilder(context);

        this.createUserAvatar(context, feedbackController);
    }

    /**
     * Draws a letter tile from the current account's email address, falling back to a localized
     * string when there is no account or the address is empty.
     */
    private void createUserAvatar(Context context, FeedbackController feedbackController) {
        Account account = feedbackController.getAccount();
        String userName = "";
        if(account != null){
            userName = account.getEmailAddress();
        }
        if(TextUtils.isEmpty(userName)){
            userName = context.getResources().getString(R.string.me_object_pronun);
        }
        mUserAvatar =  new BitmapDrawable(LetterTileProvider.getMeBitmap4Chat(context, userName));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        FeedbackMessage message = new FeedbackMessage(cursor);
        // The layout choice relies on getItemViewType keying recycling on the same role, so a view
        // later passed to bindView always came from the matching layout.
        int id = message.role == FeedbackMessage.Role.ClientSide ?
                R.layout.feedback_item_mime : R.layout.feedback_item_theirs;
        View view = mInflater.inflate(id, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    public int getCount(){
        return super.getCount();
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final FeedbackMessage message = new FeedbackMessage(cursor);
        // Views are recycled, so each branch below resets the visibility, content and listeners
        // that an earlier row may have left set.
        ViewHolder holder = (ViewHolder)view.getTag();

        if (message.type == FeedbackMessage.Type.Image) {
            holder.image.setVisibility(View.VISIBLE);
            // A null result covers both a file that cannot be opened and a failed decode, and both
            // lead to the re-download branch.
            Bitmap bitmap = getBitmapByPath(message.previewImagePath);
            if(bitmap !=null){
                holder.image.setImageBitmap(bitmap);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Opens the full-size raw image, not the preview, in an external viewer,
                        // with the MIME type inferred from the path.
                        Utils.setIntentDataAndTypeAndNormalize(intent,
                                Uri.parse("file://" + message.rawImagePath),
                                AttachmentUtilities.inferMimeType(message.rawImagePath,null));
                        ((Activity)context).startActivityForResult(intent, Integer.MAX_VALUE);

                    }
                });
            }else{
                holder.image.setImageResource(R.drawable.feedback_load_img_failed);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<FeedbackMessage> listMsg = new ArrayList<>(1);
                        listMsg.add(message);
                        // Fetches just this message's image again; the listener hears about the
                        // message update so the list can refresh.
                        mFeedbackController.reDownloadImageAsync(listMsg,mOnMessageUpdateListener, mContext, new FeedbackDBOperator(mContext));
                    }
                });
            }
            holder.text.setVisibility(View.GONE);
            holder.text.setText(null);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(message.content);
            holder.image.setVisibility(View.GONE);
            holder.image.setImageBitmap(null);
        }

        if (message.role == FeedbackMessage.Role.ClientSide) {
            holder.headImage.setBackground(mUserAvatar);
            holder.praiseImage.setVisibility(View.GONE);
            holder.praiseImage.setOnClickListener(null);
            // Only messages not yet in the Send state get a resend button; INVISIBLE keeps its
            // space in the row, while other roles use GONE.
            if (message.sendstate == FeedbackMessage.SendState.Send) {
                holder.resendImage.setVisibility(View.INVISIBLE);
                holder.resendImage.setOnClickListener(null);
            }
            else {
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
            holder.praiseImage.setVisibility(View.VISIBLE);
            // Already-praised messages show the pressed icon with no listener, so the row offers
            // no second praise.
            if (message.praiseState == FeedbackMessage.PraiseState.Praised) {
                holder.praiseImage.setImageResource(R.drawable.feedback_praise_press);
                holder.praiseImage.setOnClickListener(null);
            }
            else {
                holder.praiseImage.setImageResource(R.drawable.feedback_praise_selector);
                holder.praiseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        praiseMessage(message);
                    }
                });
            }
            holder.resendImage.setVisibility(View.GONE);
            holder.resendImage.setOnClickListener(null);
        }

        // Shows the message time in short form.
        holder.time.setText(mFormatBuilder.formatShortDate(message.dateline.getTime()));
    }

    /**
     * Returns the decoded preview, or null when the file cannot be opened or anything is thrown,
     * including OutOfMemoryError; errors are printed, not propagated.
     */
    private Bitmap getBitmapByPath(String imagePath) {

        try {
            Bitmap bm = null;
            BitmapFactory.Options bfOptions = new BitmapFactory.Options();
            bfOptions.inDither = false;
            bfOptions.inPurgeable = true;
            bfOptions.inInputShareable = true;
            // A 32 KB scratch buffer that the decoder uses while reading.
            bfOptions.inTempStorage = new byte[16 * 1024 * 2];


            File file = new File(imagePath);
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(file);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                if (fs != null) {
                    // Besides the bitmap, this first decode fills outWidth and outHeight, which
                    // the size check below reads.
                    bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
                            bfOptions);

                }
                // Large images are decoded again with a power-of-two sample size
                if (bfOptions.outWidth > MAX_BMP_WIDTH_HEIGHT
                        || bfOptions.outHeight > MAX_BMP_WIDTH_HEIGHT) {
                    // Doubles the sample size while both scaled sides stay at or above the limit.
                    // For 5000x3000, size 1 passes, and size 2 gives 2500 and 1500, so the loop
                    // stops with inSampleSize 2.
                    int size = 1;
                    while (bfOptions.outWidth / size >= MAX_BMP_WIDTH_HEIGHT
                            && bfOptions.outHeight / size >= MAX_BMP_WIDTH_HEIGHT) {
                        size *= 2;
                    }
                    bfOptions.inSampleSize = size;
                    bm = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
                            bfOptions);

                }
            }catch(Throwable e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released whether or not a decode
                // threw.
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return bm;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }catch (Throwable e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Asks for confirmation first; only the positive button queues the message again, flagged as a
     * resend.
     */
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
                List<FeedbackMessage> listMsg = new ArrayList<>(1);
                listMsg.add(message);
                mFeedbackController.sendMessageAsync(listMsg, mOnMessageUpdateListener, true);
                dialog.dismiss();
            }
        });
    }

    private void praiseMessage(FeedbackMessage message) {
        // The controller adds the current account, the account list and the user name before the
        // praise is sent.
        mFeedbackController.praiseMessage(message, mOnMessageUpdateListener, true);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns the cursor moved to this position, so the role is read from that row.
        FeedbackMessage message = new FeedbackMessage((Cursor)this.getItem(position));
        return message.role.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    /**
     * Drops the held context and update listener when the host screen is destroyed.
     */
    public void onDestroy(){
        mContext = null;
        mOnMessageUpdateListener = null;
    }

    /**
     * Caches a row's child views so bindView does no id lookups; both row layouts must contain
     * every id looked up here.
     */
    private static class ViewHolder {
        /**
         * Receives the avatar as its background, not as image content.
         */
        public TextView headImage;
        public ImageView praiseImage;
        public TextView text;
        public TextView time;
        public ImageView resendImage;
        public ImageView image;
        public View view;

        public ViewHolder(View view) {
            this.view = view
            ;
            headImage = (TextView)view.findViewById(R.id.head_image);
            praiseImage = (ImageView)view.findViewById(R.id.feedback_zan);
            text = (TextView)view.findViewById(R.id.feedback_text);
            time = (TextView)view.findViewById(R.id.feedback_time);
            resendImage = (ImageView)view.findViewById(R.id.feedback_resend);
            image = (ImageView)view.findViewById(R.id.feedback_image);
        }
    }
}
