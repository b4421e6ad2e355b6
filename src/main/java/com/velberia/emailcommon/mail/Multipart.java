package com.velberia.emailcommon.mail;

import java.util.ArrayList;

/**
 * A Body that holds child parts.
 */
public abstract class Multipart implements Body {
    protected MailPart mParent;

    protected final ArrayList<MailPart> mParts = new ArrayList<MailPart>();

    protected String mContentType;

    public void addBodyPart(MailPart part) {
        mParts.add(part);
    }

    public MailPart getBodyPart(int index) {
        return mParts.get(index);
    }

    public int getCount() {
        return mParts.size();
    }

    public String getContentType() {
        return mContentType;
    }

    public MailPart getParent() {
        return mParent;
    }

    public void setParent(MailPart parent) {
        mParent = parent;
    }
}
