/*
 * Result for a single object, with a title and an optional three-part text. The middle part is
 * emphasized in bold, in Swing and in HTML, and the plain text of the built label is exported as
 * the "verbose" attribute. When parts is non-null it must hold at least three strings.
 */
package com.zendeno.frontend.results;

import com.toolkit.base.swing.StyledTexts;
import com.toolkit.base.html.HtmlWriter;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;

import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;

import org.jdom.Element;

public class InstanceResult extends ObjectSetInfo {
    private String title;
    /**
     * When set, the array is read as prefix, bold middle and suffix.
     */
    private String[] parts;
    private StyledLabel label;

    /**
     * The one-argument form uses the title "Instance".
     */
    public InstanceResult(String[] parts, HeapWalkerView view) {
        this("Instance", parts, view);
    }

    public InstanceResult(String title, String[] parts, HeapWalkerView view) {
        super(view);
        this.title = title;
        this.parts = parts;
    }

    protected String describe() {
        return title;
    }

    protected void addComponents(JPanel panel) {
        if (parts != null) {
            StyledLabelBuilder builder = new StyledLabelBuilder();
            // Empty parts are skipped so that no empty runs are added to the label.
            addFirstPart(builder, parts[0]);
            addSecondPart(builder, parts[1]);
            addFirstPart(builder, parts[2]);
            // The label is kept so that writeAttributes can export its text later.
            label = builder.createLabel();
            panel.add(label, "newline, skip");
        }
    }

    private void addFirstPart(StyledLabelBuilder builder, String part) {
        if (part.length() > 0) builder.add(part);
    }

    private void addSecondPart(StyledLabelBuilder builder, String part) {
        if (part.length() > 0) builder.add(part, Font.BOLD);
    }

    protected void writeHtml(PrintWriter out, File dir) {
        if (parts != null) {
            // Each part is HTML-escaped, and the middle one is wrapped in bold tags even when it
            // is empty.
            out.print(HtmlWriter.escape(parts[0]));
            out.print("<b>");
            out.print(HtmlWriter.escape(parts[1]));
            out.print("</b>");
            out.print(HtmlWriter.escape(parts[2]));
        }
    }

    public String getKind() {
        return "object";
    }

    protected void writeAttributes(Element element) {
        super.writeAttributes(element);
        // The attribute appears only after addComponents has built the label, and only when parts
        // were given.
        if (label != null) element.setAttribute("verbose", StyledTexts.toText(label));
    }
}
