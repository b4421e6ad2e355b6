/*
 * Caches findViewById results in a SparseArray kept as the parent view's tag, so repeated lookups
 * of the same id skip the search of the view tree.
 */
package com.velberia.mail.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {
    public static <T extends View> T findCachedView(View v, int viewIdToFind) {
        // The tag must be unset or already hold this cache, or the cast throws ClassCastException.
        // A lookup that found null is stored as null and is searched again on the next call.
        SparseArray<View> viewCache = (SparseArray<View>) v.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            v.setTag(viewCache);
        }

        View result = viewCache.get(viewIdToFind);
        if (result == null) {
            result = v.findViewById(viewIdToFind);
            viewCache.put(viewIdToFind, result);
        }

        // Unchecked cast: the caller's T must match the view's real type, or a ClassCastException
        // occurs at the call site.
        return (T) result;
    }
}
