// Stand-in for install4j's console implementation: prompts on System.out, answers from System.in.
package com.install4j.runtime.installer.helper;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConsoleImpl implements Console {
    private static ConsoleImpl instance;

    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    public static synchronized Console getInstance() {
        if (instance == null)
            instance = new ConsoleImpl();
        return instance;
    }

    public void println() {
        System.out.println();
    }

    public void println(String text) {
        System.out.println(text);
    }

    public void print(String text) {
        System.out.print(text);
        System.out.flush();
    }

    public String askString(String message, String defaultValue) throws UserCanceledException {
        print(message + (defaultValue == null || defaultValue.length() == 0 ? "" : " [" + defaultValue + "]") + " ");
        String line = readLine();
        return line.length() == 0 && defaultValue != null ? defaultValue : line;
    }

    public String askPassword(String message, String defaultValue) throws UserCanceledException {
        if (System.console() == null)
            return askString(message, defaultValue);
        char[] password = System.console().readPassword("%s ", message);
        if (password == null)
            throw new UserCanceledException();
        return password.length == 0 && defaultValue != null ? defaultValue : new String(password);
    }

    public int askOption(String message, String[] options, String[] keys, int defaultIndex) throws UserCanceledException {
        while (true) {
            println(message);
            for (int i = 0; i < options.length; i++)
                println("[" + (i + 1) + "] " + options[i] + (keys == null ? "" : " (" + keys[i] + ")") + (i == defaultIndex ? " *" : ""));
            String line = readLine().trim();
            if (line.length() == 0 && defaultIndex >= 0)
                return defaultIndex;
            for (int i = 0; i < options.length; i++) {
                if (line.equals(String.valueOf(i + 1)) || line.equalsIgnoreCase(options[i]) || keys != null && line.equalsIgnoreCase(keys[i]))
                    return i;
            }
            println("Invalid input.");
        }
    }

    private String readLine() throws UserCanceledException {
        try {
            String line = in.readLine();
            if (line == null)
                throw new UserCanceledException();
            return line;
        } catch (IOException e) {
            throw new UserCanceledException();
        }
    }
}
