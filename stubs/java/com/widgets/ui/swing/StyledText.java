// Stand-in for the widgets library's StyledText: escapes text for the styled-label markup ({text:style}).
package com.widgets.ui.swing;

public class StyledText {
    public static String escape(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c == '{' || c == '}' || c == ':' || c == '\\')
                result.append('\\');
            result.append(c);
        }
        return result.toString();
    }
}
