/*
 * Holds the settings of one profiling session on top of what ProfileDescription keeps, and moves
 * them to and from the session's XML element. writeTo and readFrom first delegate to the
 * superclass, then handle single values as attributes, the path and filter lists as repeated child
 * elements with a value attribute, and the triggers as one nested element. Reading keeps a field's
 * current value when its attribute is absent, but empties a list whose children are absent.
 * syncSettings turns the same XML into the payload of the settings sent to the agent, together
 * with the numeric id and the path of AppContext's config file.
 */
package com.zendeno.frontend.profile;

import com.zendeno.core.comm.commands.ProfilerSettings;
import com.zendeno.frontend.profile.options.MonitorOptions;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.profile.types.TargetMode;
import com.zendeno.frontend.settings.trigger.TriggerSet;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * A profiling session as the user configured it: what to start or attach to, and how to profile
 * it. Saved with the sessions of the user's config file.
 */
public class CallFilter extends ProfileDescription {
    /**
     * These initial values are what a session keeps when its element lacks the matching attribute,
     * since readFrom passes each current value as the default.
     */
    private AttachType attachType = AttachType.APPLICATION;
    private String remoteHost = "localhost";
    /**
     * 8849 matches the port that the integration wizard's port page suggests.
     */
    private int remotePort = 8849;
    private boolean remoteSecure;
    /**
     * Only read and written in this class; no setter here changes it.
     */
    private boolean remoteSecureSet;
    private String processId = "";
    private boolean watchProcess;
    private boolean profilingOnly;
    private boolean profileOnStartup;
    private String mainClass = "";
    private String vmParameters = "";
    private String arguments = "";
    private String workingDirectory = "";
    private String applicationId = "";
    private String appletUrl = "";
    private String jnlpUrl = "";
    /**
     * MANUAL until another mode is set; stored under syncMode by the enum's code or name.
     */
    private TargetMode syncMode = TargetMode.MANUAL;
    private String syncDirectory = "";
    private String syncCommand = "";
    /**
     * The three path lists are replaced whole by their setters, while readFrom refills whichever
     * list is current in place.
     */
    private List<String> classPaths = new ArrayList<String>();
    private List<String> sourcePaths = new ArrayList<String>();
    private List<String> libraryPaths = new ArrayList<String>();
    private boolean openBrowser;
    private String browserUrl = "";
    private boolean beforeStartEnabled;
    private String beforeStartCommand = "";
    private boolean stopEnabled;
    private String stopCommand = "";
    /**
     * status and configurationName are not among the attributes this class's writeTo writes.
     */
    private String status = "";
    private String configurationName = "";
    /**
     * Created once and never replaced; readFrom fills their contents instead of swapping the
     * objects.
     */
    private final FilterHistory filters = new FilterHistory();
    private final FilterList filterList = new FilterList();
    private final TriggerSet triggers = new TriggerSet();

    /**
     * A new session gets a fresh id.
     */
    public void initDefaults() {
        // Only the id is set up here; every other field keeps its initial value.
        loadId();
    }

    public ProfilerSettings getSettings() {
        return getOptions();
    }

    /**
     * Prepares the settings sent to the agent: the session id, the config file they come from and
     * the session itself as XML.
     */
    public void syncSettings() {
        ProfilerSettings settings = getOptions();
        // The id must be a decimal string, as AppContext.generateId makes; otherwise parseInt
        // throws NumberFormatException and nothing after it runs.
        settings.setId(Integer.parseInt(getId()));
        // The agent gets the path of the user's config file in the name field.
        settings.setName(AppContext.getInstance().getConfigFile().getPath());
        Element element = new Element("session");
        writeTo(element);
        // The payload is this session written by writeTo into a fresh element tagged session, the
        // same form it has in the config file.
        settings.setPayload(new XMLOutputter().outputString(element));
    }

    /**
     * Drops changes made since the session was last read or saved.
     */
    public void applyStoredSettings() {
        // Fields missing from the saved element keep their current values, while the lists are
        // emptied and refilled from it.
        readFrom(getSavedConf());
    }

    public void transferSettings(CallFilter session) {
        copyTo(session);
    }

    public Object getSessionKey() {
        // The id doubles as the key.
        return getId();
    }

    public AttachType getAttachType() {
        return attachType;
    }

