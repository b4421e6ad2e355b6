/*
 * Presenter contract with two calls, start and stop, that ArchiveView binds to.
 */
package com.velberia.archive;

public interface ArchivePresenter {
    void start();

    void stop();
}
