/*
 * Supplies help text for the heap walker views: a section is built with a parent object and one
 * HelpTopic, and showTopic displays the text of whichever topic it is given as an information
 * message through IconLoader, with the parent passed along.
 */
package com.zendeno.frontend.settings.sections;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.help.HelpProvider;

import javax.swing.JOptionPane;

/**
 * The help section of a view, with its topics.
 */
public class ViewSection implements HelpProvider {

    public enum HelpTopic {
        /**
         * Each text starts with <html> so that Swing components render its <br> tags as line
         * breaks.
         */
        GENERAL("<html>The heap walker shows an object set in several views. A selection in a view becomes the next object set;"
                + "<br>the selection steps lead from all objects of the heap snapshot to the current object set."),
        CLASSES("<html>The classes view shows the classes of the current object set with their instance counts and sizes."
                + "<br>Selected classes or packages become the next object set."),
        REFERENCES("<html>The references view shows the references of the selected object as a graph, as incoming or outgoing trees,"
                + "<br>or cumulated for all objects of the current object set. Selected objects or references become the next object set.");

        private final String text;

        HelpTopic(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final Object parent;
    private final HelpTopic topic;

    public ViewSection(Object parent, HelpTopic topic) {
        this.parent = parent;
        this.topic = topic;
    }

    /**
     * The topic of the section's view.
     */
    public HelpTopic getTopic() {
        return topic;
    }

    /**
     * Uses the topic argument rather than the stored field, so one section can show any topic;
     * only getTopic exposes the field.
     */
    public void showTopic(HelpTopic topic) {
        IconLoader.showMessage(parent, topic.getText(), JOptionPane.INFORMATION_MESSAGE);
    }
}
