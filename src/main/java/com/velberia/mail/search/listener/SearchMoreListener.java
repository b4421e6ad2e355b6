/*
 * Callback that the result adapter fires when a mail footer tap asks for remote results.
 */
package com.velberia.mail.search.listener;

public interface SearchMoreListener {
    void onLoadMore();
}
