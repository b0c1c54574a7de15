package com.zendeno.frontend.common.util;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /**
     * True when one of the entries starts the name; an entry ending in '*'
     * matches by its prefix.
     */
    public static boolean matchesAny(String name, String[] patterns) {
        if (patterns == null)
            return false;
        for (String pattern : patterns) {
            if (pattern.endsWith("*") ? name.startsWith(pattern.substring(0, pattern.length() - 1)) : name.equals(pattern))
                return true;
        }
        return false;
    }
}
