/*
 * Declares start, success and failure callbacks for a loading operation; none of them carries
 * data.
 */
package com.velberia.skin.lib.listener;

public interface ILoaderListener {

    void onStart();

    void onSuccess();

    void onFailed();
}
