/*
 * Plain holder for one periphery item of a skin, as sent by reportPeripheryClick.
 */
package com.velberia.skin.model;

public class SkinPeriphery {
  
	public int id;
	public int type;
	public String name;
	public String title;
	public String iconUrl;
	public int sortOrder;
}
