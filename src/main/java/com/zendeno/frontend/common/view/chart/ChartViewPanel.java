package com.zendeno.frontend.common.view.chart;

import com.ui.kit.swing.menu.MenuBuilder;
import com.zendeno.frontend.common.view.ViewContext;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A chart of a view below its tool bar. The graph menu pops up on the chart; configureGraph fills
 * it each time it opens.
 */
public class ChartViewPanel extends JPanel {
    private final Box toolbar = Box.createHorizontalBox();
    private final JPopupMenu graphMenu = new JPopupMenu();
    private HistogramPanel<?> chart;

    /**
     * Without setup, the subclass calls setupChart once its own fields are set.
     */
    public ChartViewPanel(ViewContext<?> context, boolean setup) {
        super(new BorderLayout());
        if (setup)
            setupChart();
    }

    protected void setupChart() {
        add(toolbar, BorderLayout.NORTH);
        graphMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                MenuBuilder menu = new MenuBuilder();
                configureGraph(menu);
                graphMenu.removeAll();
                menu.fill(graphMenu);
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    protected void configureGraph(MenuBuilder menu) {
        if (chart != null)
            menu.add(chart.getActions(), MenuBuilder.DEFAULT_SECTION);
    }

    /**
     * Shows the chart with its tool bar items and the graph menu.
     */
    public void setChart(HistogramPanel<?> chart) {
        this.chart = chart;
        chart.fillToolbar(toolbar);
        chart.setComponentPopupMenu(graphMenu);
        add(chart, BorderLayout.CENTER);
        revalidate();
    }
}
