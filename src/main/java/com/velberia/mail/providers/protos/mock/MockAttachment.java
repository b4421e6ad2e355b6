/*
 * Attachment subclass that builds itself from a Parcel through Attachment's own constructor.
 */
package com.velberia.mail.providers.protos.mock;

import android.os.Parcel;

import com.velberia.mail.providers.Attachment;

public class MockAttachment extends Attachment {

    public MockAttachment(Parcel in) {
        super(in);
    }
}
