/*
 * Keeps a static set of skin change listeners and calls each one with the changed SkinItem, in no
 * fixed order. Nothing is synchronized, and adding or removing a listener from inside
 * onSkinChanged would throw ConcurrentModificationException.
 */
package com.velberia.skin.model;

import java.util.HashSet;

public class SkinListenerRegistry {
  
	private static HashSet<SkinChangeListener> listeners = new HashSet<SkinChangeListener>();
	 
	public static void addListener(SkinChangeListener listener) {
		listeners.add(listener);
	}

	public static void unregisterListener(SkinChangeListener listener) {
		listeners.remove(listener);
	}
	
	public static void notifyListeners(SkinItem skin) {
		if (listeners != null) {
			if (listeners.size() >= 1) {
				for (SkinChangeListener listener : listeners) {
					listener.onSkinChanged(skin);
				}
			}
		}
	}
	
	public interface SkinChangeListener {
		void onSkinChanged(SkinItem skin);
	}
	
}
