// Stand-in for the common base library's ClassNameUtil: splits a class name.
package com.common.base.util;

public class ClassNameUtil {
    public static String packageName(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : className.substring(0, dot);
    }

    public static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
