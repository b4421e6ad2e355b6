/*
 * Offers a link to be shared, either through the system share chooser or through a bottom-anchored
 * dialog with two WeChat targets and a generic "more" target. The static share method picks the
 * path. onCreate then binds one ShareViewListener per icon, and all of them hold the same
 * truncated description and the same bitmap. A click sends WeChat targets to
 * ShareToWXHelper.sendReq and the other target to the chooser. Depending on the dialog type, it
 * then dismisses the dialog and may delete a cached image file.
 */
package com.velberia.sharesdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.promotion.PromotionUtils;

import java.io.File;

public class ShareDialog extends Dialog{
	Context mContext;
	View iconHaoyou = null;
	View iconQuan = null;
	View iconMore = null;
	String mTitle;
	String mUrl = "test";
	String mShareDescription = "test";
	String mBitmapUrl;
	/**
	 * Selects the click behaviour in ShareViewListener.onClick; the one-argument constructor
	 * leaves it at SHARE_DIALOG_TYPE_DEFAULT and leaves mUrl and mShareDescription at their
	 * initial strings.
	 */
	int mType = SHARE_DIALOG_TYPE_DEFAULT;
	public static final int SHARE_DIALOG_TYPE_DEFAULT = 0;
	public static final int SHARE_DIALOG_TYPE_TOMBRAID = 1;
	public static final int SHARE_DIALOG_TYPE_FEEDBACK = 2;
	public static final int SHARE_DIALOG_TYPE_DISCOVERY_PROMOTION = 3;
	public static final int SHARE_DIALOG_NEW_YEAR_CARD = 4;
	Bitmap mBitmap;
	DialogCallback mCallback;
	
