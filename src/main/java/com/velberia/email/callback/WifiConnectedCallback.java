/*
 * A Callback subtype that adds no methods, so implementers supply only call().
 */
package com.velberia.email.callback;

public interface WifiConnectedCallback extends Callback {
}
