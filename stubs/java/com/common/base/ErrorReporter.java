// Stand-in for the common base library's ErrorReporter: errors are logged to java.util.logging, handlers receive them.
package com.common.base;

import java.util.logging.Handler;
import java.util.logging.Logger;

public class ErrorReporter {
    public static void register(Handler handler) {
        Logger.getLogger("").addHandler(handler);
    }
}
