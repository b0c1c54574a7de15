// Stand-in for the GUI kit's DialogResult: the answers of an OK/Cancel question.
package com.guikit.base;

public enum DialogResult { OK, CANCEL }
