package com.zendeno.frontend.heap;

import com.zendeno.frontend.framework.ViewModel;

/**
 * What the views of a heap snapshot show their data for.
 */
public interface HeapContext extends ViewModel {
}
