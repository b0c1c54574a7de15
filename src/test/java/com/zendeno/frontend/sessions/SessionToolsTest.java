package com.zendeno.frontend.sessions;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.jvm.search.JvmSearchSettings;
import com.zendeno.frontend.config.jvm.search.JvmSearchWizard;
import com.zendeno.frontend.profile.model.JvmConfiguration;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Session settings and the wizards the session window opens, behind the license check.
 */
public class SessionToolsTest {
    private static final String JAVA_HOME = new File(System.getProperty("java.home")).getAbsolutePath();

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty(FrontendApplication.TEST_PROPERTY, "true");
        if (!System.getProperty("user.home").contains("zendeno-test"))
            System.setProperty("user.home", Files.createTempDirectory("zendeno-test").toString());
        FrontendApplication.startHeadless();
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
        assertTrue(old.getVersion().startsWith(System.getProperty("java.specification.version")));
        // the newest JVM found becomes the default, as there was none
        assertTrue(settings.getDefaultJvmName().length() > 0);
        assertTrue(settings.getJvms().size() >= 1);
    }
}
