// Stand-in for the toolkit's StringUtils.
package com.toolkit.base.text;

public class StringUtils {
    public static String capitalize(String text) {
        return text == null || text.length() == 0 ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
