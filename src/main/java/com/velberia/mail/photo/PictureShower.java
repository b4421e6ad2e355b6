/*
 * Full-screen activity that shows one picture named by an intent URI and offers to save it to
 * storage on long press. The picture type chooses the path: user photos go to ImageLoader as a
 * file path or show a placeholder, and new-vote pictures go to ImageLoader directly. Any other
 * type first decodes an optional cached thumbnail, then picks a source on a worker thread and
 * loads the bitmap through ImageLoader. All tasks share one single-thread executor, so they run in
 * the order they are submitted. The worker threads write isLargeImage and thumbnailDrawable, which
 * later UI-thread code reads.
 */
package com.velberia.mail.photo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.ex.photo.views.MatrixImageView;
import com.velberia.mail.init.ActivityInitializer;
import com.velberia.mail.ui.SwipeBackHelper;
import com.velberia.mail.utils.ImageUtils;
import com.velberia.mail.utils.NamedThreadFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureShower extends BaseActivity {
	// Entities
	protected MatrixImageView mImageView;
	private ImageView mProgressView;
	/**
	 * Set by ThumbnailLoadTask on the worker thread and read in render after onPostExecute has
	 * moved back to the UI thread; it stays null if nothing usable was cached.
	 */
	private Drawable thumbnailDrawable;
	/**
	 * Filled in render just before ImageLoadTask is queued, and read in resolveImageSource to
	 * decide whether the suffixed URI is needed.
	 */
	private int maxBitmapDimension;
	/**
	 * True when the suffixed cache key or URI was chosen; saving uses it to copy the same
	 * disk-cache entry that was displayed.
	 */
	private boolean isLargeImage = false;
	/**
	 * Empty for null, content: or file: URIs, otherwise the suffix from ImageUtils; it is appended
	 * to a URI to form a second cache key and request.
	 */
	private String extraParameter;

	// State
	private int mType = PICTURE_TYPE_NEW_VOTE;

	// Thread pool
	private NamedThreadFactory sThreadFactory;
	/**
	 * Single thread, so the thumbnail task always finishes before render queues ImageLoadTask, and
	 * saves wait behind loads.
	 */
	private ExecutorService sThreadPool;

	private String strUri;

	// Logging
	protected static final String TAG = "PictureShower";

	// Extras
	public static final String EXTRA_READ_ONLY = "read_only";
	public static final String EXTRA_PICTURE_TYPE = "picture_type";
	public static final String EXTRA_URI = "uri";
	public static final String EXTRA_THUMBNAIL_URI = "thumbnail_uri";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_ACTION_BAR_TITLE = "picture_show_title";

	// Picture type
	public final static int PICTURE_TYPE_MESSAGE = 0;
	public final static int PICTURE_TYPE_NEW_VOTE = 1;
	public final static int PICTURE_TYPE_USER_PHOTO = 2;
	public final static int PICTURE_TYPE_PREVIEW = 3;

	protected boolean isChangablePhoto(){
		return false;
	}



	public static final String KEY_RETURN_DATA = "return-data";
	public static final String KEY_OUTPUT_X = "outputX";
	public static final String KEY_OUTPUT_Y = "outputY";
	public static final String KEY_ASPECT_X = "aspectX";
	public static final String KEY_ASPECT_Y = "aspectY";
	public static final String KEY_SCALE = "scale";
	public static final String KEY_OUTPUT_FORMAT = "outputFormat";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window flags and requestWindowFeature come before the content view is set, because
		// Android rejects feature requests after that point.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setNoToolBarContentView(R.layout.picture_shower);
		sThreadFactory = new NamedThreadFactory(TAG);
		sThreadPool = Executors.newSingleThreadExecutor(sThreadFactory);
		Intent intent = getIntent();
		strUri = intent.getStringExtra(EXTRA_URI);
		mType = intent.getIntExtra(EXTRA_PICTURE_TYPE, PICTURE_TYPE_NEW_VOTE);

		ActivityInitializer.init(this);

		// Only remote images get the extra parameter
		if(strUri != null){
			if(strUri.startsWith("content:") || strUri.startsWith("file:")){
				extraParameter = "";
			}else{
				extraParameter = ImageUtils.getSuffix(this);
			}
		} else {
			extraParameter = "";
		}

		mImageView = (MatrixImageView) findViewById(R.id.image_view);
		mProgressView = (ImageView) findViewById(R.id.image_view_progress);



		// When there is no URI and the type is not user photo, nothing is loaded and no tap
		// handlers are attached, so the screen stays empty.
		if (strUri != null || mType == PICTURE_TYPE_USER_PHOTO ) {

			if(mType != PICTURE_TYPE_USER_PHOTO){
				// The spinner only starts for non-user-photo pictures with no suffix, that is
				// local or content URIs.
				if(TextUtils.isEmpty(extraParameter)){
					mProgressView.setImageResource(R.drawable.ic_spinner_outer_holo);
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_360);
					animation.setInterpolator(new LinearInterpolator());
					mProgressView.startAnimation(animation);
				}
			}

			mImageView.setOnClickEventListener(new MatrixImageView.OnPhotoClickListener(){
				@Override
				public void onSingleTap() {
					// A single tap closes the screen only in read-only mode or for message
					// pictures.
					if (getIntent().getBooleanExtra(EXTRA_READ_ONLY, false)
							|| mType == PICTURE_TYPE_MESSAGE) {
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					}
				}

				@Override
				public void onLongPress() {
					final String[] foo = { getResources().getString(R.string.save_picture) };
					// No dialog appears without a URI, for example for the placeholder user photo.
					if(strUri != null){
						AlertDialog.Builder builder = new AlertDialog.Builder(PictureShower.this);
						builder.setItems(foo, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								 if (PermissionUtil.hasPermission(PictureShower.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									 // The suffixed key matches the one resolveImageSource picked,
									 // so the copy reads the cached file that is on screen.
									 new SavePictureTask().executeOnExecutor(sThreadPool,
											 new String[] { isLargeImage ? strUri + extraParameter : strUri });
								 } else {
                                     String[] permissions2 = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                                     // Request code 101 is checked again in the callback below, so
                                     // any other permission result is ignored.
                                     ActivityCompat.requestPermissions(PictureShower.this, permissions2, 101);
									 setPermissionCallback(new PermissionCallback() {
										 @Override
										 public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
											if(requestCode == 101){
												if (PermissionUtil.allGranted(grantResults)) {
												 new SavePictureTask().executeOnExecutor(sThreadPool,
														 new String[] { isLargeImage ? strUri + extraParameter : strUri });
											 } else {
													ToastUtils.showToast(getBaseContext(),
															R.string.open_write_or_read_external_storage_permission);
											 }
											}
										 }
									 });
								 }
							}
						});
						builder.show();
					}
				}

			});
			// With a thumbnail, render runs from the task's onPostExecute; without one it runs at
			// once.
			String thumbnail_uri = intent.getStringExtra(EXTRA_THUMBNAIL_URI);
			if (thumbnail_uri != null) {
				new ThumbnailLoadTask().executeOnExecutor(sThreadPool, thumbnail_uri);
			} else {
				render();
			}
		}

	}


	private void render() {
		if (mType == PICTURE_TYPE_USER_PHOTO) {
			if (strUri != null) {
				Uri uri = Uri.parse(strUri);
				String path = uri.getPath();
				ImageLoader.getInstance().displayImage("file://" + path, mImageView);
			} else {
				mImageView.setImageResource(R.drawable.contact_unset_header);
				mImageView.setBackgroundColor(Color.WHITE);
				mImageView.setScaleType(ImageView.ScaleType.CENTER);
			}
		} else if (mType == PICTURE_TYPE_NEW_VOTE) {
			if (strUri != null) {
				ImageLoader.getInstance().displayImage(strUri, mImageView);
				// The spinner is hidden as soon as the request is made, not when the image
				// arrives.
				mProgressView.clearAnimation();
				mProgressView.setVisibility(View.GONE);
			}
		} else {
			if (thumbnailDrawable != null) {
				mImageView.setImageDrawable(thumbnailDrawable);
			}
			maxBitmapDimension = ToastUtils.getMaxBitmapDimension();
			// After onDestroy the pool is shut down and would reject new work, so no task is
			// submitted then.
			if (!sThreadPool.isShutdown()) {
				final ImageLoadTask imageLoadTask = new ImageLoadTask();
				imageLoadTask.executeOnExecutor(sThreadPool, strUri);
			}
		}
	}


	public boolean dispatchTouchEvent(MotionEvent motion) {
		// Swipe-back gets the event first; ordinary dispatch runs only if it was not consumed.
		if (SwipeBackHelper.handleSwipeBack(this, motion))
			return true;
		else
			return super.dispatchTouchEvent(motion);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (sThreadPool != null) {
			// shutdownNow also interrupts a task that is running, such as a save or a dimension
			// query.
			sThreadPool.shutdownNow();
		}
		super.onDestroy();
	}

	private class SavePictureTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			return savePicture(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showSaveResult(result);
		}
		protected String savePicture(String... params) {
			// The failure message is returned unless the copy really produced the target file.
			String str = getResources().getString(R.string.save_picture_failed);
			try {
				File dir = FileUtils2.getSaveDirectory();
				// The name is the current time in milliseconds plus ".jpg", which keeps separate
				// saves apart.
				File file = new File(dir.getAbsolutePath(), new Date().getTime() + ".jpg");
				String uri = params[0];
				if (uri != null) {
					File localFile = null;
					// User photos are copied from their URI path; other pictures are copied from
					// the ImageLoader disk cache under the given key, so an image that is not
					// cached yields no file.
					if (mType == PICTURE_TYPE_USER_PHOTO) {
						Uri uriObj = Uri.parse(uri);
						String path = uriObj.getPath();
						localFile = new File(path);
					} else {
						localFile = ImageLoader.getInstance().getDiskCache().get(uri);
					}
					if (localFile != null && localFile.exists()) {
						org.apache.commons.io.FileUtils.copyFile(localFile, file);
					}
				}
				// Reached when the source was not found or the copy did not create the file.
				if (!file.exists()) {
					return str;
				}
				/**
				 * 保存完后，刷新媒体库
				 */
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri fileUri = Uri.parse(file.getAbsolutePath());
				scanIntent.setData(fileUri);
				sendBroadcast(scanIntent);
				str = getResources().getString(R.string.save_picture_success,
						dir.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

		protected void showSaveResult(String str) {
			ToastUtils.showToastText(getApplicationContext(), str);
			mImageView.setDrawingCacheEnabled(false);
		}
	}

	private class ThumbnailLoadTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			return loadThumbnail(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onThumbnailLoaded(result);
		}

		/**
		 * Decodes the whole cached file at full size in RGB_565 with dithering, since no sample
		 * size is set; the null result only signals that the task is done.
		 */
		protected String loadThumbnail(String... params) {
			String uri = params[0];
			File localFile = ImageLoader.getInstance().getDiskCache().get(uri);
			// Missing or zero-length cache files are skipped, so render then shows no thumbnail.
			if (localFile != null && localFile.exists() && localFile.length() > 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
				thumbnailDrawable = new BitmapDrawable(getBaseContext().getResources(), bitmap);
			}
			return null;
		}
		protected void onThumbnailLoaded(String result) {
			// Runs on the UI thread whether or not a thumbnail was decoded.
			render();
		}
	}

	private class ImageLoadTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			return resolveImageSource(params);
		}

		@Override
		protected void onPostExecute(String result) {
			loadImage(result);
		}

		protected String resolveImageSource(String... params) {
			// Tries the plain cache key, then the suffixed key, then asks the URI itself for JSON
			// with height and width. For example, with maxBitmapDimension 4096 and
			// {"height":5000,"width":3000} the height exceeds the limit, so the result is uri plus
			// suffix and isLargeImage becomes true. At 2000 by 1500 the plain uri is kept and
			// isLargeImage becomes false.
			String uri = params[0];
			String resultUri = uri;
			// An empty or null URI gives a null result, and loadImage then does nothing.
			if (TextUtils.isEmpty(uri)) {
				resultUri = null;
			} else {
				File localFile =  ImageLoader.getInstance().getDiskCache().get(uri);
				if (localFile != null && localFile.exists() && localFile.length() > 0) {
					isLargeImage = false;
					resultUri = "file://" + localFile.getAbsolutePath();
				} else {
					localFile = ImageLoader.getInstance().getDiskCache().get(uri + extraParameter);
					if (localFile != null && localFile.exists() && localFile.length() > 0) {
						isLargeImage = true;
						resultUri = "file://" + localFile.getAbsolutePath();
					} else {
						// Query the image dimensions
						HttpGet httpRequest = new HttpGet(uri + "");
						DefaultHttpClient client = new DefaultHttpClient();
						int bitmapDimensionHeight = 0, bitmapDimensionWidth = 0;
						try {
							HttpResponse response = client.execute(httpRequest);
							String theString = EntityUtils.toString(response.getEntity());
							JSONObject jsonObject = new JSONObject(theString);
							bitmapDimensionHeight = jsonObject.optInt("height");
							bitmapDimensionWidth = jsonObject.optInt("width");
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// optInt gives 0 for a missing key, and a network or JSON error leaves
						// both values at 0. In those cases the plain uri is returned and
						// isLargeImage keeps its old value.
						if (bitmapDimensionHeight != 0 && bitmapDimensionWidth != 0) {
							if (bitmapDimensionHeight > maxBitmapDimension
									|| bitmapDimensionWidth > maxBitmapDimension) {
								isLargeImage = true;
								resultUri = uri + extraParameter;
							} else {
								isLargeImage = false;
							}
						}
					}
				}
			}
			return resultUri;
		}

		protected void loadImage(String result) {
			if (result != null) {
				ImageLoader.getInstance().loadImage(result, ImageUtils.getDisplayOptions(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								LogUtils.v(TAG, "onLoadingStarted:" + imageUri);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								LogUtils.e(TAG, "onLoadingFailed:" + imageUri + "  failReason:"
										+ failReason.getCause());
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The spinner is cleared only on success; a failure is just logged
								// and leaves it visible.
								mProgressView.clearAnimation();
								mProgressView.setVisibility(View.GONE);
								mImageView.setImageDrawable(new BitmapDrawable(getBaseContext()
										.getResources(), loadedImage));
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			}

		}
	}

}
