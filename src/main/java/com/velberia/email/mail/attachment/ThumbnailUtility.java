package com.velberia.email.mail.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.filemanager.remote.common.Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Loads image thumbnails into list rows. The row shows the default icon at once; a picture file
 * (local path, file or content uri) is decoded off the main thread, scaled down to about the given
 * size, and replaces the icon unless the row has been bound to another path meanwhile. Other files
 * keep the default icon.
 */
public class ThumbnailUtility {
    private static final String TAG = "ThumbnailUtility";

    /** The running task of each image view; weak keys, so recycled views don't leak. */
    private static final Map<ImageView, ThumbnailTask> sTasks = new WeakHashMap<ImageView, ThumbnailTask>();

    public static void loadBitmap(String path, ImageView imageView, int width, int height, int defaultResId,
            Context context) {
        loadBitmap(AsyncTask.THREAD_POOL_EXECUTOR, path, imageView, width, height, defaultResId, context);
    }

    public static void loadBitmap(Executor executor, String path, ImageView imageView, int width, int height,
            int defaultResId, Context context) {
        imageView.setImageResource(defaultResId);
        if (path == null || !isImage(path) || !cancelPotentialWork(path, imageView)) {
            return;
        }
        start(executor, new ThumbnailTask(context.getApplicationContext(), path, null, imageView, width, height));
    }

    /**
     * A remote file shows the thumbnail kept for it in the remote bitmap cache, if any.
     */
    public static void loadRemoteThumbnail(Executor executor, String remotePath, ImageView imageView, int width,
            int height, int defaultResId, Client client) {
        imageView.setImageResource(defaultResId);
        if (remotePath == null || !isImage(remotePath) || !cancelPotentialWork(remotePath, imageView)) {
            return;
        }
        File cached = RemoteBitmapUtil.getInstance().get(remotePath);
        if (cached != null && cached.exists()) {
            start(executor, new ThumbnailTask(imageView.getContext().getApplicationContext(), remotePath, cached,
                    imageView, width, height));
        }
    }

    /**
     * Cancels the task of the view when it loads another path. False when the same path is already
     * loading, so no second task is needed.
     */
    public static boolean cancelPotentialWork(String path, ImageView imageView) {
        synchronized (sTasks) {
            ThumbnailTask task = sTasks.get(imageView);
            if (task != null) {
                if (path != null && path.equals(task.path)) {
                    return false;
                }
                task.cancel(true);
                sTasks.remove(imageView);
            }
        }
        return true;
    }

    private static boolean isImage(String path) {
        return AttachmentUtils.isImageMime(FileUtils2.getMimeType(path, (String) null));
    }

    private static void start(Executor executor, ThumbnailTask task) {
        synchronized (sTasks) {
            sTasks.put(task.imageView, task);
        }
        try {
            task.executeOnExecutor(executor);
        } catch (Exception e) {
            LogUtils.w(TAG, "thumbnail not loaded: " + e.getMessage());
            synchronized (sTasks) {
                sTasks.remove(task.imageView);
            }
        }
    }

    private static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {
        final Context context;
        final String path;
        final File file;
        final ImageView imageView;
        final int width;
        final int height;

        ThumbnailTask(Context context, String path, File file, ImageView imageView, int width, int height) {
            this.context = context;
            this.path = path;
            this.file = file;
            this.imageView = imageView;
            this.width = width;
            this.height = height;
        }

        private InputStream open() throws IOException {
            if (file != null) {
                return new FileInputStream(file);
            }
            if (path.startsWith("content://") || path.startsWith("file://")) {
                return context.getContentResolver().openInputStream(Uri.parse(path));
            }
            return new FileInputStream(path);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            InputStream in = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                in = open();
                BitmapFactory.decodeStream(in, null, options);
                in.close();
                int sample = 1;
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                in = open();
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                LogUtils.w(TAG, "can't decode " + path + ": " + e.getMessage());
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing to do
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            synchronized (sTasks) {
                if (sTasks.get(imageView) != this) {
                    return;
                }
                sTasks.remove(imageView);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
