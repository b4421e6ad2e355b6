/*
 * Holds an AttachmentExtra through a WeakReference, so the holder does not keep it from garbage
 * collection; getReference returns null once it has been collected.
 */
package com.velberia.email.mail.attachment;

import java.lang.ref.WeakReference;

/**
 * Class to wrap the weak reference of AttachmentExtra
 */
public class WeakReferenceHolder {
    private final WeakReference<AttachmentExtra> reference;

    public WeakReferenceHolder(AttachmentExtra referent) {
        reference = new WeakReference<AttachmentExtra>(referent);
    }

    public AttachmentExtra getReference() {
        return reference.get();
    }
}
