/*
 * Settings page for one session that edits the owner's CallFilter. It covers the name, attach
 * type, class, source and library paths, the JVM configuration, and per-type settings held in one
 * TypeConfigPanel per AttachType. The type is picked in two levels: a toggle per SessionKind, then
 * that kind's radio group of AttachTypes. getSessionType reads the selected kind's group, and
 * showType flips cardPanel to that type's config panel. A second radio set switches the path
 * selector cards, and updateVisibility hides the library path and adjusts a classpath note by
 * type. load fills everything from the filter; save validates and writes it back.
 */
package com.zendeno.frontend.sessions;

import com.common.ui.swing.ComponentUtil;
import com.common.ui.swing.EnumRadioButtonGroup;
import com.common.ui.swing.EnumToggleButtonGroup;
import com.common.ui.swing.FlexibleCardLayout;
import com.common.ui.swing.MultiLineLabel;
import com.common.ui.swing.ParentWindow;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.profile.types.SessionKind;
import com.zendeno.frontend.settings.BaseSettingsPage;
import com.zendeno.frontend.settings.ClassPathSelector;
import com.zendeno.frontend.settings.LibraryPathSelector;
import com.zendeno.frontend.settings.SourcePathSelector;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Page with session settings
 */
public class SessionSettingsPage extends BaseSettingsPage implements ActionListener {
    private static final String SETTINGS_HELP_ID = "zendeno.sessions.application.settings";

    private SessionEditor owner;

    private JPanel cardPanel;
    private JTextField nameField;
    private JLabel idLabel;
    private EnumToggleButtonGroup<SessionKind> typeToggles;
    /**
     * One config panel per AttachType; the same panels are the cards of cardPanel, keyed by the
     * type's name.
     */
    private EnumMap<AttachType, TypeConfigPanel> typeConfigs;
    /**
     * Per SessionKind, a radio group holding only the AttachTypes of that kind.
     */
    private EnumMap<SessionKind, EnumRadioButtonGroup<AttachType>> pathGroups;
    private JRadioButton classPathButton;
    private JRadioButton sourcePathButton;
    private JRadioButton libraryPathButton;
    private ButtonGroup pathButtonGroup;
    private JPanel cardContainer;
    /**
     * Switches cardContainer between the class, source and library path selectors.
     */
    private CardLayout cardLayout;
    private ClassPathSelector classPathSelector;
    private SourcePathSelector sourcePathSelector;
    private LibraryPathSelector libraryPathSelector;
    private JLabel noteLabel;

    /**
     * Layout of cardPanel, assigned inside createTypeCardPanel.
     */
    private CardLayout typeLayout;
    /**
     * Shared JVM configuration model, refilled by JreComboBox.populateModel in load and
     * reloadTypeModels.
     */
    private DefaultComboBoxModel applicationModel;

    public SessionSettingsPage(SessionEditor owner) {
        super(owner);
        this.owner = owner;

        initComponents();
        layoutComponents();
        addListeners();
    }

    public SessionEditor getOwner() {
        return owner;
    }

    @Override
    public ParentWindow getDialogOwner() {
        return owner.getDialogOwner();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // A kind toggle or type radio changed. If the now selected kind's group has no selection,
        // as load leaves it for other kinds, its first type from forKind is selected so showType
        // gets a non-null type.
        if (typeToggles.containsButton(source) || isPathGroupSource(source)) {
            SessionKind sessionKind = typeToggles.getSelectedValue();
            if (getSessionType() == null) {
                pathGroups.get(sessionKind).setSelectedValue(AttachType.forKind(sessionKind)[0]);
            }
            showType(getSessionType());
        } else if (source == classPathButton) {
            cardLayout.show(cardContainer, classPathSelector.getName());
        } else if (source == sourcePathButton) {
            cardLayout.show(cardContainer, sourcePathSelector.getName());
        } else if (source == libraryPathButton) {
            cardLayout.show(cardContainer, libraryPathSelector.getName());
        }

        // Runs for every event, so the note and library button always follow the current type and
        // path button.
        updateVisibility();
    }

