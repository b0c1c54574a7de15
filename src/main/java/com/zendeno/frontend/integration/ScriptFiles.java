package com.zendeno.frontend.integration;

import com.shared.util.platform.Platform;
import com.zendeno.frontend.IconLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Reads and writes the lines of start scripts and config files.
 */
public class ScriptFiles {
    /**
     * Null after telling the user that the file cannot be read.
     */
    public static LinkedList<String> readLines(File file, IntegrationContext context) {
        LinkedList<String> lines = new LinkedList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine())
                    lines.add(line);
            } finally {
                reader.close();
            }
            return lines;
        } catch (IOException e) {
            IconLoader.showMessage(context, "The file " + file + " could not be read: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Writes with the line ends of the platform; false after telling the user that it failed.
     */
    public static boolean writeLines(List<String> lines, File file, IntegrationContext context, Platform platform) {
        try {
            Writer writer = new FileWriter(file);
            try {
                for (String line : lines)
                    writer.write(line + (platform.isWindows() ? "\r\n" : "\n"));
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            IconLoader.showMessage(context, "The file " + file + " could not be written: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
