package com.zendeno.frontend.common.view;

/**
 * The view a chart or table is part of; F is what owns the view, such as the session window.
 */
public interface ViewContext<F> {
    F getFrontend();
}
