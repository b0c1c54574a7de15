/*
 * Shows a list of texts as styled labels. The description uses the plural name with "Multiple "
 * when there is more than one text, and the singular name otherwise. The labels array is sized at
 * construction but filled only by addComponents. writeHtml reads those labels, so it must run
 * after the panel is built.
 */
package com.zendeno.frontend.results;

import com.toolkit.base.html.HtmlWriter;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;

import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;

/**
 * Base class for a result that describes a number of selected entities as a list of names, with an optional
 * icon. The entity can be singular or plural.
 */
public abstract class LabelListResult extends ObjectSetInfo {
    private String[] texts;
    private StyledLabel[] labels;
    private boolean multiple;

    public LabelListResult(String[] texts, HeapWalkerView view) {
        super(view);
        this.texts = texts;
        labels = new StyledLabel[texts.length];
        // For example, two texts give "Multiple " plus the plural name, while one or zero texts
        // use the singular name.
        multiple = texts.length > 1;
    }

    protected String describe() {
        return multiple ? "Multiple " + getPluralName() : getSingularName();
    }

    protected abstract String getPluralName();

    protected abstract String getSingularName();

    protected void addComponents(JPanel panel) {
        for (int i = 0; i < texts.length; i++) {
            String text = texts[i];
            labels[i] = createLabel(text);
            // Each label after the first adds " 0" to the newline constraint. Every label skips
            // the first column.
            panel.add(labels[i], "newline" + (i > 0 ? " 0" : "") + ", skip");
        }
    }

    protected StyledLabel createLabel(String text) {
        StyledLabel label = new StyledLabel();
        StyledLabelBuilder.setStyledText(label, text);
        // The icon marks entries only when there are several texts.
        if (texts.length > 1) label.setIcon(multipleIcon);
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        return label;
    }

    protected void writeHtml(PrintWriter out, File dir) {
        // Several labels are written as an HTML list. Otherwise only labels[0] is written, which
        // throws when there are no texts.
        if (texts.length > 1) {
            out.print("<ul>");
            for (StyledLabel label : labels) {
                out.print("<li>");
                HtmlWriter.writeStyledLabel(label, out);
                out.print("</li>");
            }
            out.print("</ul>");
        } else {
            HtmlWriter.writeStyledLabel(labels[0], out);
        }
    }
}
