/*
 * Callback with one method that starts a remote email search.
 */
package com.velberia.mail.search.callback;

public interface SearchFooterCallBack {

    void searchRemoteEmail();

}
