/*
 * Both tracing hooks are empty, so calls to them do nothing.
 */
package com.velberia.bitmap;

public abstract class Trace {

    public static void beginSection(String label) {

    }

    public static void endSection() {

    }

}
