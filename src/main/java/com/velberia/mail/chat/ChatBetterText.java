/*
 * Cleans up chat message body text for display. It drops carriage returns and turns non-breaking
 * spaces into plain spaces, then makes one left-to-right scan that collapses runs of "&nbsp;",
 * spaces, tabs, backspaces and newlines, deletes whitespace-only lines and merges picture markers
 * separated only by whitespace. Each helper takes the current string and a position and returns a
 * rebuilt string, so the scan index always refers to the latest text. The picture marker is shared
 * state on the single instance and must be set and non-empty before getBetterBodytext runs,
 * because the scan reads its first character.
 */
package com.velberia.mail.chat;

import android.util.Pair;

/**
 * 聊天视图中消息内容体的整理：合并多余的重复字符、去除空白行
 * 1、整段展示情况：处理全文
 * 2、不整段展示情况：超过限定行数或字符数时截断
 */
public class ChatBetterText {

	private static ChatBetterText mInstance = null;

	private ChatBetterText() {

	}

	/**
	 * Lazily creates the one shared instance on the first call, so every caller sees the same
	 * mPicInBodyStr.
	 */
	public static ChatBetterText getInstance() {
		if (mInstance == null) {
			mInstance = new ChatBetterText();
		}
		return mInstance;
	}

	// 正文中表示图片的占位字符串
	private String mPicInBodyStr;

	public static final int NBSP = 160; // 特殊空格
	public static final int BETTER_BODYTEXT_MAXLINE = 10; // 简短总行数
	public static final int BETTER_BODYTEXT_MAXCHAR = 200; // 简短总字符数
	public static final String BETTER_BODYTEXT_DEL_STR1 = "&nbsp;"; // 需合并的重复字符串

	/**
	 * Only the first non-null value is kept and later calls are ignored, whereas setPicInBodyStr
	 * always overwrites.
	 */
	public void init(String picInBodyStr) {
		if (mPicInBodyStr == null) {
			mPicInBodyStr = picInBodyStr;
		}
	}
	/**
	 * 获取用于显示的内容
	 * @param bodyText 原始文本
	 * @param isFull 【true】 整邮件内容体转换； 【false】 缩略的内容体
	 * @return 处理后的文本，原始文本为空时返回null
	 */
	public String getBetterBodytext(String bodyText, boolean isFull) {
		if (bodyText == null || bodyText.length() == 0) {
			return null;
		}
		String rstStr = bodyText;
		int curLineNum = 0;
		// Normalising first means the scan never meets \r or char 160, and trim drops whitespace
		// and line breaks at both ends.
		rstStr = eraseSpecialStr(rstStr).trim();
		// i only moves past what was kept, so when a helper shortens the string the following text
		// is examined at its new position.
		for (int i = 0; i < rstStr.length();) {
			char c = rstStr.charAt(i);
			if (c == '&') {// &nbsp;
				Pair<Boolean, String> rstObj = eraseRepeatStr(rstStr,
						BETTER_BODYTEXT_DEL_STR1, 3, i);
				if (rstObj == null) {
					i++;
				} else {
					rstStr = rstObj.second;
					// Skip past the single kept "&nbsp;" so it is not scanned again; three or more
					// in a row collapse to one, while two stay as they are.
					i = i + BETTER_BODYTEXT_DEL_STR1.length();
				}
			} else if (c == '\n') {
				// Two or more newlines shrink to one, so "a\n\n\nb" becomes "a\nb"; i then moves
				// past that newline so eraseDeadLine starts at the next line.
				Pair<Boolean, String> rstObj = eraseRepeatStr(rstStr, "\n", 2,
						i);
				if (rstObj != null) {
					rstStr = rstObj.second;
				}
				i++;
				rstStr = eraseDeadLine(rstStr, i);
				curLineNum++;
				// In the short form the scan stops after the tenth newline, and the rest of the
				// text is returned as it is, without further cleanup.
				if (!isFull && curLineNum == BETTER_BODYTEXT_MAXLINE) {
					break;
				}
			} else if (c == ' ') {
				// Three or more spaces collapse to one, while a pair of spaces is left as it is;
				// tabs and backspaces below follow the same rule.
				Pair<Boolean, String> rstObj = eraseRepeatStr(rstStr, " ", 3, i);
				if (rstObj != null) {
					rstStr = rstObj.second;
				}
				i++;
			} else if (c == mPicInBodyStr.charAt(0)) {
				Pair<Boolean, String> rstObj = eraseSpecialRepeatStr(rstStr,
						mPicInBodyStr, i);
				if (rstObj == null) {
					i++;
				} else {
					rstStr = rstObj.second;
					i = i + mPicInBodyStr.length();
				}
			} else if (c == '\b') {
				Pair<Boolean, String> rstObj = eraseRepeatStr(rstStr, "\b", 3, i);
				if (rstObj != null) {
					rstStr = rstObj.second;
				}
				i++;
			} else if (c == '\t') {
				Pair<Boolean, String> rstObj = eraseRepeatStr(rstStr, "\t", 3, i);
				if (rstObj != null) {
					rstStr = rstObj.second;
				}
				i++;
			} else {
				i++;
				// Only ordinary characters trigger the length limit, and i is a position in the
				// already shortened text, so the scan stops at the first ordinary character past
				// index 200 and leaves the tail uncleaned.
				if (!isFull && i > BETTER_BODYTEXT_MAXCHAR) {
					break;
				}
			}
		}
		return rstStr;
	}

