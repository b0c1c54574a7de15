/*
 * Base panel for one selection step in the heap walker. It has a summary header with the current
 * object set, a progress spinner and the use buttons, above a content panel that a subclass
 * supplies, plus hooks for exporting the selection steps. Subclasses provide the name, icon,
 * options, content and actions; performSelection fires the step action and records the chosen view
 * as the heap walker's pending action. Long operations follow one progress path: scheduleProgress
 * arms a short timer for the spinner, events from handleEvent may escalate to a ProgressDialog,
 * and hideProgress tears it all down. A private lock guards the state shared along that path, and
 * the widgets exist only after initComponents has run.
 */
package com.zendeno.frontend.heapwalker.selection;

import com.common.base.platform.Platform;
import com.common.base.swing.ButtonStyler;
import com.common.base.swing.PopupButton;
import com.common.base.swing.ProgressDialog;
import com.common.base.swing.UiConstants;
import com.common.base.swing.model.ModelOptions;
import com.common.base.swing.model.StepsModel;
import com.jidesoft.swing.InfiniteProgressPanel;
import com.zendeno.core.heap.Session;
import com.zendeno.core.comm.event.EventInfo;
import com.zendeno.core.comm.event.ResultInfo;
import com.zendeno.core.comm.Message;
import com.zendeno.frontend.settings.sections.ViewSection;
import com.zendeno.frontend.export.views.units.TimeUnits;
import com.zendeno.frontend.framework.views.ContentView;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.export.views.ExportHook;
import com.zendeno.frontend.framework.views.SummaryRow;
import com.zendeno.frontend.export.views.steps.StepsModelFactory;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.ProfilingSessionManager;
import com.zendeno.frontend.actions.UseSelectedInstancesAction;
import com.zendeno.frontend.heapwalker.actions.HeapViewAction;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.heapwalker.view.HeapViewState;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.heapwalker.view.ObjectSetInfo;
import com.zendeno.frontend.profile.model.StepsExportSetting;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class SelectionStepsPanel extends JPanel implements ExportHook {
    public static final int SPACING = 10;
    public static final int SMALL_SPACING = 5;

    protected static final Icon MENU_ICON = IconLoader.loadIcon("menu_12.png");

    /**
     * Used as both the preferred and the minimum size of the summary header, so the header never
     * shrinks below 100 by 87.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(100, 87);
    /**
     * Key under which the export checkbox state is stored in the export options map, as the string
     * true or false.
     */
    private static final String SELECTION_STEPS_KEY = "selectionSteps";

    /**
     * Guards the progress state that scheduleProgress, hideProgress, processEvent and the timer
     * callbacks share.
     */
    private final Object lock = new Object();
    private MainViewPanel owner;

    private JButton useButton;
    private PopupButton usePopupButton;
    private JPopupMenu popupMenu;

    private SelectionStepsView selectionView;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JPanel centerPanel;
    private HeapViewAction selectedAction;
    private UseSelectedInstancesAction selectAction;

    private StepsModel stepsModel;

    private InfiniteProgressPanel progressPanel;
    private Timer showProgressTimer;
    private Timer delayedDialogTimer;
    /**
     * Time of the most recent progress event, or of scheduleProgress; 0 means no progress is
     * pending, and processEvent then drops incoming events.
     */
    private long lastEventTime;
    private ProgressDialog waitDialog;
    /**
     * Last event whose remaining time was unknown; when delayedDialogTimer fires, it opens the
     * dialog for this event if no dialog exists yet.
     */
    public EventInfo pendingEvent;
    private JCheckBox exportCheckBox;

    /**
     * When createInside is false the widgets are not built here, so a subclass must call
     * initComponents itself before any method that uses them.
     */
    public SelectionStepsPanel(MainViewPanel owner, boolean createInside) {
        this.owner = owner;

        if (createInside)
            initComponents();
    }

    public MainViewPanel getOwner() {
        return owner;
    }

    public abstract String getDisplayName();

    public String getClassName() {
        return getClass().getName();
    }

    public abstract Icon getIcon();

    /**
     * Enables or disables the use action, the steps in the selection view and the popup button
     * together; onRequest disables them while a new object set is built.
     */
    public void setActionsEnabled(boolean b) {
        useButton.getAction().setEnabled(b);
        selectionView.setStepsEnabled(b);
        usePopupButton.setEnabled(b);
    }

    /**
     * The UI reset is posted to the event thread; setting lastEventTime back to 0 makes
     * processEvent ignore later events until scheduleProgress runs again.
     */
    public void hideProgress() {
        synchronized (lock) {
            IconLoader.runOnEventThread(new Runnable() {
                public void run() {
                    progressPanel.stop();
                    progressPanel.setVisible(false);
                    showProgressTimer.stop();
                    delayedDialogTimer.stop();
                    pendingEvent = null;
                    lastEventTime = 0;
                }
            });
            // The dialog is checked again on the event thread because a hideProgress task queued
            // earlier may already have disposed it.
            if (waitDialog != null)
                IconLoader.runOnEventThread(new Runnable() {
                    public void run() {
                        if (waitDialog != null) {
                            waitDialog.setVisible(false);
                            waitDialog.dispose();
                            waitDialog = null;
                        }
                    }
                });
        }
    }

    public void scheduleProgress() {
        synchronized (lock) {
            // Only a call made while the timer is idle arms the one-shot 200 ms timer and sets the
            // time baseline, so the spinner appears 200 ms after the first request unless
            // hideProgress stops the timer first.
            if (!showProgressTimer.isRunning()) {
                lastEventTime = System.currentTimeMillis();
                showProgressTimer.start();
            }
        }
    }

    private void startProgress() {
        synchronized (lock) {
            // The visibility check keeps a later timer firing from restarting a spinner that is
            // already running.
            if (!progressPanel.isVisible()) {
                progressPanel.setVisible(true);
                progressPanel.start();
            }
        }
    }

    public void handleEvent(final EventInfo event) {
        IconLoader.runOnEventThread(new Runnable() {
            public void run() {
                processEvent(event);
            }
        });
    }

    private void processEvent(EventInfo event) {
        if (lastEventTime == 0)
            return;

        // A negative delay means the remaining time is unknown.
        int timeLeft = event.getDelay();

        synchronized (lock) {
            if (waitDialog == null) {
                // With unknown time the dialog is deferred by 2 seconds through
                // delayedDialogTimer. Otherwise it opens when the gap since the previous event
                // exceeds 200 ms plus the delay: with a delay of 50, a gap of 300 ms gives 300 >
                // 250 and the dialog opens, while a gap of 240 ms does not.
                if (timeLeft < 0) {
                    pendingEvent = event;
                    delayedDialogTimer.start();
                }
                else if (System.currentTimeMillis() - lastEventTime > 200 + timeLeft) {
                    showDialog(event);
                }
            }
            else {
                // Once a dialog is open, each further event only refreshes its skip state, message
                // and progress.
                updateDialog(event);
            }

            // Recording the time of each event means the next check measures the gap between
            // consecutive events, not the time since scheduling.
            lastEventTime = System.currentTimeMillis();
        }
    }

    private void updateDialog(EventInfo event) {
        ResultInfo info = event.getResult();
        waitDialog.setSkipEnabled(info.getSkipReason().isSkippable());
        waitDialog.setMessage(info.getMessage());
        waitDialog.setProgress(event.getDelay());
    }

    /**
     * Opens on the heap walker's window. Cancel tears down the progress, re-enables the actions
     * and closes the snapshot; Skip finishes the current session through the session manager. The
     * inline spinner is hidden because the dialog replaces it, and updateDialog fills in the skip
     * state and progress once the dialog is shown.
     */
    private void showDialog(EventInfo event) {
        waitDialog = new ProgressDialog(getOwner().getHeapWalker().getWindow().getWindow(), "Please wait",
        		false, event.getResult().getMessage(), null, true, null, null);
        waitDialog.setClosable(false);
        waitDialog.setCancelAction(new Runnable() {
            public void run() {
                hideProgress();
                setActionsEnabled(true);
                getOwner().getHeapWalker().closeSnapshot();
            }
        });
        waitDialog.setSkipAction(new Runnable() {
            public void run() {
                getSelectionHandler().finishSession();
            }
        });
        progressPanel.stop();
        progressPanel.setVisible(false);
        waitDialog.setVisible(true);
        updateDialog(event);
    }

    /**
     * Lets the chosen action act on the selection.
     */
    public void refreshSelection() {
        triggerIfReady();
    }

    public void onActivate() {

    }

    /**
     * Adds two rows to the export summary. When a filter is selected, the steps row links to the
     * selection anchor that writeSelectionSteps writes; otherwise it holds the object set
     * description inline.
     */
    public void addSummary(List<SummaryRow> rows) {
    	HeapWalkerView view = owner.getHeapWalker();
    	ObjectSetInfo info = view.getObjectSet();
        rows.add(new SummaryRow("Current object set", info.getLabel()));
    	String value;
    	if (view.isFilterSelected())
    		value = "<a href=\"#selection\">See below</a>";
    	else
    		value = info.getDescription();
        rows.add(new SummaryRow("Selection steps", value));
    }

    /**
     * Writes the content table inside the selection anchor only when a filter is selected, which
     * matches the link that addSummary adds.
     */
    public void writeSelectionSteps(PrintWriter out, File baseFile) {
        if (owner.getHeapWalker().isFilterSelected()) {
            out.print("<br /><br />");
            out.print("<a name=\"selection\">");
            owner.getContentTable().writeTo(out, baseFile);
            out.print("</a>");
        }
    }

    public String describeObject(Session session) {
        return describe(session, true);
    }

    public String describe(Session session, boolean withLinks) {
        return getOwner().getHeapWalker().describeObject(session, withLinks);
    }

    public Action getAction() {
        return selectAction;
    }

    protected void onLoad() {
        // do nothing
    }

    /**
     * A selection change refreshes both the object set shown in the header and the steps model.
     */
    public void onSelectionChanged(HeapViewState state) {
        updateSummary();
        updateSelection();
    }

    public StepsModel getStepsModel() {
        return stepsModel;
    }

    /**
     * Does nothing while the heap walker is not showing; onVisibleChanged calls it again when the
     * view becomes visible. Otherwise it puts fresh subclass options into the steps model,
     * refreshes the controls and gives the heap walker the drawing surface of a new content view,
     * or null when the subclass returns no view.
     */
    public void updateSelection() {
        HeapWalkerView view = owner.getHeapWalker();
        if (!view.isShowing())
            return;

        stepsModel.setOptions(createOptions());
        view.refreshControls();
        ContentView factory = createFactory();
        StepsModelFactory stepsFactory;
        if (factory != null) {
            stepsFactory = factory.getDrawingSurface();
        }
        else {
            stepsFactory = null;
        }

        view.setStepsFactory(stepsFactory);
    }

    public HeapViewState getSidePanel() {
        return null;
    }

    abstract protected ModelOptions createOptions();

    public void onChangeEvent(HeapViewState sidePanel) {
        // do nothing
    }

    public void updateSummary() {
        HeapWalkerView view = owner.getHeapWalker();
        selectionView.setObjectSet(view.getObjectSet());
    }

    public void showGeneralSettings() {
        owner.getHeapWalker().getStartPanel().showHelp(ViewSection.HelpTopic.GENERAL);
    }

    /**
     * The view is shown again: its options and steps follow.
     */
    public void onVisibleChanged(boolean visible) {
        if (visible)
            updateSelection();
    }

    public void onViewState(HeapFilter viewState) {
        // do nothing
    }

    /**
     * Clearing selectedAction makes getPendingAction and performSelection fall back to
     * createAction; when loading starts, the inline spinner is also stopped and hidden.
     */
    public void setLoading(boolean b) {
        selectedAction = null;
        if (b) {
            progressPanel.stop();
            progressPanel.setVisible(false);
        }
    }

    public abstract ContentView createFactory();

    protected abstract HeapViewAction createAction();

    protected abstract JPanel createContentPanel();

    protected abstract Action getStepAction();

    /**
     * The order matters. The use button is built from selectAction, the layout needs the spinner,
     * selection view and buttons from initWidgets, and the listeners attach to widgets that must
     * already exist.
     */
    protected void initComponents() {
        initAction();
        initWidgets();
        layoutPanel();
        initListeners();
    }

    protected void addButtons(Box buttonBox) {
        // A strut of the standard button height keeps the button row at least one button tall.
        buttonBox.add(Box.createVerticalStrut(UiConstants.BUTTON_SIZE.height));
        buttonBox.add(useButton);
        buttonBox.add(usePopupButton);
    }

    protected void addExtraButtons(Box box) {
        // do nothing
    }

    protected void initAction() {
        selectAction = new UseSelectedInstancesAction(this);
    }

    protected void initWidgets() {
        // The use button takes its behaviour from selectAction, but its text is replaced and its
        // icon removed.
        useButton = new JButton(selectAction);
        useButton.setText("Use Selected");
        useButton.setIcon(null);
        ButtonStyler.style(useButton);

        popupMenu = createPopupMenu();
        usePopupButton = new PopupButton("Use ...", MENU_ICON, popupMenu);
        ButtonStyler.style(usePopupButton);
        usePopupButton.setHorizontalTextPosition(SwingConstants.LEFT);

        // The title shows the name of the subclass action at 1.3 times the default font size.
        titleLabel = new JLabel(getActionName());
        Font font = titleLabel.getFont();
        titleLabel.setFont(font.deriveFont(Font.BOLD,
                1.3f * font.getSize()));

        selectionView = new SelectionStepsView(this);
        selectionView.setBackground(owner.getBackground());

        // The steps model wraps the heap walker's steps data; updateSelection sets its options
        // later.
        stepsModel = new StepsModel(getOwner().getHeapWalker().getStepsData(), null);

        // The spinner is fixed at 20 by 20 and starts stopped and hidden; startProgress reveals
        // it.
        progressPanel = new InfiniteProgressPanel() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(20, 20);
            }
        };
        progressPanel.stop();
        progressPanel.setVisible(false);

        // One-shot 200 ms delay before the spinner shows; hideProgress stops it, so an operation
        // that ends within that time shows no spinner.
        showProgressTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startProgress();
            }
        });
        showProgressTimer.setRepeats(false);

        // One-shot 2-second delay for events with unknown remaining time. It opens the dialog only
        // if none exists yet and an event is still pending, since hideProgress clears
        // pendingEvent.
        delayedDialogTimer = new Timer(2000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                synchronized (lock) {
                    if (waitDialog == null && pendingEvent != null) {
                        showDialog(pendingEvent);
                    }
                }
            }
        });
        delayedDialogTimer.setRepeats(false);

        exportCheckBox = new JCheckBox("Export selection steps");
    }

    protected JPopupMenu createPopupMenu() {
        return new JPopupMenu();
    }

    public InfiniteProgressPanel getProgressPanel() {
        return progressPanel;
    }

    /**
     * Row 0 holds the summary header, which stretches only horizontally. Row 1 holds the subclass
     * content inside centerPanel and takes all spare width and height, with 5-pixel side insets.
     */
    protected void layoutPanel() {
        setBackground(owner.getBackground());
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        add(createSummaryPanel(), gbc);

        contentPanel = createContentPanel();

        centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBackground(getBackground());
        centerPanel.add(contentPanel, BorderLayout.CENTER);

        gbc.gridy = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.left = gbc.insets.right = 5;

        add(centerPanel, gbc);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBackground(getBackground());

        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridy = 0;
        // A gridx of -1 (RELATIVE) places each component to the right of the previous one: the use
        // buttons at the left, glue that takes all spare width, then any extra buttons pushed to
        // the right.
        gbc.gridx = -1;
        gbc.anchor = GridBagConstraints.SOUTHWEST;

        Box buttonBox = Box.createHorizontalBox();
        addButtons(buttonBox);
        buttonPanel.add(buttonBox, gbc);

        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(Box.createHorizontalGlue(), gbc);

        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        Box extraBox = Box.createHorizontalBox();
        addExtraButtons(extraBox);
        buttonPanel.add(extraBox, gbc);

        return buttonPanel;
    }

    private JPanel createSummaryPanel() {
        // Column one stacks the heading and the spinner (split 2, flowy). The middle column grows
        // with the scrollable selection view, and the last column holds the subclass icon and ends
        // the row. The button row, when shown, spans all columns beneath.
        JPanel summaryPanel = new JPanel(
                new MigLayout("insets 0 3 0 3", "[][grow][]", "[grow, align top]0[]"));
        summaryPanel.setBackground(getBackground());
        
        
        JLabel currentSelectionLabel = new JLabel("Current object set:"
           );
        Font font = currentSelectionLabel.getFont();
        // Headings are 1.1 times the font size on platforms that prefer smaller headings, and 1.3
        // times elsewhere.
        currentSelectionLabel.setFont(
                font.deriveFont(
                        Font.BOLD,
                        (Platform.prefersSmallerHeadings() ? 1.1f : 1.3f) * font.getSize()));
        
        summaryPanel.add(currentSelectionLabel, "split 2, flowy, gaptop 2");
        summaryPanel.add(progressPanel);

        JScrollPane sp = new JScrollPane(selectionView);
        selectionView.setBackground(getBackground());
        sp.getViewport().setBackground(getBackground());
        sp.setBorder(BorderFactory.createEmptyBorder());

        summaryPanel.add(sp, "grow");

        summaryPanel.add(new JLabel(getIcon()), "gaptop 5, wrap");

        if (showButtons())
            summaryPanel.add(createButtonPanel(), "spanx, growx");

        summaryPanel.setPreferredSize(PREFERRED_SIZE);
        summaryPanel.setMinimumSize(PREFERRED_SIZE);
        return summaryPanel;
    }

    protected boolean showButtons() {
        return true;
    }

    protected void initListeners() {
        // JButton.setAction resets the button text to the action's name, so the text set in
        // initWidgets is saved and put back.
        if (getStepAction() != null) {
            String name = useButton.getText();
            useButton.setAction(selectAction);
            useButton.setText(name);
        }

        // Checking the box shows an information message, keyed by the export setting, that names
        // the file suffix the XML will get.
        exportCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (exportCheckBox.isSelected()) {
                    IconLoader.showMessage(SelectionStepsPanel.this,
                            "<html>The selection steps will be exported in XML format to a file" +
                            "<br>with the same name and the suffix <b>_selection_steps.xml</b>.",
                            JOptionPane.INFORMATION_MESSAGE,
                            StepsExportSetting.SELECTION_STEPS_EXPORT);
                }
            }
        });
    }

    protected Component createSpacer() {
        return Box.createHorizontalStrut(6);
    }

    public void setSelectedAction(HeapViewAction action) {
        selectedAction = action;
    }

    /**
     * The view that shows the next object set of this panel's selection.
     */
    public HeapViewAction getPendingAction() {
        return selectedAction != null ? selectedAction : createAction();
    }

    /**
     * The use action is enabled only when the caller allows it and the session manager reports a
     * connection; before initWidgets runs, the call is ignored.
     */
    public void updateButtonState(boolean allowed) {
        if (useButton != null) {
            useButton.getAction().setEnabled(
                    allowed &&
                    getSelectionHandler().isConnected());
        }
    }

    public int getSelectionCount() {
        return owner.getHeapWalker().getCurrentSnapshot().getObjectCount();
    }

    public void onRequest(Message request, ObjectSetInfo objectSet) {
        setActionsEnabled(false);
        owner.getHeapWalker().beginObjectSet(request, objectSet);
    }

    public ProfilingSessionManager getSelectionHandler() {
        return owner.getHeapWalker().getFrontend().getSessionManager();
    }

    protected JButton getUseButton() {
        return useButton;
    }

    protected PopupButton getUsePopupButton() {
        return usePopupButton;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Converts a raw time to h:m:s with tenths. It divides by 10, subtracts the view's time
     * offset, takes off whole hours, minutes and seconds using TimeUnits, and turns the remainder
     * into tenths of a second. Only the seconds get a leading zero, so 1 hour, 5 minutes and 7.3
     * seconds reads 1:5:07.3 (h:m:s); a time of 0 gives N/A.
     */
    public String formatTime(int time) {
        if (time == 0)
            return "N/A";

        int convertedTime = time / 10 - owner.getHeapWalker().getViewSettings().getTimeOffset();
        StringBuffer buffer = new StringBuffer();
        int h = (int) (convertedTime / TimeUnits.HOUR);
        convertedTime -= h * TimeUnits.HOUR;
        int min = (int) (convertedTime / TimeUnits.MINUTE);
        convertedTime -= min * TimeUnits.MINUTE;
        int s = (int) (convertedTime / TimeUnits.SECOND);
        convertedTime -= s * TimeUnits.SECOND;
        int dec = (int) (convertedTime / (TimeUnits.SECOND / 10D));

        buffer.append(h).append(':').append(min).append(':');
        if (s < 10)
            buffer.append('0');

        buffer.append(s).append('.');
        buffer.append(dec).append(" (h:m:s)");

        return buffer.toString();
    }

    public void triggerIfReady() {
        // Runs the selection only when an action has been chosen, the use button is enabled and
        // the subclass reports that it is ready.
        if (selectedAction != null && useButton.isEnabled()) {
            if (isReady())
                performSelection();
        }
    }

    protected boolean isReady() {
        return true;
    }

    /**
     * Holding the heap walker's monitor, fires the subclass step action with this panel as the
     * source, then records the chosen action, or a new one from createAction, as the heap walker's
     * pending action.
     */
    public void performSelection() {
        synchronized (owner.getHeapWalker()) {
            HeapViewAction action = selectedAction != null ? selectedAction : createAction();
            ActionEvent e = new ActionEvent(this, 0, null);
            getStepAction().actionPerformed(e);
            owner.getHeapWalker().setPendingAction(action);
        }
    }

    /**
     * Falls back to an empty title when the subclass has no action.
     */
    private String getActionName() {
        HeapViewAction action = createAction();
        if (action != null)
            return (String) action.getValue(Action.NAME);

        return "";
    }

    public void onHide() {
        // do nothing
    }

    /**
     * Only when the checkbox is selected, writes the content table as pretty-printed XML to a file
     * next to the export file. A write failure shows an error dialog, and the finally block makes
     * sure the stream is closed, ignoring any failure there.
     */
    @Override
    public void exportSelectionSteps(ExportContext context) {
        if (exportCheckBox.isSelected()) {
            File file = toExportFile(context.getFile());
            Document doc = new Document(
                    owner.getContentTable().toElement());
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                outputter.output(doc, out);
                out.close();
            }
            catch (IOException e) {
                IconLoader.showError(this,
                        "Error while writing " + file.toString(), JOptionPane.ERROR_MESSAGE);
            }
            finally {
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (IOException e) {
                        // the show must go on!
                    }
                }
            }
        }
    }

    /**
     * Replaces everything from the last dot onward, so report.html becomes
     * report_selection_steps.xml.
     */
    private File toExportFile(File file) {
        String path = file.getPath();
        return new File(
                path.substring(0, path.lastIndexOf('.'))
                + "_selection_steps.xml");
    }

    /**
     * The checkbox is offered only when export is enabled, and its state is restored from the
     * stored string (a missing value parses as false); otherwise it is cleared, so
     * exportSelectionSteps writes nothing.
     */
    @Override
    public void addExportOption(JPanel options, ExportContext.ExportOptions exportOptions) {
        if (exportOptions.getSettings().isExportEnabled()) {
            options.add(exportCheckBox);
            exportCheckBox.setSelected(Boolean.parseBoolean(
                    exportOptions.getOptions().get(SELECTION_STEPS_KEY)));
        }
        else {
            exportCheckBox.setSelected(false);
        }
    }

    /**
     * Stores the checkbox state as true or false under SELECTION_STEPS_KEY, the value that
     * addExportOption reads back.
     */
    @Override
    public void saveExportOption(ExportContext.ExportOptions exportOptions) {
        exportOptions.getOptions().put(
                SELECTION_STEPS_KEY,
                Boolean.toString(exportCheckBox.isSelected()));
    }
}