    public void setAttachType(AttachType attachType) {
        this.attachType = attachType;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setHost(String host) {
        remoteHost = host;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setPort(int port) {
        remotePort = port;
    }

    /**
     * Whether the remote session runs through a secure tunnel.
     */
    public boolean isRemoteSecure() {
        return remoteSecure;
    }

    public void setRemoteSecure(boolean remoteSecure) {
        this.remoteSecure = remoteSecure;
    }


    /**
     * Whether the tunnel's remote program was started by the user rather than by the tunnel, so
     * it is left running on disconnect.
     */
    public boolean isRemoteSecureSet() {
        return remoteSecureSet;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public boolean isWatchProcess() {
        return watchProcess;
    }

    public void setWatchProcess(boolean watchProcess) {
        this.watchProcess = watchProcess;
    }

    public boolean isProfilingOnly() {
        return profilingOnly;
    }

    public void setProfileOnStartup(boolean profileOnStartup) {
        this.profileOnStartup = profileOnStartup;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getVmParameters() {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters) {
        this.vmParameters = vmParameters;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public String getAppletUrl() {
        return appletUrl;
    }

    public void setAppletUrl(String appletUrl) {
        this.appletUrl = appletUrl;
    }

    public String getJnlpUrl() {
        return jnlpUrl;
    }

    public void setJnlpUrl(String jnlpUrl) {
        this.jnlpUrl = jnlpUrl;
    }

    /**
     * How the config file is copied to a remote JVM when the settings change.
     */
    public TargetMode getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(TargetMode syncMode) {
        this.syncMode = syncMode;
    }

    public String getSyncDirectory() {
        return syncDirectory;
    }

    public void setSyncDirectory(String syncDirectory) {
        this.syncDirectory = syncDirectory;
    }

    public String getSyncCommand() {
        return syncCommand;
    }

    public void setSyncCommand(String syncCommand) {
        this.syncCommand = syncCommand;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public List<String> getClassPaths() {
        // Returns the live list, which writeTo reads directly, so changes to it are saved with the
        // session.
        return classPaths;
    }

    public void setClassPaths(List<String> classPaths) {
        this.classPaths = classPaths;
    }

    public List<String> getSourcePaths() {
        return sourcePaths;
    }

    public void setSourcePaths(List<String> sourcePaths) {
        this.sourcePaths = sourcePaths;
    }

    public List<String> getLibraryPaths() {
        return libraryPaths;
    }

    public void setLibraryPaths(List<String> libraryPaths) {
        this.libraryPaths = libraryPaths;
    }

    public boolean isOpenBrowser() {
        return openBrowser;
    }

    public void setOpenBrowser(boolean openBrowser) {
        this.openBrowser = openBrowser;
    }

    public String getBrowserUrl() {
        return browserUrl;
    }

    public void setBrowserUrl(String browserUrl) {
        this.browserUrl = browserUrl;
    }

    public void setBeforeStartEnabled(boolean beforeStartEnabled) {
        this.beforeStartEnabled = beforeStartEnabled;
    }

    public void setBeforeStartCommand(String beforeStartCommand) {
        this.beforeStartCommand = beforeStartCommand;
    }

    public void setStopEnabled(boolean stopEnabled) {
        this.stopEnabled = stopEnabled;
    }

    public void setStopCommand(String stopCommand) {
        this.stopCommand = stopCommand;
    }

    /**
     * The name of the settings template the profiling settings came from; empty once they are
     * changed by hand.
     */
    public void setConfigurationName(String configurationName) {
        this.configurationName = configurationName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FilterHistory getFilters() {
        return filters;
    }

    public FilterHistory getFilterHistory() {
        return filters;
    }

    public FilterList getFilterList() {
        return filterList;
    }

    public TriggerSet getTriggers() {
        return triggers;
    }

    public MonitorOptions getMonitorOptions() {
        // A new MonitorOptions is built on each call from the blocked and waiting thresholds of
        // the options.
        return new MonitorOptions(getOptions().getMonitorBlockedThreshold(), getOptions().getMonitorWaitingThreshold());
    }

    /**
     * Seconds between two requests of CPU data.
     */
    public int getCpuInterval() {
        // Both intervals map to the superclass's auto-update periods: the CPU interval to the long
        // one, the poll interval to the short one.
        return getAutoUpdatePeriodLong();
    }

    /**
     * Seconds between two polls of threads, monitors, heap and telemetry.
     */
    public int getPollInterval() {
        return getAutoUpdatePeriodShort();
    }

    @Override
    public void writeTo(Element element) {
        // The superclass writes first into the same element, so an attribute name shared with it
        // would be overwritten by the value written here.
        super.writeTo(element);
        writeEnum(element, "attachType", attachType);
        writeString(element, "host", remoteHost);
        writeInt(element, "port", remotePort);
        writeBoolean(element, "remoteSecure", remoteSecure);
        writeBoolean(element, "remoteSecureSet", remoteSecureSet);
        writeString(element, "processId", processId);
        writeBoolean(element, "watchProcess", watchProcess);
        writeBoolean(element, "profilingOnly", profilingOnly);
        writeBoolean(element, "profileOnStartup", profileOnStartup);
        writeString(element, "mainClass", mainClass);
        writeString(element, "vmParameters", vmParameters);
        writeString(element, "arguments", arguments);
        writeString(element, "workingDirectory", workingDirectory);
        writeString(element, "applicationId", applicationId);
        writeString(element, "appletUrl", appletUrl);
        writeString(element, "jnlpUrl", jnlpUrl);
        writeEnum(element, "syncMode", syncMode);
        writeString(element, "syncDirectory", syncDirectory);
        writeString(element, "syncCommand", syncCommand);
        writeBoolean(element, "openBrowser", openBrowser);
        writeString(element, "browserUrl", browserUrl);
        writeBoolean(element, "beforeStartEnabled", beforeStartEnabled);
        writeString(element, "beforeStartCommand", beforeStartCommand);
        writeBoolean(element, "stopEnabled", stopEnabled);
        writeString(element, "stopCommand", stopCommand);
        // Each list becomes repeated child elements, for example two classPath children for two
        // entries, each holding one entry in its value attribute.
        writeList(element, "classPath", classPaths);
        writeList(element, "sourcePath", sourcePaths);
        writeList(element, "libraryPath", libraryPaths);
        writeList(element, "filterHistory", filters.getHistory());
        writeList(element, "filter", filterList.getEntries());
        // Old triggers children are removed first, so writing into an element that already holds
        // them leaves exactly one.
        element.removeChildren("triggers");
        Element triggersElement = new Element("triggers");
        triggers.writeTo(triggersElement);
        element.addContent(triggersElement);
    }

    @Override
    public void readFrom(Element element) {
        super.readFrom(element);
        // Each read passes the current field as its default, so an absent or unreadable attribute
        // leaves the field unchanged; a port attribute of "abc" keeps 8849 on a fresh session.
        attachType = readEnum(element, "attachType", attachType);
        remoteHost = readString(element, "host", remoteHost);
        remotePort = readInt(element, "port", remotePort);
        remoteSecure = readBoolean(element, "remoteSecure", remoteSecure);
        remoteSecureSet = readBoolean(element, "remoteSecureSet", remoteSecureSet);
        processId = readString(element, "processId", processId);
        watchProcess = readBoolean(element, "watchProcess", watchProcess);
        profilingOnly = readBoolean(element, "profilingOnly", profilingOnly);
        profileOnStartup = readBoolean(element, "profileOnStartup", profileOnStartup);
        mainClass = readString(element, "mainClass", mainClass);
        vmParameters = readString(element, "vmParameters", vmParameters);
        arguments = readString(element, "arguments", arguments);
        workingDirectory = readString(element, "workingDirectory", workingDirectory);
        applicationId = readString(element, "applicationId", applicationId);
        appletUrl = readString(element, "appletUrl", appletUrl);
        jnlpUrl = readString(element, "jnlpUrl", jnlpUrl);
        syncMode = readEnum(element, "syncMode", syncMode);
        syncDirectory = readString(element, "syncDirectory", syncDirectory);
        syncCommand = readString(element, "syncCommand", syncCommand);
        openBrowser = readBoolean(element, "openBrowser", openBrowser);
        browserUrl = readString(element, "browserUrl", browserUrl);
        beforeStartEnabled = readBoolean(element, "beforeStartEnabled", beforeStartEnabled);
        beforeStartCommand = readString(element, "beforeStartCommand", beforeStartCommand);
        stopEnabled = readBoolean(element, "stopEnabled", stopEnabled);
        stopCommand = readString(element, "stopCommand", stopCommand);
        // Unlike the single values, a list whose children are absent ends up empty, not unchanged.
        readList(element, "classPath", classPaths);
        readList(element, "sourcePath", sourcePaths);
        readList(element, "libraryPath", libraryPaths);
        readList(element, "filterHistory", filters.getHistory());
        readList(element, "filter", filterList.getEntries());
        // Without a triggers child the current triggers stay as they are.
        Element triggersElement = element.getChild("triggers");
        if (triggersElement != null)
            triggers.readFrom(triggersElement);
    }

    private static void writeList(Element element, String name, List<String> values) {
        // Removing the old children of this name first keeps a repeated write from doubling the
        // list.
        element.removeChildren(name);
        for (String value : values)
            element.addContent(new Element(name).setAttribute("value", value));
    }

    private static void readList(Element element, String name, List<String> values) {
        // The given list is cleared and refilled in place; a child without a value attribute adds
        // null.
        values.clear();
        for (Object child : element.getChildren(name))
            values.add(((Element) child).getAttributeValue("value"));
    }
}
