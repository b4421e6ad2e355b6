package com.velberia.email.widget.text.internal;

/**
 * Sizes of the pooled buffers.
 */
class ByteBuffers {

    private ByteBuffers() {
    }

    /**
     * The length to allocate for a char buffer of at least size chars: the next power of two, so
     * a buffer taken back from the pool serves the following, slightly longer requests too.
     */
    static int allocateChars(int size) {
        int length = 16;
        while (length < size && length > 0) {
            length <<= 1;
        }
        return length > 0 ? length : size;
    }
}