    private boolean isPathGroupSource(Object source) {
        for (EnumRadioButtonGroup group : pathGroups.values()) {
            if (group.containsButton(source)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups of kinds that are not selected are disabled but keep their selection. Only load
     * deselects them; a kind switch selects the first type of a group left without one.
     */
    private void showType(AttachType type) {
        // Card names are AttachType names, as added in createTypeCardPanel.
        typeLayout.show(cardPanel, type.name());

        for (Map.Entry<SessionKind, EnumRadioButtonGroup<AttachType>> entry : pathGroups.entrySet()) {
            EnumRadioButtonGroup pathGroup = entry.getValue();
            SessionKind kind = entry.getKey();
            // Only the selected kind's group is enabled; the others keep their selection while
            // disabled.
            pathGroup.setEnabled(typeToggles.isValueSelected(kind));
        }
    }

    @Override
    protected boolean save() {
        // Validation runs before anything is written, so a rejected page leaves the filter
        // untouched.
        if (!validateInput()) {
            return false;
        }

        saveSelectors();

        CallFilter callFilter = owner.getCallFilter();
        callFilter.setName(nameField.getText());
        callFilter.setAttachType(getSessionType());

        callFilter.setLibraryPaths(libraryPathSelector.getPaths());

        JvmConfiguration selectedConfiguration = (JvmConfiguration)applicationModel.getSelectedItem();
        // An empty selection is stored as an empty application id.
        callFilter.setApplicationId(selectedConfiguration == null ? "" : selectedConfiguration.getId());

        for (TypeConfigPanel panel : typeConfigs.values()) {
            // Every panel saves, not only the one for the chosen type; isShowing tells each
            // whether it is on screen. The first failure stops the loop after earlier panels and
            // the fields above were already written.
            if (!panel.save(callFilter, panel.isShowing())) {
                return false;
            }
        }

        return true;
    }

    private AttachType getSessionType() {
        SessionKind sessionKind = typeToggles.getSelectedValue();
        EnumRadioButtonGroup<AttachType> pathGroup = pathGroups.get(sessionKind);
        // Null when the selected kind's group has nothing selected.
        return pathGroup.getSelectedValue();
    }

    private void saveSelectors() {
        CallFilter callFilter = owner.getCallFilter();
        callFilter.setClassPaths(classPathSelector.getPaths());
        callFilter.setSourcePaths(sourcePathSelector.getPaths());
    }

    @Override
    protected boolean apply() {
        // Class and source paths reach the filter before the base apply runs; the name, type and
        // type panels are not written here.
        saveSelectors();

        return super.apply();
    }

    public ClassPathSelector getClassPathSelector() {
        return classPathSelector;
    }

    public boolean isApplicationType() {
        AttachType type = getSessionType();
        return type == AttachType.APPLICATION;
    }

    /**
     * Reset all input fields to their default value
     */
    public void resetValues() {
        for (TypeConfigPanel panel : typeConfigs.values()) {
            panel.reset();
        }
    }

    public void reloadTypeModels() {
      for (TypeConfigPanel panel : typeConfigs.values()) {
          panel.refreshModels();
      }

      // Refilled after the type panels, keeping the selected JVM by id when it still exists.
      JreComboBox.populateModel(applicationModel);
    }

    public void showError(String message, JComponent component) {
        // Earlier errors are cleared before the warning, and focus then moves to the field that
        // failed.
        clearErrors();

        IconLoader.showMessage(getDialogOwner(), message, JOptionPane.WARNING_MESSAGE);
        component.requestFocus();
    }

    @Override
    protected void load() {
        CallFilter callFilter = owner.getCallFilter();
        nameField.setText(callFilter.getName());
        idLabel.setText(callFilter.getId());

        classPathSelector.setPaths(callFilter.getClassPaths());
        sourcePathSelector.setPaths(callFilter.getSourcePaths());
        libraryPathSelector.setPaths(callFilter.getLibraryPaths());

        AttachType attachType = callFilter.getAttachType();
        // The stored attach type decides both the kind toggle and the radio button within that
        // kind.
        SessionKind sessionKind = attachType.getKind();
        typeToggles.setSelectedValue(sessionKind);

        for (Map.Entry<SessionKind, EnumRadioButtonGroup<AttachType>> entry : pathGroups.entrySet()) {
            EnumRadioButtonGroup pathGroup = entry.getValue();
            SessionKind kind = entry.getKey();
            // Other kinds' groups are cleared, so switching to one of them later selects its first
            // type in actionPerformed.
            if (kind == sessionKind) {
                pathGroup.setSelectedValue(attachType);
            } else {
                pathGroup.deselectAll();
            }
        }
        showType(attachType);

        JreComboBox.populateModel(applicationModel);
        // The stored application id replaces the selection that populateModel kept from the
        // previous session.
        applicationModel.setSelectedItem(AppContext.getInstance().getProfilerSettings().
                                         findJvmConfiguration(callFilter.getApplicationId()));

        for (TypeConfigPanel panel : typeConfigs.values()) {
            panel.load(callFilter);
        }

        // setSelected fires no action event, so a synthetic event from classPathButton makes
        // actionPerformed show the class path card and refresh visibility.
        classPathButton.setSelected(true);
        actionPerformed(new ActionEvent(classPathButton, 0, null));
        
        updateVisibility();
    }

    private void initComponents() {
        nameField = new JTextField(" ");
        nameField.setName("sessionName");
        
        idLabel = new JLabel(" ");

        typeToggles = new EnumToggleButtonGroup<SessionKind>(SessionKind.values());
        for (SessionKind sessionKind : SessionKind.values()) {
            JToggleButton button = typeToggles.getButton(sessionKind);
            button.setIcon(sessionKind.getIcon());
            button.setHorizontalTextPosition(SwingConstants.CENTER);
            button.setVerticalTextPosition(SwingConstants.BOTTOM);
        }
        // EnumMap iterates in SessionKind declaration order, which sets the row order in the
        // session type panel.
        pathGroups = new EnumMap<SessionKind, EnumRadioButtonGroup<AttachType>>(SessionKind.class);
        for (SessionKind sessionKind : SessionKind.values()) {
            EnumRadioButtonGroup<AttachType> group = new EnumRadioButtonGroup<AttachType>(AttachType.forKind(sessionKind));
            pathGroups.put(sessionKind, group);
        }

        // Class path starts selected, matching the card that createCardPanel shows first.
        classPathButton = new JRadioButton("Class path", true);
        classPathButton.setName("classPath");
        sourcePathButton = new JRadioButton("Source path");
        sourcePathButton.setName("sourcePath");
        libraryPathButton = new JRadioButton("Native library path");
        libraryPathButton.setName("libraryPath");

        pathButtonGroup = new ButtonGroup();
        pathButtonGroup.add(classPathButton);
        pathButtonGroup.add(sourcePathButton);
        pathButtonGroup.add(libraryPathButton);

        classPathSelector = new ClassPathSelector(owner.getDialogOwner());
        classPathSelector.setName("classPathSelector");

        sourcePathSelector = new SourcePathSelector(owner.getDialogOwner());
        sourcePathSelector.setName("sourcePathSelector");

        libraryPathSelector = new LibraryPathSelector(owner.getDialogOwner());
        libraryPathSelector.setName("libraryPathSelector");

        applicationModel = new DefaultComboBoxModel();
        // EnumMap keeps the cards and the load and save loops in AttachType declaration order.
        typeConfigs = new EnumMap<AttachType, TypeConfigPanel>(AttachType.class);
        typeConfigs.put(AttachType.LOCAL_ATTACH, new LocalAttachConfig(this));
        typeConfigs.put(AttachType.REMOTE_ATTACH, new RemoteAttachConfig(this));
        typeConfigs.put(AttachType.APPLICATION, new ApplicationConfig(this));
        typeConfigs.put(AttachType.APPLET, new AppletConfig(this));
        typeConfigs.put(AttachType.WEBSTART, new WebstartConfig(this));

        noteLabel = ComponentUtil.asNoteLabel(new JLabel(""));
    }

    private void layoutComponents() {
        IconLoader.setHelpId(this, SETTINGS_HELP_ID);

        // One column and four rows: name line, session type, type card panel, and the path panel,
        // which takes the extra height.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[][][][grow]"));

        // split keeps the name label, name field, Id label and id on one line.
        add(new JLabel("Session name :"), "gapleft 10, split");
        add(nameField, "growx");
        add(new JLabel("Id:"));
        add(idLabel, "wrap");

        // layout type panel...
        add(createSessionTypePanel(), "growx");
        cardPanel = createTypeCardPanel();
        add(cardPanel, "growx");

        add(createPathPanel(), "grow");
    }

    private void addListeners() {
        typeToggles.addActionListener(this);

        for (EnumRadioButtonGroup group : pathGroups.values()) {
            group.addActionListener(this);
        }

        classPathButton.addActionListener(this);
        sourcePathButton.addActionListener(this);
        libraryPathButton.addActionListener(this);
    }

    /**
     * Create the session type panel
     *
     * @return a session type panel
     */
    private JPanel createSessionTypePanel() {
        JPanel result = ComponentUtil.createTitledPanel("Session Type");

        result.setLayout(new MigLayout("insets 0", "[]unrel[grow]", "[grow][grow][grow][grow]"));

        boolean first = true;
        // first suppresses the newline before the first kind's row; every later row starts on a
        // new line.
        for (Map.Entry<SessionKind, EnumRadioButtonGroup<AttachType>> entry : pathGroups.entrySet()) {
            EnumRadioButtonGroup pathGroup = entry.getValue();
            SessionKind sessionKind = entry.getKey();
            addTypeRow(result, sessionKind, pathGroup, first);
            first = false;
        }

        return result;
    }

    private void addTypeRow(JPanel result, SessionKind sessionKind,
                            EnumRadioButtonGroup<AttachType> pathGroup,
                            boolean first) {
        JToggleButton toggleButton = typeToggles.getButton(sessionKind);
        // The toggle spans two rows: the kind's description, then its label and type buttons.
        result.add(toggleButton,
                   (first ? "" : "newline, ") + "spany 2");

        result.add(new MultiLineLabel(sessionKind.getDescription()).asComponent(), "growx, aligny bottom");

        JLabel kindLabel = new JLabel(sessionKind.toString() + " type:");

        // skip leaves the toggle's column free, and split keeps the label and all of the kind's
        // type buttons in one cell.
        result.add(ComponentUtil.labelFor(kindLabel, toggleButton), "newline, skip, split");
        pathGroup.addButtonsTo(result);
    }

    private JPanel createTypeCardPanel() {
        // Sets typeLayout as a side effect; showType uses it, so this must run before load or any
        // action event.
        JPanel result = new JPanel(typeLayout = new FlexibleCardLayout());

        for (Map.Entry<AttachType, TypeConfigPanel> entry : typeConfigs.entrySet()) {
            AttachType type = entry.getKey();
            TypeConfigPanel panel = entry.getValue();
            result.add(panel, type.name());
        }

        return result;
    }

    private JPanel createPathPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(BorderFactory.createTitledBorder("Java File Path"));

        GridBagConstraints constraints = new GridBagConstraints();
        // Column 1 holds the note on row 0 and the selector cards on row 1; column 0 holds the
        // three path buttons spanning both rows.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.insets = new Insets(0, 3, 0, 3);
        result.add(noteLabel, constraints);

        constraints.gridx = 0;
        constraints.gridheight = 2;

        // Adds a bottom gap of 3 under the button column and, since the insets are reused, under
        // the selector cards too.
        constraints.insets.bottom = 3;
        Box buttonPanel = Box.createVerticalBox();
        buttonPanel.add(classPathButton);
        buttonPanel.add(sourcePathButton);
        buttonPanel.add(libraryPathButton);
        result.add(buttonPanel, constraints);

        constraints.gridy = 1;
        constraints.gridheight = 1;
        constraints.gridx = 1;
        constraints.weighty = 1;
        constraints.weightx = 1;
        // Only the card cell gets weight, so it takes all extra width and height.
        constraints.fill = GridBagConstraints.BOTH;
        result.add(createCardPanel(), constraints);

        return result;
    }

    private JPanel createCardPanel() {
        cardLayout = new CardLayout();
        cardContainer = new JPanel(cardLayout);

        // Cards are keyed by each selector's component name, the same names actionPerformed and
        // updateVisibility use to switch.
        cardContainer.add(classPathSelector, classPathSelector.getName());
        cardContainer.add(sourcePathSelector, sourcePathSelector.getName());
        cardContainer.add(libraryPathSelector, libraryPathSelector.getName());

        cardLayout.show(cardContainer, classPathSelector.getName());

        return cardContainer;
    }

    private boolean validateInput() {
        if (nameField.getText().trim().length() == 0) {
            showError("Please enter a name for the session", nameField);
            return false;
        }

        // A name of only spaces fails first; otherwise only the config panel of the selected type
        // is validated.
        return typeConfigs.get(getSessionType()).validateInput();
    }

    private void updateVisibility() {
        AttachType type = getSessionType();

        // The note shows only while the class path card is chosen for a type other than
        // APPLICATION.
        if (type == AttachType.APPLICATION || !classPathButton.isSelected()) {
            noteLabel.setText("");
        } else {
            noteLabel.setText("Note: the classpath is used for the bytecode viewer only.");
        }

        if (type == AttachType.APPLICATION) {
            libraryPathButton.setVisible(true);
        } else {
            // Before hiding the library button, selection and card move back to class path so a
            // hidden button is not left selected.
            if (libraryPathButton.isSelected()) {
                classPathButton.setSelected(true);
                cardLayout.show(cardContainer, classPathSelector.getName());
            }
            libraryPathButton.setVisible(false);
        }
    }

    public DefaultComboBoxModel getApplicationModel() {
        return applicationModel;
    }

    public List<String> getClassPaths() {
        return classPathSelector.getPaths();
    }

    public void setClassPaths(List<String> classPaths) {
        classPathSelector.setPaths(classPaths);
    }
}
