/*
 * A modal dialog that moves through three kinds of cards in one CardLayout: the general page, the
 * settings pages of the chosen ServerIntegration, and a summary. pageIndex selects the card, with
 * -1 for the general page, 0 to pages.size() - 1 for the settings pages, and pages.size() for the
 * summary. next() checks the current page before moving on. On the general page, applyGeneralPage
 * fills the shared IntegrationContext, initializes the chosen integration and swaps in its pages.
 * finish() runs integrate() only from the summary, and showWizard reports whether that succeeded.
 */
package com.zendeno.frontend.integration.wizard;

import com.common.ui.swing.EnumRadioButtonGroup;
import com.common.ui.swing.MultiLineLabel;
import com.shared.util.platform.Platform;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.integration.IntegrationContext;
import com.zendeno.frontend.integration.ServerIntegration;
import com.zendeno.frontend.integration.StartupMode;
import com.zendeno.frontend.integration.wizard.servers.ConvertLocalToRemote;
import com.zendeno.frontend.integration.wizard.settings.IntegrationSettings;
import com.zendeno.frontend.integration.wizard.settings.ProfilingTarget;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.sessions.JreComboBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultStyledDocument;

import net.miginfocom.swing.MigLayout;

/**
 * The application server integration wizard: integration type, JVM and startup mode, the pages
 * of the chosen type, a summary, and the changes on finish.
 */
public class IntegrationWizard extends JDialog implements ActionListener {
    /**
     * Card names of the two fixed cards; settings pages are added under their titles as card
     * names.
     */
    private static final String GENERAL_CARD = "general";
    private static final String SUMMARY_CARD = "summary";

    /**
     * Passed to the integration in initialize; its window is this dialog, so messages shown with
     * it are parented here.
     */
    private final IntegrationContext context = new IntegrationContext();
    private final JList typeList = new JList();
    private final JRadioButton localButton = new JRadioButton("On this computer", true);
    private final JRadioButton remoteButton = new JRadioButton("On a remote computer");
    private final JreComboBox jvmBox = new JreComboBox();
    private final JButton searchButton = new JButton("Search JVMs...");
    private final EnumRadioButtonGroup<StartupMode> modeGroup = new EnumRadioButtonGroup<StartupMode>(StartupMode.values());
    private final JCheckBox withoutSessionCheckBox = new JCheckBox("Start without a session of the config file");
    private final JComboBox localSessionBox = new JComboBox();
    private final JLabel titleLabel = new JLabel();
    private final JPanel cardPanel = new JPanel(new CardLayout());
    private final JTextPane summaryPane = new JTextPane();
    private final JButton backButton = new JButton("< Back");
    private final JButton nextButton = new JButton("Next >");
    private final JButton finishButton = new JButton("Finish");
    private final JButton cancelButton = new JButton("Cancel");
    private ServerIntegration integration;
    private List<IntegrationSettings> pages = new ArrayList<IntegrationSettings>();
    /**
     * -1 is the general page and pages.size() is the summary, so an empty page list makes index 0
     * the summary.
     */
    private int pageIndex = -1;
    /**
     * Set only by finish() after integrate() succeeded; showWizard reads it once the dialog is
     * gone.
     */
    private boolean finished;

    /**
     * Returns whether the integration was done.
     */
    public static boolean showWizard(Window owner) {
        IntegrationWizard wizard = new IntegrationWizard(owner);
        // The dialog is application-modal, so this call returns only after dispose(), when
        // finished holds its final value.
        wizard.setVisible(true);
        return wizard.finished;
    }

    public IntegrationWizard(Window owner) {
        super(owner, "Application Server Integration", ModalityType.APPLICATION_MODAL);
        context.setWindow(this);
        List<ServerIntegration> integrations = new ArrayList<ServerIntegration>();
        // Tries every id from TOMCAT_4 to NETBEANS_RCP; ids without a type throw and are skipped,
        // and unsupported types are left out of the list.
        for (int type = ServerIntegration.TOMCAT_4; type <= ServerIntegration.NETBEANS_RCP; type++) {
            try {
                ServerIntegration candidate = ServerIntegration.create(type);
                if (candidate.isSupported())
                    integrations.add(candidate);
            } catch (IllegalArgumentException e) {
                // no integration type has this id
            }
        }
        // Uses ServerIntegration's own ordering to fix the order of the type list.
        Collections.sort(integrations);
        typeList.setListData(integrations.toArray());
        typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        typeList.setName("types");
        // Only sessions with the APPLICATION attach type are offered as a session to convert.
        for (CallFilter session : AppContext.getInstance().getSessions()) {
            if (session.getAttachType() == AttachType.APPLICATION)
                localSessionBox.addItem(session);
        }
        jvmBox.refreshIfEmpty();
        // Matches the WAIT default of IntegrationContext, so the group and the context agree
        // before the general page is applied.
        modeGroup.setSelectedValue(StartupMode.WAIT);
        ButtonGroup locationGroup = new ButtonGroup();
        locationGroup.add(localButton);
        locationGroup.add(remoteButton);

        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        cardPanel.add(createGeneralPanel(), GENERAL_CARD);
        summaryPane.setEditable(false);
        cardPanel.add(new JScrollPane(summaryPane), SUMMARY_CARD);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The search button shares this listener, but it sits beside the JVM box on the general
        // page rather than in the button row.
        for (JButton button : new JButton[] {backButton, nextButton, finishButton, cancelButton, searchButton}) {
            button.addActionListener(this);
            if (button != searchButton)
                buttons.add(button);
        }
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(new EmptyBorder(10, 10, 10, 10));
        content.add(titleLabel, BorderLayout.NORTH);
        content.add(cardPanel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Shows the general card and sets the initial button states: Back off, Next on, Finish
        // off.
        showPage(-1);
        setSize(700, 560);
        setLocationRelativeTo(owner);
    }

    private JPanel createGeneralPanel() {
        // Two columns with the second one growing; the first row, the type list, also takes the
        // spare height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow, fill]", "[grow, fill][][][][][]"));
        panel.add(new JLabel("Integration type:"), "top");
        panel.add(new JScrollPane(typeList));
        panel.add(new JLabel("The server runs:"));
        panel.add(localButton, "split 2");
        panel.add(remoteButton);
        panel.add(new JLabel("Java VM of the server:"));
        panel.add(jvmBox, "split 2");
        panel.add(searchButton, "growx 0");
        panel.add(new JLabel("Startup mode:"), "top");
        JPanel modePanel = new JPanel(new MigLayout("insets 0, wrap 1"));
        modeGroup.addButtonsTo(modePanel);
        modePanel.add(withoutSessionCheckBox);
        panel.add(modePanel);
        panel.add(new JLabel("Session to convert:"));
        panel.add(localSessionBox);
        // "skip" leaves the first column empty, so the note sits under the session box.
        panel.add(new MultiLineLabel("A session to convert is needed by the conversion types only; it must launch its application."), "skip");
        return panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == searchButton) {
            // Refills the JVM box only when the search wizard reports a change.
            if (JvmSearchWizard.showDialog(this))
                JreComboBox.populateModel((DefaultComboBoxModel)jvmBox.getModel());
        } else if (e.getSource() == backButton) {
            // From the summary this goes to the last settings page, and from the first settings
            // page to the general page (-1).
            showPage(pageIndex - 1);
        } else if (e.getSource() == nextButton) {
            next();
        } else if (e.getSource() == finishButton) {
            finish();
        } else {
            // Only the cancel button is left; it closes the dialog without setting finished.
            dispose();
        }
    }

