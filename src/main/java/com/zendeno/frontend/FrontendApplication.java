/*
 * Holds the front end's single static instance, which owns the resolved install and platform
 * directories, the list of open tabs, startup flags and the license, setup and update logic.
 * Startup takes one of several paths: main() followed by launch(), startEmbedded for an embedding
 * host, or the static start methods for tools. Each path resolves locations before platform
 * directories, because those directories are built from appLocation and errorLogFile. GUI work is
 * handed to the event thread with invokeAndWait or runAndWait, and results come back through
 * one-element arrays. Tabs registered by addTab and showTab drive session lookups, source
 * navigation and the decision to exit.
 */
package com.zendeno.frontend;

import com.common.base.ErrorReporter;
import com.common.base.license.LicenseMonitor;
import com.common.base.license.OrderDialog;
import com.common.base.license.OrderOption;
import com.common.base.swing.CheckingRepaintManager;
import com.common.base.swing.DialogOption;
import com.common.base.swing.EdtUtil;
import com.zendeno.frontend.heapwalker.view.HeapWalkerView;
import com.common.base.swing.UiSetup;
import com.common.base.swing.WindowHelper;
import com.common.base.util.ArchUtil;
import com.common.base.util.ClassNameUtil;
import com.common.base.util.CodeLocation;
import com.common.base.util.Platform;
import com.exe4j.runtime.util.LazyFileOutputStream;
import com.install4j.api.Util;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.SplashScreen;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateScheduleRegistry;
import com.install4j.runtime.installer.helper.ClasspathModificator;
import com.zendeno.startup.StartupInfo;
import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.model.InstanceDataItem;
import com.zendeno.core.data.MethodInfo;
import com.zendeno.core.comm.data.CallSource;
import com.zendeno.core.comm.data.ItemKind;
import com.zendeno.frontend.dialog.license.LicenseDialog;
import com.zendeno.frontend.tab.Tab;
import com.zendeno.frontend.compare.ComparisonWindow;
import com.zendeno.frontend.ide.bridge.IdeBridge;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.LicenseInfo;
import com.zendeno.frontend.profile.SerialNumberParser;
import com.zendeno.frontend.profile.model.PlatformInfo;
import com.zendeno.frontend.profile.model.ProfilerSettings;
import com.zendeno.frontend.profile.model.StepsExportSetting;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.DatagramPacket;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Main class.
 */
public class FrontendApplication implements LicenseMonitor.CollisionHandler {
    /**
     * Read through Boolean.getBoolean, so only the value "true" (in any case) enables test mode.
     * Test mode stops exitWith from calling System.exit and skips setup, update checks and the
     * checking repaint manager.
     */
    public static final String TEST_PROPERTY = "zendeno.test";

    public static final String PRODUCT_NAME = "ZendeNo";
    public static final String VERSION = "6.2.4";
    public static final String VERSION_NUMBER = "6274";
    public static final String FULL_VERSION_NAME = PRODUCT_NAME + " " + VERSION;

    public static final String WEBSITE_HOST = "www.profiler.example";
    public static final URL WEBSITE_URL = toUrl("http://www.profiler.example");
    public static final String WEBSITE_DOMAIN = "www.profiler.example";

    private static final String UPDATE_DESCRIPTOR_URL = "http://download.vendor.example/zendeno/updates6.xml";

    public static final String REDIRECT_URL = "http://www.vendor.example/redir";

    public static final String SUPPORT_TARGET = "support";
    public static final String SALES_TARGET = "sales";

    public static final URL ORDER_URL = toUrl(REDIRECT_URL + "?product=zendeno&target=order");
    public static final URL SCREENCASTS_URL = toUrl(REDIRECT_URL + "?product=zendeno&target=screencasts");
    public static final URL TRIAL_URL = toUrl(REDIRECT_URL + "?target=trial");
    public static final URL COMPANY_URL = toUrl("http://www.vendor.example");

    public static final String SUPPORT_EMAIL = "support@vendor.example";
    public static final String SALES_EMAIL = "sales@vendor.example";

    public static final String RESELLER_SALES_EMAIL = "sales@reseller.example";
    public static final String RESELLER_KEY_PREFIX = "E-CODEWORK#";

    /**
     * Both separators come from the default locale once, when the class loads, so a later locale
     * change is not picked up; formatNumber uses the grouping one.
     */
    public static final char GROUPING_SEPARATOR = new DecimalFormatSymbols().getGroupingSeparator();
    public static final char DECIMAL_SEPARATOR = new DecimalFormatSymbols().getDecimalSeparator();
    /**
     * Computed during class initialization, so zendeno.csvSeparator only takes effect if it is set
     * before this class is loaded.
     */
    public static final String CSV_SEPARATOR = readCsvSeparator();

    private static final String ERROR_LOG_NAME = "error.log";
    private static final String ERROR_LOG_TMP_NAME = "zendeno_error.log";
    private static final String TOMCAT_DIR_NAME = "tomcat";
    private static final String ORDER_PROPERTY = "zendeno.order";

    /**
     * Assigned by main, startEmbedded or one of the static start methods. showError and the
     * startup listener dereference it, so it must be set before they run.
     */
    private static FrontendApplication instance;

    /**
     * Open tabs in the order they were added. Lookups scan the list front to back, and onCollision
     * stops the element at index 0.
     */
    private List<Tab> tabs = new LinkedList<Tab>();

    /**
     * Stays null unless initErrorLog picks a file; initPlatformDirs then keeps the platform's
     * current log directory.
     */
    private File errorLogFile;
    private File appLocation;
    private File jreDir;
    private File platformBinDir;
    private File platformBinDirAlt;
    private File integrationsDir;
    private File libDir;
    private File distDir;
    private File testDir;
    private File installDir;
    private File agentJarFile;
    private File tomcatDir;
    /**
     * True when the class location reports isDevelopment() as false. It selects the directory
     * layout in initLocations and initPlatformDirs and gates the error log, the setup wizard and
     * the update check.
     */
    private boolean developmentMode;
    /**
     * Set only by initWithStartup, i.e. for an embedded run. It sends source requests to
     * startupInfo, keeps closeTab from exiting and skips the error log.
     */
    private boolean started;
    private StartupInfo startupInfo;

