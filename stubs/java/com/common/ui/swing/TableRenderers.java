// Stand-in for the common UI library's TableRenderers: label cell renderers, with styled-label markup.
package com.common.ui.swing;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableRenderers {
    public static class TextCellRenderer extends StyledLabel implements TableCellRenderer {
        private boolean styledText;

        public TextCellRenderer(int alignment, boolean bold, boolean opaque) {
            setHorizontalAlignment(alignment);
            setOpaque(opaque);
            if (bold)
                setFont(getFont().deriveFont(Font.BOLD));
        }

        /**
         * With styled text the formatted value is read as markup like "{text:f:gray}".
         */
        public void setStyledText(boolean styledText) {
            this.styledText = styledText;
        }

        protected Object format(Object value) {
            return value;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
            Object text = format(value);
            clearStyleRanges();
            if (styledText)
                StyledLabelBuilder.setStyledText(this, text == null ? "" : text.toString());
            else
                setText(text == null ? "" : text.toString());
            setFont(table.getFont().deriveFont(getFont().getStyle()));
            setForeground(selected ? table.getSelectionForeground() : table.getForeground());
            setBackground(selected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }
    }

    /**
     * Shows a swatch of the value's colour before its text.
     */
    public abstract static class ColorCellRenderer extends TextCellRenderer {
        public ColorCellRenderer() {
            super(LEADING, false, true);
        }

        protected abstract Color getColor(Object value);

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
            super.getTableCellRendererComponent(table, value, selected, focused, row, column);
            final Color color = value == null ? null : getColor(value);
            setIcon(color == null ? null : new Icon() {
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    g.setColor(color);
                    g.fillRect(x, y, 12, 12);
                    g.setColor(Color.GRAY);
                    g.drawRect(x, y, 11, 11);
                }

                public int getIconWidth() {
                    return 12;
                }

                public int getIconHeight() {
                    return 12;
                }
            });
            return this;
        }
    }
}
