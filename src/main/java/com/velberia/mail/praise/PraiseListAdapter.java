/*
 * CursorAdapter for the praise notification list. bindView reads columns by fixed index and sets
 * the name, avatar, texts and visibilities according to a numeric type. Each bind also queues a
 * ThemeTask on the callback's DelayedTaskManager to get a theme thumbnail path for the row's
 * ackId. Those paths are cached in mPraiseMap, which both bindView and the tasks use. While the
 * list scrolls and no path is cached, a placeholder chosen by type is shown. ThemeTask.isValid
 * compares the holder's id with its own row id, so a view that has been recycled ignores stale
 * results.
 */
package com.velberia.mail.praise;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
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

/**
 * 点赞列表
 */
public class PraiseListAdapter extends CursorAdapter{

    private static final String TAG = "PraiseListAdapter";
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private Context mContext;
    private TaskManagerCallback mCallback;
    /**
     * Maps ackId to thumbnail path. ThemeTask.execute stores whatever the lookup returns, even
     * null, so each key is fetched only once.
     */
    private HashMap<Long, String> mPraiseMap = new HashMap<Long, String>();
    private Handler mHandler = new Handler();

    /**
     * Supplies the task queue and whether the list is scrolling, which bindView uses to choose
     * between a placeholder and a real image.
     */
    public interface TaskManagerCallback {
        DelayedTaskManager getTaskManager();
        boolean isScrolling();
    }

    public PraiseListAdapter(Context context, TaskManagerCallback callback) {
        // Starts with no cursor and flags 0, which means no auto-requery and no content observer;
        // a cursor is supplied later.
        super(context, null, 0);
        this.mContext = context;
        this.mCallback = callback;
        this.mInflater = LayoutInflater.from(context);
        AdvertisementAddressLoader.ensureImageLoader(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Caches the row's child views; id records which row the holder is bound to now, and
     * ThemeTask.isValid checks it.
     */
    class ViewHolder {
        long id;
        ImageView image;
        TextView people; // 名字,你
        TextView notification; // 赞了,提到了,投票了,投了一票,发布的
        TextView msgTitle;
        TextView operation; // 操作
        View praiseImage;
        ImageView themeImage;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.praise_image);
            people = (TextView) view.findViewById(R.id.praise_people);
            notification = (TextView) view.findViewById(R.id.notification_text);
            msgTitle = (TextView) view.findViewById(R.id.praise_message_subject);
            operation = (TextView) view.findViewById(R.id.praise_message_operation);
            praiseImage = view.findViewById(R.id.praise_vote_image);
            themeImage = (ImageView) view.findViewById(R.id.theme_image);
        }
    }

    /**
     * Types 4 and 10 share one text, and any type not listed, such as 15 or 101, gives an empty
     * string.
     */
    private String getNotificationText(int type){
        String text = "";
        switch (type) {
            case 1:
                text = mContext.getResources().getString(R.string.publish_the_vote);
                break;
            case 2:
                text = mContext.getResources().getString(R.string.praise_the_vote);
                break;
            case 3:
                text = mContext.getResources().getString(R.string.vote_the_vote);
                break;
            case 4:
            case 10:
                text = mContext.getResources().getString(R.string.comment_the_vote);
                break;
            case 5:
                text = mContext.getResources().getString(R.string.comment_replied);
                break;
            case 100:
                text = mContext.getResources().getString(R.string.praise_the_message);
                break;
        }
        return text;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.praise_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The holder is stored as the tag, so bindView can skip findViewById on recycled views.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Columns are read by position, so the cursor's column order must match these indices.
        long id = cursor.getLong(0);
        int type = cursor.getInt(10);
        Long accountKey = cursor.getLong(1);
        String emailFrom = cursor.getString(5);
        String emailTo = cursor.getString(6);
        String subject = cursor.getString(4);
        String operation = cursor.getString(11);
        long ackId  = cursor.getLong(3);
        // When the sender is empty, the address of the account found by accountKey is used
        // instead.
        if (TextUtils.isEmpty(emailFrom)) {
            emailFrom = MailAppProvider.getAccountFromAccountKey(accountKey).getEmailAddress();
        }

        String name = CircleEngine.getInstance().getContactName(emailFrom, emailTo, mContext);
        // Type 101 always gets a fixed icon; every other type gets a contact tile built from the
        // name and addresses.
        if(type == 101){
            holder.image.setImageResource(R.drawable.header_icon_ad);
        }else {
            Bitmap bitmap = LetterTileProvider.getContactIcon(mContext, name, emailTo, emailFrom, false);
            holder.image.setImageBitmap(bitmap);
        }
        holder.people.setText(name);
        holder.msgTitle.setText(subject);
        holder.notification.setText(getNotificationText(type));


		// Every branch below sets visibility explicitly because views are recycled. For example,
		// type 3 shows the title and a vote_for operation, type 2 shows the praise image and hides
		// the operation, and type 4 falls to the last branch, which hides the title.
		if(type == 1 || type == 5){
            holder.msgTitle.setVisibility(View.GONE);
        }else{
            holder.msgTitle.setVisibility(View.VISIBLE);
        }
		if(type == 2 || type == 100){
		    holder.operation.setText("");
			holder.operation.setVisibility(View.GONE);
			holder.praiseImage.setVisibility(View.VISIBLE);
		}else if(type == 1){
            holder.operation.setText(subject);
			holder.operation.setVisibility(View.VISIBLE);
            holder.praiseImage.setVisibility(View.GONE);
		}else if(type == 3){
		    holder.operation.setText(context.getString(R.string.vote_for, operation));
            holder.operation.setVisibility(View.VISIBLE);
            holder.praiseImage.setVisibility(View.GONE);
        }else if(type == 101){

            holder.operation.setText(mContext.getString(R.string.publish_click_to_see_deatil));
            holder.operation.setVisibility(View.VISIBLE);
            holder.praiseImage.setVisibility(View.GONE);

            // Type 101 overwrites the texts set earlier: the title becomes the subject, two spaces
            // and vote_has_finished, and the name and notification texts are replaced.
            String voteFinished = mContext.getString(R.string.vote_has_finished);
            holder.msgTitle.setText(subject+"  "+voteFinished);
            holder.people.setText(mContext.getString(R.string.vote_you));
            holder.notification.setText(mContext.getString(R.string.published_vote));
		}else if (type == 15) {
		    holder.operation.setText(operation);
            holder.msgTitle.setVisibility(View.GONE);
            holder.operation.setVisibility(View.VISIBLE);
	        holder.praiseImage.setVisibility(View.GONE);
        } else {
		    holder.operation.setText(operation);
		    holder.operation.setVisibility(View.VISIBLE);
            holder.msgTitle.setVisibility(View.GONE);
		    holder.praiseImage.setVisibility(View.GONE);
		}

        // Set before the task is created, so any older task still holding this holder now fails
        // isValid.
        holder.id = id;

        ThemeTask task = new ThemeTask(holder, ackId, type, id);

            // A task is queued on every bind, even when the path is cached, so update() always
            // repaints the image for the current row.
            mCallback.getTaskManager().addTask(task);
            // 滑动中且无缓存时先显示默认图
            if (mCallback.isScrolling() && !mPraiseMap.containsKey(ackId)){
                holder.themeImage.setImageResource(getThemeDefaultImage(type));
            } else {
                String photo = mPraiseMap.get(ackId);
                mImageLoader.displayImage(photo, holder.themeImage, getDisplayOption(type), null);
            }
    }

