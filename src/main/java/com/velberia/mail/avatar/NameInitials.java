package com.velberia.mail.avatar;

import java.util.regex.Pattern;

/**
 * Builds the one- or two-character text shown on letter avatars.
 */
public class NameInitials {

    /**
     * Attempts to convert the name to initials. First, all characters other
     * than latin letters, spaces, commas or Unicode CJK characters are removed,
     * the string is trimmed and leading separators are dropped. If the cleaned
     * name contains CJK characters, the last two CJK characters are used as
     * initials. Otherwise it is split into words: the first initial is
     * returned if there is one word, or the first and last initials are
     * concatenated if there are more words. If the cleaned name is empty, the
     * first character of the name is returned. If the name is empty, null is
     * returned.
     *
     * @param name Name to be converted to initials
     * @return The String containing the initials for the name
     */
    public static String getInitials(String name) {
        String result = null;
        char[] initials = new char[] {
            '\0', '\0'
        };

        if (name == null || name.trim().isEmpty()) {
            // If name is empty, just return
            return result;
        }
        // Split the name into words
        // Remove all numbers and illegal characters other than spaces and commas
        final String cleanName = Pattern.compile("[^a-zA-Z\u4E00-\u9FFF ,]")
                .matcher(name)
                .replaceAll("").trim().replaceAll("^[ |,]+", "");
        // The cleaned name holds only ASCII letters, spaces, commas and CJK. Any multi-byte
        // encoding therefore means CJK is present, which takes the CJK branch.
        final String[] words;
        if (cleanName == null || cleanName.isEmpty()) {
            // If all the characters were illegal, return first character in name
            return name.trim().substring(0, 1);
        } else if (cleanName.getBytes().length != cleanName.length()) {
            // We have CJK characters so we'll use the last 2 characters as initials
            initials = extractCjkInitials(cleanName, initials);
        } else {
            // Leading separators were stripped and split drops trailing empty strings, so the
            // first and last words are never empty. For example, "john, smith" gives ["john", "",
            // "smith"] and "JS".
            words = cleanName.split(" |,");
            if (words.length > 1) {
                // Use the first letter of the first and last words
                initials[0] = String.valueOf(words[0].charAt(0)).toUpperCase().charAt(0);
                initials[1] = String.valueOf(words[words.length - 1].charAt(0))
                        .toUpperCase().charAt(0);
            } else if (words.length == 1) {
                // Use the first letter only
                initials[0] = String.valueOf(words[0].charAt(0)).toUpperCase().charAt(0);
            } else {
                // Return the first character.
                return name.trim().substring(0, 1);
            }
        }
        if (initials[1] == '\0') {
            // If there's only one initial, just return one initial
            result = String.valueOf(initials[0]);
        } else if (initials[0] == '\0') {
            // Only the second initial was found, so return it alone
            result = String.valueOf(initials[1]);
        } else {
            result = String.valueOf(initials);
        }
        return result;
    }

    /**
     * A helper function for getInitials(). Extract the last two CJK
     * characters from the cleaned name.
     *
     * @param cleanName the name with all characters other than latin letters,
     *            space, comma and CJK characters removed.
     * @param initials the array to save the resulting initials.
     */
    private static char[] extractCjkInitials(final String cleanName, char[] initials) {
        // Scans from the end. The last CJK character becomes the second initial, and the character
        // just before it becomes the first only if it is also CJK.
        if (cleanName != null)
        {
            for (int i = cleanName.length() - 1; i >= 0; --i) {
                String tmp = cleanName.substring(i, i + 1);
                final Boolean isCjk = tmp.compareTo("\u4E00") >= 0 && tmp.compareTo("\u9FFF") <= 0;
                if (isCjk) {
                    initials[1] = cleanName.charAt(i);
                    if (i > 0) {
                        tmp = cleanName.substring(i - 1, i);
                        final Boolean isCjkPrev = tmp.compareTo("\u4E00") >= 0
                                && tmp.compareTo("\u9FFF") <= 0;
                        if (isCjkPrev) {
                            initials[0] = cleanName.charAt(i - 1);
                        }
                    }
                    break;
                }
            }
        }
        return initials;
    }

    /**
     * Convert a String hash to a number between 1-6
     *
     * @param string String to hash
     * @return Number between 1-6
     */
    public static Integer hashToColorIndex(String string) {
        // The result starts at 1 because index 0 is the placeholder colour. For example, a hash of
        // 20 gives 20 % 6 + 1 = 3.
        return Math.abs(string.hashCode() % 6) + 1;
    }

}
