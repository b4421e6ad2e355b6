package com.velberia.mail.ui;

/**
 * An image callback that has its own size: the avatar for it is drawn at that width and height.
 */
public interface SizedImageCallback extends ImageCallback {
    int getImageWidth();

    int getImageHeight();
}
