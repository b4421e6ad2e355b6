/*
 * Forwards startup configuration and the environment code to ConfigInitializer.
 */
package com.velberia.email;

import android.content.Context;

import com.velberia.component.ConfigInitializer;

public class AppInitializer {

    public static void init(Context ctx, int env) {
        ConfigInitializer.initialize(ctx, env);
    }
}
