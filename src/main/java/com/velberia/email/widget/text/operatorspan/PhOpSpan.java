/*
 * Abstract base for pending operation spans, adding nothing to OpSpanBase.
 */
package com.velberia.email.widget.text.operatorspan;

public abstract class PhOpSpan extends OpSpanBase{
    public PhOpSpan(){}
}
