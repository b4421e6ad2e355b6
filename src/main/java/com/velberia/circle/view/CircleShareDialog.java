/*
 * Shows a full-width share sheet for one circle message, with two share targets and a cancel
 * button. The message constructor copies the message's url, text, server id, user name, title and
 * type into fields, and onCreate builds a thumbnail and a shortened description and attaches one
 * ShareViewListener per target. A tap starts a CircleSyncHandler.UrlGetThread to get the share
 * url. Its callback queues a share-upload CircleEvent with CircleDataSync, sends the request
 * through ShareToWXHelper and then dismisses the dialog on the main thread.
 */
package com.velberia.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.data.CircleSyncHandler;
import com.velberia.circle.db.CircleContent;
import com.velberia.email.R;
import com.velberia.email.view.ShareToWXHelper;
import com.velberia.emailcommon.utility.Utility;

public class CircleShareDialog extends Dialog {

    View iconHaoyou;
    View iconQuan;
    View cancelButton;

    Bitmap mBitmap;
    /**
     * The message constructor replaces these defaults; the context-only constructor leaves them in
     * place.
     */
    String mUrl = "test";
    String mShareDescription = "test";
    String mTitle;
    String mUserId;
    int mType = SHARE_DIALOG_TYPE_DEFAULT;
    public static final int SHARE_DIALOG_TYPE_DEFAULT = 0;

    /**
     * Holds the message's server id. A negative value makes onFetchUrl ignore the fetched url and
     * use mUrl.
     */
    long mNoteId;
    CircleSyncCallback mCircleSyncCallback;

    String mCurrentSender;
    Context mContext;

    private int mMessageType;
    /**
     * With this constructor the callback and title stay null and mNoteId stays 0.
     */
    public CircleShareDialog(Context context) {
        super(context, R.style.shareDialog);
        mContext = context;
    }

    /**
     * msg must be non-null. Its mUserName fills both mUserId and mCurrentSender.
     */
    public CircleShareDialog(Context context, CircleSyncCallback callback, CircleContent.CircleMessage msg) {
        super(context, R.style.shareDialog);
        mContext = context;
        mCircleSyncCallback = callback;
        mUrl = msg.mUrl;
        mShareDescription = msg.mContent;
        mNoteId = msg.mServerID;
        mUserId = msg.mUserName;
        mTitle = msg.mTitle;
        mMessageType = msg.mType;
        mCurrentSender = msg.mUserName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Bottom gravity plus a match-parent width and wrap-content height anchor the dialog as a
        // sheet along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        iconHaoyou = findViewById(R.id.iv_share_haoyou);
        iconQuan = findViewById(R.id.iv_share_quan);
        cancelButton = findViewById(R.id.share_cancle_button);

        Bitmap bitmap = null;
        String description = mShareDescription;

        // When the description is null no listeners are attached, so neither share icon nor the
        // cancel button responds.
        if(description != null){

            // Neither constructor assigns mBitmap, so the launcher mipmap is decoded as the
            // thumbnail.
            if(mBitmap != null){
                bitmap = mBitmap;
            } else {
                int resId = 0;
                Resources resources = mContext.getResources();
                if (resId == 0) {
                    resId = R.mipmap.ic_launcher_mail;
                }
                bitmap = BitmapFactory.decodeResource(resources, resId);
            }

            // Truncate to 20 characters and append an ellipsis
            if(description.length() > 20){
                // For example, a 25-character text becomes its first 20 characters plus "..." (23
                // in all). A text of exactly 20 characters is kept whole.
                description = description.substring(0, 20) + "...";
            }

            // Target 0 goes to iconHaoyou and 1 to iconQuan. The value is passed on to sendReq and
            // mapped to messageTo.
            iconHaoyou.setOnClickListener(new ShareViewListener(description,bitmap,0));
            iconQuan.setOnClickListener(new ShareViewListener(description,bitmap,1));

            cancelButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });
        }

    }

    /**
     * Each instance keeps its own description, thumbnail and target. Its mBitmap hides the
     * dialog's field of the same name.
     */
    public class ShareViewListener implements View.OnClickListener{

        private String mDescription = "";
        private Bitmap mBitmap = null;
        private int mShareTo;
        /**
         * Stays non-null while a fetch is pending, so further taps on the same icon start no
         * second thread.
         */
        private CircleSyncHandler.UrlGetThread thread = null;

        public ShareViewListener(String description, Bitmap bitmap, int shareTo){
            this.mDescription = description;
            this.mBitmap = bitmap;
            this.mShareTo = shareTo;
        }

        @Override
        public void onClick(View v){
            if(!ShareToWXHelper.getInstance(mContext).isWXAppInstalled()){
                Utility.showToast(mContext, R.string.wx_not_installed);
                return;
            }

            int type = mType;
            if(thread == null){
                thread = new CircleSyncHandler.UrlGetThread(mContext, mNoteId, mUserId, new CircleSyncHandler.ShareThreadCallBack() {
                        @Override
                        public void onFetchUrl(String url) {
                            // Messages without a server id use their local url
                            if(mNoteId < 0) {
                                url = mUrl;
                            }

                            // A null or empty url only shows a failure toast and leaves the dialog
                            // open for another try.
                            if(TextUtils.isEmpty(url)){
                                Utility.showToast(mContext, R.string.vote_share_url_load_failed);
                            } else {
                                // Maps the target to the event's value: 0 becomes 2, 1 stays 1,
                                // and any other value stays 0. The result is passed to the event
                                // as a string.
                                int messageTo = 0;
                                if (mShareTo == 0) {
                                    messageTo = 2;
                                } else if (mShareTo == 1) {
                                    messageTo = 1;
                                }
                                CircleDataSync circleDataSync = CircleDataSync.getInstance(mContext.getApplicationContext());
                                CircleEvent event = new CircleEvent(CircleEvent.TYPE_DISCOVERY_UPLOAD_SHARE_ARTICLE, CircleCommonUtils.getCurrentUser(), String.valueOf(messageTo), null, mCircleSyncCallback,0L);
                                // Sets the event id to the message's server id, which ties the
                                // queued share record to this message.
                                event.id = mNoteId;
                                circleDataSync.put2TimelyEventQueue(event);

                                String title = mTitle;

                                // When there is no title, vote messages use the vote caption and
                                // all other types use the news caption.
                                if (title == null) {
                                    if (mMessageType == CircleContent.MESSAGE_TYPE_VOTE) {
                                        title = mContext.getString(R.string.circle_share_comments_vote);
                                    } else {
                                        title = mContext.getString(R.string.circle_share_comments_news);
                                    }
                                }

                                ShareToWXHelper.getInstance(mContext).sendReq(url, title, mDescription, mBitmap, mShareTo);
                                // Posting to the main-thread handler makes dismiss run on the UI
                                // thread, whichever thread calls onFetchUrl.
                                Utility.getMainThreadHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                            }
                            // Runs after both the failure and success branches, so a later tap can
                            // start a new fetch.
                            thread = null;
                        }
                    },
                            2);
                thread.start();
            }
        }
    }

    public static interface DialogCallback{
        /**
         * Takes the same arguments that the listener passes to ShareToWXHelper.sendReq: url,
         * title, description, thumbnail and share target.
         */
        public void sendReq(String text, String title, String description, Bitmap bitmap, int webShareInfo);
    }
}