    /**
     * -1 means a normal start; main only stores ports from 1 to 65534.
     */
    private int connectPort = -1;
    private boolean headless = false;
    private boolean exiting = false;

    /**
     * Every file passed to addOpenedFile, in order; getOpenedFiles returns this list itself, so
     * callers see later additions.
     */
    private List<File> openedFiles = new LinkedList<File>();

    /**
     * Set on the first check that gets past the test-mode guard, so every later call returns at
     * once.
     */
    private boolean updateCheckStarted;

    /**
     * Guards updaterRunning, which launchUpdater sets and the updater's exited callback clears.
     */
    private final Object updateLock = new Object();
    private boolean updaterRunning = false;

    public static FrontendApplication getInstance() {
        return instance;
    }

    public static boolean isTestMode() {
        return Boolean.getBoolean(TEST_PROPERTY);
    }

    /**
     * In headless runs the stack trace is only printed. Otherwise an error dialog is shown over
     * the current parent window and disposed once setVisible returns.
     */
    public static void showError(Throwable e) {
        if (instance.isHeadless()) {
            e.printStackTrace();
        } else {
            ErrorDialog dlg = ErrorDialog.create(WindowHelper.getParentWindow(), e);
            dlg.setVisible(true);
            dlg.dispose();
        }
    }

    /**
     * The zendeno.csvSeparator property wins. Otherwise, when the locale writes decimals with a
     * comma, ';' is used so that a value like "1,5" is not split into two columns.
     */
    private static String readCsvSeparator() {
        String s = System.getProperty("zendeno.csvSeparator");
        if (s != null)
            return s;
        if (new DecimalFormatSymbols().getDecimalSeparator() == ',')
            return ";";
        return ",";
    }

    /**
     * Turns the checked MalformedURLException into an unchecked one because this helper is called
     * from static field initializers, which cannot throw checked exceptions.
     */
    private static URL toUrl(String s) {
        try {
            return new URL(s);
        }
        catch (MalformedURLException e) {
            throw new RuntimeException("Invalid URL " + s);
        }
    }

    /**
     * Keys that begin with RESELLER_KEY_PREFIX get the reseller's sales address, and every other
     * key gets SALES_EMAIL.
     */
    public static String getSalesEmail() {
        if (AppContext.current().getLicenseInfo().getLicenseKey().startsWith(RESELLER_KEY_PREFIX))
            return RESELLER_SALES_EMAIL;
        return SALES_EMAIL;
    }

    public static boolean isScreencast() {
        return Boolean.getBoolean("zendeno.screencast");
    }

    /**
     * Inserts the grouping separator before each group of three digits counted from the right,
     * never directly after a leading minus. With ',' as the separator, 1234567 gives "1,234,567".
     * -1234 has start 1, so the separator goes before index 2, giving "-1,234". -123 has four
     * characters, but its only candidate index is 1, which is not greater than start, so it stays
     * "-123".
     */
    public static String formatNumber(long l) {
        String s = String.valueOf(l);
        // Strings of three characters or fewer are returned unchanged.
        if (s.length() > 3) {
            StringBuffer sb = new StringBuffer();
            char[] digits = s.toCharArray();
            int start = 0;
            if (digits.length > 0 && digits[0] == '-')
                start = 1;
            for (int i = 0; i < digits.length; i++) {
                if (i > start && i != digits.length - 1 && (digits.length - i) % 3 == 0)
                    sb.append(GROUPING_SEPARATOR);
                sb.append(digits[i]);
            }
            return sb.toString();
        }
        else
            return s;
    }

    /**
     * Creates the instance, marks it started and resolves all directories. Returns false when
     * initPlatformDirs left platformBinDir null.
     */
    public static boolean startEmbedded(StartupInfo startupInfo) {
        instance = new FrontendApplication();
        instance.initWithStartup(startupInfo);
        return instance.getBinDirectory() != null;
    }

    /**
     * Every instance registers a new ErrorLogger with ErrorReporter.
     */
    private FrontendApplication() {
        ErrorReporter.register(new ErrorLogger());
    }

    /**
     * Used by main for "-connect <port>"; the port turns on connect mode and is passed to the IDE
     * bridge in setupStartupListener.
     */
    private FrontendApplication(int connectPort) {
        this();
        this.connectPort = connectPort;
    }

    public File getAppLocation() {
        return appLocation;
    }

    public File getJreDir() {
        return jreDir;
    }

    /**
     * A null platform info, or one that is not 64-bit, selects platformBinDir. A 64-bit one
     * selects platformBinDirAlt, which is null when that directory does not exist.
     */
    public File getPlatformBinDir(PlatformInfo ps) {
        return getBinDir(ps != null && ps.is64Bit());
    }

    public File getBinDir(boolean wideBin) {
        if (wideBin)
            return platformBinDirAlt;
        else
            return platformBinDir;
    }

    public File getBinDirectory() {
        return platformBinDir;
    }

    public File getBinDirAlt() {
        return platformBinDirAlt;
    }

    public File getIntegrationsDir() {
        return integrationsDir;
    }

    public File getLibDir() {
        return libDir;
    }

    public File getDistDir() {
        return distDir;
    }

    public File getTestDir() {
        return testDir;
    }

    public File getInstallDir() {
        return installDir;
    }

    public File getAgentJarFile() {
        return agentJarFile;
    }

    public File getTomcatDir() {
        return tomcatDir;
    }

    public File getErrorLogFile() {
        return errorLogFile;
    }

    public boolean isStarted() {
        return started;
    }

    public StartupInfo getStartupInfo() {
        return startupInfo;
    }

    public boolean isConnectMode() {
        return connectPort > 0;
    }

    public boolean isHeadless() {
        return headless;
    }

    public boolean isExiting() {
        return exiting;
    }

