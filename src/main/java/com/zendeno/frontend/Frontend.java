/*
 * Drives one session window, either a live profiling session or a snapshot. A card panel switches
 * between a start page of saved sessions, a blank page and the view tabs. startSession and
 * loadSnapshot record the session in callFilter, turn to the views and hand connecting or opening
 * to the ProfilingSessionManager; updateConnected and prepareSessionViews then set the window up
 * for the connected session. The toolbar buttons share one listener that dispatches to the session
 * manager or ViewSettings. Without a display, frame stays null; methods that change the window
 * check for that, and dialogs receive it as a null parent.
 */
package com.zendeno.frontend;

import com.common.base.swing.DialogOption;
import com.common.ui.swing.ParentWindow;
import com.install4j.api.Util;
import com.zendeno.core.comm.responses.LoadInfoReply;
import com.zendeno.core.monitor.ThreadSeries;
import com.zendeno.frontend.console.Console;
import com.zendeno.frontend.export.ExportOptions;
import com.zendeno.frontend.framework.ViewModel;
import com.zendeno.frontend.heapwalker.HeapDocument;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.ide.IdeIntegrationDialog;
import com.zendeno.frontend.integration.wizard.IntegrationWizard;
import com.zendeno.frontend.ide.bridge.IdeBridge;
import com.zendeno.frontend.main.StatusBar;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.profile.Snapshot;
import com.zendeno.frontend.project.Project;
import com.zendeno.frontend.sessions.SessionEditor;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.source.SourceViewer;
import com.zendeno.frontend.tab.Tab;
import com.zendeno.frontend.toolbar.ProfileToolBar;
import com.zendeno.frontend.toolbar.TimerBar;
import com.zendeno.frontend.ui.tree.TreeModelType;
import com.zendeno.frontend.ui.tree.ViewContext;
import com.zendeno.frontend.views.filters.list.FilterListPanel;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * A session window: one profiling session, live or from a snapshot, with its views. Without a
 * display it builds no window, so a snapshot can be opened and exported headless.
 */
public class Frontend implements Tab, ViewModel, ParentWindow, ViewContext<Frontend>, TreeModelType<Frontend>, ExportOptions {
    /**
     * These are the keys of the three cards in mainPanel's CardLayout; showStart, showBlank and
     * showViews switch between them.
     */
    private static final String START_CARD = "start";
    private static final String BLANK_CARD = "blank";
    private static final String VIEWS_CARD = "views";

    /**
     * A primary window is always centered on the screen, while others are placed relative to the
     * active window.
     */
    private final boolean primary;
    /**
     * This is null when headless; see the constructor.
     */
    private final JFrame frame;
    private final JPanel mainPanel = new JPanel(new CardLayout());
    /**
     * showDefaultContent hides this label and showQuickstart shows it again, while the session
     * list below it stays.
     */
    private final JLabel welcomeLabel = new JLabel("<html><h2>Welcome to ZendeNo</h2>Start a saved session, attach to a running JVM or open a snapshot.");
    private final JList sessionList = new JList();
    /**
     * Holds the session's views, with Console and Filters kept as the last two tabs.
     */
    private final JTabbedPane viewTabs = new JTabbedPane();
    private final Console console = new Console();
    private final ProfileToolBar toolBar;
    private final TimerBar timerBar = new TimerBar();
    private final StatusBar statusBar = new StatusBar();
    private final JButton stopButton = new JButton("Stop");
    private final JButton restartButton = new JButton("Restart");
    private final JButton pauseButton = new JButton("Pause");
    private final JButton saveButton = new JButton("Save Snapshot");
    private final JButton freezeButton = new JButton("Freeze Views");
    private final JButton snapshotButton = new JButton("Heap Snapshot");
    private final JButton runButton = new JButton("Run GC");
    private final JButton reloadButton = new JButton("Refresh");
    private final JButton detachButton = new JButton("Detach");
    private final JButton exportButton = new JButton("HPROF Dump");
    private final Action snapshotAction;
    private final ViewSettings viewSettings;
    private final ProfilingSessionManager sessionManager;
    private final Project project = new Project();
    private final Snapshot snapshot;
    private final MethodRegistry methodRegistry = new MethodRegistry();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * The session of this window, null until startSession or loadSnapshot sets it; hasProfile,
     * chooseSnapshot and showBlank test for that.
     */
    private CallFilter callFilter;
    private int sessionIndex;
    private long startTime;
    private IdeBridge ideBridge;
    private AbstractProfilingRequest request;
    private File snapshotFile;
    private File dumpFile;
    private Object pendingOperation;
    private Process process;

