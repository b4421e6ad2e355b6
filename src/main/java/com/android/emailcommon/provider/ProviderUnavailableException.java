/*
 * Unchecked exception adding no fields or constructors, so callers need not declare it.
 */
package com.android.emailcommon.provider;

public class ProviderUnavailableException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
