/*
 * Loads contact avatar bitmaps for mail views on top of the shared photo manager base class, which
 * hands batches of queued load tasks to the inner loader. Each request carries a sender's name,
 * email, account address and list position. The loader asks each task's callback for target
 * dimensions, then has the manager's single AvatarFactory draw the avatar. One manager is normally
 * fetched from the application context's "contactPhotos" service lookup, and its cache key and
 * hash key tie a bitmap to a request and a view callback.
 */
package com.velberia.mail.avatar;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.common.base.Objects;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.ui.ImageCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ContactPhotoManager extends BasePhotoManager {

	/**
	 * An request for determining the elements necessary to find and load a
	 * contact photo.
	 */
	public static class ContactPhotoRequest extends PhotoRequest {
		public final String name;
		public final String email;
		public final String accountAddress;
		public final int position;
		/**
		 * Returned through getAdUri; adParam beside it stays null when the six-argument
		 * constructor is used.
		 */
		public final String adUri;
		public final String adParam;
		public final boolean flagged;

		public ContactPhotoRequest(String name, String email,
				String accountAddress, int position, String adUri, boolean flagged) {
			this(name, email, accountAddress, position, adUri, null, flagged);
		}

		public ContactPhotoRequest(String name, String email,
				String accountAddress, int position, String adUri, String adParam, boolean flagged) {
			this.name = name;
			this.email = email;
			this.accountAddress = accountAddress;
			this.position = position;
			
			this.adUri = adUri;
			this.adParam = adParam;
			this.flagged = flagged;
		}
		
		@Override
		public Object getCacheKey() {
			// Joins name, email, account address and 1 or 0 for the flag, so name "Ann", email
			// "a", account "b" and flagged gives "Ann_a_b_1"; a null part appears as the text
			// "null", and position is not in the key, so the same sender at different rows shares
			// one key.
			return name + "_" + email + "_" + accountAddress + "_" + (flagged ? "1" : "0");
		}

		@Override
		public boolean hasName() {
			return !TextUtils.isEmpty(name);
		}

		@Override
		public String getAdUri() {
			return adUri;
		}

		@Override
		public int hashCode() {
			// Folds email, name, position, account address, adUri and adParam with a multiplier of
			// 31, starting from 17; these are the same fields that equals compares, and flagged is
			// in neither.
			final int prime = 31;
			int result = 17;
			result = prime * result + ((email == null) ? 0 : email.hashCode());
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + position;
			result = prime
					* result
					+ ((accountAddress == null) ? 0 : accountAddress.hashCode());
			result = prime * result + ((adUri == null) ? 0 : adUri.hashCode());
			result = prime * result
					+ ((adParam == null) ? 0 : adParam.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ContactPhotoRequest other = (ContactPhotoRequest) obj;
			// Objects.equal counts two nulls as equal, so requests with the same missing fields
			// still match.
			if (!Objects.equal(email, other.email)
					|| !Objects.equal(name, other.name)
					|| !Objects.equal(Integer.valueOf(position), Integer.valueOf(other.position))
					|| !Objects.equal(accountAddress, other.accountAddress)
					|| !Objects.equal(adUri, other.adUri)
					|| !Objects.equal(adParam, other.adParam)) 
				return false;
			return true;
		}

		@Override
		public int compareTo(Object another) {
			// Ordering goes through compareWith, which returns 0 for every pair, so all requests
			// rank equal.
			return compareWith((PhotoRequest) another);
		}

		public int compareWith(PhotoRequest request) {
			return 0;
		}

		@Override
		public String toString() {
			return "{" + super.toString() + " name=" + name + " email="
					+ email + " pos=" + position + " accountAddress="
					+ accountAddress + " adUri=" + adUri + adParam + "}";
		}
	}

	/**
	 * One AvatarFactory, built in the constructor from the same context, serves both getDecoder
	 * and every batch load.
	 */
	private final AvatarFactory decoder;

	public class ContactPhotoLoader extends BatchPhotoLoader {
		public ContactPhotoLoader(ContentResolver resolver) {
			super(resolver);
		}

		/**
		 * Draws one avatar per distinct task key and returns only the keys that got a bitmap.
		 */
		@Override
		protected Map<PhotoKey, Bitmap> loadBatch(
				Collection<PhotoLoadTask> tasks) {
			final Map<PhotoKey, Bitmap> newLocalMap = new HashMap<PhotoKey, Bitmap>();
			for (PhotoLoadTask task : tasks) {
				// A key already drawn earlier in this batch is skipped, so duplicate tasks cost
				// one draw.
				if (!newLocalMap.containsKey(task.key)) {
					ContactPhotoRequest request = (ContactPhotoRequest) task
							.getRequest();
					// Dimens starts empty and the callback fills it for this task's id before
					// drawing, so the avatar is sized for the view that asked.
					ImageCallback.Dimens mDims = new ImageCallback.Dimens();
					task.getCallback().onDimensLoaded(task.getId(), mDims);
					Bitmap bitmap;
					AvatarFactory newDecoder = decoder;
					// Only name, email and account address feed the drawing; a null result leaves
					// the key out of the returned map.
					bitmap = newDecoder.getAvatar(ContactPhotoManager.this.getContext(), mDims,
							request.name, request.email,
							request.accountAddress, false);
					if (bitmap != null) {
						newLocalMap.put(task.key, bitmap);
					}
					// Attempts grow on every draw, including ones that produced no bitmap.
					task.attempts += 1;
				}
			}
			return newLocalMap;
		}

	}

	/**
	 * LRU of up to 500 entries, emptied together with the base caches in clearCache.
	 */
	private final LruCache<String, Long> lruCache = new LruCache<String, Long>(
			500);

	public static ContactPhotoManager getInstance() {
		Context context = EmailApplication.getInstance().getApplicationContext();
		ContactPhotoManager manager = (ContactPhotoManager) context
				.getSystemService("contactPhotos");
		// With no registered service, each call builds a fresh manager and logs an error, so
		// callers then do not share one instance or its caches.
		if (manager == null) {
			manager = new ContactPhotoManager(context);
			LogUtils.e("PhotoManager", "No contact photo service in context: "
					+ context, new Object[0]);
		}
		return manager;
	}

	public static int computeHash(ImageCallback callback, int position,
			Object obj) {
		// Combines callback, position and key in that order, so the same request key at another
		// position or for another callback hashes differently.
		return Objects.hashCode(callback, Integer.valueOf(position), obj);
	}

	private ContactPhotoManager(Context context) {
		super(context);
		decoder = new AvatarFactory(context);
	}

	@Override
	protected PhotoDecoder getDecoder() {
		return decoder;
	}

	@Override
	protected int computeHashKey(PhotoRequest request, ImageCallback callback) {
		// The cast means only ContactPhotoRequest objects may be queued on this manager.
		ContactPhotoRequest contactRequest = (ContactPhotoRequest) request;
		return computeHash(callback, contactRequest.position,
				contactRequest.getCacheKey());
	}

	@Override
	protected BatchPhotoLoader createLoader(ContentResolver resolver) {
		return new ContactPhotoLoader(resolver);
	}

	@Override
	public void clearCache() {
		super.clearCache();
		// Base caches are cleared first, then the local LRU.
		lruCache.evictAll();
	}
}
