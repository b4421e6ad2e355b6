/*
 * Base for operation spans whose effect runs in execute().
 */
package com.velberia.email.widget.text.operatorspan;

public abstract class OpSpanBase {
    public abstract void execute();
}
