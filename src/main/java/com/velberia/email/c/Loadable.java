/*
 * Declares one startDownload entry point for anything that can begin a download.
 */
package com.velberia.email.c;

public interface Loadable {

    void startDownload();
}
