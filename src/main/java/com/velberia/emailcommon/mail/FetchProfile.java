package com.velberia.emailcommon.mail;

import java.util.ArrayList;

/**
 * What Folder2.fetch loads: a set of FetchProfile.Item values and/or single MailParts whose body
 * is wanted. sizeLimit caps the bytes of a part body fetch; 0 means no cap.
 */
public class FetchProfile extends ArrayList<Object> {
    public enum Item {
        /** The flags of the message. */
        FLAGS,
        /** The headers: from, to, subject, dates, message id and size. */
        ENVELOPE,
        /** The MIME structure, without the part bodies. */
        STRUCTURE,
        /** The internal date only. */
        DATE,
        /** The whole message, headers and bodies. */
        BODY
    }

    public int sizeLimit = 0;

    /**
     * Returns the first MailPart in the profile, or null when only items were added.
     */
    public MailPart getFirstPart() {
        for (Object o : this) {
            if (o instanceof MailPart) {
                return (MailPart) o;
            }
        }
        return null;
    }
}
