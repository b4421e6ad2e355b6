/*
 * Maps int keys to long values using two parallel arrays kept sorted by key, where only the first
 * size slots are live. Every lookup, insert and delete goes through binarySearch, which gives
 * either the key's index or the bitwise complement of where the key belongs. put shifts later
 * entries right to insert there, and removeAt shifts them left.
 */
package com.velberia.mail.utils;

public class SparseLongArray implements Cloneable {
    private int[] keys;
    private long[] values;
    private int size;

    @Override
    public Object clone() {
        return copy();
    }

    public SparseLongArray() {
        this(10);
    }

    public SparseLongArray(int initialCapacity) {
        keys = new int[initialCapacity];
        values = new long[initialCapacity];
        size = 0;
    }

    /**
     * super.clone copies size and the array references; the arrays are then cloned so the copy and
     * the original change independently. Since the class implements Cloneable, super.clone does
     * not throw here.
     */
    public SparseLongArray copy() {
        SparseLongArray clone = null;
        try {
            clone = (SparseLongArray) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            /* ignore */
        }
        return clone;
    }

    /**
     * Missing keys read as 0, so an absent key and a stored 0 look alike; getOrDefault tells them
     * apart.
     */
    public long get(int key) {
     return getOrDefault(key, 0);
    }

    public long getOrDefault(int key, long valueIfKeyNotFound) {
        final int index = binarySearch(keys, 0, size, key);
        return index >= 0 ? values[index] : valueIfKeyNotFound;
    }

    public void delete(int key) {
        final int index = binarySearch(keys, 0, size, key);
        if (index >= 0) {
            removeAt(index);
        }
    }

    /**
     * Expects 0 <= index < size; later entries move down one slot.
     */
    public void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, size - (index + 1));
        System.arraycopy(values, index + 1, values, index, size - (index + 1));
        size--;
    }

    public void put(int key, long value) {
        int index = binarySearch(keys, 0, size, key);
        if (index >= 0) {
            values[index] = value;
        } else {
            // Complementing a negative search result recovers the insertion point, e.g. -3 becomes
            // 2.
            index = ~index;
            if (size >= keys.length) {
                // grow allocates exactly the requested length, here one slot more than the current
                // size.
                grow(size + 1);
            }
            if (size - index != 0) {
                System.arraycopy(keys, index, keys, index + 1, size - index);
                System.arraycopy(values, index, values, index + 1, size - index);
            }
            keys[index] = key;
            values[index] = value;
            size++;
        }
    }

    private void grow(int minimumSize) {
        final int[] nKeys = new int[minimumSize];
        final long[] nValues = new long[minimumSize];
        System.arraycopy(keys, 0, nKeys, 0, keys.length);
        System.arraycopy(values, 0, nValues, 0, values.length);
        keys = nKeys;
        values = nValues;
    }

    /**
     * Keeps a[low] < key <= a[high], with low and high starting one outside the range. Example
     * with keys 2, 5, 9 and key 6: guesses 1 then 2 leave high at 2, a[2] is 9, so it returns ~2,
     * which is -3. Key 10 never moves high and returns ~3.
     */
    private static int binarySearch(int[] a, int start, int len, long key) {
        int high = start + len, low = start - 1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (a[guess] < key)
                low = guess;
            else
                high = guess;
        }

        if (high == start + len)
            return ~(start + len);
        else if (a[high] == key)
            return high;
        else
            return ~high;
    }
}
