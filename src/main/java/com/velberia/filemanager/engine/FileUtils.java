package com.velberia.filemanager.engine;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

	/**
	 * Gets whether the last component of the given path starts with "."
	 * and is neither "." nor "..".
	 * @param name The file path to be detected.
	 * @return {@code true} when the file is hidden, otherwise {@code false}.
	 */
	public static boolean isHidden(String name) {
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("An invalid file path");
		}
		int fsPos = name.lastIndexOf(File.separator);
		boolean isHidden = false;
		// Paths with no separator, or ending in one, return false. ".profile" and "/a/.b/" are not
		// hidden, but "/a/.b" is.
		if (fsPos != -1 && fsPos != (name.length() - 1)) {
			name = name.substring(fsPos + 1);
			if (name.startsWith(".")) {
				isHidden = !(name.equals(".") || name.equals(".."));
			}
		}
		return isHidden;
	}

}
