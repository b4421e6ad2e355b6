/*
 * Declares a single check that takes a Context and a skin package's full file path.
 */
package com.velberia.skin.lib.listener;

import android.content.Context;

public interface ISkinChecker {
	
	/*
	 *	判断一个皮肤包是否合法
	 */
	public boolean isSkinPackageLegality(Context context, String skinFullPath);
	
}
