/*
 * Exercises the session window's tools through their Swing components and the files they write.
 * These are the session editor, the remote attach prompt of the start page, the update check, the
 * JVM search wizard, the IDE plugin installer and the server integrations that rewrite start
 * scripts. Settings live under a temporary user.home, and the application starts once in test mode
 * before any test. Dialog parts are found by walking component trees with find, and printed
 * messages are checked by swapping System.out or System.err. Sessions and JVMs added to the shared
 * AppContext stay there, and the integration tests read the last session back.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.Frontend;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.profile.types.TargetMode;
import com.zendeno.frontend.config.jvm.search.JvmSearchSettings;
import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.ide.IdeHome;
import com.zendeno.frontend.integration.IntegrationContext;
import com.zendeno.frontend.integration.ServerIntegration;
import com.zendeno.frontend.integration.StartupMode;
import com.zendeno.frontend.integration.wizard.IntegrationWizard;
import com.zendeno.frontend.integration.wizard.settings.IntegrationSettings;
import com.zendeno.frontend.integration.wizard.settings.ProfilingTarget;
import com.zendeno.frontend.integration.wizard.settings.ScriptSettings;
import com.zendeno.frontend.jvmsearch.JvmValidator;
import com.zendeno.frontend.ide.IdeaPluginInstaller;
import com.zendeno.frontend.profile.model.JvmConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Session settings and the wizards the session window opens, behind the license check.
 */
public class SessionToolsTest {
    /**
     * Absolute home of the JVM running the tests, used wherever a valid JVM is needed.
     */
    private static final String JAVA_HOME = new File(System.getProperty("java.home")).getAbsolutePath();

