package com.velberia.email.mail.attachment;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * 附件路径工具类
 */
public class PathUtils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * is blank
     * @param str text
     * @return str blank.
     */
    public static boolean isBlank(String str) {
        boolean ret = false;
        if (str == null || str.trim().length() == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * String splitter
     * @param source source text
     * @param spliter splitter char
     * @return text array.
     */
    public static String[] split(String source, String spliter) {
        // Returns null, not an empty array, for null input or when no tokens are found.
        String[] ret = null;

        if (source != null) {
            // Each character of spliter is a delimiter and empty tokens are dropped, e.g. "a,,b"
            // with "," gives ["a", "b"].
            StringTokenizer st = new StringTokenizer(source, spliter);
            int size = st.countTokens();
            if (size > 0) {
                ret = new String[size];
                int index = 0;
                while (st.hasMoreTokens()) {
                    ret[index] = st.nextToken();
                    index++;
                }
            }
        }
        return ret;
    }

    /**
     * get FileName from Path.
     * @param path the path
     * @return the name of file.
     */
    public static String getFileName(String path) {
        // Examples: "a/b/c.txt" gives "c.txt", "a/b/" gives "b", "b/" gives "b" and "/" stays "/".
        // A null path throws.
        int index = lastSeparatorIndex(path);
        int size = path.length();
        if (index != -1) {
            if (index == size - 1) {
                int previous = lastSeparatorIndex(path, (index - 1));
                if (previous == -1) {
                    if (size != 1) {
                        path = path.substring(0, index);
                    }
                } else {
                    path = path.substring(previous + 1, index);
                }
            } else {
                path = path.substring(index + 1);
            }
        }
        return path;
    }

    /**
     * last index of file separator.
     */
    public static int lastSeparatorIndex(String path) {
        // A backslash is looked for only when the path holds no '/'.
        int index = path.lastIndexOf('/');
        if (index == -1) {
            index = path.lastIndexOf('\\');
        }
        return index;
    }

    /**
     * last index of file separator.
     */
    public static int lastSeparatorIndex(String path, int fromIndex) {
        int index = path.lastIndexOf('/', fromIndex);
        if (index == -1) {
            index = path.lastIndexOf('\\', fromIndex);
        }
        return index;
    }

    /**
     * get canonical path
     * @param path
     * @return path canonical path.
     */
    public static String getCanonicalPath2(String path) {
        try {
            if (!isBlank(path)) {
                // Blank input is returned as given, and on IOException the path is returned
                // unchanged.
                path = new File(path).getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * @param file name of file
     * @return get file Extension without the '.' before the extension
     */
    public static String getExtension(String file) {
        String extension;
        if (file == null) {
            extension = "";
        } else {
            int last = file.lastIndexOf('.');
            // last > 0 gives ".bashrc" no extension, and a trailing dot as in "a." gives "".
            // "a.tar.gz" gives "gz".
            if (last > 0 && last < file.length() - 1) {
                extension = file.substring(last + 1);
            } else {
                extension = "";
            }
        }
        return extension;
    }

    /**
     * 去掉FullWidth
     * @param source 转换前的文字
     * @return 去掉FullWidth转换的文字
     */
    public static String trimFullWidth(String source) {
        if (source == null || "".equals(source)) {
            return "";
        } else {
            // Strips leading and trailing runs of spaces, '|' and U+3000, then removes every
            // remaining U+3000.
            return source.replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", "").replaceAll("\u3000", "");
        }
    }

    /**
     * is not blank.
     * @param string string
     * @return is not blank.
     */
    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }


}
