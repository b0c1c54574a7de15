// Stand-in for the common base library's ProgressBar: a progress bar with a text.
package com.common.base.swing;

import javax.swing.JProgressBar;

public class ProgressBar extends JProgressBar {
    public ProgressBar() {
        super(0, 100);
        setStringPainted(true);
    }

    public void setProgressValue(int percent) {
        setValue(percent);
    }

    public void setIndeterminateMode(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    public void setProgressText(String text) {
        setString(text);
    }
}
