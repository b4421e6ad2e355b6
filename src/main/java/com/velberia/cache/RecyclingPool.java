/*
 * Creates two empty containers at construction: a queue of T and an int-keyed SparseArray.
 */
package com.velberia.cache;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;

public class RecyclingPool<T> {

    final private Queue<T> pool;
    private final SparseArray keyedPool;

    public RecyclingPool() {
        this.pool = new ArrayDeque<T>();
        this.keyedPool = new SparseArray();
    }
}
