// Stand-in for the shared toolkit's TextUtils.
package com.shared.toolkit.util;

public class TextUtils {
    public static String abbreviate(String text, int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength - 3) + "...";
    }
}
