/*
 * Null-tolerant emptiness checks for lists, sets, SparseArrays and arrays: null and size zero both
 * count as empty, and each isEmpty negates the matching isNotEmpty.
 */
package com.velberia.archive.util;

import android.util.SparseArray;

import java.util.List;
import java.util.Set;

public class CollectionUtils {

    public static <T> boolean isNotEmpty(List<T> list){
        return list!=null && list.size()>0;
    }
    public static <T> boolean isNotEmpty(SparseArray<T> array){
        return array!=null && array.size()>0;
    }
    public static <T> boolean isEmpty(SparseArray<T> array){
        return !isNotEmpty(array);
    }
    public static <T> boolean isEmpty(List<T> list){
        return !isNotEmpty(list);
    }

    public static <T> boolean isNotEmpty(Set<T> set){
        return set!=null && set.size()>0;
    }
    public static <T> boolean isEmpty(Set<T> set){
        return !isNotEmpty(set);
    }

    /**
     * A call with no arguments receives a zero-length array, so isEmpty() returns true.
     */
    public static <T> boolean isNotEmpty(T... array){
        return array!=null && array.length>0;
    }
    public static <T> boolean isEmpty(T... array){
        return !isNotEmpty(array);
    }
}
