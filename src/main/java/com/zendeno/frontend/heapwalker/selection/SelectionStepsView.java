package com.zendeno.frontend.heapwalker.selection;

import com.toolkit.base.html.HtmlWriter;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The summary of the current object set at the top of a heap walker view: what it holds, and its
 * selection steps and sizes. While the bounds of its retained size are not known, a button asks
 * for them.
 */
public class SelectionStepsView extends JPanel {
    private final SelectionStepsPanel panel;
    private final JLabel label = new JLabel();
    private final JButton sizesButton = new JButton("Calculate retained and deep sizes");

    public SelectionStepsView(SelectionStepsPanel panel) {
        super(new BorderLayout());
        this.panel = panel;
        label.setVerticalAlignment(SwingConstants.TOP);
        add(label, BorderLayout.CENTER);
        sizesButton.setVisible(false);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(sizesButton, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.EAST);
        sizesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HeapWalkerView view = SelectionStepsView.this.panel.getOwner().getHeapWalker();
                view.setDeepSize(view.getCurrentSnapshot().getId());
            }
        });
    }

    public void setObjectSet(ObjectSetInfo info) {
        sizesButton.setVisible(info != null && !info.isRetainedSizesAvailable());
        if (info == null) {
            label.setText(null);
            return;
        }
        String description = info.getDescription();
        label.setText("<html><b>" + HtmlWriter.escape(info.getLabel()) + "</b>"
                      + (description == null ? "" : "<br>" + HtmlWriter.escape(description)));
        label.setToolTipText(panel.getDisplayName());
    }

    /**
     * While a new object set is on its way, the summary is greyed out.
     */
    public void setStepsEnabled(boolean enabled) {
        label.setEnabled(enabled);
        sizesButton.setEnabled(enabled);
    }
}
