/*
 * Looks up and shows one class in a modal dialog. With withSource true it runs javap -c on the
 * call filter's class paths; with withSource false it reads the .java file from the first source
 * path that holds it. The text is shown read-only in a monospaced scrolled area, with the caret at
 * the method name. If no text is found or an I/O error occurs, an information message appears
 * instead.
 */
package com.zendeno.frontend.source;

import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.profile.CallFilter;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the source of a class from the session's source path, or its bytecode from the class
 * path through javap. As in FrontendApplication.openClass, withSource false asks for the source.
 */
public class SourceViewer {

    public static void show(Window parent, String packageName, String className, String method, boolean withSource, CallFilter callFilter) {
        // An empty package means the default package: "" and "Foo" give "Foo", while "a.b" and
        // "Foo" give "a.b.Foo".
        String qualifiedName = packageName.length() == 0 ? className : packageName + "." + className;
        String text = null;
        try {
            text = withSource ? disassemble(qualifiedName, callFilter) : readSource(qualifiedName, callFilter);
        }
        catch (IOException e) {
            // An I/O failure is treated the same as text that was not found.
            text = null;
        }
        if (text == null) {
            IconLoader.showMessage(parent, "The " + (withSource ? "bytecode" : "source") + " of " + qualifiedName + " could not be found.",
                                   JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        // The caret goes to the first textual occurrence of the method name, which may be a call
        // or a mention rather than the declaration.
        if (method != null && text.indexOf(method) >= 0)
            area.setCaretPosition(text.indexOf(method));
        JScrollPane scrollPane = new JScrollPane(area);
        scrollPane.setPreferredSize(new Dimension(700, 500));
        JOptionPane.showMessageDialog(parent, scrollPane, qualifiedName, JOptionPane.PLAIN_MESSAGE);
    }

    private static String readSource(String qualifiedName, CallFilter callFilter) throws IOException {
        // Nested classes are read from the outer class's file: "a.b.Outer$Inner" gives
        // "a.b.Outer", then "a/b/Outer.java" where the separator is '/'.
        String outerName = qualifiedName.indexOf('$') < 0 ? qualifiedName : qualifiedName.substring(0, qualifiedName.indexOf('$'));
        String path = outerName.replace('.', File.separatorChar) + ".java";
        // Directories are tried in order, and the first one holding the file wins.
        for (String directory : callFilter.getSourcePaths()) {
            File file = new File(directory, path);
            if (file.isFile())
                return new String(Files.readAllBytes(file.toPath()));
        }
        return null;
    }

    private static String disassemble(String qualifiedName, CallFilter callFilter) throws IOException {
        List<String> command = new ArrayList<String>();
        // Uses the javap under the running Java's home directory rather than one on the PATH.
        command.add(new File(System.getProperty("java.home"), "bin" + File.separator + "javap").getPath());
        command.add("-c");
        command.add("-classpath");
        command.add(String.join(File.pathSeparator, callFilter.getClassPaths()));
        command.add(qualifiedName);
        // Error output is merged into standard output, so the single drain loop reads it and javap
        // cannot block on a full error pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The output is read to the end before waitFor; waiting first could stall if javap fills
        // the pipe.
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        try {
            // A non-zero exit code, such as for an unknown class, gives null, which show reports
            // as not found.
            return process.waitFor() == 0 ? out.toString() : null;
        }
        catch (InterruptedException e) {
            return null;
        }
    }
}
