package com.velberia.mail.avatar;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.velberia.mail.ui.ImageCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads avatars off the main thread in batches and keeps them in a memory cache. A request first
 * gets the decoder's placeholder; the subclass's {@link BatchPhotoLoader} then draws the real
 * bitmaps, which go to the callbacks on the main thread under the request's cache key.
 */
public abstract class BasePhotoManager {

    /** What to load: subclasses say which cache key and name the avatar has. */
    public abstract static class PhotoRequest implements Comparable<Object> {
        public abstract Object getCacheKey();

        public abstract boolean hasName();

        public abstract String getAdUri();
    }

    /** Draws the placeholder shown while the real avatar loads. */
    public interface PhotoDecoder {
        void setHeaderImage(PhotoRequest request, ImageCallback callback, int slotSize);
    }

    /** The cache key of one avatar. */
    public static class PhotoKey {
        public final Object key;

        public PhotoKey(Object key) {
            this.key = key;
        }

        @Override
        public int hashCode() {
            return key == null ? 0 : key.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PhotoKey)) {
                return false;
            }
            final Object other = ((PhotoKey) obj).key;
            return key == null ? other == null : key.equals(other);
        }
    }

    /** One request waiting for its bitmap, with the callback that shows it. */
    public static class PhotoLoadTask {
        public final PhotoKey key;
        public int attempts;
        private final PhotoRequest request;
        private final ImageCallback callback;

        public PhotoLoadTask(PhotoKey key, PhotoRequest request, ImageCallback callback) {
            this.key = key;
            this.request = request;
            this.callback = callback;
        }

        public PhotoRequest getRequest() {
            return request;
        }

        public ImageCallback getCallback() {
            return callback;
        }

        /** The id the callback knows the request by: its cache key. */
        public Object getId() {
            return request.getCacheKey();
        }
    }

    /** Draws the bitmaps of a batch of tasks (on the loader thread). */
    public abstract static class BatchPhotoLoader {
        protected final ContentResolver resolver;

        public BatchPhotoLoader(ContentResolver resolver) {
            this.resolver = resolver;
        }

        protected abstract Map<PhotoKey, Bitmap> loadBatch(Collection<PhotoLoadTask> tasks);
    }

    private static final int CACHE_SIZE = 2 * 1024 * 1024;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Waiting tasks by computeHashKey, so a view asked again replaces its older task. */
    private final Map<Integer, PhotoLoadTask> pending = new LinkedHashMap<Integer, PhotoLoadTask>();
    private final LruCache<PhotoKey, Bitmap> cache = new LruCache<PhotoKey, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(PhotoKey key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private BatchPhotoLoader loader;

    protected BasePhotoManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract PhotoDecoder getDecoder();

    protected abstract int computeHashKey(PhotoRequest request, ImageCallback callback);

    protected abstract BatchPhotoLoader createLoader(ContentResolver resolver);

    /** Shows the avatar of the request in the callback: from the cache, else placeholder first. */
    public void loadPhoto(PhotoRequest request, ImageCallback callback, String tag) {
        final PhotoKey key = new PhotoKey(request.getCacheKey());
        final Bitmap cached = cache.get(key);
        if (cached != null) {
            callback.onDimensLoaded(request.getCacheKey(), new ImageCallback.Dimens());
            callback.onBitmapLoaded(cached, request.getCacheKey());
            return;
        }
        getDecoder().setHeaderImage(request, callback, 0);
        synchronized (pending) {
            pending.put(computeHashKey(request, callback), new PhotoLoadTask(key, request, callback));
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadPending();
            }
        });
    }

    private void loadPending() {
        final ArrayList<PhotoLoadTask> tasks;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            tasks = new ArrayList<PhotoLoadTask>(pending.values());
            pending.clear();
        }
        if (loader == null) {
            loader = createLoader(context.getContentResolver());
        }
        final Map<PhotoKey, Bitmap> loaded = loader.loadBatch(tasks);
        for (final PhotoLoadTask task : tasks) {
            final Bitmap bitmap = loaded.get(task.key);
            if (bitmap == null) {
                continue;
            }
            cache.put(task.key, bitmap);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onBitmapLoaded(bitmap, task.getId());
                }
            });
        }
    }

    public void clearCache() {
        cache.evictAll();
    }
}
