package com.zendeno.frontend.framework.views;

/**
 * A view content that shows one event; its owner handles the event again when the content refreshes.
 */
public interface ContentView {
    Object getEvent();
}
