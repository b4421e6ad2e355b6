/*
 * Declares an empty interface with no methods for implementers to fulfil.
 */
package com.velberia.skin.lib.listener;

public interface IResourceParser {
}
