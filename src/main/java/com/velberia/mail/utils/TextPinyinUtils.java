/*
 * Turns Chinese text into Latin pinyin using pinyin4j with lowercase, toneless output. toPinyin
 * swaps each Chinese character for its full syllable and copies every other character as it is, so
 * "中文a" becomes "zhongwena". toPinyinInitials keeps only the first letter of each syllable, so the
 * same input becomes "zwa".
 */
package com.velberia.mail.utils;

import android.text.TextUtils;

public class TextPinyinUtils {

	public static String toPinyin(String text) {

		if (TextUtils.isEmpty(text)) {
			return "";
		}

		String resultStr = "";
		char[] chineseChars = text.toCharArray();
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pinyinFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		pinyinFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		pinyinFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		pinyinFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_U_UNICODE);
		for (char c : chineseChars) {
			// Only characters from 0x4E00 to 0x9FA5 are looked up; digits, Latin letters and
			// punctuation pass through unchanged.
			if (c >= 0x4e00 && c <= 0x9fa5) {
				try {
					// A character with several readings yields several syllables, and only the
					// first one is used.
					String pinyinStrs[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat);
					if(pinyinStrs!=null&&pinyinStrs.length>0)
						resultStr += pinyinStrs[0];
					else
						resultStr += String.valueOf(c);
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
					resultStr += String.valueOf(c);
				}
			} else {
				resultStr += String.valueOf(c);
			}

		}
		return resultStr;
	}
	
    public static String toPinyinInitials(String inputString) {
        String strMap = null;
        try {
            if (null != inputString) {
                StringBuffer strJianpin = new StringBuffer();
                char[] chName = inputString.toCharArray();
                net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
                format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
                format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
                for (int j = 0; j < chName.length; j++) {
                    // Every character above 128 is looked up; when no syllable comes back, the
                    // character itself is kept.
                    if (chName[j] > 128) {
                        String[] chineseStrArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chName[j],
                                format); // 转拼音
                        if (null != chineseStrArray)
                            strJianpin.append(chineseStrArray[0].charAt(0));// 取首字母
                        else
                            strJianpin.append(chName[j]);
                    } else {
                        strJianpin.append(chName[j]);
                    }
                }
                strMap = strJianpin.toString();
            }
        } catch (Exception e) {
        }
        // Null input, or any exception during conversion, returns null rather than a partial
        // result.
        return strMap;
    }
}