    /**
     * The session windows keep no analysis of their own: the analysis of a heap dump is read from
     * its cache.
     */
    public static void clearCache() {
    }

    public Frontend(boolean primary) {
        this.primary = primary;
        // && binds tighter than ||, so no frame is built when AWT is headless, or when an
        // application instance exists and reports headless; with no instance yet, only the AWT
        // check counts.
        frame = GraphicsEnvironment.isHeadless() || FrontendApplication.getInstance() != null && FrontendApplication.getInstance().isHeadless()
                ? null : new com.common.swing.ui.OwnerFrame();
        toolBar = new ProfileToolBar(this);
        // The action switches to the Heap Walker tab, if there is one, and asks the heap walker to
        // reopen its snapshot. It reads viewSettings only when it runs, after the constructor has
        // set it.
        snapshotAction = new AbstractAction("Heap Snapshot") {
            public void actionPerformed(ActionEvent e) {
                showView("Heap Walker");
                ((HeapWalkerView) viewSettings.getView(HeapWalkerView.class)).reopenSnapshot();
            }
        };
        mainPanel.add(createStartPanel(), START_CARD);
        mainPanel.add(new JPanel(), BLANK_CARD);
        mainPanel.add(viewTabs, VIEWS_CARD);
        // Console and Filters are added before any view, so addViewCard's insertion at
        // getTabCount() - 2 keeps them last.
        viewTabs.addTab("Console", new JScrollPane(console));
        viewTabs.addTab("Filters", new JScrollPane(new FilterListPanel(this)));
        viewSettings = new ViewSettings(this);
        sessionManager = new ProfilingSessionManager(this);
        // Snapshot is built from sessionManager, so it must come after it; the heap walker view is
        // registered only once both exist.
        snapshot = new Snapshot(sessionManager);
        viewSettings.addView("Heap Walker", new HeapDocument(this).createHeapWalkerView());
        initButtons();
        // initFrame runs only when there is a display, since it configures the frame.
        if (frame != null)
            initFrame();
    }

