/*
 * Declares a one-argument transform from an F value to a T result.
 */
package com.velberia.mail.lib.base;

public interface Function<F, T> {
    
    T apply(F from);
    
    @Override
    boolean equals(Object o);
}
