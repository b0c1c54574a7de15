/*
 * Creates, configures and drives one application server integration for the integration wizard.
 * The static factory maps an integer type constant to a concrete subclass and records that
 * constant. initialize must run next, because it builds the settings objects and sets the context
 * and platform that almost every other method reads. Subclasses then use the helpers here to build
 * JVM profiling arguments from the profiling registry, rewrite start script lines, write summary
 * text into a styled document and create a profiling session. In console mode,
 * appendConsoleSessionInfo sets the config file and the host-address choice that createSession and
 * getHostAddress read later, so it has to run first.
 */
package com.zendeno.frontend.integration;

import com.shared.util.data.naming.UniqueNames;
import com.shared.util.platform.OperatingSystem;
import com.shared.util.platform.Platform;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.ConsoleImpl;
import com.install4j.runtime.installer.platform.win32.FolderInfo;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.integration.ScriptFiles;
import com.zendeno.frontend.integration.wizard.settings.IntegrationSettings;
import com.zendeno.frontend.integration.wizard.settings.PortSettings;
import com.zendeno.frontend.integration.wizard.settings.ProcessSettings;
import com.zendeno.frontend.integration.wizard.settings.ProfilingTarget;
import com.zendeno.frontend.integration.wizard.settings.RemoteConfigSettings;
import com.zendeno.frontend.integration.wizard.settings.RemoteHostSettings;
import com.zendeno.frontend.integration.wizard.settings.ScriptSettings;
import com.zendeno.frontend.integration.wizard.settings.ServerHomeSettings;
import com.zendeno.frontend.integration.wizard.servers.ConvertLocalToOffline;
import com.zendeno.frontend.integration.wizard.servers.ConvertLocalToRemote;
import com.zendeno.frontend.integration.wizard.servers.ConvertRedistributedSession;
import com.zendeno.frontend.integration.wizard.servers.GenericApplication;
import com.zendeno.frontend.integration.wizard.servers.GenericServer;
import com.zendeno.frontend.integration.wizard.servers.GlassFishServer;
import com.zendeno.frontend.integration.wizard.servers.GlassFishV3Server;
import com.zendeno.frontend.integration.wizard.servers.JavaPluginIntegration;
import com.zendeno.frontend.integration.wizard.servers.JsvcServer;
import com.zendeno.frontend.integration.wizard.servers.NamedServer;
import com.zendeno.frontend.integration.wizard.servers.OracleAppServer;
import com.zendeno.frontend.integration.wizard.servers.ServletContainer;
import com.zendeno.frontend.integration.wizard.servers.SunJavaSystemServer;
import com.zendeno.frontend.integration.wizard.servers.SunOne65Server;
import com.zendeno.frontend.integration.wizard.servers.SunOne7Server;
import com.zendeno.frontend.integration.wizard.servers.SunOneWebServer;
import com.zendeno.frontend.integration.wizard.servers.SybaseServer;
import com.zendeno.frontend.integration.wizard.servers.TanukiServer;
import com.zendeno.frontend.integration.wizard.servers.TypicalServer;
import com.zendeno.frontend.integration.wizard.servers.WebSphere4SingleServer;
import com.zendeno.frontend.integration.wizard.servers.WebSphere5Server;
import com.zendeno.frontend.integration.wizard.servers.WebSphere6Server;
import com.zendeno.frontend.integration.wizard.servers.WebSphereAdvancedServer;
import com.zendeno.frontend.integration.wizard.servers.WebSphereWsadServer;
import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;
import com.zendeno.frontend.profile.jvm.InterfaceEntry;
import com.zendeno.frontend.profile.jvm.JvmVendor;
import com.zendeno.frontend.profile.jvm.ProfilingInterface;
import com.zendeno.frontend.profile.jvm.ProfilingRegistry;
import com.zendeno.frontend.profile.types.AttachType;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/** Base class for the integration types of the application server integration wizard.
 */
public abstract class ServerIntegration implements Comparable<Object> {
	/**
	 * Assigned only by create, after the subclass constructor returns. An instance built directly
	 * through a subclass constructor keeps 0, which matches none of the type constants.
	 */
	private int typeId;
	private String displayName;
	
	/**
	 * Integer keys accepted by create and stored as the type id. They must stay distinct, because
	 * duplicate case labels in create's switch would not compile. No constant in this list uses
	 * 63.
	 */
	public static final int TOMCAT_4 = 1;
	public static final int TOMCAT_3 = 2;
	public static final int JBOSS_2 = 3;
	public static final int JBOSS_3 = 4;
	public static final int WEBLOGIC_5_1 = 5;
	public static final int WEBLOGIC_6_0 = 6;
	public static final int WEBLOGIC_6_1 = 7;
	public static final int WEBLOGIC_7 = 8;
	public static final int ORION_1_5 = 9;
	public static final int ORACLE_9I_DEV = 10;
	public static final int WEBSPHERE_4_SINGLE = 11;
	public static final int WEBSPHERE_5 = 12;
	public static final int SUN_ONE_6_5 = 13;
	public static final int APACHE_JSERV = 14;
	public static final int ATG_DYNAMO_5 = 15;
	public static final int JRUN_3 = 16;
	public static final int JRUN_4 = 17;
	public static final int SILVERSTREAM_3 = 18;
	public static final int RESIN_2 = 19;
	public static final int JETTY_4_0 = 20;
	public static final int SUN_ONE_7 = 21;
	public static final int ORION_1_6 = 22;
	public static final int ATG_DYNAMO_6 = 23;
	public static final int NOVELL_EXTEND_4 = 24;
	public static final int JETTY_4_2 = 25;
	public static final int RESIN_3_0 = 26;
	public static final int NOVELL_EXTEND_5 = 27;
	public static final int JBOSS_4 = 28;
	public static final int TOMCAT_5 = 29;
	public static final int ORION_2 = 30;
	public static final int WEBLOGIC_8_1_SERVER = 31;
	public static final int SUN_JAVA_SYSTEM_8 = 32;
	public static final int J2EE_14_RI = 33;
	public static final int JETTY_5 = 34;
	public static final int JONAS_4 = 35;
	public static final int PRAMATI_3_5 = 36;
	public static final int PRAMATI_4 = 37;
	public static final int WEBSPHERE_4_ADVANCED = 38;
	public static final int WEBSPHERE_WSAD = 39;
	public static final int ORACLE_10G_DEV = 40;
	public static final int ORACLE_9I = 41;
	public static final int ORACLE_10G = 42;
	public static final int SUN_ONE_WEB_6 = 43;
	public static final int WEBOBJECTS_5 = 44;
	public static final int WEBSPHERE_6_0 = 45;
	public static final int TOMCAT_5_EXE = 46;
	public static final int WEBLOGIC_9_0_SERVER = 47;
	public static final int SYBASE_EASERVER_5 = 48;
	public static final int COLDFUSION_MX_7 = 49;
	public static final int WEBLOGIC_8_1_PLATFORM = 50;
	public static final int WEBLOGIC_8_1_INTEGRATION = 51;
	public static final int WEBLOGIC_8_1_WORKSHOP = 52;
	public static final int WEBLOGIC_8_1_PORTAL = 53;
	public static final int WEBLOGIC_9_1_SERVER = 54;
	public static final int SUN_JAVA_SYSTEM_9 = 55;
	public static final int GLASSFISH_V1 = 56;
	public static final int WEBSPHERE_6_1 = 57;
	public static final int GERONIMO_1 = 58;
	public static final int WEBLOGIC_9_2_SERVER = 59;
	public static final int TOMCAT_6 = 60;
	public static final int TOMCAT_6_EXE = 61;
	public static final int GLASSFISH_V2 = 62;
    public static final int WEBLOGIC_10 = 64;
    public static final int JBOSS_5_0 = 65;
    public static final int GERONIMO_2 = 66;
    public static final int RESIN_3_1 = 67;
    public static final int JSVC = 68;
    public static final int JETTY_6 = 69;
    public static final int TANUKI = 70;
    public static final int WEBSPHERE_7 = 71;
    public static final int WEBSPHERE_CE_2 = 72;
    public static final int COLDFUSION_8 = 73;
    public static final int GLASSFISH_V3 = 74;
    public static final int JBOSS_5_1 = 75;
    public static final int WEBLOGIC_11 = 76;
    public static final int GLASSFISH_ENTERPRISE_2 = 77;
    public static final int COLDFUSION_9 = 78;
    public static final int JBOSS_6_0 = 79;
    public static final int TOMCAT_7 = 80;
    public static final int JBOSS_7 = 81;

