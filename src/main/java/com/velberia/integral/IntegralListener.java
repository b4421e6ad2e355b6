/*
 * Callback base class whose onDataChanged does nothing unless a subclass overrides it.
 */
package com.velberia.integral;

import java.util.Collection;

public abstract class IntegralListener {
    public IntegralListener() {}

    public <E> void onDataChanged(Collection<E> data, int error) {}
}
