// Stand-in for the common Swing library's TextUtil.
package com.common.swing.util;

public class TextUtil {
    /**
     * "retained size" becomes "Retained Size".
     */
    public static String formatTitle(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            result.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
        }
        return result.toString();
    }
}