	/**
	 * Keys from 100 upward select generic, plugin, conversion and project integrations rather than
	 * a specific server product.
	 */
	public static final int GENERIC_SERVER = 100;
	public static final int GENERIC_APPLICATION = 101;
	public static final int JAVA_BROWSER_PLUGIN = 102;
	public static final int CONVERT_TO_REMOTE = 103;
	public static final int CONVERT_TO_OFFLINE = 104;
	public static final int CONVERT_TO_REDISTRIBUTED = 105;
	public static final int INSTALL4J_EXE4J = 106;
	public static final int NETBEANS_RCP = 107;
	
	/**
	 * Loaded once when the class is initialized and shared by every instance through getIcon,
	 * unless a subclass overrides getIcon.
	 */
	public static final Icon INTEGRATION_ICON = IconLoader.loadIcon("integration_server_16.png");
	
	/**
	 * Cleared by initialize and set by createSession. getProfilingOptions reads it so that the
	 * agent options reuse the name of the session that was actually created.
	 */
	private CallFilter session;
	
	/**
	 * serverOptions is only declared and returned here. The other settings objects are built in
	 * initialize, and serverHome, remoteHost and remoteConfig stay null when the context supplies
	 * no platform.
	 */
	protected ServerOption[] serverOptions;
	protected ServerHomeSettings serverHome;
	protected RemoteHostSettings remoteHost;
	protected ScriptSettings scriptSettings;
	protected PortSettings portSettings;
	protected RemoteConfigSettings remoteConfig;
	protected ProcessSettings processSettings;
	protected IntegrationContext context;
	/**
	 * vendor and javaVersion come from the constructor and are null when the one-argument
	 * constructor is used.
	 */
	protected String vendor;
	protected String javaVersion;
	protected Platform platform;
	
	/**
	 * Target file for the console-mode session export. It stays null until
	 * appendConsoleSessionInfo asks the user for a name.
	 */
	private File configFile; // for console wizard
	/**
	 * Chosen in appendConsoleSessionInfo, where option index 1 means the IP address. It decides
	 * whether getHostAddress returns the numeric address or the host name.
	 */
	private boolean useIpAddress = false;
	
	/**
	 * Lines containing this argument after their first character are left untouched by
	 * replaceAllExceptVersion.
	 */
	private final static String[] VERSION_ARGS = new String[] { "-version" };
	
