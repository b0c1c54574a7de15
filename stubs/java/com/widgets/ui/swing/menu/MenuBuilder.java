// Stand-in for the widgets library's MenuBuilder: collects actions, items and separators by section and fills a menu or tool bar.
package com.widgets.ui.swing.menu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class MenuBuilder {
    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private final List<Object[]> entries = new ArrayList<Object[]>();

    /**
     * Takes an Action, a component, or an array or collection of them.
     */
    public void add(Object item, int section) {
        if (item instanceof Object[]) {
            for (Object o : (Object[])item)
                add(o, section);
        } else if (item instanceof Collection) {
            for (Object o : (Collection<?>)item)
                add(o, section);
        } else if (item != null) {
            entries.add(new Object[] {section, item});
        }
    }

    public void addItem(Object item, int section) {
        add(item, section);
    }

    public void addAction(Object action, int section) {
        add(action, section);
    }

    public void addSeparator(int section) {
        entries.add(new Object[] {section, null});
    }

    /**
     * The entries in section order, actions made into menu items or tool bar buttons; null stands for a separator.
     * Sections are parted by a separator, and no separator leads, trails or doubles.
     */
    public List<Component> getItems(boolean toolBar) {
        List<Component> result = new ArrayList<Component>();
        TreeSet<Integer> sections = new TreeSet<Integer>();
        for (Object[] entry : entries)
            sections.add((Integer)entry[0]);
        boolean separator = false;
        for (Integer section : sections) {
            separator = true;
            for (Object[] entry : entries) {
                if (!section.equals(entry[0]))
                    continue;
                Object item = entry[1];
                Component c = item instanceof Action ? toolBar ? createButton((Action)item) : new JMenuItem((Action)item)
                              : item instanceof Component ? (Component)item : null;
                if (c == null) {
                    separator |= item == null;
                    continue;
                }
                if (separator && !result.isEmpty())
                    result.add(null);
                separator = false;
                result.add(c);
            }
        }
        return result;
    }

    public void fill(JComponent target) {
        boolean toolBar = target instanceof JToolBar;
        for (Component c : getItems(toolBar))
            target.add(c != null ? c : toolBar ? new JToolBar.Separator() : new JPopupMenu.Separator());
    }

    private static JButton createButton(Action action) {
        JButton button = new JButton(action);
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        button.setFocusable(false);
        return button;
    }
}