	/**
	 * 处理特殊空格以及特殊字符：去掉回车符，特殊空格替换为普通空格
	 */
	public String eraseSpecialStr(String srcStr) {
		// After a \r is deleted the index is not advanced, so the character that moves into its
		// place, even another \r, is checked next.
		StringBuilder rstStr = new StringBuilder(srcStr);
		for (int i = 0; i < rstStr.length();) {
			char c = rstStr.charAt(i);
			if (c == '\r') {
				rstStr.deleteCharAt(i);
				continue;
			}
			if (c == NBSP) {
				rstStr.deleteCharAt(i);
				rstStr.insert(i, ' ');
			}
			i++;
		}
		return rstStr.toString();
	}

	// 去除从start开始只含空白字符的行
	private String eraseDeadLine(String srcStr, int start) {
		String rstStr = srcStr;
		// null means position start is not whitespace, false means whitespace was seen, and true
		// means that whitespace ended in a newline.
		Boolean isReplace = null;
		int end = start;
		int length = rstStr.length();
		while (end < length) {
			char c = rstStr.charAt(end);
			if (c == '\b' || c == '\t' || c == ' ' || c == NBSP) {
				if (isReplace == null) {
					isReplace = false;
				}
				end++;
				continue;
			} else if (c == '\n') {
				if (!isReplace) {
					isReplace = true;
				}
				end++;
			}
			break;
		}
		// For example, "a\n  \nb" with start 2 has its two spaces and the next newline removed,
		// giving "a\nb".
		if (isReplace != null) {
			if (isReplace) {
				// When the blank line ends the text, cutting at start - 1 also drops the newline
				// before it, so no trailing line break is left.
				if (end == length) {
					rstStr = rstStr.substring(0, start - 1);
				} else {
					rstStr = rstStr.substring(0, start)
							+ rstStr.substring(end, length);
				}
			} else {
				// Whitespace that runs to the end of the text is cut together with the preceding
				// newline, while whitespace followed by other text is kept.
				if (!isReplace && end == length) {
					rstStr = rstStr.substring(0, start - 1);
				}
			}
		}
		return rstStr;
	}

