package com.zendeno.frontend.heapwalker;

import com.common.ui.swing.ParentWindow;
import com.guikit.base.menus.MenuBuilder;
import com.guikit.base.menus.ToolBarBuilder;
import com.zendeno.frontend.Frontend;

import java.awt.Window;

/**
 * The window part of a heap view: its session window, menu and tool bar.
 */
public class HeapDocument implements ParentWindow {
    private final Frontend frontend;
    private final MenuBuilder menu = new MenuBuilder();
    private final ToolBarBuilder toolbar = new ToolBarBuilder();

    public HeapDocument(Frontend frontend) {
        this.frontend = frontend;
    }

    public Frontend getFrontend() {
        return frontend;
    }

    public Window getWindow() {
        return frontend.getWindow();
    }

    public MenuBuilder getMenu() {
        return menu;
    }

    public ToolBarBuilder getToolbar() {
        return toolbar;
    }
}
