// Stand-in for the toolkit's HtmlWriter: writes labels and panels as HTML, icons as PNG files beside it.
package com.toolkit.base.html;

import com.app.client.ui.StyleSegments;
import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HtmlWriter {
    private static int imageCount;

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void writeStyledLabel(StyledLabel label, PrintWriter out) {
        for (StyleSegments.Segment segment : StyleSegments.split(label, label.getStyleRanges())) {
            StyleRange range = segment.getRange();
            if (range == null) {
                out.print(escape(segment.getText()));
                continue;
            }
            Color color = range.getFontColor();
            out.print("<span style=\"" + ((range.getFontStyle() & Font.BOLD) != 0 ? "font-weight:bold;" : "")
                      + ((range.getFontStyle() & Font.ITALIC) != 0 ? "font-style:italic;" : "")
                      + (color == null ? "" : String.format("color:#%06x;", color.getRGB() & 0xffffff)) + "\">");
            out.print(escape(segment.getText()));
            out.print("</span>");
        }
    }

    public static void writeLabel(PrintWriter out, JLabel label, File dir) {
        Icon icon = label.getIcon();
        if (icon != null && dir != null && icon.getIconWidth() > 0) {
            BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            icon.paintIcon(label, g, 0, 0);
            g.dispose();
            String name = "icon" + (++imageCount) + ".png";
            try {
                ImageIO.write(image, "png", new File(dir, name));
                out.print("<img src=\"" + name + "\"> ");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (label instanceof StyledLabel)
            writeStyledLabel((StyledLabel)label, out);
        else
            out.print(escape(label.getText() == null ? "" : label.getText()));
    }

    public static void writePanel(PrintWriter out, JPanel panel, File dir) {
        for (Component c : panel.getComponents()) {
            if (c instanceof JLabel)
                writeLabel(out, (JLabel)c, dir);
            else if (c instanceof JPanel)
                writePanel(out, (JPanel)c, dir);
            out.print(" ");
        }
    }
}
