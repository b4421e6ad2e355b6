package com.velberia.exchange.sync;

import android.util.Base64;
import android.util.Base64InputStream;

import java.io.InputStream;

/**
 * The data of an ItemOperations Data tag, which the server sends base64 encoded.
 */
public class EncryptionInfo extends Base64InputStream {

    public EncryptionInfo(InputStream in) {
        super(in, Base64.DEFAULT);
    }
}
