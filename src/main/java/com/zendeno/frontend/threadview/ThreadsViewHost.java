package com.zendeno.frontend.threadview;

import com.zendeno.core.data.ThreadInfo;

/**
 * A view that can show a chosen thread.
 */
public interface ThreadsViewHost {
    void showThread(ThreadInfo thread);
}
