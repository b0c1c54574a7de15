/*
 * JList whose model is shared per Frontend. Every panel made for one frontend gets the same
 * DefaultListModel, so setEntries, which replaces that model's contents, updates all of those
 * lists at once.
 */
package com.zendeno.frontend.views.filters.list;

import com.zendeno.frontend.Frontend;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Shows the class filters of a session; all panels of one session window share the list.
 */
public class FilterListPanel extends JList {
    /**
     * Weak keys let an entry go once its Frontend is no longer reachable elsewhere. WeakHashMap is
     * not synchronized.
     */
    private static Map<Frontend, DefaultListModel> modelsByFrontend = new WeakHashMap<Frontend, DefaultListModel>();

    public FilterListPanel(Frontend frontend) {
        super(getModel(frontend));
    }

    private static DefaultListModel getModel(Frontend frontend) {
        DefaultListModel model = modelsByFrontend.get(frontend);
        if (model == null) {
            model = new DefaultListModel();
            modelsByFrontend.put(frontend, model);
        }
        return model;
    }

    public static void setEntries(List<String> entries, Frontend frontend) {
        DefaultListModel model = getModel(frontend);
        // setEntries creates the model if no panel exists yet, so entries set before any panel is
        // built still show in panels made later.
        model.clear();
        for (String entry : entries)
            model.addElement(entry);
    }
}
