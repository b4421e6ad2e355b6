/*
 * Marker type with no methods that bounds the values SizeBoundedCache accepts.
 */
package com.velberia.cache;

public interface Sizeable {
}
