/*
 * Holds only an empty static showApp method that does nothing.
 */
package com.velberia.pushserver.beans;

public class TestUser {
	public static void showApp() {
	}
}
