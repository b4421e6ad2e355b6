package com.velberia.email.mail.attachment;

/**
 * Exception that carries an error code.
 */
public class ErrorCodeException extends Exception {
    protected int code;

    /**
     * Carries no message or cause; only getCode identifies the failure.
     */
    public ErrorCodeException(int code) {
        super(null, null);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