	public static interface DialogCallback{
		public void sendReq(String url, String title, String description, Bitmap bitmap, int type);
	}
	View cancelButton;
	public ShareDialog(Context context) {
		super(context, R.style.shareDialog);
		mContext = context;
	}
	public ShareDialog(Context context,String url,String shareDescription, String title, Bitmap bitmap,int type, String bitmapUrl,DialogCallback callback) {
		super(context, R.style.shareDialog);
		mContext = context;
		mUrl = url;
		mShareDescription = shareDescription;
		mTitle = title;
		mBitmap = bitmap;
		mType = type;
		mBitmapUrl = bitmapUrl;
		mCallback = callback;
	}
	/**
	 * International builds skip the dialog, and only the URL, followed by a newline, reaches the
	 * system chooser. Otherwise a dialog is built from all the arguments and shown anchored to the
	 * bottom of the screen.
	 */
	public static void share(final Context context,final String url,final String shareDescription, final String title, final Bitmap bitmap, final int type, final String bitmapUrl,DialogCallback callback){
		if (Utility.isInternational(context)) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, url + "\n");
			context.startActivity(Intent.createChooser(intent, context.getString(R.string.dialog_share_to)));
		} else {
			ShareDialog dialog = new ShareDialog(context,url, shareDescription, title, bitmap, type, bitmapUrl, callback);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		getWindow().setGravity(Gravity.BOTTOM);
		// Full width and content height, so the dialog spans the screen bottom edge to edge.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);		
		iconHaoyou = findViewById(R.id.iv_share_haoyou);
		iconQuan = findViewById(R.id.iv_share_quan);
		iconMore = findViewById(R.id.iv_share_more);
		cancelButton = findViewById(R.id.share_cancle_button);
		String shareDescription = mShareDescription;
		// With a null description no click listeners are attached, so none of the icons and not
		// the cancel button respond.
		if (shareDescription != null) {
			Bitmap bitmap = null; 
			// Falls back to the mail launcher icon when no bitmap was supplied; in both cases all
			// three listeners hold this one Bitmap instance.
			if(mBitmap != null){
				bitmap = mBitmap;
			}else{
				Resources res = mContext.getResources();
				int defaultResourceId = 0; 
				defaultResourceId = defaultResourceId == 0 ? R.mipmap.ic_launcher_mail: defaultResourceId;
				bitmap = BitmapFactory.decodeResource(res, defaultResourceId);
			}
			// Descriptions longer than 20 characters keep their first 20 and gain "...", so a
			// 25-character text becomes 23 characters; texts of 20 or fewer pass unchanged.
			if (shareDescription.length() > 20) {
				shareDescription = shareDescription.substring(0, 20) + "...";
			}
			iconHaoyou.setOnClickListener(new ShareViewListener(shareDescription, bitmap, ShareViewListener.TO_HAOYOU));
			iconQuan.setOnClickListener(new ShareViewListener(shareDescription, bitmap, ShareViewListener.TO_QUAN));
			iconMore.setOnClickListener(new ShareViewListener(shareDescription, bitmap, ShareViewListener.TO_MORE));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Carries one share target (TO_HAOYOU, TO_QUAN or TO_MORE) plus the text and bitmap to send,
	 * and reads mType, mUrl, mTitle, mBitmapUrl and mContext from the enclosing dialog.
	 */
	public class ShareViewListener implements View.OnClickListener {
		public static final int TO_HAOYOU = 1;
		public static final int TO_QUAN = 2;
		public static final int TO_MORE = 3;
		private String mDescription;
		private Bitmap mBitmap;
		private int mShareTo;

		public ShareViewListener(String description, Bitmap bitmap, int shareTo) {
			this.mDescription = description;
			this.mBitmap = bitmap;
			this.mShareTo = shareTo;
		}

		@Override
		public void onClick(View v) {
			// The missing-WeChat toast does not stop the click: the switch below still runs and
			// calls share.
			if(isShareToWX(mShareTo)){
				if(!ShareToWXHelper.getInstance(mContext).isWXAppInstalled()){
					Utility.showToast(mContext, R.string.wx_not_installed);
				}
			}
			// SHARE_DIALOG_TYPE_TOMBRAID and unknown types do nothing and leave the dialog open;
			// every other type shares and then dismisses.
			switch (mType) {
			case SHARE_DIALOG_TYPE_DEFAULT:
			case SHARE_DIALOG_TYPE_DISCOVERY_PROMOTION:
				share();
				// Dismissal is posted to the main-thread handler, so it runs after this click
				// callback has returned rather than inside it.
				Utility.getMainThreadHandler().post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
				break;
			case SHARE_DIALOG_TYPE_TOMBRAID:
				break;
			case SHARE_DIALOG_TYPE_FEEDBACK:
				share();
				Utility.getMainThreadHandler().post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
				// The cached image is deleted now.
				File file = new File(PromotionUtils.getCacheFilePath(mBitmapUrl) );
				// The deletion runs on this thread right after share returns, before the queued
				// dismiss runs.
				if(file.exists()){
					file.delete();
				}
				
				break;
			case SHARE_DIALOG_NEW_YEAR_CARD:
				share();
				Utility.getMainThreadHandler().post(new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
				break;
			default:
				break;
			}
		}

		private void share() {
			if(isShareToWX(mShareTo) ){
				// Maps the target to ShareToWXHelper's send type: TO_HAOYOU gives 0 (TYPE_FRIEND,
				// chat session) and TO_QUAN gives 1 (TYPE_SCENE_TIME_LINE, timeline).
				int to = mShareTo == TO_HAOYOU ? 0 : 1;
				if(mType == SHARE_DIALOG_NEW_YEAR_CARD){
					// New-year cards sent to the timeline replace this listener's bitmap with the
					// wixin_circle drawable, recycling the old one first. Because the listeners
					// share one Bitmap, the other listeners are then left holding a recycled one.
					if(mShareTo == TO_QUAN){
						if(mBitmap != null && !mBitmap.isRecycled()){
							mBitmap.recycle();
						}
						mBitmap = BitmapFactory.decodeResource(

							     EmailApplication.getInstance().getResources(), R.drawable.wixin_circle);
					}
				}
				
				// sendReq compresses and recycles the bitmap it receives, so a repeated tap passes
				// a recycled bitmap and sendReq falls back to the launcher icon.
				ShareToWXHelper.getInstance(mContext).sendReq(mUrl, mTitle, mDescription, mBitmap, to);	
			}else{
				shareMore(mUrl);
			}
		}
		
		private boolean isShareToWX(int shareTo){
			if(shareTo == TO_HAOYOU || shareTo == TO_QUAN){
				return true;
			}
			return false;
		}
		
		/**
		 * Same chooser as the international path in ShareDialog.share, carrying only the URL plus
		 * a newline.
		 */
		private void shareMore(String url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, url + "\n");
			mContext.startActivity(Intent.createChooser(intent,mContext.getString(R.string.dialog_share_to)));
		}
	}
	
	
	
}
