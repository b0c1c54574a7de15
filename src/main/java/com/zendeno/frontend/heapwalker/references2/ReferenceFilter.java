/*
 * Tells a reference renderer whether to add extra details, such as object addresses, to each row.
 */
package com.zendeno.frontend.heapwalker.references2;

public interface ReferenceFilter {
    boolean isShowingExtraInfo();
}
