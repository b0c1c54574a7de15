/*
 * Filter panel with three usage categories whose positions match BOTH, ALIVE_ONLY and DEAD_ONLY.
 * It is attached to the threads view's timeline component and refreshes that view whenever the
 * choice changes.
 */
package com.zendeno.frontend.threadview;

import com.zendeno.frontend.filters.FilterPanel;

import javax.swing.JComponent;

public class MonitorUsageFilter extends FilterPanel {
    private ThreadsView context;

    /**
     * Positions in the getCategories array: 0 is both, 1 alive only, 2 dead only.
     */
    public static final int BOTH = 0;
    public static final int ALIVE_ONLY = 1;
    public static final int DEAD_ONLY = 2;

    public MonitorUsageFilter(ThreadsView context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String[] getCategories() {
        return new String[] { "Both alive and dead ", "Alive only", "Dead only" };
    }

    @Override
    protected String getCategoryName() {
        return "usages";
    }

    @Override
    protected JComponent asComponent() {
        return context.getTimeline();
    }

    @Override
    protected void onFilterChanged() {
        context.refresh();
    }
}
