// Stand-in for install4j's Console: text prompts of a console installer or tool.
package com.install4j.api.screens;

import com.install4j.api.context.UserCanceledException;

public interface Console {
    void println();

    void println(String text);

    void print(String text);

    String askString(String message, String defaultValue) throws UserCanceledException;

    String askPassword(String message, String defaultValue) throws UserCanceledException;

    int askOption(String message, String[] options, String[] keys, int defaultIndex) throws UserCanceledException;
}
