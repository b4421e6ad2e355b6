/*
 * Plain holder for one string key and its string value.
 */
package com.velberia.skin.model;

public class SkinKeyValue {
  
	public String key;
	public String value;
}
