// Stand-in for the shared toolkit's DialogResult.
package com.shared.toolkit.swing;

public enum DialogResult { YES, NO }