	/**
	 * Returns a new, uninitialized instance, so the caller must call initialize before using
	 * settings or profiling methods. For example, WEBLOGIC_9_0_SERVER yields a TypicalServer with
	 * vendor "Sun" and Java version "1.5.0". TOMCAT_5 uses the one-argument constructor, so its
	 * vendor and version stay null. An unlisted value such as 63 throws IllegalArgumentException.
	 */
	public static ServerIntegration create(int type) {
		ServerIntegration integration;

		switch (type) {
		case TOMCAT_4:
			integration = new TypicalServer("Apache Tomcat 4.x");
			break;
		case TOMCAT_3:
			integration = new TypicalServer("Apache Tomcat 3.x");
			break;
		case JBOSS_2:
			integration = new TypicalServer("JBoss 2.x");
			break;
		case JBOSS_3:
			integration = new TypicalServer("JBoss 3.x");
			break;
		case WEBLOGIC_5_1:
			integration = new TypicalServer("BEA Weblogic 5.1", "Sun", "1.2.2");
			break;
		case WEBLOGIC_6_0:
			integration = new TypicalServer("BEA Weblogic 6.0", "Sun", "1.3.1");
			break;
		case WEBLOGIC_6_1:
			integration = new TypicalServer("BEA Weblogic 6.1", "Sun", "1.3.1");
			break;
		case WEBLOGIC_7:
			integration = new TypicalServer("BEA Weblogic 7.x", "Sun", "1.3.1");
			break;
        case WEBLOGIC_8_1_SERVER:
			integration = new TypicalServer("BEA Weblogic 8.1, Type: Server", "Sun", "1.4.2");
			break;
        case WEBLOGIC_8_1_PLATFORM:
			integration = new TypicalServer("BEA Weblogic 8.1, Type: Platform", "Sun", "1.4.2");
			break;
        case WEBLOGIC_8_1_INTEGRATION:
			integration = new TypicalServer("BEA Weblogic 8.1, Type: Integration", "Sun", "1.4.2");
			break;
        case WEBLOGIC_8_1_WORKSHOP:
			integration = new TypicalServer("BEA Weblogic 8.1, Type: Workshop", "Sun", "1.4.2");
			break;
        case WEBLOGIC_8_1_PORTAL:
			integration = new TypicalServer("BEA Weblogic 8.1, Type: Portal", "Sun", "1.4.2");
			break;
		case WEBLOGIC_9_0_SERVER:
			integration = new TypicalServer("BEA Weblogic 9.0, Type: Server", "Sun", "1.5.0");
			break;
		case WEBLOGIC_9_1_SERVER:
			integration = new TypicalServer("BEA Weblogic 9.1, Type: Server", "Sun", "1.5.0");
			break;
		case WEBLOGIC_9_2_SERVER:
			integration = new TypicalServer("BEA Weblogic 9.2, Type: Server", "Sun", "1.5.0");
			break;
		case WEBLOGIC_10:
			integration = new TypicalServer("BEA Weblogic 10.x", "Sun", "1.6.0");
			break;
		case WEBLOGIC_11:
			integration = new TypicalServer("Oracle WebLogic Server 11g", "Sun", "1.6.0");
			break;
		case ORION_1_5:
			integration = new NamedServer("Orion 1.5.x");
			break;
		case ORACLE_9I_DEV:
			integration = new NamedServer("Oracle 9i Application Server (Development)");
			break;
		case ORACLE_10G_DEV:
			integration = new NamedServer("Oracle 10g Application Server (Development)");
			break;
        case ORACLE_9I:
			integration = new OracleAppServer("Oracle 9i Application Server");
			break;
        case ORACLE_10G:
			integration = new OracleAppServer("Oracle 10g Application Server");
			break;
        case WEBSPHERE_4_SINGLE:
			integration = new WebSphere4SingleServer("IBM Websphere 4.x Single Server", "IBM", "1.3.1");
			break;
		case WEBSPHERE_4_ADVANCED:
			integration = new WebSphereAdvancedServer("IBM Websphere 4.x Advanced Server", "IBM", "1.3.1");
			break;
		case WEBSPHERE_5:
			integration = new WebSphere5Server("IBM Websphere 5 Application Server", "IBM", "1.3.1");
			break;
		case WEBSPHERE_6_0:
			integration = new WebSphere6Server("IBM Websphere 6.0 Application Server", "IBM", "1.4.2");
			break;
		case WEBSPHERE_6_1:
			integration = new WebSphere6Server("IBM Websphere 6.1 Application Server", "IBM", "1.5.0");
			break;
        case WEBSPHERE_7:
			integration = new WebSphere6Server("IBM Websphere 7.0 Application Server", "IBM", "1.6.0");
			break;
        case WEBSPHERE_CE_2:
			integration = new TypicalServer("IBM WebSphere Community Edition 2.x");
			break;
		case WEBSPHERE_WSAD:
			integration = new WebSphereWsadServer("IBM Websphere started from WSAD", "IBM", "1.3.1");
			break;
        case SUN_ONE_6_5:
			integration = new SunOne65Server("Sun ONE Application Server 6.5", "6.5");
			break;
        case SUN_ONE_7:
			integration = new SunOne7Server("Sun ONE Application Server 7", "Sun", "1.4.2");
			break;
        case SUN_JAVA_SYSTEM_8:
			integration = new SunJavaSystemServer("Sun Java System Application Server 8.x", "Sun", "1.4.2");
			break;
        case J2EE_14_RI:
			integration = new SunJavaSystemServer("J2EE 1.4 Reference Implementation", "Sun", "1.4.2");
			break;
        case SUN_JAVA_SYSTEM_9:
			integration = new GlassFishServer("Sun Java System Application Server 9.x", "Sun", "1.5.0");
			break;
        case GLASSFISH_ENTERPRISE_2:
			integration = new GlassFishServer("Sun GlassFish Enterprise Server 2.x", "Sun", "1.5.0");
			break;
        case GLASSFISH_V1:
			integration = new GlassFishServer("Glassfish V1", "Sun", "1.5.0");
			break;
        case GLASSFISH_V2:
			integration = new GlassFishServer("Glassfish V2", "Sun", "1.5.0");
			break;
        case GLASSFISH_V3:
			integration = new GlassFishV3Server("Glassfish V3", "Sun", "1.6.0");
			break;
        case APACHE_JSERV:
                    integration = new ServletContainer("Apache JServ 1.1.x");
			break;
        case JRUN_3:
			integration = new ServletContainer("Macromedia JRun 3.x");
			break;
        case JRUN_4:
			integration = new ServletContainer("Macromedia JRun 4.x");
			break;
        case COLDFUSION_8:
			integration = new ServletContainer("ColdFusion 8", "Sun", "1.6.0");
			break;
        case COLDFUSION_9:
			integration = new ServletContainer("ColdFusion 9", "Sun", "1.6.0");
			break;
        case COLDFUSION_MX_7:
			integration = new ServletContainer("ColdFusion MX 7", "Sun", "1.4.2");
			break;
        case RESIN_2:
			integration = new NamedServer("Caucho Resin 2.x");
			break;
        case RESIN_3_0:
			integration = new NamedServer("Caucho Resin 3.0");
			break;
        case RESIN_3_1:
			integration = new NamedServer("Caucho Resin 3.1");
			break;
        case JETTY_4_0:
			integration = new TypicalServer("Jetty 4.0 and 4.1");
			break;
		case JETTY_4_2:
			integration = new NamedServer("Jetty 4.2");
			break;
		case JETTY_5:
			integration = new NamedServer("Jetty 5.x");
			break;
		case JETTY_6:
			integration = new NamedServer("Jetty 6.x");
			break;
        case TOMCAT_5:
			integration = new TypicalServer("Apache Tomcat 5.x");
			break;
        case TOMCAT_6:
			integration = new TypicalServer("Apache Tomcat 6.x");
			break;
        case TOMCAT_7:
			integration = new TypicalServer("Apache Tomcat 7.x");
			break;
        case TOMCAT_5_EXE:
			integration = new NamedServer("Apache Tomcat 5.x (with tomcat5.exe)", "Sun", "1.5.0");
			break;
        case TOMCAT_6_EXE:
			integration = new NamedServer("Apache Tomcat 6.x (with tomcat6.exe)", "Sun", "1.6.0");
			break;
        case JBOSS_4:
			integration = new TypicalServer("JBoss 4.x");
			break;
        case JBOSS_5_0:
			integration = new TypicalServer("JBoss 5.0");
			break;
        case JBOSS_5_1:
			integration = new TypicalServer("JBoss 5.1+");
			break;
        case JBOSS_6_0:
			integration = new TypicalServer("JBoss 6.0");
			break;
        case JBOSS_7:
			integration = new TypicalServer("JBoss 7.0");
			break;
        case PRAMATI_3_5:
			integration = new TypicalServer("Pramati 3.5");
			break;
        case PRAMATI_4:
			integration = new TypicalServer("Pramati 4.x");
			break;
        case SILVERSTREAM_3:
			integration = new NamedServer("Silverstream 3.x", "Sun", "1.3.1");
			break;
        case JONAS_4:
			integration = new TypicalServer("ObjectWeb Jonas 4.x");
			break;
        case GERONIMO_1:
			integration = new TypicalServer("Apache Geronimo 1.x", "Sun", "1.5.0");
			break;
        case GERONIMO_2:
			integration = new TypicalServer("Apache Geronimo 2.x", "Sun", "1.5.0");
			break;
        case ATG_DYNAMO_5:
			integration = new TypicalServer("ATG Dynamo 5.x", "Sun", "1.2.2");
			break;
        case ATG_DYNAMO_6:
			integration = new TypicalServer("ATG Dynamo 6.x", "Sun", "1.3.1");
			break;
        case WEBOBJECTS_5:
			integration = new TypicalServer("Apple WebObjects Developer 5.x");
			break;
        case NOVELL_EXTEND_4:
			integration = new NamedServer("Novell exteNd 4.x", "Sun", "1.3.1");
			break;
		case NOVELL_EXTEND_5:
			integration = new NamedServer("Novell exteNd 5.x", "Sun", "1.4.2");
			break;
        case SYBASE_EASERVER_5:
			integration = new SybaseServer("Sybase EAServer 5.x");
			break;
        case ORION_1_6:
			integration = new NamedServer("Orion 1.6.x");
			break;
        case ORION_2:
			integration = new NamedServer("Orion 2.x");
			break;
        case SUN_ONE_WEB_6:
			integration = new SunOneWebServer("Sun ONE Web Server 6.x", "Sun", "1.4.2");
			break;
        case JAVA_BROWSER_PLUGIN:
			integration = new JavaPluginIntegration("Java browser plugin", "Sun", null);
			break;
        case GENERIC_SERVER:
			integration = new GenericServer("[Generic application server]");
			break;
        case GENERIC_APPLICATION:
			integration = new GenericApplication("[Generic application]");
			break;
        case CONVERT_TO_REMOTE:
			integration = new ConvertLocalToRemote("Convert local session to remote session");
			break;
        case CONVERT_TO_OFFLINE:
			integration = new ConvertLocalToOffline("Convert local session to offline session");
			break;
        case CONVERT_TO_REDISTRIBUTED:
			integration = new ConvertRedistributedSession("Convert local session to redistributed session");
			break;
		case INSTALL4J_EXE4J:
			integration = new NamedServer("install4j/exe4j project", "Sun", "1.6.0");
			break;
		case NETBEANS_RCP:
			integration = new NamedServer("Netbeans RCP application", "Sun", "1.6.0");
			break;
		case JSVC:
			integration = new JsvcServer("jsvc service");
			break;
		case TANUKI:
			integration = new TanukiServer("Tanuki service wrapper");
			break;
		default:
			throw new IllegalArgumentException("unknown integration type: " + type);
		}
		// Set here instead of in the constructors, so subclasses never need to know their own type
		// constant.
		integration.typeId = type;
		return integration;

	}

