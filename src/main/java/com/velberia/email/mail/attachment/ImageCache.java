/*
 * Process-wide singleton around a Universal Image Loader disk cache, created lazily on the first
 * getInstance call and used to write bitmaps under string keys.
 */
package com.velberia.email.mail.attachment;

import android.graphics.Bitmap;

import com.velberia.email.EmailApplication;

import java.io.IOException;

/**
 * Disk cache that stores bitmaps under a string key.
 */
public class ImageCache {

	private com.nostra13.universalimageloader.cache.disc.DiskCache diskCache;
	private com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator cacheOptions = null;

	/**
	 * volatile makes the fully built instance visible to threads that skip the lock in
	 * getInstance.
	 */
	private static volatile ImageCache instance = null;

	private ImageCache() {
		
		if (cacheOptions == null) {
			cacheOptions = com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createFileNameGenerator();
		}
		// Passes 52428800 bytes (50 × 1024 × 1024) as the cache size and Integer.MAX_VALUE as the
		// file-count limit.
		diskCache = com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createDiskCache(EmailApplication.getInstance(),cacheOptions,
				52428800L, Integer.MAX_VALUE);
	}

	public static ImageCache getInstance() {
		if (instance == null) {
			synchronized (ImageCache.class) {
				// This second check stops two threads that both saw null from building two caches.
				if (instance == null) {
					instance = new ImageCache();
				}
			}
		}
		return instance;
	}

	public boolean saveBitmap(String key, Bitmap bitmap) throws IOException {
		
		// I/O errors reach the caller as IOException.
		return diskCache.save(key, bitmap);
	}
}
