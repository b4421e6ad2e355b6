/* Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: a plain one, sign-in never completes unless a run hands a result to the listener. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
