package com.zendeno.frontend.framework.views;

import javax.swing.JPanel;

/**
 * A panel with the content of a view; F is what owns the view, such as the session window.
 */
public abstract class ContentPanelBase<F> extends JPanel {

    public abstract F getFrontend();
}
