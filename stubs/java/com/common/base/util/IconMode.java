// Stand-in for the common base library's IconMode: how tool bar buttons show.
package com.common.base.util;

public enum IconMode { LARGE_WITH_TEXT }
