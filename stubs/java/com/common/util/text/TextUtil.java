// Stand-in for the common util library's TextUtil: word wrapping.
package com.common.util.text;

public class TextUtil {
    /**
     * Wraps at word boundaries so that each line, indent included, fits into width columns where the words allow.
     */
    public static String wrap(String text, int width, String indent) {
        StringBuilder result = new StringBuilder();
        StringBuilder line = new StringBuilder(indent);
        for (String word : text.trim().split("\\s+")) {
            if (line.length() > indent.length() && line.length() + 1 + word.length() > width) {
                result.append(line).append('\n');
                line = new StringBuilder(indent);
            }
            if (line.length() > indent.length())
                line.append(' ');
            line.append(word);
        }
        return result.append(line).toString();
    }
}