    /**
     * Worked ranges: type 3 or 101 gives the vote option, type 12 or 100 gives the email option,
     * and types 15–20 get the circle option. Every other type, such as 0 or 21, also gets the
     * circle option.
     */
    private DisplayImageOptions getDisplayOption(int type) {
        if ((type > 0 && type <= 8) || type == 101) {
            return CircleCommonUtils.getPraiseVotePictureDisplayOption();
        } else if ((type > 8 && type <= 14) || type == 100) {
            return CircleCommonUtils.getPraiseEmailPictureDisplayOption();
        } else if (type > 14 && type <= 20) {
            return CircleCommonUtils.getPraiseCirclePictureDisplayOption();
        } else {
            return CircleCommonUtils.getPraiseCirclePictureDisplayOption();
        }
    }

    /**
     * Starts from the mail image, but every branch reassigns it. For example, type 15 gives the
     * picture image, type 101 the vote image, and type 0 the mail image.
     */
    private int getThemeDefaultImage(int type) {
        int resId = R.drawable.praise_notification_mail;
        if ((type > 0 && type <= 8) || type == 101) {
            resId = R.drawable.praise_notification_vote;
        } else if ((type > 8 && type <= 14) || type == 100) {
            resId = R.drawable.praise_notification_mail;
        } else if (type > 14 && type <= 20) {
            resId = R.drawable.praise_notification_picture;
        } else {
            resId = R.drawable.praise_notification_mail;
        }
        return resId;
    }

    private class ThemeTask extends DelayedTaskManager.DelayedTask {
        private ViewHolder mHolder;
        private long mEmailId;
        private long mId;
        private int mType;
        private String messagePhotoThumbnail;

        public ThemeTask(ViewHolder holder, long emailId, int type, long id) {
            super();
            this.mHolder = holder;
            this.mEmailId = emailId;
            this.mType = type;
            this.mId = id;
        }

        @Override
        public int hash() {
            // Uses the row id narrowed to int, not ackId, so rows that share an ackId still give
            // different hashes.
            return (int)mId;
        }

        @Override
        public void execute() {
            //得到内嵌的朋友圈取图接口
            if(mPraiseMap.containsKey(mEmailId)){
                messagePhotoThumbnail = mPraiseMap.get(mEmailId);
            }else{
                messagePhotoThumbnail = CircleEngine.getInstance().getPraiseThemePhoto(mContext, mEmailId);
                mPraiseMap.put(mEmailId, messagePhotoThumbnail);
            }
        }

        @Override
        public void update() {
            // Shows the fetched path with the display option for this task's type.
            mImageLoader.displayImage(messagePhotoThumbnail, mHolder.themeImage, getDisplayOption(mType), null);
        }

        @Override
        public boolean isValid() {
            // Returns false once the holder is rebound: a task for row 7 whose holder now shows
            // row 9 compares 9 with 7.
            return mHolder.id == mId;
        }
    };

}
