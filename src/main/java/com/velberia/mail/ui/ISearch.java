/*
 * Callback for starting a search with a query, account and folder.
 */
package com.velberia.mail.ui;

public interface ISearch {

    public void onSearchRequired(String query, String account, String folder);
}
