/*
 * Lets the user choose how JVMs are searched, with one radio button for each SearchMode, and
 * exposes the choice through getSelectedMode. The button group is built in setUpPage and then laid
 * out in createPanel, so createPanel depends on it already existing. After the buttons are added,
 * restrictModes can hide modes the current platform does not need.
 */
package com.zendeno.frontend.jvmsearch.wizard;

import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.config.jvm.search.SearchMode;
import com.toolkit.base.swing.MultiLineLabel;
import com.toolkit.base.swing.RadioButtonGroup;
import com.toolkit.base.util.PlatformUtil;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SearchModePage extends BasePage {
    private static final String PAGE_ID = SearchModePage.class.getName();

    private RadioButtonGroup<SearchMode> modeChooser;

    public SearchModePage(JvmSearchWizard wizard) {
        super(wizard, PAGE_ID);
        initPage();
    }

    public SearchMode getSelectedMode() {
        return modeChooser.getSelectedValue();
    }

    @Override
    protected String getTitle() {
        return "Choose JVM search mode";
    }

    @Override
    protected void setUpPage() {
        super.setUpPage();
        // Buttons are created for the enum constants in their declared order, and the group maps
        // each button back to its value.
        modeChooser = new RadioButtonGroup<SearchMode>(SearchMode.values());
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]2*para[][]"));
        MultiLineLabel help = new MultiLineLabel("Please choose how you would like ZendeNo "
                                 +"to search for installed JREs and JDKs. 'Common locations' "
                                 +"is fast and will find all relevant JVMs in most cases. "
                                 +"You can also skip the automatic search and configure JVMs "
                                 +"manually in the next step.");

        panel.add(help, "growx");
        modeChooser.addToPanel(panel, "gapleft 15");

        // Runs after addToPanel so that the buttons it hides are already part of the panel.
        // Subclasses can override it to restrict other modes.
        restrictModes(modeChooser);

        return panel;
    }

    /**
     * On macOS LOCAL_HARD_DRIVES is hidden, since "common locations" already walks the root
     * directories there. Other platforms keep every mode visible. Hidden buttons stay in the group,
     * so the hidden value still exists for getSelectedMode.
     */
    protected void restrictModes(RadioButtonGroup<SearchMode> modeChooser) {
        if (PlatformUtil.isMacOs())
            modeChooser.getButton(SearchMode.LOCAL_HARD_DRIVES).setVisible(false);
    }
}
