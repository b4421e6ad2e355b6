/*
 * Package-private interface with one method that accepts a View click listener.
 */
package com.velberia.mail.compose.view;

import android.view.View;

interface AttachmentDeletionInterface {
    public void addDeleteListener(View.OnClickListener listener);
}