    /**
     * Keeps session tabs that are not live connections (disconnected, or showing a snapshot) and
     * whose start time is non-zero. It then sorts them by start time, newest first, and returns
     * the head, or null if none qualify. For example, start times 100 and 250 return the tab
     * started at 250.
     */
    public Frontend findFirstSnapshotSession() {
        List<Frontend> frontends = new ArrayList<Frontend>();
        for (Tab tab : tabs) {
            if (tab instanceof Frontend) {
                Frontend frontend = (Frontend) tab;
                ProfilingSessionManager m = frontend.getSessionManager();
                if (m.isConnected() && !m.isSnapshotMode())
                    continue;
                if (frontend.getStartTime() == 0)
                    continue;
                frontends.add(frontend);
            }
        }
        if (frontends.size() > 0) {
            Collections.sort(frontends, new Comparator<Frontend>() {

                @Override
                public int compare(Frontend o1, Frontend o2) {
                    // The operands are reversed, so larger start times sort first.
                    return o2.getStartTime() < o1.getStartTime() ? -1 : (o2.getStartTime() == o1.getStartTime() ? 0 : 1);
                }

            });
            return frontends.get(0);
        }
        return null;
    }

    public void openSourceTrue(Tab tab, String className, String method, String signature, CallFilter filter) {
        openClass(tab, className, method, signature, true, filter);
    }

    public void openSourceFalse(Tab tab, String className, String method, String signature, CallFilter filter) {
        openClass(tab, className, method, signature, false, filter);
    }

    /**
     * The entry wrappers only fix withSource and pass no call source to openEntry.
     */
    public void openEntryTrue(Tab tab, InstanceDataItem instance, MethodInfo methodInfo, CallFilter filter) {
        openEntry(tab, instance, methodInfo, null, true, filter);
    }

    public void openEntryFalse(Tab tab, InstanceDataItem instance, MethodInfo methodInfo, CallFilter filter) {
        openEntry(tab, instance, methodInfo, null, false, filter);
    }

    public void newSession() {
        newSessionWindow(true);
    }

    /**
     * Returns the tab so that callers such as openSnapshot and the startup listener can stop it
     * and load a snapshot into it.
     */
    public Frontend newSessionWindow(boolean typeMenu) {
        Frontend frontend = new Frontend(false);
        showTab(frontend, typeMenu);
        return frontend;
    }

