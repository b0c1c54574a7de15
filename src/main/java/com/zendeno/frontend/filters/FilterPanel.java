/*
 * Swing filter bar with a category combo, an editable name-filter combo with history and a reset
 * button; subclasses supply the categories and react through onFilterChanged. Entered text becomes
 * one compiled wildcard matcher per comma-separated chunk, and subclasses read these through
 * getMatchers. History is kept per Frontend in a static weak map, so all panels of one frontend
 * share a single list, and edits to it are stored in that frontend's settings. Updating flags on
 * the panel and on the shared history suppress action events while the code itself changes the
 * combos.
 */
package com.zendeno.frontend.filters;

import com.common.ui.swing.ComboBoxSupport;
import com.common.ui.swing.SharedComboBoxModel;
import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.framework.views.ContentPanelBase;
import com.zendeno.frontend.profile.AppContext;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class FilterPanel extends JPanel implements ActionListener {
    /**
     * Matches each single '*' or '?' so that it can be rewritten as a regex wildcard.
     */
    private static Pattern WILDCARD_PATTERN = Pattern.compile("\\*|\\?");
    /**
     * Weak keys let a history entry be dropped once its Frontend is no longer referenced
     * elsewhere; setHistory and the constructor create entries on demand.
     */
    private static WeakHashMap<Frontend, HistoryModel> modelsByObject = new WeakHashMap<Frontend, HistoryModel>();
    private SharedComboBoxModel historyModel;
    /**
     * The last applied filter, already trimmed, with empty meaning no filter; applyFilter compares
     * against it, so re-selecting the same text does nothing.
     */
    private String filterText = "";
    /**
     * Set while resetFilters changes the combos, so the action events they fire are ignored.
     */
    private boolean updating = false;
    private ContentPanelBase<Frontend> host;
    private JComboBox categoryCombo;
    private JComboBox filterCombo;
    private JButton resetButton;
    /**
     * One matcher per comma-separated chunk, or null when no filter is active; an entry stays null
     * if its pattern failed to compile.
     */
    private Matcher[] matchers;

    /**
     * Replaces a frontend's shared history, creating its model first if needed; the model's own
     * flag makes actionPerformed ignore the events this fires.
     */
    public static void setHistory(List<String> entries, Frontend o) {
        HistoryModel model = modelsByObject.get(o);

        if (model == null) {
            model = new HistoryModel();
            modelsByObject.put(o, model);
        }

        model.setItems(entries);
    }

    /**
     * Overridable hooks such as createComponents, getCategories, layoutExtra and addListeners run
     * inside this constructor, before a subclass's own fields are initialised. They must run in
     * this order, because the layout and the listeners use the components created first.
     */
    protected FilterPanel(ContentPanelBase<Frontend> host) {
        this.host = host;

        Frontend o = host.getFrontend();

        if (!modelsByObject.containsKey(o)) {
            modelsByObject.put(o, new HistoryModel());
        }

        this.historyModel = new SharedComboBoxModel(this.currentHistory().model);
        this.createComponents();
        this.layoutComponents();
        this.addListeners();
    }

    public String getFilterText() {
        return this.filterText;
    }

    public Matcher[] getMatchers() {
        return this.matchers;
    }

    public int getSelectedCategoryIndex() {
        return this.categoryCombo.getSelectedIndex();
    }

    public String getSelectedCategory() {
        // Assumes a category is selected; with no selection, getSelectedItem returns null.
        return this.categoryCombo.getSelectedItem().toString();
    }

    /**
     * Clears the text, category and matchers while the flag blocks the resulting combo events.
     * onFilterChanged is not called here, so the caller must refresh the view itself.
     */
    public void resetFilters() {
        this.updating = true;

        try {
            this.historyModel.setSelectedItem("");
            this.categoryCombo.setSelectedIndex(0);
            this.filterText = "";
            this.matchers = null;
        } finally {
            this.updating = false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events are dropped while this panel or the shared history is being changed by code.
        if (!this.updating && !this.currentHistory().updating) {
            Object source = e.getSource();

            if (source == this.resetButton) {
                // Selecting the empty string fires a filterCombo action event, which then goes
                // through applyFilter and clears the matchers.
                this.clearFilter();
            } else if (source == this.filterCombo) {
                this.applyFilter();
                this.saveHistory();
            } else if (source == this.categoryCombo) {
                this.onFilterChanged();
            }
        }
    }

    /**
     * The constructor ensures an entry exists for the host's frontend.
     */
    private HistoryModel currentHistory() {
        return modelsByObject.get(this.host.getFrontend());
    }

    protected void clearFilter() {
        this.filterCombo.setSelectedItem("");
    }

    protected abstract String getCategoryName();

    protected abstract String[] getCategories();

    protected abstract void onFilterChanged();

    protected ContentPanelBase<Frontend> getHost() {
        return this.host;
    }

    protected JComponent asComponent() {
        return this.host;
    }

    protected void createComponents() {
        this.filterCombo = new JComboBox(this.historyModel);
        this.filterCombo.setEditable(true);

        // Saves the history whenever the selected index changes; this callback does not check
        // either updating flag.
        ComboBoxSupport.addIndexListener(this.filterCombo, new ComboBoxSupport.IndexListener() {
            @Override
            public void indexChanged(int index) {
                FilterPanel.this.saveHistory();
            }
        });

        // The categories are read once here; later changes to getCategories are not picked up.
        this.categoryCombo = new JComboBox(this.getCategories());
        this.resetButton = new JButton("Reset Filters");
    }

    private void layoutComponents() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 0);
        // RELATIVE gridx (-1) places each added component right after the previous one in a single
        // row; anchor 17 is WEST.
        c.gridx = -1;
        c.anchor = 17;
        this.add(new JLabel("Show " + this.getCategoryName() + ": "), c);
        this.add(this.categoryCombo, c);
        this.add(Box.createHorizontalStrut(3), c);
        // Subclass hook that adds controls between the category combo and the name label, using
        // the same constraints.
        this.layoutExtra(c);
        this.add(new JLabel("Filter by name: "), c);
        // Fill 2 is HORIZONTAL; only the filter combo stretches and takes the extra width, and
        // both values are reset afterwards for the button.
        c.fill = 2;
        c.weightx = 1.0D;
        this.add(this.filterCombo, c);
        c.fill = 0;
        c.weightx = 0.0D;
        this.add(this.resetButton, c);
        c.insets.left = 0;
        c.insets.right = 3;
    }

    protected void layoutExtra(GridBagConstraints c) {
    }

    protected void addListeners() {
        this.filterCombo.addActionListener(this);
        this.categoryCombo.addActionListener(this);
        this.resetButton.addActionListener(this);
    }

    /**
     * Acts only when the trimmed text differs from the last applied filter. It then records new
     * non-empty text in the history, rebuilds the matchers, notifies the subclass and moves focus
     * to the host.
     */
    private void applyFilter() {
        // The size is taken before any insert, so the duplicate search covers only the existing
        // entries.
        int count = this.historyModel.getSize();
        String item = (String) this.filterCombo.getSelectedItem();

        // Null when the combo has no selection; the filter is left unchanged.
        if (item == null) {
            return;
        }

        String filterText = item.trim();

        if (!this.filterText.equals(filterText)) {
            boolean found = false;

            int i;

            for (i = 0; i < count; ++i) {
                if (this.historyModel.getElementAt(i).equals(filterText)) {
                    found = true;
                    break;
                }
            }

            // Duplicates and empty text are never added; new text goes to the top of the history.
            if (!found && filterText.length() > 0) {
                this.historyModel.insertElementAt(filterText, 0);
            }

            this.filterText = filterText;

            if (this.filterText.equals("")) {
                this.matchers = null;
            } else {
                // For example, "Foo, *Bar" gives the chunks "Foo" and " *Bar", which are trimmed
                // to "Foo" and "*Bar".
                String[] chunks = this.filterText.split(",");
                this.matchers = new Matcher[chunks.length];

                for (i = 0; i < chunks.length; ++i) {
                    String chunk = chunks[i].trim();
                    // 42 and 63 are the character codes of '*' and '?'; a chunk with neither
                    // becomes a prefix match, so "Foo" becomes "Foo*".
                    if (chunk.indexOf(42) == -1 && chunk.indexOf(63) == -1) {
                        chunk = chunk + "*";
                    }

                    // Quote the text literally and turn the wildcards * and ? into regex wildcards.
                    Matcher m = WILDCARD_PATTERN.matcher(chunk);
                    StringBuffer sb = new StringBuffer("\\Q");

                    while (m.find()) {
                        // Each wildcard closes the literal quote, emits '.' followed by the
                        // wildcard and reopens the quote. For example, "Foo*" becomes
                        // \QFoo\E.*\Q\E, and '?' becomes '.?', matching zero or one character.
                        m.appendReplacement(sb, "\\\\E.$0\\\\Q");
                    }

                    m.appendTail(sb);
                    sb.append("\\E");
                    String pattern = sb.toString();

                    try {
                        // The matcher starts on empty input and must be reset with the text to
                        // test; if compiling fails, its slot stays null.
                        this.matchers[i] = Pattern.compile(pattern).matcher("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            this.onFilterChanged();
            this.asComponent().requestFocus();
        }
    }

    /**
     * Copies the shared history into the frontend's settings, and AppContext saves the settings
     * only when store reports a change.
     */
    private void saveHistory() {
        DefaultComboBoxModel model = this.currentHistory().model;
        List items = new ArrayList();
        int size = model.getSize();

        for (int i = 0; i < size; ++i) {
            // The cast assumes every history entry is a String, which holds for entries added by
            // this class.
            items.add((String) model.getElementAt(i));
        }

        if (this.host.getFrontend().getSettings().getFilterHistory().store(items)) {
            AppContext.getInstance().saveSettings();
        }

    }

    /**
     * One history list per frontend, shared by all its panels, plus a flag that is set while
     * setItems swaps the contents.
     */
    private static class HistoryModel {
        private DefaultComboBoxModel model = new DefaultComboBoxModel();
        private boolean updating = false;

        public void setItems(List<String> items) {
            this.updating = true;

            try {
                // These model changes fire events that reach every combo using this model; the
                // flag set above makes their actionPerformed ignore them.
                this.model.removeAllElements();

                for (String s : items) {
                    this.model.addElement(s);
                }
            } finally {
                this.updating = false;
            }

        }
    }

}