	/**
	 * 去除头或尾连续无用重复字符
	 */
	private String eraseUselessStr(String srcStr, boolean isHead) {
		String rstStr = srcStr;
		int length = srcStr.length();
		int end;
		if (isHead) {
			end = 0;
		} else {
			end = length - 1;
		}
		boolean isErase = false;
		while (isHead ? end < length : end >= 0) {
			char c = rstStr.charAt(end);
			if (c == '\b' || c == '\t' || c == ' ' || c == '\n') {
				if (isHead) {
					end++;
				} else {
					end--;
				}
				if (!isErase) {
					isErase = true;
				}
			} else {
				break;
			}
		}

		if (isErase) {
			if (isHead) {
				rstStr = rstStr.substring(end);
			} else {
				rstStr = rstStr.substring(0, end + 1);
			}
		}
		return rstStr;
	}

	/**
	 * 从start开始repeatStr连续出现达到repeatNum次及以上时，
	 * 将连续部分整体替换为一个repeatStr；否则返回null
	 */
	private Pair<Boolean, String> eraseRepeatStr(String srcStr,
			String repeatStr, int repeatNum, int start) {
		String rstStr = srcStr;
		int curNum = 0;
		boolean isReplace = false;
		int end;
		end = start;
		int repeatStrLgh = repeatStr.length();
		// Counts back-to-back copies from start, with end stopping just after the last one; "a
		// b" with " ", 3 and start 1 counts 3, ends at 4 and gives "a b".
		while (rstStr.startsWith(repeatStr, end)) {
			end += repeatStrLgh;
			curNum++;
			if (curNum == repeatNum) {
				isReplace = true;
			}
		}

		if (isReplace) {
			rstStr = rstStr.substring(0, start) + repeatStr
					+ rstStr.substring(end, rstStr.length());
		} else {
			return null;
		}
		// The Boolean is always true here, because failure is signalled by returning null.
		return Pair.create(isReplace, rstStr);
	}

	/**
	 * Works like eraseRepeatStr, but copies may be separated by whitespace and two copies are
	 * enough. With marker "[P]", "[P] \n[P]x" becomes "[P]x", and whitespace after the last copy
	 * stays because no marker follows it.
	 */
	private Pair<Boolean, String> eraseSpecialRepeatStr(String srcStr,
			String specialRepeatStr, int start) {
		String rstStr = srcStr;
		int curNum = 0;
		boolean isReplace = false;
		int end;
		end = start;
		int repeatStrLgh = specialRepeatStr.length();
		while (rstStr.startsWith(specialRepeatStr, end)) {
			end += repeatStrLgh;
			end += getUselessCharCount(rstStr, specialRepeatStr, end);
			curNum++;
			if (curNum == 2) {
				isReplace = true;
			}
		}

		if (isReplace) {
			rstStr = rstStr.substring(0, start) + specialRepeatStr
					+ rstStr.substring(end, rstStr.length());
		} else {
			return null;
		}
		return Pair.create(isReplace, rstStr);
	}

	/**
	 * 连续字符串,中间允许替换字符（常用于给定连续字符后允许有空格换行等）， 获取替换字符长度
	 */
	private int getUselessCharCount(String srcStr, String repeatStr, int start) {
		// Counts the run of newlines, spaces, tabs and backspaces at start, but returns the count
		// only when another copy of repeatStr follows; otherwise it returns 0 and the gap is not
		// consumed.
		char flag = repeatStr.charAt(0);
		int end = start;
		int num = 0;
		int length = srcStr.length();
		boolean isUseLess = false;
		while (end < length) {
			char c = srcStr.charAt(end);
			if (c == '\n' || c == ' ' || c == '\t' || c == '\b') {
				end++;
				num++;
			} else if (c == flag) {
				isUseLess = srcStr.startsWith(repeatStr, end);
				break;
			} else {
				break;
			}
		}
		if (!isUseLess) {
			num = 0;
		}
		return num;
	}

	public String getPicInBodyStr() {
		return mPicInBodyStr;
	}

	public void setPicInBodyStr(String picInBodyStr) {
		this.mPicInBodyStr = picInBodyStr;
	}

}
