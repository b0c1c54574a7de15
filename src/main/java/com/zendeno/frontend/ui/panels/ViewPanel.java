package com.zendeno.frontend.ui.panels;

import com.zendeno.frontend.framework.ViewModel;

import javax.swing.JPanel;

/**
 * A view of a session window.
 */
public abstract class ViewPanel extends JPanel {
    public abstract ViewModel getContext();
}
