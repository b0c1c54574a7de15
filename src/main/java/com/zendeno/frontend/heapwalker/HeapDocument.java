package com.zendeno.frontend.heapwalker;

import com.common.ui.swing.ParentWindow;
import com.guikit.base.menus.MenuBuilder;
import com.guikit.base.menus.ToolBarBuilder;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.common.view.ViewContext;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.profile.options.ProfilingOptions;

import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * The window part of a heap view: its session window, menu and tool bar.
 */
public class HeapDocument implements ParentWindow, ViewContext<Frontend> {
    private final Frontend frontend;
    private final MenuBuilder menu = new MenuBuilder();
    private final ToolBarBuilder toolbar = new ToolBarBuilder();
    private HeapWalkerView heapWalkerView;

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

    /**
     * Builds the heap walker view of this document; it is activated whenever it is shown.
     */
    public HeapWalkerView createHeapWalkerView() {
        final HeapWalkerView view = new HeapWalkerView(this);
        heapWalkerView = view;
        view.initialize();
        view.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && view.isShowing())
                    view.onActivated();
            }
        });
        return view;
    }

    public HeapWalkerView getHeapWalkerView() {
        return heapWalkerView;
    }

    /**
     * The state of the heap walker view that is shown.
     */
    public HeapViewState getCurrentState() {
        return heapWalkerView.getViewPanel().getCurrentState();
    }

    /**
     * The options of the reference views.
     */
    public ProfilingOptions getSettings() {
        return frontend.getViewSettings().getReferenceOptions();
    }

    /**
     * Leaves the view the session window shows for the heap walker.
     */
    public void closeTab() {
        frontend.showView(heapWalkerView.getTitle());
    }
}
