// Stand-in for the common base library's ArchUtil: the architecture suffix of a platform name.
package com.common.base.util;

public class ArchUtil {
    public static String getSuffix(String platformName) {
        return platformName.endsWith("64") ? "64" : "";
    }
}
