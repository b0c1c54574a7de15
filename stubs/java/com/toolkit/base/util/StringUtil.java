// Stand-in for the toolkit's StringUtil.
package com.toolkit.base.util;

public class StringUtil {
    public static int countOccurrences(char c, String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c)
                count++;
        }
        return count;
    }
}
