/*
 * Plain holder for a single skin name string.
 */
package com.velberia.skin.model;

public class SkinName {
  
	public String name;
}
