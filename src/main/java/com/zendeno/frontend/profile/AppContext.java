/*
 * Keeps the single in-memory copy of the user's configuration and maps it to one XML file under
 * the home directory. getInstance creates it lazily and loads the file once; after that, callers
 * change the settings, the session list and the license object in place, and save writes them all
 * back. The root element gets the settings written into it, then a sessions child with one session
 * element per CallFilter, then a license child. exportSessions uses the same layout for a chosen
 * set of sessions, without settings or license.
 */
package com.zendeno.frontend.profile;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.profile.model.ApplicationSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The user's configuration: general settings, sessions and license, loaded from and saved to
 * the config file in the user's home directory.
 */
public class AppContext {
    private static final String ROOT_TAG = "zendeno";
    private static final String SESSIONS_TAG = "sessions";
    private static final String SESSION_TAG = "session";
    private static final String LICENSE_TAG = "license";

    /**
     * Set only inside getInstance, under the class lock.
     */
    private static AppContext instance;

    private final File configFile;
    private final ApplicationSettings settings = new ApplicationSettings();
    /**
     * Live list: callers add, remove and edit sessions here, and save writes whatever it holds at
     * that moment.
     */
    private final List<CallFilter> sessions = new ArrayList<CallFilter>();
    private final LicenseInfo licenseInfo = new LicenseInfo();

    private AppContext(File configFile) {
        this.configFile = configFile;
    }

    /**
     * The instance is set before the config file is read, so the sessions read can find it.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            // The file is .zendeno/config.xml under the directory named by the user.home system
            // property.
            instance = new AppContext(new File(System.getProperty("user.home"), ".zendeno" + File.separator + "config.xml"));
            instance.load();
        }
        return instance;
    }

    public static AppContext current() {
        return getInstance();
    }

    /**
     * The context whose config file the agent was given under the key.
     */
    public static AppContext forSession(String configKey) {
        // The key is not used; every call returns the shared instance.
        return getInstance();
    }

    public File getConfigFile() {
        return configFile;
    }

    public String getVersion() {
        return FrontendApplication.VERSION;
    }

    public ApplicationSettings getSettings() {
        return settings;
    }

    /**
     * Returns the same object as getSettings.
     */
    public ApplicationSettings getProfilerSettings() {
        return settings;
    }

    public LicenseInfo getLicenseInfo() {
        return licenseInfo;
    }

    public List<CallFilter> getSessions() {
        // The list itself, not a copy, so changes to it are what the next save writes.
        return sessions;
    }

    public CallFilter getSession(String id) {
        // Linear search by id; the first match wins, and null means no session has that id.
        for (CallFilter session : sessions) {
            if (session.getId().equals(id))
                return session;
        }
        return null;
    }

    public CallFilter getEntry(String id) {
        // getEntry is getSession under another name.
        return getSession(id);
    }

    /**
     * A session name that no saved session has.
     */
    public String getNewSessionName() {
        String name = "New session";
        // If "New session" and "New session 2" are taken, the loop tries 2, then 3, and returns
        // "New session 3".
        for (int i = 2; isSessionName(name); i++)
            name = "New session " + i;
        return name;
    }

    private boolean isSessionName(String name) {
        for (CallFilter session : sessions) {
            if (session.getName().equals(name))
                return true;
        }
        return false;
    }

    /**
     * A decimal number one higher than every session id so far, since the agent gets the id as
     * an int.
     */
    public String generateId() {
        // Starts at 100, so ids are at least 101; with ids "105" and "abc" the result is "106".
        int max = 100;
        for (CallFilter session : sessions) {
            try {
                max = Math.max(max, Integer.parseInt(session.getId()));
            }
            catch (NumberFormatException e) {
                // ids that are no number take no part
            }
        }
        return String.valueOf(max + 1);
    }

    private void load() {
        // Without a config file the defaults stay and nothing is logged.
        if (!configFile.isFile())
            return;
        try {
            // Only build throws the caught exceptions, and it finishes before anything is read, so
            // a broken file leaves every default in place.
            Element root = new SAXBuilder().build(configFile).getRootElement();
            settings.readFrom(root);
            Element sessionsElement = root.getChild(SESSIONS_TAG);
            if (sessionsElement != null) {
                // Each session element is read into a fresh CallFilter, so attributes it lacks
                // keep that CallFilter's defaults.
                for (Object child : sessionsElement.getChildren(SESSION_TAG)) {
                    CallFilter session = new CallFilter();
                    session.readFrom((Element) child);
                    sessions.add(session);
                }
            }
            Element licenseElement = root.getChild(LICENSE_TAG);
            // Without a license element the LicenseInfo keeps its initial state.
            if (licenseElement != null)
                licenseInfo.readFrom(licenseElement);
        }
        catch (JDOMException e) {
            // Read errors are only logged to stderr; the application goes on with the defaults.
            System.err.println("The config file " + configFile + " could not be read: " + e.getMessage());
        }
        catch (IOException e) {
            System.err.println("The config file " + configFile + " could not be read: " + e.getMessage());
        }
    }

    /**
     * Writes a config file that holds only the given sessions, to be imported elsewhere.
     */
    public void exportSessions(List<CallFilter> exported, File file) throws IOException {
        Element sessionsElement = new Element(SESSIONS_TAG);
        for (CallFilter session : exported) {
            Element sessionElement = new Element(SESSION_TAG);
            session.writeTo(sessionElement);
            sessionsElement.addContent(sessionElement);
        }
        // Unlike save, a write failure here reaches the caller as an IOException.
        write(new Element(ROOT_TAG).addContent(sessionsElement), file);
    }

    public void saveSessions() {
        save();
    }

    public void saveSettings() {
        save();
    }

    /**
     * Synchronized so that two saves on this instance don't write the file at the same time.
     */
    public synchronized void save() {
        Element root = new Element(ROOT_TAG);
        // The order of settings, sessions and license matches what load looks for, by tag name,
        // under the root.
        settings.writeTo(root);
        Element sessionsElement = new Element(SESSIONS_TAG);
        for (CallFilter session : sessions) {
            Element sessionElement = new Element(SESSION_TAG);
            session.writeTo(sessionElement);
            sessionsElement.addContent(sessionElement);
        }
        root.addContent(sessionsElement);
        Element licenseElement = new Element(LICENSE_TAG);
        licenseInfo.writeTo(licenseElement);
        root.addContent(licenseElement);
        // Creates the .zendeno directory on first save; its result is not checked, and a failure
        // shows up as the IOException of the write.
        configFile.getParentFile().mkdirs();
        try {
            write(root, configFile);
        }
        catch (IOException e) {
            // Write errors are only logged; the in-memory configuration stays as it was.
            System.err.println("The config file " + configFile + " could not be written: " + e.getMessage());
        }
    }

    private static void write(Element root, File file) throws IOException {
        // The file is overwritten from the start, and the stream is closed in finally even when
        // output fails.
        OutputStream out = new FileOutputStream(file);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
        finally {
            out.close();
        }
    }
}
