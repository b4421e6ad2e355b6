package com.velberia.mail.chat.parser;

import android.util.Pair;

public class ChatBetterText {

    public final static int NBSP = 160;
    public final static String BETTER_BODYTEXT_DEL_STR1 = "&nbsp;";

	public final static int BETTER_BODYTEXT_MAXCHAR = 200;
	public final static int BETTER_BODYTEXT_MAXLINE = 10;
	
	/**
	 * init() must set this to a non-empty string before getBetterBodytext, which reads its first
	 * char.
	 */
	private String mPicInBodyStr;
	
    private static ChatBetterText mInstance = null;

    private ChatBetterText() {
    }

    public static ChatBetterText getInstance() {
        if (mInstance == null) {
            mInstance = new ChatBetterText();
        }
        return mInstance;
    }
    
    /**
     * Only the first non-null value is kept; later calls are ignored.
     */
    public void init(String picInBodyStr) {
		if (mPicInBodyStr == null) {
			this.mPicInBodyStr = picInBodyStr;
		}
	}
    
    /**
     * get better text description
     * maximum BETTER_BODYTEXT_MAXCHAR or BETTER_BODYTEXT_MAXLINE
     * 
     * @param bodyText
     *            The source text string
     * @param isFull
     *            Is need to return a full bodyText
     * @return the cleaned text, or null if bodyText is null or empty
     */
    public String getBetterBodytext(String bodyText, boolean isFull) {
        if (bodyText == null || bodyText.length() == 0) {
            return null;
        }

        String rstStr = bodyText;

        rstStr = eraseSpecialStr(rstStr);
        rstStr = rstStr.trim();

        Pair<Boolean, String> result;
        int i = 0, curLineNum = 0;
        // Cleans while scanning. Runs of 3 or more "&nbsp;", spaces, '\b' or '\t', and 2 or more
        // newlines, shrink to one copy. i always indexes the current rstStr.
        while (i < rstStr.length()) {
            char c = rstStr.charAt(i);
            if (c == '&') {
                result = eraseRepeatStr(rstStr, BETTER_BODYTEXT_DEL_STR1, 3, i);
                if (result != null) {
                    rstStr = result.second;
                    // Skips the one kept copy; without a collapse only the '&' is passed.
                    i += ChatBetterText.BETTER_BODYTEXT_DEL_STR1.length();
                } else {
                    i++;
                }
            } else if (c == '\n') {
                // This collapse must come first, because eraseDeadLine unboxes a null isReplace if
                // the char after the newline is another '\n'.
                result = eraseRepeatStr(rstStr, "\n", 2, i);
                if (result != null) {
                    rstStr = result.second;
                }
                i++;
                rstStr = eraseDeadLine(rstStr, i);
                curLineNum++;

                // Returns the whole text with the rest left uncleaned, not cut off at this line.
                if (!isFull && curLineNum == BETTER_BODYTEXT_MAXLINE) {
                    return rstStr;
                }
            } else if (c == ' ') {
                result = eraseRepeatStr(rstStr, " ", 3, i);
                if (result != null) {
                    rstStr = result.second;
                }
                i++;
            } else if (c == (mPicInBodyStr.charAt(0))) {
                result = eraseSpecialRepeatStr(rstStr, mPicInBodyStr, i);
                if (result != null) {
                    rstStr = result.second;
                    i += mPicInBodyStr.length();
                } else {
                    i++;
                }
            } else if (c == '\b') {
                result = eraseRepeatStr(rstStr, "\b", 3, i);
                if (result != null) {
                    rstStr = result.second;
                }
                i++;
            } else if (c == '\t') {
                result = eraseRepeatStr(rstStr, "\t", 3, i);
                if (result != null) {
                    rstStr = result.second;
                }
                i++;
            } else {
                i++;
                // i is an index into the cleaned text, not a count of visible chars. Past MAXCHAR
                // the rest is returned uncleaned, not cut off.
                if (!isFull && i > BETTER_BODYTEXT_MAXCHAR) {
                    return rstStr;
                }
            }
        }

        return rstStr;
    }

    /**
     * Deletes every '\r' and turns NBSP into ' '. E.g. "a\r\nb" gives "a\nb".
     */
    public String eraseSpecialStr(String srcStr) {
        StringBuilder rstStr = new StringBuilder(srcStr);
        int i = 0;
        while (i < rstStr.length()) {
            char c = rstStr.charAt(i);
            if (c == '\r') {
                // No i++ here, because the next char has moved into position i.
                rstStr.deleteCharAt(i);
            } else if (c == ChatBetterText.NBSP) {
                rstStr.deleteCharAt(i);
                rstStr.insert(i, ' ');
                i++;
            } else {
                i++;
            }
        }

        return rstStr.toString();
    }

