/* Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: a plain one, sign-in never completes unless a run hands a result to the listener. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
