/*
 * Checks that application settings and session settings survive writeTo into a JDOM element and
 * readFrom into fresh objects. It also checks that sessions added in turn get consecutive decimal
 * ids. The static block gives this class a temporary user.home unless one is already set in the
 * same JVM.
 */
package com.zendeno.frontend.profile;

import com.zendeno.frontend.profile.model.AnalysisStorage;
import com.zendeno.frontend.profile.model.ApplicationSettings;
import com.zendeno.frontend.profile.model.JvmConfiguration;
import com.zendeno.frontend.profile.model.StepsExportSetting;
import com.zendeno.frontend.profile.types.AttachType;
import com.zendeno.frontend.settings.options.BackgroundStyle;
import com.zendeno.frontend.settings.options.GridMode;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.jdom.Element;
import org.junit.Test;

import static org.junit.Assert.*;

public class SettingsTest {
    static {
        // Runs at class load, before any test; the contains check keeps a temporary home another
        // test class set earlier.
        if (!System.getProperty("user.home").contains("zendeno-test")) {
            try {
                System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Five changed values go out through writeTo on one root and come back through readFrom. The
     * exit application warning, never changed, must still read as shown.
     */
    @Test
    public void generalSettingsRoundTrip() {
        ApplicationSettings settings = new ApplicationSettings();
        settings.getBackgroundStyle().setStyle(BackgroundStyle.LINES);
        settings.getGridMode().setMode(GridMode.ENTIRE_VIEW);
        settings.getWarning(StepsExportSetting.VM_EXIT_WARNING).setShown(false);
        settings.setHeapDumpAnalysisType(AnalysisStorage.TGZ);
        JvmConfiguration jvm = new JvmConfiguration("Java 17");
        jvm.setJavaHome("/opt/jdk17");
        settings.getJvmConfigurations().add(jvm);
        settings.setDefaultId(jvm.getId());
        Element root = new Element("zendeno");
        settings.writeTo(root);

        ApplicationSettings read = new ApplicationSettings();
        read.readFrom(root);
        assertEquals(BackgroundStyle.LINES, read.getBackgroundStyle().getStyle());
        assertEquals(GridMode.ENTIRE_VIEW, read.getGridMode().getMode());
        assertFalse(read.getWarning(StepsExportSetting.VM_EXIT_WARNING).isShown());
        assertTrue(read.getWarning(StepsExportSetting.EXIT_APPLICATION_WARNING).isShown());
        // The TGZ analysis type comes back as the TGZ storage mode of the default configuration.
        assertEquals(com.zendeno.core.comm.StorageMode.TGZ, read.getDefaultConfig().getCacheLocation());
        assertTrue(read.isSetupHasRun());
        // JVMs are found by the id sessions keep, not by their name
        assertEquals("/opt/jdk17", read.findJvmConfiguration(read.getDefaultId()).getJavaHome());
        // The entry's name is no key: looking it up by "Java 17" finds nothing.
        assertNull(read.findJvmConfiguration("Java 17"));
    }

    /**
     * Two attributes are added to the element by hand after writeTo. readFrom must map
     * recordCPUOnStartup and recordAllocOnStartup to the record flags.
     */
    @Test
    public void sessionRoundTrip() {
        CallFilter session = new CallFilter();
        session.setId("105");
        session.setName("Remote app");
        session.setAttachType(AttachType.REMOTE_ATTACH);
        session.setHost("build-host");
        session.setPort(9000);
        session.setClassPaths(Arrays.asList("a.jar", "b.jar"));
        session.getFilters().store(Arrays.asList("java.*"));
        session.setAutoUpdatePeriodLong(7);
        Element element = new Element("session");
        session.writeTo(element);
        element.setAttribute("recordCPUOnStartup", "true");
        element.setAttribute("recordAllocOnStartup", "false");

        CallFilter read = new CallFilter();
        read.readFrom(element);
        assertEquals("Remote app", read.getName());
        assertEquals(AttachType.REMOTE_ATTACH, read.getAttachType());
        assertEquals("build-host", read.getRemoteHost());
        assertEquals(9000, read.getRemotePort());
        assertEquals(Arrays.asList("a.jar", "b.jar"), read.getClassPaths());
        assertEquals(Arrays.asList("java.*"), read.getFilterHistory().getHistory());
        // The auto update period of 7 set above is read back as the CPU interval.
        assertEquals(7, read.getCpuInterval());
        assertTrue(read.getSettings().isRecordCpu());
        assertFalse(read.getSettings().isRecordAllocations());
        // syncSettings carries the string id "105" into the settings as the number 105.
        read.syncSettings();
        assertEquals(105, read.getSettings().getId());
    }

    /**
     * Two sessions initialised with defaults and added one after the other get ids one apart, and
     * getEntry returns the very object for an id. The list is cleared at the end, since
     * AppContext.getInstance is shared by every test in the JVM.
     */
    @Test
    public void sessionIdsAreDecimalAndNew() {
        AppContext context = AppContext.getInstance();
        CallFilter first = new CallFilter();
        first.initDefaults();
        context.getSessions().add(first);
        CallFilter second = new CallFilter();
        second.initDefaults();
        context.getSessions().add(second);
        assertEquals(Integer.parseInt(first.getId()) + 1, Integer.parseInt(second.getId()));
        assertSame(second, context.getEntry(second.getId()));
        context.getSessions().clear();
    }
}
