/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.velberia.email.callback;

public class SeupOptionsCallback {

}
