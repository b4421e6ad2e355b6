/*
 * Declares an empty engine class with no fields or methods.
 */
package com.velberia.pushserver.engine;

public class DefaultEngine {
}