    /**
     * Removes blank lines starting at start; blank content reaching the end
     * of the text is cut off together with the preceding line break.
     */
    private String eraseDeadLine(String srcStr, int start) {
        String rstStr = srcStr;
        int i = start, len=rstStr.length();
        Boolean isReplace = null;
        while (i < len) {
            char c = rstStr.charAt(i);
            if (c == '\b' || c == '\t' || c == ' ' || c == NBSP) {
                if(isReplace == null) {
                    isReplace = false;
                }
                i++;
            } else if (c == '\n') {
                if(!isReplace) {
                    isReplace = true;
                }
                i++;
            } else {
                break;
            }
        }

        // null means no blank at start; false means blanks only, kept unless they reach the end;
        // true means blanks plus newlines, removed. E.g. "a\n  \nb" with start 2 gives "a\nb".
        if(isReplace != null) {
            if(isReplace) {
                if(i == len) {
                    // start-1 is the newline before start, so a blank tail also drops that
                    // newline.
                    rstStr = rstStr.substring(0, start-1);
                }else {
                    rstStr = rstStr.substring(0, start) + rstStr.substring(i, len);
                }
            }else if(!isReplace && i == len) {
                rstStr = rstStr.substring(0, start-1);
            }
        }

        return rstStr;
    }

    private String eraseUselessStr(String srcStr, boolean isHead) {
        String rstStr = srcStr;
        int i, len = srcStr.length();
        if (isHead) {
            i = 0;
        } else {
            i = len - 1;
        }

        boolean isErase = false;

        while (isHead ? i < len : i >= 0) {
            char c = rstStr.charAt(i);
            if (c == '\b' || c == '\t' || c == ' ' || c == '\n') {
                if (isHead) {
                    i++;
                } else {
                    i--;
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
                rstStr = rstStr.substring(i);
            } else {
                rstStr = rstStr.substring(0, i + 1);
            }
        }

        return rstStr;
    }

    /**
     * erase repeat string
     * @param srcStr     source string
     * @param repeatStr  repeat string
     * @param repeatNum  condition number 
     * @param start      begin index of char
     * @return the collapsed string, or null if there were fewer than repeatNum repeats
     */
    private Pair<Boolean, String> eraseRepeatStr(String srcStr, String repeatStr, int repeatNum, int start) {
        String rstStr = srcStr;
        int curNum = 0, i = start, repeatStrLgh = repeatStr.length();
        boolean isReplace = false;

        // repeatStr must be non-empty or this loop never ends. E.g. ("a    b", " ", 3, 1) gives "a
        // b", while two spaces give null. The Pair's first value is always true.
        while (rstStr.startsWith(repeatStr, i)) {
            i += repeatStrLgh;
            curNum++;
            if (curNum == repeatNum) {
                isReplace = true;
            }
        }

        return isReplace ? Pair.create(isReplace, rstStr.substring(0, start) + repeatStr
                + rstStr.substring(i, rstStr.length())) : null;
    }

    /**
     * eraseSpecialRepeatStr
     * @param srcStr            source string
     * @param specialRepeatStr  special repeat string
     * @param start             begin index of char
     * @return the collapsed string, or null if the string is not repeated
     */
    private Pair<Boolean, String> eraseSpecialRepeatStr(String srcStr, String specialRepeatStr, int start) {
        String rstStr = srcStr;
        int curNum = 0, i = start, repeatStrLgh = specialRepeatStr.length();
        boolean isReplace = false;

        // Whitespace is skipped only when another marker follows it, so whitespace after the last
        // marker stays. With marker M, "M \nMx" gives "Mx".
        while (rstStr.startsWith(specialRepeatStr, i)) {
            i += repeatStrLgh;
            i += getUselessCharCount(rstStr, specialRepeatStr, i);
            curNum++;
            if (curNum == 2) {
                isReplace = true;
            }
        }

        return isReplace ? Pair.create(isReplace, rstStr.substring(0, start) + specialRepeatStr
                + rstStr.substring(i, rstStr.length())) : null;
    }

    /**
     * get count of whitespace chars between start and the next repeatStr,
     * or 0 if repeatStr does not follow them
     */
    private int getUselessCharCount(String srcStr, String repeatStr, int start) {
        char flag = repeatStr.charAt(0);
        int i = start, num = 0, len=srcStr.length();
        boolean isUseLess = false;

        while (i < len) {
            char c = srcStr.charAt(i);
            // NBSP is not counted here, because eraseSpecialStr has already turned it into ' '.
            if (c == '\n' || c == ' ' || c == '\t' || c == '\b') {
                i++;
                num++;
            } else {
                if (c == flag) {
                    isUseLess = srcStr.startsWith(repeatStr, i);
                }
                break;
            }
        }

        if (!isUseLess) {
            return 0;
        } else {
            return num;
        }
    }
}
