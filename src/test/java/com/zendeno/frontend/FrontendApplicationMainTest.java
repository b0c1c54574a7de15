/*
 * Runs the GUI's main in a child JVM without a display and keeps its combined output in a field
 * for the assertions. Each run gets a new temporary home directory, and zendeno.dontrunsetup is
 * true unless the arguments include setup.
 */
package com.zendeno.frontend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Starts the GUI's main in a JVM of its own, without a display and with a fresh user profile.
 */
public class FrontendApplicationMainTest {
    private String output;

    /**
     * The output is read to the end of the stream before waitFor, so a child that fills the pipe
     * cannot stall; the loop ends once read returns -1.
     */
    private int runMain(String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.awt.headless=true", "-Duser.home=" + Files.createTempDirectory("zendeno-main"), "-Dzendeno.dontrunsetup=" + !Arrays.asList(args).contains("setup"),
            "-cp", System.getProperty("java.class.path"), FrontendApplication.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        output = out.toString();
        return process.waitFor();
    }

    @Test
    public void endsAtTheLicenseCheck() throws Exception {
        // Without arguments, main ends with exit code 1 at the license check.
        assertEquals(1, runMain());
        assertTrue(output, output.contains("Your license key is invalid"));
        assertTrue(output, output.contains("A valid license key is required"));
    }

    @Test
    public void stopsEarlierOnBadInput() throws Exception {
        // A non-numeric port and the port 65535 both end with exit code 1, each with its own
        // message.
        assertEquals(1, runMain("-connect", "port"));
        assertTrue(output, output.contains("must be numeric"));
        assertEquals(1, runMain("-connect", "65535"));
        assertTrue(output, output.contains("invalid port"));
        // a fresh profile needs the setup wizard, which is not installed
        assertEquals(1, runMain("setup"));
        // The setup run also exits with 1 but prints nothing about a license.
        assertFalse(output, output.contains("license"));
    }
}
