/*
 * Chart view for the chrono part; it adds the part's bookmark-range action to the default section
 * of the chart menu after the menu entries from the base class.
 */
package com.zendeno.frontend.heapwalker.chrono;

import com.ui.kit.swing.menu.MenuBuilder;
import com.zendeno.frontend.common.view.chart.ChartViewPanel;
import com.zendeno.frontend.heap.walker.views.AllocationsView;

public class ChronoPanel extends ChartViewPanel
{
    private AllocationsView.ChronoPart owner;

    public ChronoPanel(AllocationsView.ChronoPart part)
    {
        super(part, false);
        owner = part;
        setupChart();
    }

    @Override
    protected void configureGraph(MenuBuilder menu)
    {
        super.configureGraph(menu);

        menu.addAction(owner.getBookmarkRangeAction(), MenuBuilder.DEFAULT_SECTION);
    }
}
