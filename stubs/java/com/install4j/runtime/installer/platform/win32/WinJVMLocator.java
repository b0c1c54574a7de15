// Stand-in for install4j's WinJVMLocator: lists the JVMs in the Java folders of the program directories.
package com.install4j.runtime.installer.platform.win32;

import com.install4j.api.JVMSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WinJVMLocator {
    public static Collection<JVMSelector.JVMLocation> getJVMLocations(boolean includeJres) {
        List<JVMSelector.JVMLocation> result = new ArrayList<JVMSelector.JVMLocation>();
        // Scans folders only, where install4j also reads the Windows registry.
        String[] vars = {"ProgramFiles", "ProgramFiles(x86)", "ProgramW6432"};
        for (String var : vars) {
            String dir = System.getenv(var);
            File[] homes = dir == null ? null : new File(dir, "Java").listFiles();
            if (homes == null)
                continue;
            for (File home : homes) {
                if (new File(home, "bin\\java.exe").isFile() && (includeJres || new File(home, "bin\\javac.exe").isFile()))
                    result.add(new JVMSelector.JVMLocation(home));
            }
        }
        return result;
    }
}
