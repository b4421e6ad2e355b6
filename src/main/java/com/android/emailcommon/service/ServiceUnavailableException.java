package com.android.emailcommon.service;

/**
 * Runtime error indicating that a required service is unavailable.
 */
public class ServiceUnavailableException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare it; message goes to RuntimeException.
     */
    public ServiceUnavailableException(String message) {
        super(message);
    }
}
