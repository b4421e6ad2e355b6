/*
 * Plain holder for a total count and a list of skin groups.
 */
package com.velberia.skin.model;

import java.util.List;

public class SkinGroupResponse {
  
	public int total;
	
	public List<SkinListResponse> groups;
	
}
