package com.android.emailcommon.provider;

/**
 * Thrown when the mail store gives no cursor where one was expected.
 */
public class ProviderException extends RuntimeException {
    public ProviderException() {
        super();
    }

    public ProviderException(String message) {
        super(message);
    }
}
