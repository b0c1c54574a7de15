// Stand-in for the JDK's Windows look and feel, which only Windows JDKs carry: jide-oss tests for it (instanceof) when it paints styled labels.
package com.sun.java.swing.plaf.windows;

import javax.swing.LookAndFeel;

public abstract class WindowsLookAndFeel extends LookAndFeel {
}