	/** the settings pages of the wizard, summary of the changes and the changes themselves. */
	public abstract List<IntegrationSettings> getSettingsPages();
	public abstract void appendSummary(DefaultStyledDocument doc);
	/**
	 * Subclass-specific step that applies the changes. The boolean result is returned to the
	 * caller as the outcome of the integration.
	 */
	public abstract boolean integrate();

	/** can be redefined to return false if this integration does not accept the given JRE vendor and version. */
	public boolean accepts(String jreVendor, String jreVersion) {
		return true;
	}

	/** can be redefined to return false if this integration is not supported. */
	public boolean isSupported() {
		return true;
	}

	/** delegates to the process settings */
	public boolean isReady() {
		// processSettings exists only after initialize, so calling this earlier throws
		// NullPointerException.
		return processSettings.isComplete();
	}
	
	protected ServerIntegration(String displayName) {
		this(displayName, null, null);
	}

	/**
	 * Only stores the values. Nothing here calls initialize, and the settings fields stay null
	 * until it runs.
	 */
	protected ServerIntegration(String displayName, String vendor, String javaVersion) {
		this.displayName = displayName;
		this.vendor = vendor;
		this.javaVersion = javaVersion;
	}
	
	public int getTypeId() {
		return typeId;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	@Override
	public String toString() {
		return displayName;
	}
	
	public Icon getIcon() {
		return INTEGRATION_ICON;
	}
	
	public ServerOption[] getServerOptions() {
		return serverOptions;
	}

	public ProfilingTarget getProfilingTarget() {
		// Depends on the context set by initialize and throws NullPointerException before that.
		return context.getProfilingTarget();
	}
    
    public String getVendor() {
        return vendor;
    }

    public String getJavaVersion() {
        return javaVersion;
    }
    
    public CallFilter getSession() {
    	return session;
    }
    
    public Platform getPlatform() {
        return platform;
    }

	/**
	 * Can be called again with a new context. The earlier session reference is dropped and all
	 * settings objects are rebuilt. A context platform of null means no server home, remote host
	 * or remote config pages are created. In that case the path helpers fall back to the local
	 * installation directories, and getHostName returns "localhost". getServerDescription is
	 * called here, so an override must not depend on subclass state that is set later.
	 */
	public void initialize(IntegrationContext context) {
		this.context = context;
        this.platform = context.getPlatform();
        session = null;
        if (platform != null) {
            serverHome = new ServerHomeSettings(context);
            remoteHost = new RemoteHostSettings(context);
            remoteConfig = new RemoteConfigSettings(context);
        } else {
            serverHome = null;
            remoteHost = null;
            remoteConfig = null;
            // Falls back to the running platform, so the later platform.isWindows and file
            // separator calls still have a value.
            platform = Platform.getCurrent();
        }
        scriptSettings = new ScriptSettings(context);
		processSettings = new ProcessSettings(context, getServerDescription());
		portSettings = new PortSettings(context);
	}

	protected IntegrationContext getContext() {
		return context;
	}
	
	/**
	 * Builds a remote-attach session on the port from the port settings. A non-numeric port makes
	 * parseInt throw NumberFormatException. In console mode the session is written to configFile.
	 * Otherwise it gets optional before-start and stop commands, is added to the application's
	 * session list and saved. In both cases it is stored in this.session and returned.
	 */
	protected CallFilter createSession(String hostAddress, String beforeStartMethod, String stopMethod) {
		CallFilter session = new CallFilter();
		session.initDefaults();
		session.setAttachType(AttachType.REMOTE_ATTACH);
		session.setPort(Integer.parseInt(portSettings.getPort()));
		// Profile-on-startup is enabled only for a Windows target platform and a subclass that
		// overrides isStartupSupported to return true.
		if (platform.isWindows() && isStartupSupported()) {
			session.setProfileOnStartup(true);
		}
		// The session host is this machine's address, resolved by host name or IP according to the
		// earlier console choice.
		if (context.isConsoleMode()) {
			// console wizard: export the session to a config file
			session.setName(hostAddress);
			session.setHost(getHostAddress());

			try {
				AppContext ac = AppContext.getInstance();
				ac.exportSessions(Collections.singletonList(session), configFile);
			} catch (Exception ex) {
				// Export failures are only printed. The session is still stored and returned.
				Console console = ConsoleImpl.getInstance();
				console.println("Could not save to " + configFile);
				console.println("Reason: " + ex.getMessage());
			}
		} else {
			if (remoteHost != null) {
				session.setHost(remoteHost.getHostName());
			}
			// remoteHost is null exactly when initialize saw no context platform, so this flag is
			// true only in that setup.
			boolean firstTimeUse = remoteHost == null;
			boolean attachOnStartup = (context.isConversion() || context.getStartupMode() == StartupMode.WAIT);
			// Example: with no remote host and startup mode WAIT, or in a conversion, the flag is
			// true and non-null commands are attached. With a remote host it is false, whatever
			// the mode.
			boolean canHaveControl = firstTimeUse && attachOnStartup;
			
			if (beforeStartMethod != null && canHaveControl) {
				session.setBeforeStartEnabled(true);
				session.setBeforeStartCommand(beforeStartMethod);
			}
			if (stopMethod != null && canHaveControl) {
				session.setStopEnabled(true);
				session.setStopCommand(stopMethod);
			}

			AppContext ac = AppContext.getInstance();
			List sessions = ac.getSessions();
			String displayName = hostAddress;
			// The name is made unique against the existing sessions before the new session is
			// added, so it is never compared with itself.
			UniqueNames.makeUnique(displayName, session, sessions);
			sessions.add(session);
			ac.saveSessions();
		}
        this.session = session;
		return session;
	}
	
	/**
	 * Default that keeps profile-on-startup off in createSession. Subclasses return true to allow
	 * it on Windows.
	 */
	protected boolean isStartupSupported() {
		return false;
	}

	/**
	 * Returns the literal "<error>" after printing the stack trace when the local host cannot be
	 * resolved. Callers get no exception.
	 */
	public String getHostAddress() {
		try {
			InetAddress address = Inet4Address.getLocalHost();
			if (useIpAddress) {
				return address.getHostAddress();
			} else {
				return address.getHostName();
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		return "<error>";
	}

	/**
	 * Reading and writing go through ScriptFiles with the wizard context. The write also passes
	 * the target platform.
	 */
	protected LinkedList<String> readScript(File scriptFile) {
		return ScriptFiles.readLines(scriptFile, context);
	}
	
	protected boolean updateScript(List<String> lines, File file) {
		return ScriptFiles.writeLines(lines, file, context, getPlatform());
	}
	
	/**
	 * Returns true for an empty list or for lines that contain only whitespace. It stops at the
	 * first line with visible text.
	 */
	protected boolean isBlank(List<String> lines) {
		boolean blank = true;
		for (String line : lines) {
			if (line.trim().length() > 0) {
				blank = false;
				break;
			}
		}
		return blank;
	}

	/**
	 * Both blocks are inserted at the same index, so the library path lines, added second, end up
	 * above the JVM argument lines. Example on a Unix platform with startIndex 3: indexes 3 and 4
	 * hold the library path assignment and export, and 5 and 6 hold the homeVariable pair. A null
	 * homeVariable skips the JVM arguments entirely.
	 */
	protected void addEnvironment(List<String> lines, int startIndex, String homeVariable) {
		if (homeVariable != null) {
			lines.addAll(startIndex, buildEnvLines(homeVariable, getJvmArguments(), getArgSeparator()));
		}
		if (isAgentSupported()) {
			lines.addAll(startIndex, buildEnvLines(platform.getLibraryPathVariable(), getServerHome(), platform.getPathSeparator()));
		}
	}
	
	/**
	 * Answers from the registry entry's library path requirement. It throws RuntimeException when
	 * the registry has no entry for the selected JVM vendor and interface.
	 */
	protected boolean isAgentSupported() {
		InterfaceEntry interfaceEntry = getInterfaceEntry();
		return interfaceEntry.requiresLibraryPath();
	}
	
	protected String getArgSeparator() {
		return " ";
	}
	
	/**
	 * Prepends the value to the variable's existing contents, adding the separator if it is
	 * missing. Example with variable OPTS, value "-Xa" and separator " ": Windows gives "set
	 * OPTS=-Xa %OPTS%", and other platforms give OPTS="-Xa $OPTS" followed by "export OPTS". The
	 * result comes from Arrays.asList and has a fixed size.
	 */
	protected List<String> buildEnvLines(String variable, String value, String separator) {
		if (! value.endsWith(separator)) {
			value = value + separator;
		}
		String[] lines;
		if (platform.isWindows()) {
			lines = new String[] { "set " + variable + "=" + value + "%" + variable + "%" };
		} else {
			lines = new String[] { variable + "=\"" + value + "$" + variable + "\"", "export " + variable };
		}
		return Arrays.asList(lines);
	}
	
	protected String getServerHome() {
		return findHomeDirectory();
	}

    /**
     * Without a server home, it uses the local frontend bin directory, or the alternate one when
     * the profiling target asks for it. It returns "unknown" if that directory is null. On a
     * Windows host without the library path requirement, the path is shortened with the short path
     * name call. With a server home it builds home, then "bin", then the platform's native library
     * directory. For example, "/opt/z" becomes "/opt/z/bin/" followed by that directory.
     */
    private String findHomeDirectory() {
		if (serverHome == null) {
			FrontendApplication frontend = FrontendApplication.getInstance();
			File dir;
			if (getProfilingTarget().usesAlternateBinDir()) {
				dir = frontend.getBinDirAlt();
			} else {
				dir = frontend.getBinDirectory();
			}
			if (dir == null) return "unknown";
			// This checks the running operating system, not the target platform object used
			// elsewhere.
			if (OperatingSystem.isWindows() && ! isAgentSupported()) {
				return FolderInfo.getShortPathName(dir.getPath());
			}
        	return dir.getPath();
        }

        String path = serverHome.getHomeDir();
    	StringBuffer buffer = new StringBuffer(path);
    	if (! path.endsWith(platform.getFileSeparator())) {
            buffer.append(platform.getFileSeparator());
    	}
        buffer.append("bin");
        buffer.append(platform.getFileSeparator());
        buffer.append(platform.getNativeLibDir(getProfilingTarget().usesAlternateBinDir()));
        return buffer.toString();
    }

    
    /**
     * The profiling options end with a space whenever any option was added. Joining them to the
     * boot class path argument therefore leaves two spaces between the two parts.
     */
    protected String getJvmArguments() {
    	String profilingOptions = getProfilingOptions();
        String bcpArg = getBootClasspathArg();
        
        if (bcpArg == null) {
        	return profilingOptions;
        } else {
        	return profilingOptions + " " + bcpArg;
        }
    }

    /**
     * Formats up to three option templates, taken from the interface, the JVM vendor and the
     * registry entry. Each template is formatted with the port, session parameters and agent
     * library path, and empty templates are skipped. Each added option is followed by one space.
     */
    protected String getProfilingOptions() {
        ProfilingRegistry registry = ProfilingRegistry.getInstance();
        ProfilingTarget target = getProfilingTarget();
        JvmVendor jvmVendor = target.getJvmVendor();
        ProfilingInterface profilingInterface = target.getProfilingInterface();
        InterfaceEntry interfaceEntry = registry.findEntry(jvmVendor, profilingInterface);
        if (interfaceEntry == null) {
            throw new RuntimeException("Profiling interface could not be found in registry.");
        }

		String prof0 = profilingInterface.getInterfaceOptions().trim();
		String prof1 = jvmVendor.getVendorOptions().trim();
		String prof2 = interfaceEntry.getEntryOptions().trim();
        
        StringBuffer profilingOptions = new StringBuffer();

        ProfilingInterface.SessionParams sp = null;

		StartupMode startupMode = context.getStartupMode();
		// In WAIT mode the session parameters stay null and are passed to formatOption as null.
		if (startupMode != StartupMode.WAIT) {
			String sessionName;
			String configFileName;
			if (session != null) {
				sessionName = session.getName();
			} else {
				AppContext ac = AppContext.getInstance();
				sessionName = ac.getNewSessionName();
			}
			
			// With this setting, both the config file and the session name are null, even though a
			// name was already computed above.
			if (context.isWithoutSessionSettings()) {
				configFileName = null;
				sessionName = null;
			} else if (remoteHost == null) {
				AppContext ac = AppContext.getInstance();
				configFileName = ac.getConfigFile().getPath();
				if (OperatingSystem.isWindows() && ! shouldQuotePaths()) {
					configFileName = FolderInfo.getShortPathName(configFileName);
				}
			} else {
				// remoteConfig is non-null here, because initialize creates it together with
				// remoteHost. Example: "/home/u/.cfg" with separator "/" becomes
				// "/home/u/.cfg/config.xml".
				String configDir = remoteConfig.getRemoteConfigDir();
				if (! configDir.endsWith(platform.getFileSeparator())) {
					configDir = configDir + platform.getFileSeparator();
				}
				configFileName = configDir + "config.xml";
			}
			sp = new ProfilingInterface.SessionParams(sessionName, configFileName, startupMode.getCode());
		}

		// OFFLINE uses port 0, and filterPortSettings drops the port page in the same mode. Any
		// other mode parses the entered port.
		int port = (startupMode == StartupMode.OFFLINE) ? 0 : Integer.parseInt(portSettings.getPort());
        String homeDir = findHomeDirectory();
        // The platform turns the entry's library name into a file name, which is joined to the
        // native library directory.
        String libPath = homeDir + platform.getFileSeparator() + platform.getLibraryFileName(interfaceEntry.getLibraryName());
        if (prof0.length() > 0) {
        	profilingOptions.append(profilingInterface.formatOption(port, prof0, sp, libPath));
        	profilingOptions.append(' ');
        }
        if (prof1.length() > 0) {
        	profilingOptions.append(profilingInterface.formatOption(port, prof1, sp, libPath));
        	profilingOptions.append(' ');
        }
        if (prof2.length() > 0) {
        	profilingOptions.append(profilingInterface.formatOption(port, prof2, sp, libPath));
        	profilingOptions.append(' ');
        }
        
        return profilingOptions.toString();
    }

    /**
     * Returns null when the registry entry needs no boot class path, and getJvmArguments then
     * omits it. On a Windows platform with quoting, the whole argument is wrapped in double
     * quotes, for example "-Xbootclasspath/a:C:\dir\agent.jar" including the quotes.
     */
    protected String getBootClasspathArg() {
    	InterfaceEntry interfaceEntry = getInterfaceEntry();
        if (! interfaceEntry.requiresBootClasspath()) {
        	return null;
        }
        
        StringBuffer bcpArg = new StringBuffer();
        if (platform.isWindows() && shouldQuotePaths()) {
        	bcpArg.append('"');
        }
        bcpArg.append("-Xbootclasspath/a:");
		bcpArg.append(getAgentPath());
        if (platform.isWindows() && shouldQuotePaths()) {
        	bcpArg.append('"');
        }
        return bcpArg.toString();
    }

	/**
	 * Same registry lookup as in getProfilingOptions. It fails with RuntimeException when no entry
	 * matches the target's JVM vendor and profiling interface.
	 */
	protected InterfaceEntry getInterfaceEntry() {
		ProfilingRegistry registry = ProfilingRegistry.getInstance();
        ProfilingTarget target = getProfilingTarget();
        JvmVendor jvmVendor = target.getJvmVendor();
        ProfilingInterface profilingInterface = target.getProfilingInterface();
        InterfaceEntry interfaceEntry = registry.findEntry(jvmVendor, profilingInterface);
        if (interfaceEntry == null) {
            throw new RuntimeException("Profiling interface could not be found in registry.");
        }
		return interfaceEntry;
	}
    
    /**
     * Only the local agent path, used when there is no server home, is shortened on a Windows host
     * without quoting. A path under a server home is returned unchanged.
     */
    protected String getAgentPath() {
    	String agentPath = findAgentPath();
    	if (serverHome == null && OperatingSystem.isWindows() && ! shouldQuotePaths()) {
    		agentPath = FolderInfo.getShortPathName(agentPath);
    	}
    	return agentPath;
    }
    
    /**
     * With a server home of "/opt/z" and separator "/", this yields "/opt/z/bin/agent.jar". A
     * trailing separator on the home directory is not doubled.
     */
    private String findAgentPath() {
        if (serverHome == null) {
			FrontendApplication frontend = FrontendApplication.getInstance();
        	return frontend.getAgentJarFile().getPath();
        }

        String path = serverHome.getHomeDir();
    	StringBuffer buffer = new StringBuffer(path);
    	if (! path.endsWith(platform.getFileSeparator())) {
            buffer.append(platform.getFileSeparator());
    	}
        buffer.append("bin");
        buffer.append(platform.getFileSeparator());
        buffer.append("agent.jar");
        return buffer.toString();
    }
    
    /**
     * Subclasses returning false get short path names on Windows for the config file and local
     * paths, and no quotes around the boot class path argument.
     */
    protected boolean shouldQuotePaths() {
		return true;
	}

	protected boolean replaceAll2(List<String> lines, String replace, String replacement, boolean replaceAll) {
    	return replaceInLines(lines, replace, replacement, replaceAll, null);
    }
    
    protected boolean replaceAllExceptVersion(List<String> lines, String replace, String replacement, boolean replaceAll) {
    	return replaceInLines(lines, replace, replacement, replaceAll, VERSION_ARGS);
    }
    
    /**
     * The replace argument is a regular expression. Its braces are escaped first, so they are
     * matched literally instead of acting as quantifiers. The replacement uses Matcher syntax,
     * where $ and backslash are special, so literal text needs quoteReplacement. If replaceAll is
     * false, it returns true after the first changed line. Otherwise it reports whether any line
     * changed.
     */
    protected boolean replaceInLines(List<String> lines, String replace, String replacement, boolean replaceAll, String[] excludeArgs) {
        replace = replace.replaceAll("\\{", "\\\\{").replaceAll("\\}", "\\\\}");
        Matcher matcher = Pattern.compile(replace).matcher("");
        boolean replaced = false;
        ListIterator it = lines.listIterator();
        next: while (it.hasNext()) {
            String line = (String)it.next();
            if (excludeArgs != null) {
                for (String arg : excludeArgs) {
                    // indexOf greater than 0 means an excluded argument at the very start of a
                    // line does not exclude that line. Example: "java -version" contains
                    // "-version" at index 5 and is skipped.
                    if (line.indexOf(arg) > 0) continue next;
                }
            }
            matcher.reset(line);
            String newLine = matcher.replaceAll(replacement);
            if (! line.equals(newLine)) {
                replaced = true;
                it.set(newLine);
                if (! replaceAll) {
        			return true;
        		}
            }
        }
        return replaced;
    }
    
    /**
     * Comments out every line whose trimmed text starts with the pattern, using the platform
     * comment prefix and a space. On non-Windows platforms with checkIndirect, an "echo" line is
     * added after each commented line. ListIterator.add places it before the cursor, so the loop
     * never examines the added line.
     */
    protected void prefixLines(List<String> lines, String pattern, boolean checkIndirect) {
		ListIterator it = lines.listIterator();
		while (it.hasNext()) {
			String line = (String)it.next();
			if (line.trim().startsWith(pattern)) {
				it.set(platform.getCommentPrefix() + " " + line);
				if (checkIndirect && ! platform.isWindows()) {
					it.add("echo");
				}
			}
		}
	}
	
	protected void showInvalidScriptError(File file) {
		IconLoader.showMessage(context, "The file " + file.toString() + " does not seem to be\n"
				+ "a valid " + getDisplayName() + " start script.", 0);
	}
	
	/**
	 * Always inserts at the end of the document. A BadLocationException is ignored, so the text is
	 * simply dropped.
	 */
	protected void appendText(DefaultStyledDocument doc, String text, AttributeSet attributeSet) {
		try {
			doc.insertString(doc.getLength(), text, attributeSet);
		} catch (BadLocationException ex) {
			/* ignore */
		}
	}
	
	/**
	 * A conversion changes the first label and skips the startup mode and remote note. The JVM
	 * line appears only when a profiling target exists. The remote note is shown only when a
	 * remote host exists and filterRemoteConfig keeps the config. The mounted-directory copy takes
	 * precedence over the command, and the manual note covers the remaining case.
	 */
	protected void appendIntegrationInfo(DefaultStyledDocument doc) {
		if (context.isConversion()) {
			appendText(doc, "Conversion type: ", ScriptSettings.LABEL_STYLE);
		} else {
			appendText(doc, "Integration type: ", ScriptSettings.LABEL_STYLE);
		}
		appendText(doc, getDisplayName(), ScriptSettings.VALUE_STYLE);
		ProfilingTarget target = getProfilingTarget();
		if (target != null) {
			String jvmName = target.getJvm().getName();
			String vendorName = target.getJvmVendor().getName();
			String profName = target.getProfilingInterface().getName();
			appendText(doc, "\nSelected JVM: ", ScriptSettings.LABEL_STYLE);
			appendText(doc, jvmName + " " + vendorName + " (" + profName + ")", ScriptSettings.VALUE_STYLE);
		}
		if (! context.isConversion()) {
			appendText(doc, "\nStartup mode: ", ScriptSettings.LABEL_STYLE);
			appendText(doc, context.getStartupMode().toString(), ScriptSettings.VALUE_STYLE);
			
			if (filterRemoteConfig(remoteConfig) != null && remoteHost != null) {
				appendText(doc, "\n\nImportant: ", ScriptSettings.VALUE_STYLE);
				if (remoteConfig.isCopyToMountedDir()) {
					appendConfigCopyNote(doc);
				} else if (remoteConfig.isExecuteCommand()) {
					appendCommandCopyNote(doc);
				} else {
					appendManualCopyNote(doc);
				}
			}
		}
	}
	
	private void appendConfigCopyNote(DefaultStyledDocument doc) {
		appendText(doc, "The local config file ", ScriptSettings.LABEL_STYLE);
		appendText(doc, AppContext.getInstance().getConfigFile().getPath(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " will be copied to ", ScriptSettings.LABEL_STYLE);
		appendText(doc, remoteConfig.getMountedDir().getPath(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " when the profiling settings are changed.", ScriptSettings.LABEL_STYLE);
		appendText(doc, " That directory is assumed to me mounted in such a way that the config file located at ", ScriptSettings.LABEL_STYLE);
		appendText(doc, remoteConfig.getRemoteConfigDir(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " on the remote computer will be overwritten.\n", ScriptSettings.LABEL_STYLE);
	}
	
	private void appendCommandCopyNote(DefaultStyledDocument doc) {
		appendText(doc, "The command ", ScriptSettings.LABEL_STYLE);
		appendText(doc, remoteConfig.getCommand(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " will be executed when the profiling settings are changed."
				+ " That command must transfer the local config file ", ScriptSettings.LABEL_STYLE);
		appendText(doc, AppContext.getInstance().getConfigFile().getPath(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " to ", ScriptSettings.LABEL_STYLE);
		appendText(doc, remoteConfig.getRemoteConfigDir(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " on the remote computer.\n", ScriptSettings.LABEL_STYLE);
	}
	
	private void appendManualCopyNote(DefaultStyledDocument doc) {
		appendText(doc, "The local config file ", ScriptSettings.LABEL_STYLE);
		appendText(doc, AppContext.getInstance().getConfigFile().getPath(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " must be copied manually to ", ScriptSettings.LABEL_STYLE);
		appendText(doc, remoteConfig.getRemoteConfigDir(), ScriptSettings.VALUE_STYLE);
		appendText(doc, " on the remote computer when the profiling settings are changed.\n", ScriptSettings.LABEL_STYLE);
	}
	
	/**
	 * Always passes true, so the before-start variant of the remote text can be chosen.
	 */
	protected final void appendSessionSummary(DefaultStyledDocument doc, String beforeStartClass) {
		appendSessionInfo(doc, beforeStartClass, true);
	}
	
	protected final void appendSessionInfo(DefaultStyledDocument doc, String beforeStartClass, boolean appendBeforeStart) {
		if (context.isConsoleMode()) {
			appendConsoleSessionInfo(doc);
		} else {
			appendRemoteSessionInfo(doc, beforeStartClass, appendBeforeStart);
		}
	}

	/**
	 * Has side effects beyond the text. It sets configFile and useIpAddress, which createSession
	 * and getHostAddress read later, so it must run before the session is created. If the user
	 * cancels, the defaults remain: "config.xml", resolved against the working directory, and the
	 * host name.
	 */
	protected void appendConsoleSessionInfo(DefaultStyledDocument doc) {
		Console console = ConsoleImpl.getInstance();
		console.println();
		console.println("The integration wizard will create a config file that can be imported in a");
		console.println("ZendeNo GUI installation via Session->Import Session Settings. The imported");
		console.println("session can be used to connect to the profiled " + getServerDescription() + ".");
		console.println();

		String configName = "config.xml";
		try {
			configName = console.askString("Please enter a name for the config file:", configName);
		} catch (UserCanceledException ex) {
            ex.printStackTrace();
		}
		configFile = new File(configName);

		console.println();
		console.println("This computer can be addressed from another computer by host name or");
		console.println("by IP address.");
		console.println();
		try {
			int code = console.askOption("Please choose the preferred way:", new String[] { "Host name", "IP address" }, null, 0);
			useIpAddress = (code == 1);
		} catch (UserCanceledException ex) {
            ex.printStackTrace();
		}
		
		appendText(doc, "\n\nA config file named " + configName + " will be created that can be imported in " +
				"a ZendeNo GUI to quickly connect to the " + getServerDescription() +".", ScriptSettings.LABEL_STYLE);
	}

	/**
	 * The beforeStartClass argument is printed as the session name. OFFLINE mode gets the trigger
	 * text. A local setup with appendBeforeStart gets either the connect-to-running-instance text,
	 * for NOWAIT outside a conversion, or the start-script text. Every other case gets the
	 * modified start command text.
	 */
	protected void appendRemoteSessionInfo(DefaultStyledDocument doc, String beforeStartClass, boolean appendBeforeStart) {
		appendText(doc, "\n\nA remote session named ", ScriptSettings.LABEL_STYLE);
		appendText(doc, beforeStartClass, ScriptSettings.VALUE_STYLE);
		if (context.getStartupMode() == StartupMode.OFFLINE) {
			appendText(doc, " will be created that is used for loading the profiling "
					+ "settings and triggers. Please add triggers to this session "
					+ "or use the profiling API to record data and save snapshots "
					+ "to disk that can later be analyzed in the ZendeNo GUI.", ScriptSettings.LABEL_STYLE);
		} else if (appendBeforeStart && remoteHost == null) {
			if (! context.isConversion() && context.getStartupMode() == StartupMode.NOWAIT) {
				appendText(doc, " will be created that connects to a running "
						+ "instance of the " + getServerDescription() + " that has"
						+ " been started manually with the generated start script.", ScriptSettings.LABEL_STYLE);
			} else {
				appendText(doc, " will be created that starts the " + getServerDescription()
						+ " with profiling enabled" + " by invoking the generated start script.", ScriptSettings.LABEL_STYLE);
			}
		} else {
			appendText(doc, " will be created that connects to a running instance of the "
					+ getServerDescription() + " that is started with the" + " modified "
					+ getStartCommandName() + ".", ScriptSettings.LABEL_STYLE);
		}
	}

	/**
	 * Inserted into the summary text by appendRemoteSessionInfo. Subclasses can override it to
	 * name their script.
	 */
	protected String getStartCommandName() {
		return "start command";
	}

	/**
	 * Inserts "_zendeno" before a known script extension, matched case-insensitively while
	 * keeping the original case. For example, "start.BAT" becomes "start_zendeno.BAT". Without a
	 * match the suffix is appended: "run" becomes "run_zendeno". If several extensions match,
	 * the last one in the array wins.
	 */
	protected File toProfilingScript(File origFile) {
		String[] suffixArray = platform.getScriptExtensions();
		// The full path string is used, so the new file stays in the same directory as the
		// original.
		String fileName = origFile.toString();
		String fileNameLower = fileName.toLowerCase();
		String newName = fileName;
		String suffix2 = "";
		for (String suffix : suffixArray) {
			suffix = "." + suffix;
			if (fileNameLower.endsWith(suffix)) {
				newName = fileName.substring(0, fileName.length() - suffix.length());
				suffix2 = suffix;
			}
		}
		
		return new File(newName + "_zendeno" + suffix2);
	}

	/**
	 * A null prefix falls back to the platform comment prefix. The surrounding single-space lines
	 * separate the block from the script text, and the returned list has a fixed size.
	 */
	protected List<String> createHeaderLines(String prefix) {
		String prefix2 = getCommentPrefix(prefix);
		return Arrays.asList(new String[] {
				" ",
				prefix2 + "The following lines have been added by the",
				prefix2 + "application server integration wizard of " + "ZendeNo",
				" "
		});
	}

	protected List<String> createFooterLines(String prefix) {
		String prefix2 = getCommentPrefix(prefix);
		return Arrays.asList(new String[] {
				" ",
				prefix2 + "end of modifications",
				" "
		});
	}

	/**
	 * A trailing space is always added. For example, a prefix of "REM" yields "REM ".
	 */
	protected String getCommentPrefix(String prefix) {
		if (prefix == null) {
			prefix = platform.getCommentPrefix();
		}
		prefix = prefix + " ";
		return prefix;
	}

	/**
	 * Returns the index of the first line starting with the given text, or -1 if there is none.
	 * The comparison is case-sensitive and ignores no leading whitespace. previousIndex after next
	 * gives the index of the element just returned.
	 */
	protected int indexOfLine(List lines, String start) {
		int index = -1;
		ListIterator it = lines.listIterator();
		while (it.hasNext()) {
			String line = (String)it.next();
			if (line.startsWith(start)) {
				index = it.previousIndex();
				break;
			}
		}
		return index;
	}

	/**
	 * Doubles every backslash. The regex matches one backslash and the replacement emits two, so
	 * "C:\a" becomes "C:\\a".
	 */
	protected String escapeBackslashes(String s) {
		s = s.replaceAll("\\\\", "\\\\\\\\");
		return s;
	}

	protected String quoteReplacement(String s) {
		return Matcher.quoteReplacement(s);
	}

	/**
	 * Checks the running operating system, not the target platform. The chmod process is started
	 * but not waited for, and only a failure to start it is reported, by printing.
	 */
	protected void makeExecutable(File startFile) {
		if (! OperatingSystem.isWindows()) {
			try {
            	Runtime.getRuntime().exec(new String[] { "chmod", "a+x", startFile.toString() });
			} catch (IOException ex) {
        		ex.printStackTrace(System.err);
			}
		}
	}
	
	/**
	 * Used during initialize for the process settings and in the summary and console messages.
	 * Subclasses override it to name their server.
	 */
	public String getServerDescription() {
		return "application server";
	}
    
    /**
     * Console mode resolves this machine's address. Otherwise the result is "localhost" when there
     * are no remote host settings.
     */
    protected String getHostName() {
    	if (context.isConsoleMode()) {
    		return getHostAddress();
    	} else {
    		return remoteHost == null ? "localhost" : remoteHost.getHostName();
    	}
    }
    
    public boolean isRemoteCapable() {
    	return false;
    }
	
	/**
	 * Sorts by display name with case-sensitive String ordering. Null and foreign objects compare
	 * as equal. '[' sorts after every uppercase letter and before every lowercase one, so
	 * "[Generic application]" follows names starting with a capital letter.
	 */
	@Override
	public int compareTo(Object object) {
		if (object == null || !(object instanceof ServerIntegration)) return 0;
		return displayName.compareTo(((ServerIntegration)object).displayName);
	}
	
	/**
	 * Picks the first free name without creating the file. Because counter is incremented after
	 * the test, the sequence is "x.backup", then "x.backup.2", then "x.backup.3". A ".1" suffix is
	 * never produced.
	 */
	protected File createBackupFile(File scriptFile) {
		int counter = 0;
		String name = scriptFile.getName();
		File dir = scriptFile.getParentFile();
		
		File file;
		do {
			String suffix = counter++ > 0 ? "." + counter : "";
			file = new File(dir, name + ".backup" + suffix);
		} while (file.exists());
		return file;
	}

	/**
	 * Unlike createHeaderLines, this always uses the platform comment prefix and cannot take a
	 * custom one.
	 */
	protected List<String> createGeneratedHeader() {
		String prefix = platform.getCommentPrefix() + " ";
		return Arrays.asList(new String[] {
				prefix + "This file was generated by the application server",
				prefix + "integration wizard of " + "ZendeNo",
				" "
		});
	}
	
	/**
	 * Because && binds tighter than ||, the config is dropped in WAIT mode, or in NOWAIT mode
	 * without session settings. For example, OFFLINE keeps it, while NOWAIT with session settings
	 * disabled returns null.
	 */
	protected RemoteConfigSettings filterRemoteConfig(RemoteConfigSettings config) {
		StartupMode startupMode = context.getStartupMode();
		if (startupMode == StartupMode.WAIT || startupMode == StartupMode.NOWAIT && context.isWithoutSessionSettings()) {
			config = null;
		}
		return config;
	}
	
	/**
	 * Matches getProfilingOptions, which uses port 0 in OFFLINE mode instead of reading these
	 * settings.
	 */
	protected PortSettings filterPortSettings(PortSettings ports) {
		if (context.getStartupMode() == StartupMode.OFFLINE) {
			ports = null;
		}
		return ports;
	}
}
