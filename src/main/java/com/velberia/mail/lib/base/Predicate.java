/*
 * Declares a yes-or-no test applied to a single input of type T.
 */
package com.velberia.mail.lib.base;

/**
 * 谓词
 */
public interface Predicate<T> {
    
    boolean apply(T input);
    
    @Override
    boolean equals(Object obj);

}
