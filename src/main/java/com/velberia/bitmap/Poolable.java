/*
 * Contract for objects that count references and report pooling eligibility.
 */
package com.velberia.bitmap;

public interface Poolable { 

    public void acquireReference();

    public void releaseReference();

    public int getRefCount();

    public boolean isEligibleForPooling();
}