    /**
     * Test mode is set before the application starts. user.home is only replaced when no other
     * class has already set a test home.
     */
    @BeforeClass
    public static void start() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        if (!System.getProperty("user.home").contains("zendeno-test"))
            System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        FrontendApplication.startWithoutSetup();
    }

    /**
     * Depth-first search for the first component of the type whose name or, for a button, whose
     * text equals nameOrText; a null nameOrText takes the first of the type. Only the container's
     * descendants are searched, and the container must not be null.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String nameOrText) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && (nameOrText == null || nameOrText.equals(child.getName())
                                           || child instanceof AbstractButton && nameOrText.equals(((AbstractButton)child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container)child, type, nameOrText);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * A directory holding nothing but a bin/java symlink to the real java must be rejected by
     * validate.
     */
    @Test
    public void linkedJavaMakesNoJvmHome() throws Exception {
        // like /bin/java on merged-usr systems: the search would take "/" for a JVM
        File home = Files.createTempDirectory("linked").toFile();
        new File(home, "bin").mkdir();
        Files.createSymbolicLink(new File(home, "bin/java").toPath(), new File(JAVA_HOME, "bin/java").toPath());
        JvmConfiguration jvm = new JvmConfiguration();
        jvm.setJavaHome(home.getPath());
        assertFalse(JvmValidator.validate(jvm, null, true));
    }

    @Test
    public void sessionSavedAndReadBack() throws Exception {
        final CallFilter session = new CallFilter();
        session.initDefaults();
        session.setAttachType(AttachType.REMOTE_ATTACH);
        session.setHost("build-host");
        session.getClassPaths().add("/tmp/app.jar");
        File syncDir = Files.createTempDirectory("zendeno-sync").toFile();
        session.setSyncMode(TargetMode.COPY);
        session.setSyncDirectory(syncDir.getPath());
        // The editor is built and filled on the EDT; the one-element array carries it out of the
        // Runnable for the accept call that follows.
        final SessionEditor[] editor = new SessionEditor[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor[0] = new SessionEditor(null, session);
                // Modeless, so setVisible returns and the rest of this task can go on.
                editor[0].setModalityType(Dialog.ModalityType.MODELESS);
                editor[0].setVisible(true);
                find(editor[0].getContentPane(), JTextField.class, "sessionName").setText("Remote build");
                find(editor[0].getContentPane(), AbstractButton.class, "Open browser with URL: ").doClick();
            }
        });
        // the browser URL is required once the browser is to be opened
        assertFalse(editor[0].accept());
        // A rejected accept must not add the session to the context's list.
        assertFalse(AppContext.getInstance().getSessions().contains(session));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Component box = find(editor[0].getContentPane(), AbstractButton.class, "Open browser with URL: ");
                ((JTextField)box.getParent().getComponent(box.getParent().getComponentZOrder(box) + 1)).setText("http://build-host:8080/");
                assertTrue(editor[0].accept());
            }
        });

        // Reads the sessions from the config file that accept wrote and parses the entry with this
        // session's id into a fresh object.
        Element saved = new SAXBuilder().build(AppContext.getInstance().getConfigFile()).getRootElement().getChild("sessions");
        CallFilter read = new CallFilter();
        for (Object element : saved.getChildren("session")) {
            if (session.getId().equals(((Element)element).getAttributeValue("id")))
                read.readFrom((Element)element);
        }
        assertEquals("Remote build", read.getName());
        assertEquals(AttachType.REMOTE_ATTACH, read.getAttachType());
        assertEquals("build-host", read.getRemoteHost());
        // The port was never set, so 8849 is the value the defaults give.
        assertEquals(8849, read.getRemotePort());
        assertEquals("/tmp/app.jar", read.getClassPaths().get(0));
        assertEquals(TargetMode.COPY, read.getSyncMode());
        // the remote session's config file is copied where the sync options say
        assertTrue(new File(syncDir, "config.xml").isFile());
        assertTrue(read.isOpenBrowser());
        assertEquals("http://build-host:8080/", read.getBrowserUrl());

        // cancel drops the changes of the pages
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The editor is built before the name changes; cancel must bring back "Remote
                // build", the value the session had when the editor was made.
                SessionEditor again = new SessionEditor(null, session);
                session.setName("Changed");
                again.cancel();
                assertEquals("Remote build", session.getName());
            }
        });
    }

    @Test
    public void kindSwitchShowsTypeOfKind() throws Exception {
        final CallFilter session = new CallFilter();
        session.initDefaults();
        session.setName("Remote");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SessionEditor editor = new SessionEditor(null, session);
                editor.setModalityType(Dialog.ModalityType.MODELESS);
                editor.setVisible(true);
                // load left the attach group without a selection
                find(editor.getContentPane(), AbstractButton.class, "Attach").doClick();
                assertTrue(find(editor.getContentPane(), LocalAttachConfig.class, null).isVisible());
                find(editor.getContentPane(), AbstractButton.class, "Attach to a remote JVM").doClick();
                find(editor.getContentPane(), AbstractButton.class, "Launch").doClick();
                assertTrue(find(editor.getContentPane(), ApplicationConfig.class, null).isVisible());
                find(editor.getContentPane(), AbstractButton.class, "Attach").doClick();
                RemoteAttachConfig remote = find(editor.getContentPane(), RemoteAttachConfig.class, null);
                assertTrue(remote.isVisible());
                // The first text field of the remote panel is the host, as the getRemoteHost check
                // after accept confirms.
                find(remote, JTextField.class, null).setText("test-host");
                assertTrue(editor.accept());
            }
        });
        assertEquals(AttachType.REMOTE_ATTACH, session.getAttachType());
        assertEquals("test-host", session.getRemoteHost());
    }

    @Test
    public void startPageRejectsBadPort() throws Exception {
        final Frontend frontend = FrontendApplication.getInstance().newSessionWindow(true);
        // Posted with invokeLater because the click opens an input prompt. The loop then looks for
        // up to 10 seconds (100 rounds of 100 ms) for a showing dialog that holds a JOptionPane.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find(frontend.getFrame().getContentPane(), AbstractButton.class, "Attach to Remote JVM").doClick();
            }
        });
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            final Dialog[] prompt = new Dialog[1];
            for (int i = 0; i < 100 && prompt[0] == null; i++) {
                Thread.sleep(100);
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && window.isShowing() && find((Dialog)window, JOptionPane.class, null) != null)
                        prompt[0] = (Dialog)window;
                }
            }
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // "abc" is not a number, so the port is rejected. The error is checked in the
                    // printed output, and the window must end with no session.
                    find(prompt[0], JTextField.class, null).setText("build-host:abc");
                    find(prompt[0], AbstractButton.class, "OK").doClick();
                }
            });
            // An empty task runs only after the events already queued, so what the OK click did is
            // done before output is restored.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("Please enter a port from 1 to 65535"));
        assertNull(frontend.getCallFilterOrNull());
    }

    @Test
    public void firstWindowChecksForUpdatesOnce() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        // test mode skips the check
        System.clearProperty(FrontendApplication.TEST_PROPERTY);
        try {
            for (int i = 0; i < 2; i++) {
                FrontendApplication.getInstance().newSessionWindow(true);
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().equals("update_checker"))
                        thread.join(10000);
                }
            }
        } finally {
            // Test mode and stderr are restored in finally, so later tests still skip the check
            // even after a failure.
            System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
            System.setErr(err);
        }
        String text = printed.toString();
        assertTrue(text, text.contains("No update server"));
        assertEquals(text, text.indexOf("Could not check for update"), text.lastIndexOf("Could not check for update"));
    }

    @Test
    public void jvmSearchMergesFoundJvms() throws Exception {
        JvmConfiguration old = new JvmConfiguration("old name");
        old.setJavaHome(JAVA_HOME);
        List<JvmConfiguration> jvms = new ArrayList<JvmConfiguration>();
        jvms.add(old);
        JvmSearchSettings settings = new JvmSearchSettings(jvms, "");
        final JvmSearchWizard wizard = new JvmSearchWizard(settings);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                wizard.actionPerformed(new ActionEvent(wizard, 0, "next"));
            }
        });
        for (int i = 0; i < 300 && !wizard.getComponent(2).isVisible(); i++)
            Thread.sleep(100);
        wizard.actionPerformed(new ActionEvent(wizard, 0, "finish"));
        assertTrue(wizard.isFinished());
        // the running JVM is found again: its entry is updated in place and keeps its id
        assertSame(old, settings.getJvms().get(0));
        // The version is refreshed from the JVM found and must start with this JVM's specification
        // version.
        assertTrue(old.getVersion().startsWith(System.getProperty("java.specification.version")));
        // the newest JVM found becomes the default, as there was none
        assertTrue(settings.getDefaultJvmName().length() > 0);
        assertTrue(settings.getJvms().size() >= 1);
    }

    @Test
    public void ideInstallerCopiesPlugin() throws Exception {
        File ide = Files.createTempDirectory("idea").toFile();
        IdeHome.setPath(ide.getPath());
        // not an IDE: no lib directory
        new File(ide, "plugins").mkdirs();
        new IdeaPluginInstaller(IdeaPluginInstaller.PRODUCT_IDEA10).applyInstallation(null);
        assertFalse(new File(ide, "plugins/idea10-zendeno.jar").exists());

        new File(ide, "lib").mkdirs();
        // A one-byte jar of an older plugin version, which the next install must delete.
        Files.write(new File(ide, "plugins/idea9-zendeno.jar").toPath(), new byte[] {1});
        new IdeaPluginInstaller(IdeaPluginInstaller.PRODUCT_IDEA10).applyInstallation(null);
        assertTrue(new File(ide, "plugins/idea10-zendeno.jar").isFile());
        assertFalse(new File(ide, "plugins/idea9-zendeno.jar").exists());
        assertEquals(ide.getPath(), AppContext.getInstance().getSettings().getIdeaConfig().getHome());
        // the build makes a plugin jar for every version the dialog offers
        new IdeaPluginInstaller(IdeaPluginInstaller.PRODUCT_IDEA6).applyInstallation(null);
        assertTrue(new File(ide, "plugins/idea6-zendeno.jar").isFile());
    }

    /**
     * Returns a JVM entry for the running java.home, failing the test at once if validate rejects
     * it.
     */
    private static JvmConfiguration validJvm() {
        JvmConfiguration jvm = new JvmConfiguration();
        jvm.setJavaHome(JAVA_HOME);
        assertTrue(JvmValidator.validate(jvm, null, true));
        return jvm;
    }

    /**
     * Writes content to start.sh in a new directory and runs the given integration type against it
     * with a valid JVM. It returns null when integrate reports failure. Otherwise it returns the
     * text of start_zendeno.sh if one was written beside start.sh, else of start.sh itself.
     */
    private static String integrate(int type, StartupMode mode, String content) throws Exception {
        File file = new File(Files.createTempDirectory("server").toFile(), "start.sh");
        Files.write(file.toPath(), content.getBytes());
        IntegrationContext context = new IntegrationContext();
        context.setProfilingTarget(new ProfilingTarget(validJvm()));
        context.setStartupMode(mode);
        ServerIntegration integration = ServerIntegration.create(type);
        integration.initialize(context);
        // Every ScriptSettings page gets the script path in its first text field; other pages keep
        // their defaults.
        for (IntegrationSettings page : integration.getSettingsPages()) {
            if (page instanceof ScriptSettings)
                find(page, JTextField.class, null).setText(file.getPath());
        }
        if (!integration.integrate())
            return null;
        File script = new File(file.getParentFile(), "start_zendeno.sh");
        return new String(Files.readAllBytes((script.exists() ? script : file).toPath()));
    }

    @Test
    public void integrationEditsByServerType() throws Exception {
        // a script without a java call is no start script of a server
        assertNull(integrate(ServerIntegration.GENERIC_SERVER, StartupMode.WAIT, "#!/bin/sh\necho java-less\n"));
        // Besides java -version, the script has an exec java line, which is the line that must
        // receive the agent options.
        String named = integrate(ServerIntegration.GENERIC_SERVER, StartupMode.NOWAIT, "#!/bin/sh\njava -version\nexec java -cp a.jar Main\n");
        // generateId hands out a fresh id, so the id just before it belongs to the session the
        // integration created. The agent options and the last session in the list must both carry
        // it.
        String id = String.valueOf(Integer.parseInt(AppContext.getInstance().generateId()) - 1);
        assertTrue(named, named.contains("\njava -version\n"));
        assertTrue(named, named.contains("exec java -agentpath:") && named.contains("=port=8849,nowait,id=" + id + ",config="));
        assertEquals(id, AppContext.getInstance().getSessions().get(AppContext.getInstance().getSessions().size() - 1).getId());
        // the wrapper's numbered options go on after the highest one
        String wrapper = integrate(ServerIntegration.TANUKI, StartupMode.OFFLINE,
                                   "wrapper.java.command=java\nwrapper.java.additional.4=-Xmx1g\nwrapper.app.parameter.1=x\n");
        // wrapper.java.additional.4 is the highest, so the agent goes in as 5 and the exports
        // option as 6, before the app parameters. OFFLINE puts port 0 and offline in the agent
        // options.
        assertTrue(wrapper, wrapper.contains("wrapper.java.additional.5=-agentpath:") && wrapper.contains("=port=0,offline,id="));
        assertTrue(wrapper, wrapper.indexOf("additional.6=--add-exports=") < wrapper.indexOf("wrapper.app.parameter.1"));
    }

    @Test
    public void integrationModifiesStartScript() throws Exception {
        JvmConfiguration jvm = validJvm();
        AppContext.getInstance().getSettings().getJvmConfigurations().add(jvm);
        File script = new File(Files.createTempDirectory("tomcat").toFile(), "catalina.sh");
        Files.write(script.toPath(), "#!/bin/sh\nexec java $JAVA_OPTS org.apache.catalina.startup.Bootstrap start\n".getBytes());

        IntegrationWizard wizard = new IntegrationWizard(null);
        JList types = find(wizard.getContentPane(), JList.class, "types");
        // Tomcat 7.x is picked by its display text; with no matching entry the selection stays as
        // the wizard set it.
        for (int i = 0; i < types.getModel().getSize(); i++) {
            if (types.getModel().getElementAt(i).toString().equals("Apache Tomcat 7.x"))
                types.setSelectedIndex(i);
        }
        find(wizard.getContentPane(), JreComboBox.class, "jres").setSelectedItem(jvm);
        assertTrue(wizard.next());
        find(find(wizard.getContentPane(), ScriptSettings.class, null), JTextField.class, null).setText(script.getPath());
        assertTrue(wizard.next());
        assertTrue(wizard.next());
        // the server must be stopped first
        assertFalse(wizard.next());
        find(wizard.getContentPane(), AbstractButton.class, "The application server is stopped").doClick();
        assertTrue(wizard.next());
        assertTrue(wizard.finish());

        String modified = new String(Files.readAllBytes(script.toPath()));
        // The shebang stays the first line, the JAVA_OPTS assignment carries the agent path and
        // port, and the original text is saved in a .backup file.
        assertTrue(modified, modified.startsWith("#!/bin/sh\n"));
        assertTrue(modified, modified.contains("JAVA_OPTS=\"-agentpath:" + FrontendApplication.getInstance().getBinDirAlt()));
        assertTrue(modified, modified.contains("libzendeno.so=port=8849 --add-exports="));
        assertEquals("#!/bin/sh\nexec java $JAVA_OPTS org.apache.catalina.startup.Bootstrap start\n",
                     new String(Files.readAllBytes(new File(script.getPath() + ".backup").toPath())));
        // The wizard adds a remote attach session to localhost on port 8849 as the last in the
        // list.
        CallFilter session = AppContext.getInstance().getSessions().get(AppContext.getInstance().getSessions().size() - 1);
        assertEquals(AttachType.REMOTE_ATTACH, session.getAttachType());
        assertEquals("localhost", session.getRemoteHost());
        assertEquals(8849, session.getRemotePort());
    }
}
