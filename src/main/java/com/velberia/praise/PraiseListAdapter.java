/*
 * Binds notification rows from a cursor to list items, choosing texts, visibility and images by
 * each row's type code. Each bind sets the texts and a letter-tile or fixed avatar right away. It
 * then queues a ThemeTask on the fragment's DelayedTaskManager, which looks up the row's theme
 * thumbnail and caches it in mPraiseMap by message key. While the list is idle, a cached thumbnail
 * is shown at once through the shared ImageLoader; otherwise a per-type placeholder stays until
 * the task updates the image. ViewHolder.id ties each recycled view to the row it currently shows,
 * so a task for an earlier row can tell it is stale.
 */
package com.velberia.praise;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;
import com.velberia.email.R;
import com.velberia.mail.chat.model.DelayedTaskManager;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.MailAppProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class PraiseListAdapter extends CursorAdapter {
    private final static String TAG = "PraiseListAdapter";
    private LayoutInflater mInflater;
    /**
     * Maps a message key to its theme thumbnail. ThemeTask.execute fills it and bindView reads it;
     * nothing here removes entries, so it lasts as long as the adapter.
     */
    private HashMap<Long, String> mPraiseMap = new HashMap<Long, String>();
    private TaskManagerCallback mCallback;
    private Context mContext;
    private ImageLoader mImageLoader;

    public PraiseListAdapter(Context context, TaskManagerCallback callback) {
        // Starts with no cursor and no flags, so the adapter neither observes nor requeries on its
        // own. The fragment supplies cursors through swapCursor when its loader finishes.
        super(context, null, 0);
        mContext = context;
        mCallback = callback;
        mInflater = LayoutInflater.from(context);
        // The global ImageLoader is configured here before getInstance is used for displayImage
        // calls.
        AdvertisementAddressLoader.ensureImageLoader(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private String getNotificationText(int type) {
        // Unknown type codes leave the empty string, and codes 4 and 10 share the comment text.
        String notificationText = "";
        switch (type) {
            case 1:
                notificationText = mContext.getResources().getString(R.string.publish_the_vote);
                break;
            case 2:
                notificationText = mContext.getResources().getString(R.string.praise_the_vote);
                break;
            case 3:
                notificationText = mContext.getResources().getString(R.string.vote_the_vote);
                break;
            case 4:
            case 10:
                notificationText = mContext.getResources().getString(R.string.comment_the_vote);
                break;
            case 5:
                notificationText = mContext.getResources().getString(R.string.comment_replied);
                break;
            case 100:
                notificationText = mContext.getResources().getString(R.string.praise_the_message);
                break;
            default:
                break;
        }
        return notificationText;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.praise_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Columns are read by position in the provider projection: 0 row id, 1 account key, 3
        // message key, 4 message, 5 address, 6 person name, 10 type and 11 vote text.
        long id = cursor.getLong(0);
        int type = cursor.getInt(10);
        Long accountKey = cursor.getLong(1);
        String emailAddress = cursor.getString(5);
        String personName = cursor.getString(6);

        String message = cursor.getString(4);
        String vote = cursor.getString(11);
        long messageKey = cursor.getLong(3);
        if (TextUtils.isEmpty(emailAddress)) {
            // Fall back to the address of the owning account.
            emailAddress = MailAppProvider.getAccountFromAccountKey(accountKey).getEmailAddress();
        }

        String displayName = CircleEngine.getInstance().getContactName(emailAddress, personName, mContext);
        holder.people.setText(displayName);
        holder.msgTitle.setText(message);
        String text = getNotificationText(type);
        holder.notification.setText(text);
        // Types 1 and 5 hide the title here, and the operation branches below can hide it again
        // for other types.
        if ((type == 1) || (type == 5)) {
            holder.msgTitle.setVisibility(View.GONE);
        } else {
            holder.msgTitle.setVisibility(View.VISIBLE);
        }
        // Types 2 and 100 get no operation line. For example, type 3 keeps the title visible and
        // fills the operation with vote_for formatted with column 11. Type 4 falls to the last
        // branch instead, which shows the raw vote and hides the title that was just made visible.
        if ((type == 2) || (type == 100)) {
            holder.operation.setText("");
            holder.operation.setVisibility(View.GONE);
        } else {
            if (type == 1) {
                holder.operation.setText(message);
                holder.operation.setVisibility(View.VISIBLE);
            } else if (type == 3) {
                holder.operation.setText(context.getString(R.string.vote_for, vote));
                holder.operation.setVisibility(View.VISIBLE);
            } else if (type == 101) {
                holder.operation.setText(mContext.getString(R.string.publish_click_to_see_deatil));
                holder.operation.setVisibility(View.VISIBLE);
                holder.msgTitle.setText(message + "  " + mContext.getString(R.string.vote_has_finished));
                holder.people.setText(mContext.getString(R.string.vote_you));
                holder.notification.setText(mContext.getString(R.string.published_vote));
            } else if (type == 15) {
                holder.operation.setText(vote);
                holder.msgTitle.setVisibility(View.GONE);
                holder.operation.setVisibility(View.VISIBLE);
            } else {
                holder.operation.setText(vote);
                holder.operation.setVisibility(View.VISIBLE);
                holder.msgTitle.setVisibility(View.GONE);
            }
        }

        // The row id is recorded before the task is queued, so ThemeTask.isValid can tell when
        // this view has been rebound to another row.
        holder.id = id;
        ThemeTask task = new ThemeTask(holder, messageKey, type, id);
        mCallback.getTaskManager().addTask(task);
        // Type 101 uses a fixed icon. Every other type draws a letter tile from the resolved
        // display name, person name and address.
        if (type == 101) {
            holder.image.setImageResource(R.drawable.header_icon_ad);
        } else {
            Bitmap bitmapLetterTile = LetterTileProvider.getContactIcon(mContext, displayName,
                    personName, emailAddress, false);
            holder.image.setImageBitmap(bitmapLetterTile);
        }

        // A thumbnail is drawn directly only when the list is idle and the key is already cached.
        // While scrolling, or before any task has cached this key, the per-type placeholder is set
        // instead.
        if (!mCallback.isScrolling() && mPraiseMap.containsKey(messageKey)) {
            String messagePhotoThumbnail = mPraiseMap.get(messageKey);
            mImageLoader.displayImage(messagePhotoThumbnail, holder.themeImage,
                    getDisplayOption(type), null);
        } else {
            holder.themeImage.setImageResource(getThemeDefaultImage(type));
        }
    }

    private DisplayImageOptions getDisplayOption(int type) {
        // Ranges: 1 to 8 and 101 use vote options, 9 to 14 and 100 use email options, and 15 to 20
        // use circle options. Any other code also gets circle options, so type 100 gets email
        // options and type 0 falls through to circle.
        if ((type > 0 && type <= 8) || type == 101) {
            return CircleCommonUtils.getPraiseVotePictureDisplayOption();
        } else if ((type > 8 && type <= 14) || type == 100) {
            return CircleCommonUtils.getPraiseEmailPictureDisplayOption();
        } else if (type > 14 && type <= 20) {
            return CircleCommonUtils.getPraiseCirclePictureDisplayOption();
        }
        return CircleCommonUtils.getPraiseCirclePictureDisplayOption();
    }

    private int getThemeDefaultImage(int type) {
        // Uses the same ranges as getDisplayOption, but codes outside them keep the mail drawable
        // instead of the circle choice. Type 15 gives the picture drawable, while type 0 gives the
        // mail one.
        int resId = R.drawable.praise_notification_mail;
        if ((type > 0 && type <= 8) || type == 101) {
            resId = R.drawable.praise_notification_vote;
        } else if ((type > 8 && type <= 14) || type == 100) {
            resId = R.drawable.praise_notification_mail;
        } else if (type > 14 && type <= 20) {
            resId = R.drawable.praise_notification_picture;
        }
        return resId;
    }

    /**
     * Deferred thumbnail lookup for one bound row. execute fetches or reuses the cached thumbnail,
     * and update hands it to the ImageLoader for the holder's theme image.
     */
    private class ThemeTask extends DelayedTaskManager.DelayedTask {
        private ViewHolder mHolder;
        private long mEmailId;
        private long mId;
        private int mType;
        private String messagePhotoThumbnail;

        public ThemeTask(ViewHolder holder, long emailId, int type, long id) {
            mHolder = holder;
            mEmailId = emailId;
            mType = type;
            mId = id;
        }

        @Override
        public int hash() {
            // The row id, narrowed to int, serves as this task's hash.
            return (int) mId;
        }

        @Override
        public void execute() {
            // Once a key is stored, later tasks and binds reuse the stored value instead of asking
            // CircleEngine again.
            if (mPraiseMap.containsKey(mEmailId)) {
                messagePhotoThumbnail = mPraiseMap.get(mEmailId);
            } else {
                messagePhotoThumbnail = CircleEngine.getInstance().getPraiseThemePhoto(
                        mContext, mEmailId);
                mPraiseMap.put(mEmailId, messagePhotoThumbnail);
            }
        }

        @Override
        public void update() {
            mImageLoader.displayImage(messagePhotoThumbnail, mHolder.themeImage,
                    getDisplayOption(mType), null);
        }

        @Override
        public boolean isValid() {
            // Returns false once the recycled holder shows a different row, so a late result is
            // not drawn onto the wrong item.
            return mHolder.id == mId;
        }
    }
    
    class ViewHolder {
        TextView people;
        TextView notification;
        TextView msgTitle;
        TextView operation;
        ImageView themeImage;
        ImageView image;
        long id;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.praise_image);
            people = (TextView) view.findViewById(R.id.praise_people);
            notification = (TextView) view.findViewById(R.id.notification_text);
            msgTitle = (TextView) view.findViewById(R.id.praise_message_subject);
            operation = (TextView) view.findViewById(R.id.praise_message_operation);
            themeImage = (ImageView) view.findViewById(R.id.theme_image);
        }
    }

    /**
     * Implemented by the list fragment. It supplies the task queue for thumbnail lookups and
     * reports whether the list is moving, which decides whether bindView may draw cached
     * thumbnails at once.
     */
    public interface TaskManagerCallback {
        DelayedTaskManager getTaskManager();

        boolean isScrolling();
    }

}