    /**
     * Goes to the next page if the current one is complete.
     */
    public boolean next() {
        // A null error means the page is complete. An empty string still blocks the step, but no
        // message is shown.
        String error = pageIndex < 0 ? applyGeneralPage() : pages.get(pageIndex).getError();
        if (error != null) {
            if (error.length() > 0)
                IconLoader.showMessage(this, error, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // From the last settings page this reaches pages.size(), which builds and shows the
        // summary.
        showPage(pageIndex + 1);
        return true;
    }

    /**
     * Makes the changes of the integration; the wizard closes when they are done.
     */
    public boolean finish() {
        // Works only from the summary. That index is reached only after applyGeneralPage has set
        // integration, so integration is not null here. If integrate() fails, the wizard stays
        // open.
        if (pageIndex != pages.size() || !integration.integrate())
            return false;
        finished = true;
        dispose();
        return true;
    }

    private String applyGeneralPage() {
        ServerIntegration selected = (ServerIntegration)typeList.getSelectedValue();
        if (selected == null)
            return "Please choose an integration type.";
        if (jvmBox.getSelectedItem() == null)
            return "Please choose the Java VM of the server. Search for JVMs to fill the list.";
        // The instanceof check also covers ConvertLocalToOffline and ConvertRedistributedSession,
        // which extend ConvertLocalToRemote.
        boolean conversion = selected instanceof ConvertLocalToRemote;
        if (conversion && localSessionBox.getSelectedItem() == null)
            return "Please choose a session that launches an application.";
        // A null platform means "this computer". It is set only when remote is chosen and the type
        // can run remotely.
        context.setPlatform(remoteButton.isSelected() && selected.isRemoteCapable() ? Platform.getCurrent() : null);
        context.setProfilingTarget(new ProfilingTarget((JvmConfiguration)jvmBox.getSelectedItem()));
        // These context values are set before initialize(), which reads the context.
        // ConvertLocalToOffline, for example, overrides the startup mode to OFFLINE there.
        context.setStartupMode(modeGroup.getSelectedValue());
        context.setWithoutSessionSettings(withoutSessionCheckBox.isSelected());
        context.setConversion(conversion);
        context.setLocalSession((CallFilter)localSessionBox.getSelectedItem());
        // Removes the cards of the previously chosen type, so going Back and Next again does not
        // stack old pages in the card panel.
        for (IntegrationSettings page : pages)
            cardPanel.remove(page);
        integration = selected;
        // Initialization comes before getSettingsPages(), so the page list reflects the context
        // just set.
        integration.initialize(context);
        pages = integration.getSettingsPages();
        for (IntegrationSettings page : pages)
            cardPanel.add(page, page.getTitle());
        return null;
    }

    private void showPage(int index) {
        pageIndex = index;
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        if (index < 0) {
            titleLabel.setText("Choose the integration type");
            layout.show(cardPanel, GENERAL_CARD);
        } else if (index < pages.size()) {
            titleLabel.setText(pages.get(index).getTitle());
            layout.show(cardPanel, pages.get(index).getTitle());
        } else {
            titleLabel.setText("Summary");
            // A fresh document is built on each visit, so edits made after going Back show up in
            // the summary.
            DefaultStyledDocument doc = new DefaultStyledDocument();
            integration.appendSummary(doc);
            summaryPane.setDocument(doc);
            layout.show(cardPanel, SUMMARY_CARD);
        }
        // Back is enabled on every card but the general one, Next on the general and settings
        // cards, and Finish only on the summary.
        backButton.setEnabled(index >= 0);
        nextButton.setEnabled(index < pages.size() || index < 0);
        finishButton.setEnabled(index >= 0 && index == pages.size());
    }
}
