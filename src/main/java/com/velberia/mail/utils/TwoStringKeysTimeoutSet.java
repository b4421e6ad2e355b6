/*
 * Holds pairs of string keys, each stamped with the time it was added, and treats a pair as
 * present only while its age in milliseconds does not exceed the timeout. add stamps or re-stamps
 * a pair, contains checks age at query time, and the validate methods actually purge expired pairs
 * and drop first keys left with none.
 */
package com.velberia.mail.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TwoStringKeysTimeoutSet {
    /**
     * First key maps to an inner map from second key to the time it was added, in milliseconds.
     */
    private HashMap<String, HashMap<String, Long>> key1Map =
            new HashMap<>();
    private long timeout;

    public TwoStringKeysTimeoutSet(long timeout) {
        super();
        this.timeout = timeout;
    }

    public int size() {
        // Counts first keys only; e.g. pairs (a,x) and (a,y) give 1, and keys emptied by remove or
        // clear still count until validate drops them.
        return key1Map.size();
    }

    public void add(String k1, String k2) {
        HashMap<String, Long> set = key1Map.get(k1);
        if (set == null) {
            set = new HashMap<String, Long>();
            key1Map.put(k1, set);
        }
        // Adding an existing pair overwrites its timestamp, restarting its timeout.
        set.put(k2, System.currentTimeMillis());
    }

    public void remove(String k1, String k2) {
        HashMap<String, Long> set = key1Map.get(k1);
        if (set != null) {
            // An inner map left empty stays in key1Map.
            set.remove(k2);
        }
    }

    public void validate() {
        // copy the keys, validate(key1) may remove entries from key1Map
        Set<String> key1s = new HashSet<String>(key1Map.keySet());
        for (String key1 : key1s) {
            validate(key1);
        }
    }

    public void validate(String k1) {
        HashMap<String, Long> set1 = key1Map.get(k1);
        if (set1 != null) {
            // find "expired" keys
            Set<String> key2s = set1.keySet();
            // Expired keys are collected first and removed afterwards, since removing from set1
            // while iterating its keySet would throw ConcurrentModificationException.
            Set<String> remKey2s = new HashSet<String>();
            for (String key2 : key2s) {
                Long time = set1.get(key2);
                // Only an age strictly above timeout expires, matching the <= test in contains.
                if (time != null && ((System.currentTimeMillis() - time) > timeout)) {
                    remKey2s.add(key2);
                }
            }
            // remove "expired" keys
            for (String removeKey : remKey2s) {
                set1.remove(removeKey);
            }
            if (set1.isEmpty()) {
                key1Map.remove(k1);
            }
        }
   }

	public void clear() {
		Set<String> key1s = key1Map.keySet();
		// Inner maps are emptied but first keys remain, so size is unchanged.
		for (String k1 : key1s) {
			HashMap<String, Long> set = key1Map.get(k1);
			if (set != null) {
				 set.clear();
			}
		}
	}

    public boolean contains(String k1, String k2) {
        HashMap<String, Long> set1 = key1Map.get(k1);
        if (set1 != null) {
            Long time = set1.get(k2);
            // With timeout 1000, a pair added 1000 ms ago is still contained; at 1001 ms it is
            // not.
            return ((time != null && ((System.currentTimeMillis() - time)) <= timeout));
        } else {
            return false;
        }
    }
}
