/*
 * Turns a name into one or two tile initials and hashes initials into a tile color index. For
 * Latin names it takes the first letters of the first and last words, for names with CJK
 * characters the last two adjacent CJK characters, and it falls back to the first character when
 * nothing usable remains.
 */
package com.velberia.mail.photomanager;

import java.util.regex.Pattern;

public class LetterUtil {
	
	/**
	 * Returns null for null or blank input. Examples: "John Smith" gives "JS", "Smith, John" gives
	 * "SJ", "张三丰" gives "三丰", "123" gives "1".
	 */
	public static String getHeaderName(String str) {
		String res = null;
		if(str == null || str.trim().isEmpty()) return res;
		char[] headerName = new char[]{'\0', '\0'};
		String regEx="[^a-zA-Z\u4e00-\u9fff ,]";
		Pattern pattern = Pattern.compile(regEx);
		// Keeps only ASCII letters, CJK characters, spaces and commas, so "john.smith" becomes
		// "johnsmith".
		String regStr = pattern.matcher(str).replaceAll("").trim();
		regStr = regStr.replaceAll("^[ |,]+", ""); //先取出开始时的空格和逗号
		
		if(regStr == null || regStr.isEmpty()) {
			res = str.trim().substring(0, 1);
			return res;
		}
		// A byte count differing from the char count means the default charset needed more than
		// one byte for some character, which after the filter means CJK text.
		if (regStr.getBytes().length != regStr.length()) { //不是英文
			headerName = getLastTwoCharactorNotLetter(regStr, headerName);
		} else { //是英文
			// Splitting on single separators can leave empty middle words, but the first and last
			// words are never empty because leading separators were stripped and the string
			// trimmed.
			String[] words = regStr.split(" |,");

			if (words.length > 1) {
				headerName[0] = String.valueOf(words[0]
						.charAt(0)).toUpperCase().charAt(0);
				headerName[1] = String.valueOf(words[words.length - 1]
						.charAt(0)).toUpperCase().charAt(0);
			} else if (words.length == 1) {
				headerName[0] = String.valueOf(words[0]
						.charAt(0)).toUpperCase().charAt(0);
			} else {
				res = str.trim().substring(0, 1);
				return res;
			}
		}
		// A single CJK character is stored in slot 1 only, so slot 0 stays empty and that
		// character is returned alone.
		if(headerName[1] == '\0') {
			res = String.valueOf(headerName[0]);
		} else if(headerName[0] == '\0') {
			res = String.valueOf(headerName[1]);
		} else res = String.valueOf(headerName);

		return res;
	}
	

	/**
	 * Scans from the end for the last CJK character and also takes the one before it only when
	 * that is CJK too, so "Anna李" gives just "李".
	 */
	private static char[] getLastTwoCharactorNotLetter(String str, char[] headerName) {
		if(str != null) {
			for (int i = str.length() - 1; i >= 0; i--) {
				String w = str.substring(i, i + 1);
                if( w.compareTo("一")>=0 && w.compareTo("龥")<=0 ) { //说明有汉字
                	headerName[1] = str.charAt(i);
                	if(i > 0) { //说明要拿两位的情况
                		String v = str.substring(i - 1, i);
                    	if( v.compareTo("一")>=0 && v.compareTo("龥")<=0 ) headerName[0] = str.charAt(i - 1);
                	}
                	return headerName;
                }
            } 
		}
		return headerName;
	}
	
	private static char getFirstCharactor(String str) {
		char res = '\0';
		if(str != null && !str.isEmpty()) {
			String tmp = str.replace("/^([a-zA-Z]*).*/", "$1");
			if(!tmp.isEmpty()) res = tmp.charAt(0);
			else res = str.charAt(0);
		}
		return res;
	}
	
	public static Integer getColorByHeaderName(final String headerName ) {
        int color;
		// Example: "A".hashCode() is 65, and 65 % 6 is 5, giving color 6; the absolute value keeps
		// negative hashes in 1 to 6 as well.
		color = Math.abs(headerName.hashCode() % LetterTileProvider.NUM_OF_TILE_COLORS) + 1; //第一个颜色(color[0])为无头像颜色
        return color;
    }

}
