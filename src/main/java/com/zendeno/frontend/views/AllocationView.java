/*
 * Panel showing a fixed note. As a Trigger it accepts the polls named allocations, allObjects and
 * heapUsage while the view settings are not frozen.
 */
package com.zendeno.frontend.views;

import com.zendeno.frontend.Frontend;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The objects allocated in the profiled JVM.
 */
public class AllocationView extends JPanel implements Trigger {
    private final Frontend frontend;

    public AllocationView(Frontend frontend) {
        super(new BorderLayout());
        this.frontend = frontend;
        add(new JLabel("Allocation data is requested from the profiled JVM while the session runs."), BorderLayout.NORTH);
    }

    public boolean matches(String name) {
        // name must not be null, because equals is called on it.
        return (name.equals("allocations") || name.equals("allObjects") || name.equals("heapUsage")) && !frontend.getViewSettings().isFrozen();
    }

    public void refreshAllocations() {
        // Asks the session manager only for total heap usage; the answer is not awaited here.
        frontend.getSessionManager().requestTotalHeapUsage();
    }
}
