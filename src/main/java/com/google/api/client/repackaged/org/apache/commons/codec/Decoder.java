package com.google.api.client.repackaged.org.apache.commons.codec;

import org.apache.commons.codec.DecoderException;

/**
 * Decodes an "encoded" Object and returns a "decoded" Object.
 */
public interface Decoder {

    /**
     * Decodes a "raw" Object and returns a "decoded" Object.
     *
     * @param pSource the object to decode
     * @return a 'decoded" Object
     * @throws DecoderException if the object cannot be decoded
     */
    public Object decode(Object pSource) throws DecoderException;

}
