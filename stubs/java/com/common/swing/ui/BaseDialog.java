// Stand-in for the common Swing library's BaseDialog: the common UI library's dialog, with a description above the content.
package com.common.swing.ui;

import com.common.ui.swing.ParentWindow;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public abstract class BaseDialog extends com.common.ui.swing.BaseDialog {
    public BaseDialog(ParentWindow owner) {
        super(owner);
    }

    protected void setupDialog() {
        initDialog();
        getContentPane().add(new JLabel(getDescription()), BorderLayout.NORTH);
        pack();
        setSize(getDefaultWidth() > 0 ? getDefaultWidth() : getWidth(), getDefaultHeight() > 0 ? getDefaultHeight() : getHeight());
    }

    protected void initPage() {
        initComponents();
    }

    protected void initComponents() {
    }

    protected String getPageId() {
        return getClass().getName();
    }

    protected abstract String getDescription();

    protected int getDefaultWidth() {
        return -1;
    }

    protected int getDefaultHeight() {
        return -1;
    }
}