    private JComponent createStartPanel() {
        // Lays out one column that fills the width; the middle row, which holds the session list,
        // takes the spare height.
        JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow,fill]", "[][grow,fill][]"));
        panel.add(welcomeLabel);
        panel.add(new JScrollPane(sessionList));
        JPanel buttons = new JPanel();
        buttons.add(createButton("Start Session", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing happens without a selection; the list holds the saved CallFilter
                // sessions loaded by showStart or editSession.
                if (sessionList.getSelectedValue() != null)
                    startSession((CallFilter) sessionList.getSelectedValue());
            }
        }));
        buttons.add(createButton("New Session...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSession(null);
            }
        }));
        buttons.add(createButton("Edit Session...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (sessionList.getSelectedValue() != null)
                    editSession((CallFilter) sessionList.getSelectedValue());
            }
        }));
        buttons.add(createButton("Attach to Local JVM", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Attaching starts a fresh session with defaults, named after the kind of attach.
                startSession(newSession("Local attach", AttachType.LOCAL_ATTACH));
            }
        }));
        buttons.add(createButton("Attach to Remote JVM", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                attachRemote();
            }
        }));
        buttons.add(createButton("Open Snapshot", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseSnapshot();
            }
        }));
        panel.add(buttons);
        return panel;
    }

    private JButton createButton(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    private void initButtons() {
        // All ten session buttons share one listener that dispatches by source, and all of them
        // start disabled.
        JButton[] buttons = {stopButton, restartButton, pauseButton, saveButton, freezeButton, snapshotButton, runButton, reloadButton,
                             detachButton, exportButton};
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onButton(e.getSource());
            }
        };
        for (JButton button : buttons) {
            button.addActionListener(listener);
            button.setEnabled(false);
        }
        // setAction gives the button the action's text and enabled state, so it is disabled again
        // on the next line. The shared listener still fires too, but onButton has no branch for
        // this button.
        snapshotButton.setAction(snapshotAction);
        snapshotButton.setEnabled(false);
    }

    private void onButton(Object source) {
        // Stop and Detach both disconnect, and only if the session is connected.
        if (source == stopButton || source == detachButton)
            stop();
        else if (source == restartButton) {
            // Restart disconnects, then reconnects with the same session.
            stop();
            startSession(callFilter);
        }
        else if (source == pauseButton) {
            // Pause toggles the profiled session's frozen state, while Freeze Views toggles only
            // the views.
            if (sessionManager.isFrozen())
                sessionManager.unfreezeSession();
            else
                sessionManager.freezeSession();
        }
        else if (source == freezeButton) {
            if (viewSettings.isFrozen())
                viewSettings.unfreezeAll();
            else
                viewSettings.freezeAll();
        }
        else if (source == saveButton) {
            // A cancelled file chooser returns null, and then nothing is saved.
            File file = chooseFile("Save Snapshot", true);
            if (file != null)
                sessionManager.saveSnapshot(file);
        }
        else if (source == runButton)
            sessionManager.runGc();
        else if (source == reloadButton)
            sessionManager.refreshAllData();
        else if (source == exportButton) {
            // The path names a file on the profiled JVM's machine and is prefilled as dump.hprof;
            // Cancel gives null, and then no dump is requested.
            String file = JOptionPane.showInputDialog(frame, "HPROF file on the computer of the profiled JVM:", "dump.hprof");
            if (file != null)
                sessionManager.requestHeapDump(file, true);
        }
    }

    private void initFrame() {
        frame.setTitle(FrontendApplication.FULL_VERSION_NAME);
        // Swing does nothing on close; the request goes to the application's closeTab with false,
        // as the Close Window menu item does.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                FrontendApplication.getInstance().closeTab(Frontend.this, false);
            }

            public void windowActivated(WindowEvent e) {
                // Each activation makes this frame the parent of later dialogs.
                onActivated(true);
            }
        });
        frame.setJMenuBar(createMenuBar());
        JToolBar sessionBar = new JToolBar();
        sessionBar.setFloatable(false);
        for (JButton button : new JButton[] {stopButton, restartButton, detachButton, pauseButton, freezeButton, reloadButton, runButton,
                                             saveButton, snapshotButton, exportButton})
            sessionBar.add(button);
        Box bars = Box.createVerticalBox();
        bars.add(sessionBar);
        Box lower = Box.createHorizontalBox();
        lower.add(toolBar);
        lower.add(timerBar);
        bars.add(lower);
        JPanel content = new JPanel(new BorderLayout());
        content.add(bars, BorderLayout.NORTH);
        content.add(mainPanel, BorderLayout.CENTER);
        content.add(statusBar, BorderLayout.SOUTH);
        frame.setContentPane(content);
        frame.setSize(1000, 700);
        // The primary window, or a window opened when none is active, is centered; other windows
        // open 30 pixels right of and below the active window.
        if (primary || IconLoader.getActiveWindow() == null)
            frame.setLocationRelativeTo(null);
        else
            frame.setLocation(IconLoader.getActiveWindow().getX() + 30, IconLoader.getActiveWindow().getY() + 30);
    }

    private JMenuBar createMenuBar() {
        final FrontendApplication application = FrontendApplication.getInstance();
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(createMenuItem("New Session Window", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                application.newSession();
            }
        }));
        fileMenu.add(createMenuItem("New Snapshot Comparison", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                application.newSnapshotWindow(false);
            }
        }));
        fileMenu.add(createMenuItem("Open Snapshot...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseSnapshot();
            }
        }));
        fileMenu.addSeparator();
        fileMenu.add(createMenuItem("Close Window", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                application.closeTab(Frontend.this, false);
            }
        }));
        fileMenu.add(createMenuItem("Exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                application.exitApplication(frame, false);
            }
        }));
        JMenu sessionMenu = new JMenu("Session");
        sessionMenu.add(createMenuItem("New Session...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSession(null);
            }
        }));
        sessionMenu.add(createMenuItem("Session Settings...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Uses this window's session when it is one of the saved sessions, otherwise the
                // one selected on the start page; with neither, nothing opens.
                CallFilter session = AppContext.getInstance().getSessions().contains(callFilter) ? callFilter : (CallFilter) sessionList.getSelectedValue();
                if (session != null)
                    editSession(session);
            }
        }));
        sessionMenu.addSeparator();
        sessionMenu.add(createMenuItem("Application Server Integration...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The list is reloaded only when the wizard returns true.
                if (IntegrationWizard.showWizard(frame))
                    sessionList.setListData(AppContext.getInstance().getSessions().toArray());
            }
        }));
        sessionMenu.add(createMenuItem("IDE Integration...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IdeIntegrationDialog.show(frame);
            }
        }));
        sessionMenu.add(createMenuItem("Search for JVMs...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JvmSearchWizard.showDialog(frame);
            }
        }));
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(sessionMenu);
        return menuBar;
    }

    /**
     * Edits a saved session, or a new one when session is null, and shows the saved sessions.
     */
    public void editSession(CallFilter session) {
        // A null session becomes a new one with defaults and a name taken from AppContext.
        if (session == null) {
            session = new CallFilter();
            session.initDefaults();
            session.setName(AppContext.getInstance().getNewSessionName());
        }
        // The list, its selection and the title change only when the editor returns true.
        if (SessionEditor.edit(frame, session)) {
            sessionList.setListData(AppContext.getInstance().getSessions().toArray());
            sessionList.setSelectedValue(session, true);
            updateTitle();
        }
    }

    private JMenuItem createMenuItem(String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        return item;
    }

    private File chooseFile(String title, boolean save) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        SnapshotFormat.installFilters(chooser);
        int answer = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
        // Returns the chosen file, or null when the dialog is cancelled or closed.
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private void chooseSnapshot() {
        File file = chooseFile("Open Snapshot", false);
        if (file == null)
            return;
        // A window without a session opens the snapshot itself; a window that already has one
        // passes the file to a new session window.
        if (callFilter == null)
            loadSnapshot(file);
        else
            FrontendApplication.getInstance().newSessionWindow(false).loadSnapshot(file);
    }

    private void attachRemote() {
        String address = JOptionPane.showInputDialog(frame, "Host and port of the profiled JVM:", "localhost:8849");
        if (address == null)
            return;
        CallFilter session = newSession(address, AttachType.REMOTE_ATTACH);
        // Splits host and port at the last colon: "server:8849" gives host server and port 8849,
        // while "server" alone keeps the whole text as the host and the port from initDefaults.
        int colon = address.lastIndexOf(':');
        session.setHost(colon < 0 ? address : address.substring(0, colon));
        try {
            if (colon >= 0)
                session.setPort(Integer.parseInt(address.substring(colon + 1).trim()));
            // A port that fails to parse and a port outside 1 to 65535 both end in the same
            // warning, and no session starts.
            if (session.getRemotePort() < 1 || session.getRemotePort() > 65535)
                throw new NumberFormatException();
        } catch (NumberFormatException e) {
            IconLoader.showMessage(frame, "Please enter a port from 1 to 65535", JOptionPane.WARNING_MESSAGE);
            return;
        }
        startSession(session);
    }

    private CallFilter newSession(String name, AttachType attachType) {
        CallFilter session = new CallFilter();
        session.initDefaults();
        session.setName(name);
        session.setAttachType(attachType);
        return session;
    }

    /**
     * Starts the session in this window: launches or attaches and connects.
     */
    public void startSession(CallFilter session) {
        // Records the session, its index and its start time and shows the views before connecting;
        // the title is set last.
        callFilter = session;
        sessionIndex = FrontendApplication.getInstance().getNextSessionIndex(session);
        startTime = System.currentTimeMillis();
        showViews();
        sessionManager.connect(false);
        updateTitle();
    }

    /**
     * Opens a JPS or HPROF snapshot in this window; an HPROF snapshot is analysed.
     */
    public void loadSnapshot(File file) {
        // A session set earlier is kept; otherwise an unsaved one is made, named after the file,
        // with attach type UNKNOWN.
        if (callFilter == null)
            callFilter = newSession(file.getName(), AttachType.UNKNOWN);
        startTime = System.currentTimeMillis();
        setSnapshotFile(file);
        showViews();
        FrontendApplication.getInstance().addOpenedFile(file);
        // Any name that does not end in the extension of SnapshotFormat.ZENDENO, compared in lower
        // case, is analysed, so dump.hprof gives true.
        boolean analysisRequested = !file.getName().toLowerCase().endsWith(SnapshotFormat.ZENDENO.getDotExtension());
        sessionManager.openSnapshot(false, file, analysisRequested);
        updateTitle();
    }

    private void updateTitle() {
        // The title shows the session's status when it is non-empty, else its name; nothing
        // changes when headless or before a session exists.
        if (frame != null && callFilter != null)
            frame.setTitle((callFilter.getStatus().length() > 0 ? callFilter.getStatus() : callFilter.getName()) + " - "
                           + FrontendApplication.FULL_VERSION_NAME);
    }

    private void showViews() {
        ((CardLayout) mainPanel.getLayout()).show(mainPanel, VIEWS_CARD);
    }

    /**
     * Selects the view with the given name, when there is one.
     */
    public void showView(String name) {
        // An unknown name leaves the window unchanged.
        int index = viewTabs.indexOfTab(name);
        if (index >= 0) {
            showViews();
            viewTabs.setSelectedIndex(index);
        }
    }

    void addViewCard(String name, JComponent view) {
        // Views go in front of the last two tabs: with only Console and Filters the first view
        // lands at index 0 and the next at index 1, so views keep the order they were added in.
        viewTabs.insertTab(name, null, view, null, viewTabs.getTabCount() - 2);
    }

    void showViewCard(JComponent view) {
        showViews();
        viewTabs.setSelectedComponent(view);
    }

    /**
     * Listeners hear of new data of the session, on the event thread.
     */
    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    void fireDataChanged() {
        // Iterates over a copy, so a listener may add or remove listeners during the call without
        // a ConcurrentModificationException.
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners))
            listener.stateChanged(new ChangeEvent(this));
    }

    /**
     * The session's filter, named by its id, goes to the heap walker: added when the session is
     * set into the window, changed when it is edited.
     */
    public void fireHeapFilter(boolean added) {
        // callFilter must hold a session here, since the filter is built from it and its id.
        HeapFilter filter = new HeapFilter(callFilter, callFilter.getId());
        HeapWalkerView view = (HeapWalkerView) viewSettings.getView(HeapWalkerView.class);
        if (added)
            view.onHeapFilterAdded(filter);
        else
            view.onHeapFilterChanged(filter);
    }

    /**
     * The tree views of the session window build their trees from the session's data.
     */
    public TreeModelType<Frontend> getModelType() {
        return this;
    }

    public ViewSettings getViews() {
        return viewSettings;
    }

    public ProfilingSessionManager getSession() {
        return sessionManager;
    }

    public List<ThreadSeries> getSeries() {
        return viewSettings.getSeries();
    }

    public MethodRegistry getMethodRegistry() {
        return methodRegistry;
    }

    public boolean hasProfile() {
        return callFilter != null;
    }

    /**
     * Returns the same object as getSession, as getSessionInfo and getTimeline do.
     */
    public ProfilingSessionManager getSessionManager() {
        return sessionManager;
    }

    public ProfilingSessionManager getSessionInfo() {
        return sessionManager;
    }

    public Project getProject() {
        return project;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public ProfilingSessionManager getTimeline() {
        return sessionManager;
    }

    public JFrame getFrame() {
        return frame;
    }

    public ViewSettings getViewSettings() {
        return viewSettings;
    }

    /**
     * Returns the same object as getViews and getViewSettings.
     */
    public ViewSettings getPreferences() {
        return viewSettings;
    }

    public CallFilter getCallFilter() {
        return callFilter;
    }

    /**
     * Returns the same field as getCallFilter and getSettings, so it is null before a session
     * starts.
     */
    public CallFilter getCallFilterOrNull() {
        return callFilter;
    }

    public CallFilter getSettings() {
        return callFilter;
    }

    public String getCallFilterName() {
        return callFilter == null ? null : callFilter.getName();
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public IdeBridge getIdeBridge() {
        return ideBridge;
    }

    public void setIdeBridge(IdeBridge ideBridge) {
        this.ideBridge = ideBridge;
    }

    public AbstractProfilingRequest getProfilingRequest() {
        return request;
    }

    /**
     * Returns the same request as getProfilingRequest.
     */
    public AbstractProfilingRequest getRequest() {
        return request;
    }

    public void setProfilingRequest(AbstractProfilingRequest request) {
        this.request = request;
    }

    /**
     * This is null when headless.
     */
    public Window getWindow() {
        return frame;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public Console getConsole() {
        return console;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public ProfileToolBar getToolBar() {
        return toolBar;
    }

    public TimerBar getTimerBar() {
        return timerBar;
    }

    public JButton getStopButton() {
        return stopButton;
    }

    public JButton getRestartButton() {
        return restartButton;
    }

    public JButton getPauseButton() {
        return pauseButton;
    }

    public JButton getSaveButton() {
        return saveButton;
    }

    public JButton getFreezeButton() {
        return freezeButton;
    }

    public JButton getSnapshotButton() {
        return snapshotButton;
    }

    public JButton getRunButton() {
        return runButton;
    }

    public JButton getReloadButton() {
        return reloadButton;
    }

    public JButton getDetachButton() {
        return detachButton;
    }

    public JButton getExportButton() {
        return exportButton;
    }

    public Action getSnapshotAction() {
        return snapshotAction;
    }

    /**
     * The window's actions that the popups of its views offer too.
     */
    public Object[] getMenuContent() {
        // The array holds only snapshotAction.
        return new Object[] {snapshotAction};
    }

    public void setSnapshotFile(File snapshotFile) {
        this.snapshotFile = snapshotFile;
    }

    public void setDumpFile(File dumpFile) {
        this.dumpFile = dumpFile;
    }

    public void setPendingOperation(Object pendingOperation) {
        this.pendingOperation = pendingOperation;
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }

    public boolean isTestMode() {
        return FrontendApplication.isTestMode();
    }

    /**
     * A launched program needs a main class; an attached JVM can always be profiled.
     */
    public boolean isLoadable(LoadInfoReply loadInfo) {
        // Only a null loadInfo triggers the main class check; a blank or spaces-only main class
        // then shows an error and returns false. callFilter must be set.
        if (loadInfo == null && callFilter.getMainClass().trim().length() == 0) {
            IconLoader.showMessage(frame, "Please enter the main class of the session \"" + callFilter.getName() + "\".", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    public void updateConnected() {
        updateTitle();
        // The timer runs only for live sessions, not for snapshots.
        if (!sessionManager.isSnapshotMode())
            timerBar.start();
        // The tooltip depends on whether the toolbar reports a running program.
        stopButton.setToolTipText(toolBar.isRunning() ? "Stop the profiled program" : "Disconnect from the profiled JVM");
        // The browser opens only for a live session with that option on; an invalid URL shows an
        // error, and the method then returns normally.
        if (!sessionManager.isSnapshotMode() && callFilter.isOpenBrowser()) {
            try {
                Util.showUrl(new URL(callFilter.getBrowserUrl()));
            } catch (MalformedURLException e) {
                IconLoader.showMessage(frame, "The browser URL " + callFilter.getBrowserUrl() + " is not valid.", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * The session is connected; a snapshot is loaded and analysed by now, so its wait dialog
     * closes.
     */
    public void prepareSessionViews() {
        viewSettings.registerTriggers();
        ((HeapWalkerView) viewSettings.getView(HeapWalkerView.class)).onRefreshed();
        // A snapshot session closes its analysis dialog and runs snapshotAction with a null event
        // to show the heap walker; a live session switches to the CPU tab if one exists.
        if (sessionManager.isSnapshotMode()) {
            sessionManager.closeAnalysisDialog();
            snapshotAction.actionPerformed(null);
        }
        else
            showView("CPU");
    }

    /**
     * The window becomes the active one, which dialogs are parented to.
     */
    public void apply() {
        onActivated(true);
    }

    public void stopRecording() {
        timerBar.stop();
    }

    public void reset() {
        viewSettings.resetTriggers();
        statusBar.setElapsed(-1);
    }

    public void closeWindow() {
        FrontendApplication.getInstance().closeTab(this, true);
    }

    public boolean canClose() {
        // Asks for confirmation only while a live session is connected; a snapshot or a
        // disconnected window closes without a question.
        return !sessionManager.isConnected() || sessionManager.isSnapshotMode()
               || IconLoader.confirm(frame, "Close the window and end the session?", DialogOption.YES, DialogOption.NO,
                                     JOptionPane.QUESTION_MESSAGE, null).isConfirmed();
    }

    public void onLayoutChanged(boolean closing) {
        if (closing && frame != null)
            frame.setVisible(false);
    }

    public void onActivated(boolean active) {
        // IconLoader.parentWindow is a static field shared by all windows, so the frame activated
        // last becomes the parent.
        if (active && frame != null)
            IconLoader.parentWindow = frame;
    }

    public void stop() {
        if (sessionManager.isConnected())
            sessionManager.disconnect();
    }

    public void dispose() {
        // Disconnects before disposing the frame.
        stop();
        if (frame != null)
            frame.dispose();
    }

    public void showQuickstart() {
        // Quickstart and default content differ only in whether the welcome text is shown.
        welcomeLabel.setVisible(true);
        showStart();
    }

    public void showDefaultContent() {
        welcomeLabel.setVisible(false);
        showStart();
    }

    private void showStart() {
        // Reloads the saved sessions each time the start page is shown.
        List<CallFilter> sessions = AppContext.getInstance().getSessions();
        sessionList.setListData(sessions.toArray());
        ((CardLayout) mainPanel.getLayout()).show(mainPanel, START_CARD);
        showFrame();
    }

    public void showBlank() {
        // A window with a session keeps its current card; only an empty one switches to the blank
        // card.
        if (callFilter == null)
            ((CardLayout) mainPanel.getLayout()).show(mainPanel, BLANK_CARD);
        showFrame();
    }

    private void showFrame() {
        // Showing the frame also makes it the parent of later dialogs.
        if (frame != null) {
            frame.setVisible(true);
            onActivated(true);
        }
    }

    public void openSource(String packageName, String className, String method, String signature, boolean withSource, CallFilter callFilter) {
        // Opens the source viewer with this frame as the parent.
        SourceViewer.show(frame, packageName, className, method, withSource, callFilter);
    }
}
