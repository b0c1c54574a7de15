// Stand-in for the widgets library's TreeRenderers: a tree cell renderer with a styled label per column.
package com.widgets.ui.swing;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

public class TreeRenderers {
    /**
     * The value is a String[] with one styled text ("{text:f:gray}") per column, or any object for the first column.
     */
    public static class MultiColumnRenderer extends JPanel implements TreeCellRenderer {
        private final StyledLabel[] labels;
        private Color foregroundOverride;
        private Color backgroundOverride;
        private Border borderOverride;

        public MultiColumnRenderer(int columns) {
            super(new FlowLayout(FlowLayout.LEADING, 0, 0));
            labels = new StyledLabel[columns];
            for (int i = 0; i < columns; i++)
                add(labels[i] = new StyledLabel());
        }

        public JLabel[] getLabels() {
            return labels;
        }

        /**
         * Null colours and border follow the tree's selection state.
         */
        public void setForegroundOverride(Color color) {
            foregroundOverride = color;
        }

        public void setBackgroundOverride(Color color) {
            backgroundOverride = color;
        }

        public void setBorderOverride(Border border) {
            borderOverride = border;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                                      int row, boolean hasFocus) {
            Object[] texts = value instanceof Object[] ? (Object[])value : new Object[] {value};
            for (int i = 0; i < labels.length; i++) {
                if (i < texts.length && texts[i] != null)
                    StyledLabelBuilder.setStyledText(labels[i], texts[i].toString());
                labels[i].setForeground(foregroundOverride != null ? foregroundOverride
                                        : UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
            }
            setOpaque(selected || backgroundOverride != null);
            setBackground(backgroundOverride != null ? backgroundOverride : UIManager.getColor("Tree.selectionBackground"));
            setBorder(borderOverride != null ? borderOverride
                      : UIManager.getBorder(hasFocus ? "Tree.editorBorder" : "Tree.border"));
            return this;
        }
    }
}
