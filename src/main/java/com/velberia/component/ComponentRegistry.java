/*
 * Contract for listing component names and binding a named Android component with the given flags,
 * reporting failure as ComponentException.
 */
package com.velberia.component;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentRegistry {

    List<String> getComponentNames();

    void bindComponent(Context context, ComponentName name, int flags) throws ComponentException;
}
