/*
 * Shows the JVMs found by a search in an editable table and merges them into the JVM list held by
 * JvmSearchSettings. setJvms supplies the found list and the candidate default name, and refreshes
 * the table. mergeFoundJvms then updates entries that share a Java home or appends new ones. It
 * also sets the default JVM name when the current default no longer names any entry.
 */
package com.zendeno.frontend.jvmsearch.wizard;

import com.zendeno.frontend.config.jvm.ModelTable;
import com.zendeno.frontend.config.jvm.search.JvmSearchSettings;
import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.toolkit.base.swing.BaseDialog;
import com.toolkit.base.swing.MultiLineLabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class JvmMergePage extends BasePage {
    private static final String PAGE_ID = JvmMergePage.class.getName();

    private JvmSearchSettings settings;

    private JvmMergeTable jvmTable;
    private List<JvmConfiguration> jvms;
    private String jvmName;

    public JvmMergePage(JvmSearchWizard wizard, JvmSearchSettings settings) {
        super(wizard, PAGE_ID);
        this.settings = settings;
        jvms = new ArrayList<JvmConfiguration>();
        initPage();
    }

    /**
     * The table reads the jvms field through JvmMergeTable.getJvms, so a refresh is needed for the
     * new list to appear.
     */
    public void setJvms(List<JvmConfiguration> jvms, String jvmName) {
        this.jvms = jvms;
        this.jvmName = jvmName;
        jvmTable.refresh();
    }

    public void mergeFoundJvms() {
        List<JvmConfiguration> dest = settings.getJvms();

        for (JvmConfiguration jvm : jvmTable.getPageModel().getJvms())
            mergeJvm(jvm, dest);

        // The default is only replaced when no entry has the current default name and a non-empty
        // candidate was given. The new default is the name of the first entry sharing the selected
        // JVM's home, falling back to jvmName.
        if (findJvmByName(settings.getDefaultJvmName(), dest) == null && !"".equals(jvmName)) {
            JvmConfiguration selectedJvm = findJvmByName(jvmName, dest);
            if (selectedJvm != null) {
                String name = findNameByLocation(selectedJvm.getJavaHome(), dest);
                settings.setDefaultJvmName(name != null ? name : jvmName);
            }
        }

        // Writes the merged list back even though it may be the same list object that was just
        // changed in place.
        settings.setJvms(dest);
    }

    private JvmConfiguration findJvmByName(String name, List<JvmConfiguration> jvms) {
        for (JvmConfiguration jvm : jvms)
            if (jvm.getName().equals(name))
                return jvm;
        return null;
    }

    public String findNameByLocation(String location, List<JvmConfiguration> jvms) {
        for (JvmConfiguration jvm : jvms)
            if (jvm.getJavaHome().equals(location))
                return jvm.getName();
        return null;
    }

    // An existing entry with the same home directory is updated but keeps its id
    private void mergeJvm(JvmConfiguration newJvm, List<JvmConfiguration> jvms) {
        Iterator<JvmConfiguration> it = jvms.iterator();
        while (it.hasNext()) {
            JvmConfiguration currJvm = it.next();
            // Homes are matched by exact string equality, and only the first matching entry is
            // updated. When nothing matches, the new object itself is appended.
            if (currJvm.getJavaHome().equals(newJvm.getJavaHome())) {
                String name = currJvm.getId();
                currJvm.copyFrom(newJvm);
                currJvm.setId(name);
                return;
            }
        }

        jvms.add(newJvm);
    }

    @Override
    protected String getTitle() {
        return "Check found Java virtual machines";
    }

    @Override
    protected void setUpPage() {
        super.setUpPage();
        jvmTable = new JvmMergeTable();
        backButton.setVisible(false);
        // With Next disabled and Back hidden, Finish is the only way forward from this page.
        nextButton.setEnabled(false);
        finishButton.setEnabled(true);
    }

    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
        panel.add(new MultiLineLabel("Please check the found JVMs which are displayed below and name them appropriately. "
                                  +"On finishing the dialog they will be merged into the existing list of JVMs."), "growx");
        panel.add(jvmTable, "grow");
        return panel;
    }

    /**
     * A table without add or remove, so the user can only edit or rename the found entries. Rows
     * come from the page's jvms field. The dialog is found as the wizard's nearest BaseDialog
     * ancestor.
     */
    private class JvmMergeTable extends ModelTable {
        protected JvmSearchSettings getPageModel() {
            return super.getPageModel();
        }

        protected boolean allowsAdd() {
            return false;
        }

        protected boolean allowsRemove() {
            return false;
        }

        protected BaseDialog getDialog() {
            return (BaseDialog)SwingUtilities.getAncestorOfClass(BaseDialog.class, getWizard());
        }

        protected List<JvmConfiguration> getJvms() {
            return jvms;
        }

        protected String getHelpText() {
            return "";
        }

        protected JComponent getContentComponent() {
            return getWizard();
        }

        protected void refresh() {
            super.refresh();
        }
    }
}
