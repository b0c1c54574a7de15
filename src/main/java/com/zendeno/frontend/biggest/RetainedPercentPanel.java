/*
 * Shows under the tree map what percentage of the summary total the selected node covers. The
 * figure is recomputed whenever stateChanged runs, and exportHtml writes the same sentence into
 * HTML output.
 */
package com.zendeno.frontend.biggest;

import com.toolkit.gui.swing.tree.LevelSliderPanel;
import com.toolkit.gui.swing.tree.context.ViewContext;
import com.zendeno.core.heap.Session;

import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeNode;

public class RetainedPercentPanel extends LevelSliderPanel {
    private JLabel percentLabel;
    private static final String HEAP_PERCENT_TEXT = "The total displayed percentage of the heap is";

    public RetainedPercentPanel(ViewContext context) {
        super(context, "levels");
    }

    @Override
    protected String getLayoutColumns() {
        return "push[][][]";
    }

    @Override
    protected void createLabels() {
        add(new JLabel(HEAP_PERCENT_TEXT));
        percentLabel = new JLabel("0");
        percentLabel.setFont(percentLabel.getFont().deriveFont(Font.BOLD));
        add(percentLabel);
        add(new JLabel("%"));
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        super.stateChanged(e);

        ObjectNode selectedNode = (ObjectNode) getContext().getTree().getSelectedNode();

        // The total is clamped to at least 1, so an empty summary yields 0 rather than a division
        // by zero.
        long total = Math.max(1, selectedNode.getSummary().getTotal());
        long value = 0;
        Session target = selectedNode.getTarget();

        // A node without a target, such as the model root, counts the sum of its object children's
        // retained sizes. Children retaining 300 and 200 against a total of 1000 show 50.
        if (target == null) {
            int count = selectedNode.getChildCount();

            for (int i = 0; i < count; i++) {
                TreeNode child = selectedNode.getChildAt(i);

                if (child instanceof ObjectNode) {
                    value += ((ObjectNode) child).getTarget().getRetainedSize();
                }
            }
        } else {
            value = target.getRetainedSize();
        }

        percentLabel.setText(ObjectCellRenderer.PERCENT_FORMAT.format(100. * (double) value / total));
    }

    @Override
    public void exportHtml(PrintWriter writer, File dir) {
        super.exportHtml(writer, dir);
        writer.println("<p>");
        writer.print(HEAP_PERCENT_TEXT);
        writer.print(' ');
        // The label text is written as last computed, so the export matches what is on screen.
        writer.print(percentLabel.getText());
        writer.print('%');
        writer.println("</p>");
    }
}