    /**
     * Opens the snapshot in a new stopped session window, as a later launch with a snapshot does.
     * Headless, the export tool exports its views once the snapshot is loaded.
     */
    public void openSnapshot(final File file) {
        // A one-element array carries the tab out of the event-thread Runnable, because captured
        // locals must be final.
        final Frontend[] opened = new Frontend[1];
        // the window and its views are built on the event thread, as the GUI builds them
        EdtUtil.runAndWait(new Runnable() {
            public void run() {
                opened[0] = newSessionWindow(false);
                opened[0].stop();
                opened[0].loadSnapshot(file);
            }
        });
        Frontend frontend = opened[0];
        // In GUI mode the method returns once loading has started; only the headless export waits
        // for the result.
        if (!headless)
            return;
        ProfilingSessionManager manager = frontend.getSessionManager();
        HeapWalkerView heapWalker = (HeapWalkerView)frontend.getViewSettings().getView(HeapWalkerView.class);
        // the views export once the heap walker shows the snapshot's first object set
        while ((!manager.isConnected() || heapWalker.getCurrentSnapshot() == null) && manager.isConnectionOpen()) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                return;
            }
        }
        // If the loop ended without a connection, exit with status 1; in test mode exitWith
        // returns and the export still runs.
        if (!manager.isConnected())
            exitWith(1);
        // The export uses the call filter of the tab that loaded the snapshot.
        FrontendExportApplication.applySession(frontend.getCallFilter());
        FrontendExportApplication.runExport();
    }

    public ComparisonWindow newSnapshotWindow(boolean typeMenu) {
        ComparisonWindow window = new ComparisonWindow();
        showTab(window, typeMenu);
        return window;
    }

    /**
     * Closes the tab when forced or when the tab agrees. Closing the last tab of a non-embedded
     * run sets exiting and ends the process with status 0. dispose comes last, after the layout
     * and activation callbacks and the removal from the list. Returns true only when the tab was
     * closed and the process is not exiting.
     */
    public boolean closeTab(final Tab tab, boolean force) {
        if (force || tab.canClose()) {
            // Evaluated before the removal, so a size of 1 means this is the last tab.
            exiting = tabs.size() == 1 && !isStarted();
            tab.onLayoutChanged(true);
            tabs.remove(tab);
            tab.onActivated(false);
            tab.dispose();
            if (!exiting)
                return true;
            exitWith(0);
        }
        return false;
    }

    /**
     * Only session tabs are reset; comparison windows are left as they are.
     */
    public void resetFrontends() {
        for (Tab tab : tabs) {
            if (tab instanceof Frontend) {
                Frontend frontend = (Frontend) tab;
                frontend.reset();
            }
        }
    }

    /**
     * Unless forced, the user must confirm first. On confirmation every tab gets the same shutdown
     * callbacks as in closeTab, without being removed from the list, and the process exits with
     * status 0.
     */
    public void exitApplication(Window parent, boolean force) {
        if (force || IconLoader.confirm(parent,
                                        "Really exit ZendeNo?",
                                        DialogOption.YES,
                                        DialogOption.NO,
                                        JOptionPane.QUESTION_MESSAGE,
                                        StepsExportSetting.EXIT_APPLICATION_WARNING).isConfirmed()) {
            // Set before the tabs are disposed, so isExiting reports true while they shut down.
            exiting = true;
            for (Tab tab : tabs) {
                tab.onLayoutChanged(true);
                tab.onActivated(false);
                tab.dispose();
            }
            exitWith(0);
        }
    }

    /**
     * Numbers sessions per call filter name: the highest index among session tabs whose filter
     * name equals the given filter's name, plus one. Tabs with indexes 1 and 3 for the same name
     * give 4, and no match gives 1. Tabs with a null filter name never match.
     */
    public int getNextSessionIndex(CallFilter callFilter) {
        int max = 0;
        for (Tab tab : tabs) {
            if (tab instanceof Frontend) {
                Frontend frontend = (Frontend) tab;
                String name = frontend.getCallFilterName();
                if (name != null && name.equals(callFilter.getName()))
                    max = Math.max(frontend.getSessionIndex(), max);
            }
        }
        return max + 1;
    }

    /**
     * Reseller keys open a mail to the reseller; all other keys open the sales redirect page with
     * a description that names the license number.
     */
    public void requestNewEvaluationKey() {
        LicenseInfo li = AppContext.current().getLicenseInfo();
        if (li.getLicenseKey().startsWith(FrontendApplication.RESELLER_KEY_PREFIX)) {
            try {
                Platform.openMailComposer(FrontendApplication.RESELLER_SALES_EMAIL, "Request for new evaluation key for ZendeNo", "");
            }
            catch (Exception ex) {
                IconLoader.showMessage(null,
                                       "Error when trying to open a mail composer window for " + FrontendApplication.RESELLER_SALES_EMAIL,
                                       JOptionPane.ERROR_MESSAGE);
            }
        }
        else {
            try {
                String licenseNumber = li.getLicenseNumber();
                openRedirectUrl(SALES_TARGET,
                                "description=" + URLEncoder.encode("Request for new evaluation key regarding license #" + licenseNumber,
                                                                   "ISO-8859-1"));
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * additionalParams is appended after '&' without encoding, so callers pass name=value pairs
     * that are already encoded. A malformed URL makes the method return without opening anything.
     */
    public void openRedirectUrl(String target, String additionalParams) {
        String urlString = "http://www.vendor.example/redir?target=" + target;
        URL url;
        try {
            url = new URL(urlString);
            if (additionalParams != null && additionalParams.length() > 0) {
                url = new URL(url.toString() + "&" + additionalParams);
            }
        }
        catch (MalformedURLException e) {
            return;
        }
        Util.showUrl(url);
    }

    /**
     * Returns true if the session for the call filter is connected and not in snapshot mode.
     */
    public boolean isLicenseValidFor(CallFilter callFilter) {
        Frontend frontend = findSessionFor(callFilter);
        return frontend != null && frontend.getSessionManager().isConnected() && !frontend.getSessionManager().isSnapshotMode();
    }

    public ProfilingSessionManager getSessionInfo(CallFilter callFilter) {
        Frontend frontend = findSessionFor(callFilter);
        if (frontend != null)
            return frontend.getSessionManager();
        return null;
    }

    /**
     * Matches the call filter by object identity rather than equals, unlike getNextSessionIndex,
     * which compares names. Returns the first matching session tab or null.
     */
    public Frontend findSessionFor(CallFilter callFilter) {
        for (Tab tab : tabs) {
            if (tab instanceof Frontend) {
                Frontend frontend = (Frontend) tab;
                if (frontend.getCallFilter() == callFilter) {
                    return frontend;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first session tab in insertion order, or null; comparison windows are skipped.
     */
    public Frontend findFirstSession() {
        for (Tab tab : tabs) {
            if (tab instanceof Frontend) {
                return (Frontend) tab;
            }
        }
        return null;
    }

    /**
     * The first tab is stopped at once on the calling thread, while the message and the exit are
     * posted to the event thread. The message names the host address the colliding packet came
     * from, and the process then exits with status 1.
     */
    @Override
    public void onCollision(final DatagramPacket packet) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                Window activeWindow = IconLoader.getActiveWindow();
                if (activeWindow != null)
                    activeWindow.toFront();
                IconLoader.showMessage(activeWindow, "License collision detected. The key you have entered is in use by "
                                                     + packet.getAddress().getHostAddress() + ".\nPlease check your license key.",
                                       JOptionPane.ERROR_MESSAGE);
                exitWith(1);
            }

        });
        tabs.get(0).stop();
    }

    /**
     * Maps the status from the license info. The listed negative codes show their error and reopen
     * the license dialog. The expired case offers the order dialog, or fails when headless. -1
     * passes as it is, and zero or positive values are applied. Any other negative value throws.
     * Returns false when the user gives up; otherwise the license info is saved.
     */
    public boolean checkLicense() {
        LicenseInfo licenseInfo = AppContext.current().getLicenseInfo();
        int status = licenseInfo.checkStatus(null, this);
        switch (status) {
        case -11:
        case -10:
        case -9:
        case -8:
        case -3:
            if (!showLicenseDialog("Your license key is invalid. Please check your key.", true))
                return false;
            break;
        case -6:
            if (!showLicenseDialog(SerialNumberParser.getErrorMessage(), true))
                return false;
            break;
        case -5:
            if (!showLicenseDialog("There was an error communicating with the license server.\nPlease check your license key.", true))
                return false;
            break;
        case -4:
            if (!showLicenseDialog("The license server is invalid. \nPlease check your license key.", true))
                return false;
            break;
        case -2:
            if (isHeadless()) {
                System.err.println("Your license key has expired.");
                return false;
            }
            if (!handleOrderOption())
                return false;
            break;
        case -1:
            break;
        default:
            if (status < 0)
                throw new RuntimeException("Unknown license status " + status);
            licenseInfo.applyStatus(status);
            break;
        }
        // Reached on every path that continues, including after a new key was entered in the
        // dialog.
        licenseInfo.save();
        return true;
    }

    /**
     * Only ENTER_KEY can continue, and only if the license dialog is not cancelled. Purchasing or
     * requesting a key opens a page or a mail and returns false, which makes callers exit.
     */
    private boolean handleOrderOption() {
        OrderOption orderOption = OrderDialog.show(IconLoader.parentWindow, FrontendApplication.ORDER_PROPERTY);
        switch (orderOption) {
        case PURCHASE:
            Util.showUrl(ORDER_URL);
            return false;
        case REQUEST_NEW_KEY:
            requestNewEvaluationKey();
            return false;
        case ENTER_KEY:
            return showLicenseDialog(null, true);
        default:
            return false;
        }
    }

    /**
     * Records the file and opens it in every open comparison window.
     */
    public void addOpenedFile(File file) {
        openedFiles.add(file);
        for (Tab tab : tabs) {
            if (tab instanceof ComparisonWindow) {
                ComparisonWindow window = (ComparisonWindow) tab;
                window.openFile(file);
            }
        }
    }

    public List<File> getOpenedFiles() {
        return openedFiles;
    }

    /**
     * Shows msg, if there is one, as an error. When tryAgain is set and the run is not headless,
     * it then shows a license dialog whose parent depends on state. Embedded runs use the startup
     * context, a visible active window hosts it directly, and otherwise it is tied to a new window
     * helper and shown later. Returns true if the dialog was not cancelled, and false if no dialog
     * was shown.
     */
    private boolean showLicenseDialog(final String msg, final boolean tryAgain) {
        // One-element arrays carry results out of the event-thread Runnable.
        final boolean[] tryAgainHolder = new boolean[1];
        final LicenseDialog[] licenseDialogs = new LicenseDialog[1];
        EdtUtil.runAndWait(new Runnable() {
            @Override
            public void run() {
                if (msg != null)
                    IconLoader.showMessage(null, msg, JOptionPane.ERROR_MESSAGE);
                if (tryAgain && !isHeadless()) {
                    LicenseDialog dialog = new LicenseDialog();
                    if (isStarted()) {
                        dialog.setParentContext(new WindowHelper.ContextWindowHelper(startupInfo.getContext()));
                    }
                    else {
                        Window window = IconLoader.getActiveWindow();
                        if (window != null && window.isVisible()) {
                            dialog.showOver(window);
                        }
                        else {
                            dialog.showWith(createSplashOrWindowHelper());
                            licenseDialogs[0] = dialog;
                        }
                    }
                    tryAgainHolder[0] = !dialog.isCancelled();
                }
                else {
                    tryAgainHolder[0] = false;
                }
            }
        });
        // The dialog kept in the array is shown only after runAndWait has returned, so its show
        // call runs outside the event-thread task.
        if (licenseDialogs[0] != null) {
            // show license dialog outside EDT
            licenseDialogs[0].show();
            return !licenseDialogs[0].isCancelled();
        }
        return tryAgainHolder[0];
    }

    /**
     * Returns null when AWT reports a headless graphics environment, which is separate from the
     * instance's headless flag. Otherwise it builds a default window helper on the event thread
     * and applies the look and feel against the shared parent window.
     */
    private WindowHelper createSplashOrWindowHelper() {
        if (!GraphicsEnvironment.isHeadless()) {
            final WindowHelper[] holder = new WindowHelper[1];
            EdtUtil.runAndWait(new Runnable() {
                @Override
                public void run() {
                    holder[0] = new WindowHelper.DefaultWindowHelper();
                    EdtUtil.applyLookAndFeel(IconLoader.parentWindow, holder[0]);
                }
            });
            return holder[0];
        }
        else {
            return null;
        }
    }

    /**
     * started must be true before initEngine runs, so that initErrorLog leaves the error stream
     * alone.
     */
    private void initWithStartup(StartupInfo startupInfo) {
        started = true;
        this.startupInfo = startupInfo;
        UiSetup.configure(true);
        initEngine();
    }

    /**
     * Normal GUI start. In order: engine init on the event thread, creation of the first session
     * tab, setup wizard, license check, splash hiding, and then the startup listener and first tab
     * display on the event thread. A failed setup or license check exits with status 1 before any
     * tab is shown.
     */
    void launch(final File snapshotFile) {
        writeSplashMessage("Initializing profiling engine ...");
        try {
            // Blocks the launching thread until the directories are resolved; the checked
            // exceptions of invokeAndWait are rethrown unchecked.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    initEngine();
                }
            });
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        writeSplashMessage("Opening main window ...");

        final Frontend frontend = createSessionOnEdt();

        // The license is checked only after setup succeeds. In test mode exitWith returns and
        // startup goes on.
        if (!runSetupIfNeeded() || !checkLicense()) {
            exitWith(1);
        }

        if (Platform.isSplashRequired()) {
            SplashHelper.hide();
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setupStartupListener(snapshotFile, frontend);
            }
        });
    }

    /**
     * Builds the first session tab on the event thread and waits for it; the wrapped checked
     * exceptions abort startup.
     */
    private Frontend createSessionOnEdt() {
        final Frontend[] result = new Frontend[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    result[0] = new Frontend(true);
                }
            });
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        return result[0];
    }

    /**
     * Runs the same engine init, setup and license check as launch, but on the calling thread. The
     * window is registered with addTab only, so no update check or content setup happens here.
     */
    ComparisonWindow createSnapshotWindowInit() {
        initEngine();

        if (!runSetupIfNeeded() || !checkLicense()) {
            exitWith(1);
        }

        ComparisonWindow window = new ComparisonWindow();
        addTab(window);
        return window;
    }

    /**
     * The checking repaint manager is installed only outside headless and test runs, when
     * developmentMode is false and zendeno.runNo is unset.
     */
    private void setupStartupListener(File snapshotFile, final Frontend frontend) {
        if (!developmentMode && !headless && System.getProperty("zendeno.runNo") == null && !isTestMode()) {
            System.out.println("Using checking repaint manager during development");
            RepaintManager.setCurrentManager(new CheckingRepaintManager(true));
        }

        // Handles arguments that later launches pass to this running process. Quotes are blanked
        // out and the text is trimmed for file names, but the -connect prefix is tested on the raw
        // text. For example, "-connect 9000" starts an IDE bridge on port 9000, and a non-numeric
        // port is ignored. A path ending in .jps or .hprof, in any case, opens in a new stopped
        // session tab.
        StartupNotification.registerStartupListener(new StartupNotification.Listener() {
            public void startupPerformed(String parameters) {
                String arg = parameters.replace('"', ' ').trim();
                if (parameters.startsWith("-connect")) {
                    String remainder = parameters.substring("-connect".length()).trim();
                    try {
                        int port = Integer.parseInt(remainder);
                        new IdeBridge(port, false).start();
                    }
                    catch (NumberFormatException e) {
                    }
                }
                else if (arg.toLowerCase().endsWith(".jps") || arg.toLowerCase().endsWith(".hprof")) {
                    Frontend frontend = instance.newSessionWindow(false);
                    frontend.stop();
                    frontend.loadSnapshot(new File(arg));
                }
            }

        });

        // The first tab is shown blank when connecting or loading a snapshot, and with quickstart
        // or default content otherwise.
        if (isConnectMode()) {
            showTab(frontend, false);
            new IdeBridge(connectPort, true).start();
        }
        else if (snapshotFile != null) {
            showTab(frontend, false);
            frontend.loadSnapshot(snapshotFile);
        }
        else {
            showTab(frontend, true);
        }
    }

    /**
     * A failed connection to the splash screen is swallowed, so startup continues without progress
     * messages.
     */
    private void writeSplashMessage(String msg) {
        try {
            SplashScreen.writeMessage(msg);
        }
        catch (SplashScreen.ConnectionException e) {
            // can be ignored
        }
    }

    /**
     * The order matters. Locations set appLocation, which the error log and platform directories
     * use, and the error log file must be chosen before initPlatformDirs hands its directory to
     * Platform.
     */
    private void initEngine() {
        initLocations();
        initErrorLog();
        initPlatformDirs();
        IconLoader.setInitialized(true);
    }

    /**
     * Only for non-embedded GUI runs with developmentMode set. File.canWrite is also false for a
     * missing file, so without a writable error.log in appLocation, System.err is redirected with
     * autoflush to a file in the temp directory. Otherwise errorLogFile is bin/error.log relative
     * to the working directory, and System.err is untouched.
     */
    private void initErrorLog() {
        if (developmentMode && !headless && !started) {
            if (!new File(appLocation, ERROR_LOG_NAME).canWrite()) {
                errorLogFile = new File(System.getProperty("java.io.tmpdir"), ERROR_LOG_TMP_NAME);
                System.setErr(new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(errorLogFile.getPath())), true));
            }
            else {
                errorLogFile = new File("bin" + File.separator + ERROR_LOG_NAME);
            }
        }
    }

    /**
     * Derives every path from where this class was loaded. developmentMode chooses between paths
     * next to appLocation and paths two levels above installDir. Canonicalization failures are
     * absorbed: integrationsDir, jreDir or tomcatDir become null, and in the second layout distDir
     * and testDir stay non-canonical. A JRE directory without a bin subdirectory counts as absent.
     */
    private void initLocations() {
        CodeLocation codeLocation = CodeLocation.forClass(getClass());
        // Without a location there is no base for any path, so startup stops here.
        if (codeLocation == null) {
            throw new RuntimeException("Application class location has an unhandled protocol.");
        }
        developmentMode = !codeLocation.isDevelopment();
        appLocation = codeLocation.getBaseDir();
        installDir = codeLocation.getRootDir();
        if (developmentMode) {
            agentJarFile = new File(appLocation, "agent.jar");
            tomcatDir = new File(appLocation, ".." + File.separator + TOMCAT_DIR_NAME);
        }
        else {
            String installDirString = "../../dist/";
            String binString = installDirString + "bin" + File.separator;
            agentJarFile = new File(installDir, binString + "agent.jar");
            tomcatDir = new File(installDir, installDirString + TOMCAT_DIR_NAME);
        }
        try {
            if (developmentMode) {
                integrationsDir = new File(appLocation, "../integrations").getCanonicalFile();
                libDir = new File(appLocation, "../lib").getCanonicalFile();
                distDir = new File(appLocation, "..").getCanonicalFile();
                testDir = new File(distDir, "test");
            }
            else {
                integrationsDir = new File(installDir, "../../dist/integrations");
                libDir = new File(installDir, "../../lib");
                distDir = new File(installDir, "../../dist");
                testDir = new File(installDir, "../../src/test/gui");
                try {
                    distDir = distDir.getCanonicalFile();
                    testDir = testDir.getCanonicalFile();
                }
                catch (IOException e) {
                    //ignore
                }
            }
        }
        catch (IOException e) {
            // An IOException in the first layout can also leave libDir, distDir and testDir unset,
            // since they are assigned after integrationsDir.
            integrationsDir = null;
        }
        try {
            jreDir = new File(appLocation, "../jre").getCanonicalFile();
        }
        catch (IOException e) {
            jreDir = null;
        }
        try {
            tomcatDir = tomcatDir.getCanonicalFile();
        }
        catch (IOException e) {
            tomcatDir = null;
        }
        if (jreDir != null && !new File(jreDir, "bin").exists())
            jreDir = null;
        // The attach provider jar is picked by the architecture suffix for the platform name and
        // added to the class path only if it exists; any failure while adding it is ignored.
        String platformName = Platform.getPlatformName();
        String agentSixtyFour = ArchUtil.getSuffix(platformName);
        File preferredAttachProvider = new File(libDir, "attachProviders" + File.separator
                                                        + "attachProvider" + agentSixtyFour + ".jar");
        if (preferredAttachProvider.exists()) {
            try {
                ClasspathModificator.addClassPath(preferredAttachProvider.getCanonicalFile());
            }
            catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * In the development layout a missing platform bin directory is fatal. In the installed layout
     * the user is warned, platformBinDir becomes null and only remote sessions are possible.
     */
    void initPlatformDirs() {
        // The alternate bin directory from getBinName(true) is optional in both layouts and is set
        // to null when it does not exist.
        String directory = Platform.getBinName(false);
        if (!developmentMode) {
            try {
                platformBinDir = new File(appLocation, "../../dist/bin/" + directory).getCanonicalFile();
                if (!platformBinDir.exists()) {
                    throw new RuntimeException("Directory " + platformBinDir.toString() + " does not exist.");
                }
            }
            catch (IOException e) {
                throw new RuntimeException("Directory " + platformBinDir.toString() + " could not be resolved.");
            }
            try {
                platformBinDirAlt = new File(appLocation, "../../dist/bin/" + Platform.getBinName(true)).getCanonicalFile();
            }
            catch (IOException e1) {
                //ignore
            }
        }
        else {
            platformBinDir = new File(appLocation, directory);
            if (!platformBinDir.exists()) {
                // For the bin name "unknown", the OS name and architecture also go to stderr.
                if (directory.equals("unknown")) {
                    IconLoader.showMessage(
                        null, "The platform you are running on is currently not supported for profiling.\nHowever, you can open remote profiling sessions.\nFor further inquiries, please contact " + FrontendApplication.SUPPORT_EMAIL + ".\nOS-NAME: "
                              + Platform.osName + "\nOS-ARCH: " + Platform.osArch, JOptionPane.WARNING_MESSAGE);
                    System.err.println("OS-NAME: " + Platform.osName);
                    System.err.println("OS-ARCH: " + Platform.osArch);
                }
                else {
                    IconLoader.showMessage(
                        null, "The ZendeNo distribution you have installed is not intended for the\nplatform you are running on. The directory\n\n" + platformBinDir.getPath()
                              + "\n\nmust exist in your ZendeNo installation. Profiling will not work on this\nmachine. However, you can open remote profiling sessions.", JOptionPane.WARNING_MESSAGE);
                }
                platformBinDir = null;
            }
            platformBinDirAlt = new File(appLocation, Platform.getBinName(true));
        }
        if (!platformBinDirAlt.exists())
            platformBinDirAlt = null;

        // When Platform reports isWideBin, the alternate directory is used, so Platform gets null
        // if that directory is missing.
        Platform.setBinDirectory(Platform.isWideBin() ? platformBinDirAlt : platformBinDir);

        Platform.setListener(new PlatformListener());
        // Keeps the platform's existing log directory when no error log file was chosen.
        Platform.setLogDirectory(errorLogFile != null ? errorLogFile.getParentFile() : Platform.getLogDirectory());
    }

    /**
     * Setup is skipped in test mode, when zendeno.dontrunsetup is set, or once it has already
     * run. zendeno.runsetup forces a new run except in headless mode.
     */
    private boolean runSetupIfNeeded() {
        ProfilerSettings profilerSettings = AppContext.current().getSettings();
        // && binds tighter than ||, so the last clause reads: setup has run and either the run is
        // headless or zendeno.runsetup is not set.
        if (isTestMode() || Boolean.getBoolean("zendeno.dontrunsetup")
            || profilerSettings.isSetupHasRun() && (isHeadless() || !Boolean.getBoolean("zendeno.runsetup"))) {
            return true;
        }
        // Reached only when setup has never run, because a headless run with completed setup has
        // already returned above.
        if (isHeadless()) {
            System.err.println("ZendeNo has not been initialized. Please run the ZendeNo executable first");
            return false;
        }
        final boolean[] success = new boolean[1];
        // When developmentMode is false the wizard is not launched; a warning is shown and startup
        // continues as if setup had succeeded.
        if (!developmentMode) {
            IconLoader.showMessage(null, "Setup cannot be started in development environment", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        // These properties tell the in-process wizard that it runs inside this process and which
        // version is current.
        System.setProperty("zendeno.setupWizardInProcess", "true");
        System.setProperty("zendeno.actualVersion", AppContext.current().getVersion());
        // The callback counts only exit value 0 as success, and zendeno.setupDialog selects dialog
        // mode over frame mode. The method returns whatever the callback has stored once the
        // launcher call returns.
        ApplicationLauncher.launchApplicationInProcess("setupWizard", null, new ApplicationLauncher.Callback() {

            public void exited(int exitValue) {
                success[0] = exitValue == 0;
            }

            public void prepareShutdown() {
            }

        }, Boolean.getBoolean("zendeno.setupDialog") ? ApplicationLauncher.WindowMode.DIALOG : ApplicationLauncher.WindowMode.FRAME, createSplashOrWindowHelper());
        return success[0];
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
    }

    /**
     * The tab is registered even in headless mode; only the UI and the update check are skipped.
     * typeMenu chooses quickstart or default content over a blank view.
     */
    private void showTab(final Tab tab, final boolean typeMenu) {
        addTab(tab);

        if (headless)
            return;
        // checkForUpdates guards itself, so only the first shown tab triggers a check.
        checkForUpdates();

        IconLoader.runLater(new Runnable() {
            @Override
            public void run() {
                if (typeMenu) {
                    if (AppContext.current().getSettings().isShowQuickstart())
                        tab.showQuickstart();
                    else
                        tab.showDefaultContent();
                }
                else {
                    tab.showBlank();
                }
            }
        });
    }

    /**
     * SerialNumberParser is released first. In test mode the process keeps running and the caller
     * continues past this call.
     */
    void exitWith(int exitCode) {
        SerialNumberParser.release();
        if (!isTestMode())
            System.exit(exitCode);
    }

    /**
     * Resolves what a data item points at before opening it. Null items are ignored, and
     * annotation items only show an information message. Cumulation items are replaced by the
     * instance the call source maps to methodInfo's instance id, then opened as a class without a
     * method. Any other kind opens the item's class with methodInfo's name and signature when
     * present.
     */
    private void openEntry(Tab tab, InstanceDataItem instance, MethodInfo methodInfo, CallSource source, boolean withSource, CallFilter callFilter) {
        if (instance == null)
            return;

        ItemKind kind = instance.getKind();
        if (kind == ItemKind.ANNOTATION_CLASS) {
            IconLoader.showMessage(tab.getWindow(), "There's no class associated with this entry.", JOptionPane.INFORMATION_MESSAGE);
        }
        else if (kind == ItemKind.CUMULATION_CLASS) {
            instance = (InstanceDataItem) source.getInstanceMap().get(methodInfo.getInstanceId());
            if (instance == null) {
                IconLoader.showMessage(tab.getWindow(), "There's no class associated with this entry.", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            else {
                openClass(tab, instance.getName(), null, null, withSource, callFilter);
            }
        }
        else {
            String method;
            String signature;

            if (methodInfo == null) {
                method = null;
                signature = null;
            }
            else {
                method = methodInfo.getMethodName();
                signature = methodInfo.getMethodSignature();
            }
            openClass(tab, instance.getName(), method, signature, withSource, callFilter);
        }
    }

    /**
     * Splits the class name and turns the signature into a parameter list, then routes the
     * request. An embedding host reached through startupInfo comes first, then the tab's IDE
     * bridge if it supports the requested kind; otherwise the tab opens the source itself.
     */
    private void openClass(Tab tab, String className, String method, String signature, boolean withSource, CallFilter callFilter) {
        String packageName = ClassNameUtil.packageName(className);
        String classNameWithoutPackage = ClassNameUtil.simpleName(className);
        String[] params = null;

        // Parameters are the comma-split verbose signature with "[ ]" joined into "[]" and each
        // piece trimmed. For example, a verbose form "int, String[ ]" yields int and String[]. A
        // null signature leaves params null.
        if (signature != null) {
            String verboseSig = SignatureParser.getVerbose(signature);
            verboseSig = verboseSig.replaceAll(Pattern.quote("[ ]"), "[]");
            List<String> paramsList = new LinkedList<String>();
            StringTokenizer st = new StringTokenizer(verboseSig, ",");
            while (st.hasMoreTokens()) {
                paramsList.add(st.nextToken().trim());
            }
            params = paramsList.toArray(new String[paramsList.size()]);
        }

        IdeBridge ideBridge = null;
        AbstractProfilingRequest profilingRequest = null;
        if (tab instanceof Frontend) {
            Frontend frontend = (Frontend) tab;
            ideBridge = frontend.getIdeBridge();
            profilingRequest = frontend.getProfilingRequest();
        }
        if (started && startupInfo != null) {
            startupInfo.openSource(packageName, classNameWithoutPackage, method, params, signature);
        }
        else if (ideBridge != null && ((ideBridge.canOpenSource() && !withSource) || (ideBridge.canOpenEntry() && withSource))) {
            // Reached when not embedded and the bridge supports the kind asked for: canOpenSource
            // for withSource false, canOpenEntry for withSource true. The bridge also receives the
            // tab's profiling request.
            ideBridge.openSource(packageName, classNameWithoutPackage, method, params, signature, profilingRequest, withSource);
        }
        else {
            // Only this fallback gets the raw signature instead of parsed parameters, together
            // with the call filter.
            tab.openSource(packageName, classNameWithoutPackage, method, signature, withSource, callFilter);
        }
    }

    /**
     * Runs at most one background check per process. Test mode returns without setting the flag;
     * developmentMode false, or a schedule that is not due, ends the check after the flag is set.
     * A found update launches the silent updater. I/O errors, including those from launchUpdater,
     * are printed, and cancellation is ignored.
     */
    public void checkForUpdates() {
        if (updateCheckStarted)
            return;
        if (isTestMode())
            return;
        updateCheckStarted = true;
        if (!developmentMode)
            return;
        if (!UpdateScheduleRegistry.checkAndReset())
            return;
        new Thread("update_checker") {
            @Override
            public void run() {
                try {
                    UpdateDescriptor updateDescriptor = UpdateChecker.getUpdateDescriptor(UPDATE_DESCRIPTOR_URL, ApplicationDisplayMode.GUI);
                    if (updateDescriptor.getPossibleUpdateEntry() != null) {
                        launchUpdater("silentUpdater", null);
                    }
                }
                catch (UserCanceledException e) {
                    // ignore
                }
                catch (IOException e) {
                    System.err.println("Could not check for update");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Starts the named launcher application unless an earlier one started here is still running,
     * and returns false in that case. When the updater asks this application to shut down,
     * exitApplication runs forced on the event thread, so no confirmation is shown. The updater's
     * exit clears updaterRunning under the same lock.
     */
    public boolean launchUpdater(String name, String[] args) throws IOException {
        synchronized (updateLock) {
            if (updaterRunning)
                return false;
            ApplicationLauncher.launchApplication(name, args, false, new ApplicationLauncher.Callback() {

                public void exited(int exitValue) {
                    synchronized (updateLock) {
                        updaterRunning = false;
                    }
                }

                public void prepareShutdown() {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                exitApplication(null, true);
                            }
                        });
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

            });
            updaterRunning = true;
            return true;
        }
    }

    /**
     * Rejects runtimes whose java.version starts with 1.1 through 1.4 and exits with status 1;
     * every other string passes.
     */
    public static void checkJdkVersion() {
        String javaVersion = System.getProperty("java.version");
        if (javaVersion.startsWith("1.4") || javaVersion.startsWith("1.3") || javaVersion.startsWith("1.2") || javaVersion.startsWith("1.1")) {
            System.err.println("Incompatible JDK. Please use a 1.5 JDK or higher.");
            System.exit(1);
        }
    }
    
    /**
     * Like each static start method, this does nothing when an instance exists. It resolves
     * locations and platform directories but skips the error log and leaves IconLoader's
     * initialized flag as it is.
     */
    public static void startWithDefaults() {
    	if (instance != null)
    		return;
    	
    	instance = new FrontendApplication();
    	instance.initLocations();
		instance.initPlatformDirs();
    }

    public static void startHeadless() {
        if (instance != null)
            return;

        instance = new FrontendApplication();
        // headless is set before anything reads it. Only locations are resolved here, with no
        // platform directories, and IconLoader is marked initialized.
        instance.headless = true;
        instance.initLocations();
        IconLoader.setInitialized(true);
    }

    /**
     * The start of the command line tools: headless, with the platform directories that hold
     * the agent library.
     */
    public static void initEnvironment() {
        // If an instance already exists, startHeadless returns at once, but initPlatformDirs below
        // still runs on that instance.
        startHeadless();
        instance.initPlatformDirs();
    }

    public static void startWithoutSetup() {
        if (instance != null)
            return;

        instance = new FrontendApplication();
        instance.initLocations();
        instance.initPlatformDirs();
        // Unlike startWithDefaults, this explicitly marks IconLoader as not initialized.
        IconLoader.setInitialized(false);
    }

    /**
     * Accepts exactly "-connect <port>" with a port from 1 to 65534, or a single snapshot path
     * ending in .jps or .hprof in any case. Any other arguments are ignored and a normal start
     * follows. For example, "-connect 0" fails the range check and exits with status 1.
     */
    public static void main(String[] args) {
        checkJdkVersion();
        File snapshotFile = null;
        if (args.length == 2 && args[0].equals("-connect")) {
            int port = -1;
            try {
                port = Integer.parseInt(args[1]);
            }
            catch (NumberFormatException e) {
                System.err.println("argument after -connect must be numeric");
                System.exit(1);
            }
            if (port <= 0 || port >= 65535) {
                System.err.println("invalid port after -connect");
                System.exit(1);
            }
            instance = new FrontendApplication(port);
        }
        else {
            instance = new FrontendApplication();
            if (args.length == 1 && (args[0].toLowerCase().endsWith(".jps") || args[0].toLowerCase().endsWith(".hprof"))) {
                snapshotFile = new File(args[0]);
            }
        }
        // Installed before launch, so uncaught exceptions on any thread are printed; an
        // OutOfMemoryError also calls IconLoader's handler.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                if (e instanceof OutOfMemoryError) {
                    IconLoader.handleOutOfMemory();
                }
            }
        });
        instance.launch(snapshotFile);
    }

}
