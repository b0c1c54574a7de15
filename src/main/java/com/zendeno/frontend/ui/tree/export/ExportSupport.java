package com.zendeno.frontend.ui.tree.export;

import com.toolkit.base.html.HtmlWriter;
import com.zendeno.frontend.tree.view.TreeExporter;

import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Writes the rows of a tree view as HTML table rows.
 */
public class ExportSupport {
    public static final int SUMMARY = 0;
    public static final int DETAIL = 1;

    public static void appendInfo(TreeNode root, int level, List<String> text) {
        if (root != null) {
            text.add(root.getChildCount() + (level == 1 ? " top-level rows" : " rows at level " + level));
        }
    }

    /**
     * Writes the children of root at the given level, and for a detail export the children of
     * every expanded node below. Returns whether any row was written.
     */
    public static boolean exportRows(int exportId, TreeExporter exporter, TreeNode root, int level, List<String> text) {
        if (root == null) return false;
        boolean written = false;
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode node = root.getChildAt(i);
            StringBuilder row = new StringBuilder("<tr>");
            List<String> cells = exporter.getCells(node);
            for (int j = 0; j < cells.size(); j++) {
                row.append("<td>");
                for (int k = 1; j == 0 && k < level; k++) row.append("&nbsp;&nbsp;&nbsp;");
                row.append(HtmlWriter.escape(cells.get(j))).append("</td>");
            }
            text.add(row.append("</tr>").toString());
            written = true;
            if (exportId == DETAIL && exporter.isExpanded(node)) {
                exportRows(exportId, exporter, node, level + 1, text);
            }
        }
        return written;
    }
}
