/*
 * Hands out a char array: the one cached shared array when it holds at least size chars, otherwise
 * a new array sized by ByteBuffers.allocateChars.
 */
package com.velberia.email.widget.text.internal;

public class CharBufferPool {

    private static Object lock = new Object();
    private static char[] buffer = null;

    public static char[] obtainBuffer(int size) {
        char[] buffer;
        synchronized(lock) {
            // Taking and clearing the cache under the lock means two callers can never receive the
            // same cached array.
            buffer = CharBufferPool.buffer;
            CharBufferPool.buffer = null;
        }
        if(buffer == null || buffer.length < size) {
            buffer = new char[ByteBuffers.allocateChars(size)];
        }
        return buffer;
    }
}
