/*
 * Plain pairing of a layout container with one view, without behavior.
 */
package com.velberia.email.mail.attachment;

import android.view.View;
import android.widget.LinearLayout;

public class AttachmentItemViews {
    public LinearLayout container;
    public View view;
}
