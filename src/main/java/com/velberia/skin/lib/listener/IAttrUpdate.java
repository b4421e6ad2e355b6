/*
 * Declares a callback that applies one resolved TypedValue to a given View.
 */
package com.velberia.skin.lib.listener;

import android.util.TypedValue;
import android.view.View;

public interface IAttrUpdate {
    void apply(View view, TypedValue value);
}
