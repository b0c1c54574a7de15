package com.zendeno.frontend.framework;

/**
 * What views show their data for, such as a session window.
 */
public interface ViewModel {
}
