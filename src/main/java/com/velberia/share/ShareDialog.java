/*
 * Shows a bottom-anchored share sheet with friends, circle, more and cancel buttons, or on tablets
 * goes straight to the system share chooser. Each button gets a ShareClickListener whose target (1
 * friends, 2 circle, 3 more) and the dialog's shareType together decide what happens. Targets 1
 * and 2 send through WeChatShareApi after checking that WeChat is installed, while target 3 builds
 * an ACTION_SEND text intent. After a handled share the dialog is dismissed through a post to the
 * main-thread handler.
 */
package com.velberia.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.promotion.PromotionUtils;

import java.io.File;

public class ShareDialog extends Dialog {
    Context context;
    View friendsButton;
    View circleButton;
    View cancelButton;
    View moreButton;
    String title = "test";
    String text = "test";
    String url;
    Bitmap bitmap;
    String filePath;
    /**
     * Selects the click behavior in ShareClickListener: 0, 3 and 4 share a web page, 2 also
     * deletes a cached file, 5 shares plain text, and any other value does nothing.
     */
    int shareType = 0;

    ShareCallback callback;

    public ShareDialog(Context context, String title, String text, String url, Bitmap bitmap, int type, String filePath, ShareCallback callback) {
        super(context, R.style.shareDialog);
        this.context = context;
        this.title = title;
        this.text = text;
        this.url = url;
        this.bitmap = bitmap;
        this.shareType = type;
        this.filePath = filePath;
        this.callback = callback;
    }

    /**
     * Leaves title at "test" and url, bitmap, filePath and callback null, so this form suits text
     * sharing with shareType 5.
     */
    public ShareDialog(Context context, String text, int ShareTypeDetails) {
        super(context, R.style.shareDialog);
        this.context = context;
        this.text = text;
        this.shareType = ShareTypeDetails;
    }

    public static void shareContent(Context context, String title, String text, String url,
                                    Bitmap bitmap, int shareType, String filePath, ShareCallback callback) {
        // On a pad no dialog is created: only the title plus a newline is offered to the chooser,
        // and text, url, bitmap and callback are ignored.
        boolean isPad = ToastUtils.isPad(context);
        if(isPad) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n");
            shareIntent = Intent.createChooser(shareIntent, context.getString(R.string.dialog_share_to));
            context.startActivity(shareIntent);
        } else {
            ShareDialog dialog = new ShareDialog(context,title, text, url, bitmap, shareType, filePath, callback);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * The title argument is passed into the constructor's text parameter, so it becomes the
     * dialog's text while the title field stays "test".
     */
    public static void showShareDialog(Context context, String title, int ShareTypeDetails) {
        ShareDialog dialog = new ShareDialog(context, title, ShareTypeDetails);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        friendsButton = findViewById(R.id.iv_share_haoyou);
        circleButton = findViewById(R.id.iv_share_quan);
        moreButton = findViewById(R.id.iv_share_more);
        cancelButton = findViewById(R.id.share_cancle_button);
        // The shortened copy goes to the listeners; the text field keeps the full value, which
        // shareText sends.
        String contentText = text;
        // With null text no listeners are attached, so every button, including cancel, does
        // nothing.
        if (contentText != null) {
            Bitmap icon;
            if (bitmap != null) {
                icon = bitmap;
            } else {
                icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_mail);
            }
            // Example: a 25-character text becomes its first 20 characters plus "...", 23
            // characters in all.
            if (contentText.length() > 20) {
                contentText = contentText.substring(0, 20) + "...";
            }
            // All three listeners receive the same icon object.
            friendsButton.setOnClickListener(new ShareClickListener(contentText, icon, 1));
            circleButton.setOnClickListener(new ShareClickListener(contentText, icon, 2));
            moreButton.setOnClickListener(new ShareClickListener(contentText, icon, 3));
            cancelButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareDialog.this.dismiss();
                        }
                    }
            );
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        private String text;
        private int target;
        private Bitmap thumbnail;

        public ShareClickListener(String text, Bitmap thumbnail, int target) {
            this.text = text;
            this.thumbnail = thumbnail;
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            // Only targets 1 and 2 go through WeChat; if it is missing a toast is shown and the
            // dialog stays open.
            if (isShareTarget(target)) {
                if (!WeChatShareApi.getInstance(ShareDialog.this.context).isWXAppInstalled()) {
                    ToastUtils.showToast(ShareDialog.this.context, R.string.wx_not_installed);
                    return;
                }
            }
            switch (shareType) {
                case 0:
                case 3:
                case 4:
                    shareWebPage();
                    ToastUtils.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ShareDialog.this.dismiss();
                        }
                    });
                    break;
                // The cache file is deleted right after sendWebPage returns, while the dismiss is
                // still queued on the main thread.
                case 2:
                    shareWebPage();
                    ToastUtils.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ShareDialog.this.dismiss();
                        }
                    });
                    // 分享后删除缓存文件
                    File newFile = new File(PromotionUtils.getCacheFilePath(filePath));
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    break;
                case 5:
                    shareText();
                    ToastUtils.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ShareDialog.this.dismiss();
                        }
                    });
                    break;
                // Unknown share types leave the dialog open.
                default:
                    break;
            }
        }

        private void shareWebPage() {
            if (isShareTarget(target)) {
                // Target 1 maps to scene 0 and target 2 to scene 1.
                int scene = 1;
                if (target == 1)
                    scene = 0;
                // For type 4 shared to the circle, the thumbnail is recycled and replaced by the
                // wixin_circle drawable; the replacement is kept in this listener for later
                // clicks.
                if (shareType == 4 && target == 2) {
                    if (thumbnail != null && !thumbnail.isRecycled()) {
                        thumbnail.recycle();
                    }
                    thumbnail = BitmapFactory.decodeResource(EmailApplication.getInstance().getResources(), R.drawable.wixin_circle);
                }
                // Here text is the listener's shortened copy, not the dialog's full text.
                WeChatShareApi.getInstance(ShareDialog.this.context).sendWebPage(title, url, text, thumbnail, scene);
            } else {
                // Target 3 shares only the dialog title through the chooser, not the url or text.
                shareTextLine(ShareDialog.this.title);
            }
        }

        private boolean isShareTarget(int target) {
            if (target == 1 || target == 2) {
                return true;
            }
            return false;
        }

        private void shareText() {
            if (isShareTarget(target)) {
                int scene = 1;
                if (target == 1)
                    scene = 0;
                // Sends the dialog's full text, not the shortened copy held by the listener.
                WeChatShareApi.getInstance(ShareDialog.this.context).sendText(ShareDialog.this.text, scene);
            } else {
                shareTextIntent(ShareDialog.this.text);

            }
        }

        private void shareTextIntent(String title) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            shareIntent = Intent.createChooser(shareIntent, ShareDialog.this.context.getString(R.string.dialog_share_to));
            ShareDialog.this.context.startActivity(shareIntent);
        }

        /**
         * Same intent as shareTextIntent except that a newline is added after the text.
         */
        private void shareTextLine(String title) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n");
            shareIntent = Intent.createChooser(shareIntent, ShareDialog.this.context.getString(R.string.dialog_share_to));
            ShareDialog.this.context.startActivity(shareIntent);
        }

    }

    public static interface ShareCallback {
    }

}
