/*
 * Keeps up to five secure conversation view fragments in a process-wide LRU cache keyed by a long
 * id. Whenever a fragment leaves the cache, its presenter is released and its inline-load receiver
 * is unregistered. remove() does this for explicit removals, and the entryRemoved hook does it for
 * eviction, replacement and clear().
 */
package com.velberia.mail.browse;

import android.util.LruCache;

import com.velberia.mail.secureconversation.fragment.SecureConversationViewFragment;

public class SecureConversationViewFragmentCache {
	private static final int MAX_SIZE = 5;
	/**
	 * LruCache counts each entry as size one, so a sixth put evicts the least recently used
	 * fragment. A put under an existing key with the same instance skips teardown.
	 */
	private static LruCache<Long, SecureConversationViewFragment> mCache = new LruCache<Long, SecureConversationViewFragment>(MAX_SIZE) {
		@Override
		protected void entryRemoved(boolean evicted, Long key, SecureConversationViewFragment oldValue, SecureConversationViewFragment newValue) {
			// Explicit remove(key) already tears down; handle eviction, replacement and clear here.
			if ((evicted || newValue != null) && oldValue != null && oldValue != newValue) {
				if (oldValue.getPresenter() != null) {
					oldValue.getPresenter().release();
				}
				oldValue.unregisterInlineLoadReceiver();
			}
		}
	};
	
	public static SecureConversationViewFragment get(long key) {
		if (mCache == null) {
			return null;
		}
		return mCache.get(key);
	}
	/**
	 * remove一个 fragment 需同时销毁view，注销监听器
	 */
	public static boolean remove(long key) {
		if (mCache == null) {
			return false;
		}
		SecureConversationViewFragment fragment = get(key);
		if (fragment != null) {
			if (fragment.getPresenter() != null) {
				fragment.getPresenter().release();
			}
			
			fragment.unregisterInlineLoadReceiver();
		}
		
		// This explicit removal calls entryRemoved with evicted false and a null new value, so the
		// fragment is not torn down twice.
		SecureConversationViewFragment rv = mCache.remove(key);
		if (rv != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void put(long key, SecureConversationViewFragment fragment) {
		if (mCache == null) {
			return;
		}
		mCache.put(key, fragment);
	}
	
	public static void clear() {
		if (mCache == null) {
			return;
		}
		mCache.evictAll();
	}
}
