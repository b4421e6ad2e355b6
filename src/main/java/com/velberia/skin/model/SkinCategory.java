/*
 * Plain holder for a skin category with its parent id and peripheries.
 */
package com.velberia.skin.model;

import java.util.ArrayList;

public class SkinCategory {
  
	public int id;
	public int parentId;
	public String name;
	public ArrayList<SkinPeriphery> peripheries;
}
