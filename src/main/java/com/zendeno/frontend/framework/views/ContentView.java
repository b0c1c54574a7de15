package com.zendeno.frontend.framework.views;

import com.appframework.gui.swing.menu.MenuBuilder;
import com.zendeno.frontend.IconLoader;
import com.zendeno.frontend.common.view.ViewContext;
import com.zendeno.frontend.export.views.ExportContext;
import com.zendeno.frontend.export.views.ExportHook;
import com.zendeno.frontend.export.views.steps.StepsModelFactory;
import com.zendeno.frontend.profile.HeapFilter;
import com.zendeno.frontend.profile.model.ExportFormatClass;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A view content with its own menu: a subclass creates its actions and controller, fills the
 * menu and lays out its content panel when it calls initialize. A content that shows one event
 * answers it from getEvent; its owner handles the event again when the content refreshes.
 */
public abstract class ContentView<F> extends ContentPanelBase<F> {
    private final ViewContext<F> context;
    private final JPanel contentPanel = new JPanel(new BorderLayout());
    private final MenuBuilder menu = new MenuBuilder();
    private HeapFilter filter;
    private double zoom = 1;

    protected ContentView(ViewContext<F> context) {
        this.context = context;
        setLayout(new BorderLayout());
    }

    public F getFrontend() {
        return context.getFrontend();
    }

    public ViewContext<F> getViewContext() {
        return context;
    }

    public Object getEvent() {
        return null;
    }

    public abstract String getViewId();

    protected void initialize() {
        initActions();
        createController();
        populateMenus(menu);
        buildLayout();
    }

    protected void initActions() {
    }

    protected void createController() {
    }

    protected void populateMenus(MenuBuilder menuBuilder) {
    }

    protected void buildLayout() {
        JComponent header = getHeaderComponent();
        if (header != null)
            add(header, BorderLayout.NORTH);
        add(contentPanel, BorderLayout.CENTER);
    }

    protected void finishLayout() {
        revalidate();
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public JComponent getHeaderComponent() {
        return null;
    }

    public Entries getPanel() {
        return new Entries();
    }

    /**
     * The view's menu entries, for the popups of the content.
     */
    public List<Component> getPopupContent() {
        return menu.getItems(false);
    }

    /**
     * The entries of the view's action list, which the window's menu shows too.
     */
    public class Entries {
        public List<Component> getActions() {
            return getMenuActions().getItems(false);
        }
    }

    public JComponent getComponent() {
        return this;
    }

    public void onActivate() {
    }

    public void onDispose() {
    }

    public void onFocusChanged(boolean focusGained) {
    }

    public void onUpdate(HeapFilter filter) {
        this.filter = filter;
    }

    public HeapFilter getFilter() {
        return filter;
    }

    public boolean isHighlightable() {
        return false;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * The drawing that an export or print shows for this content; null for a content without one.
     */
    public StepsModelFactory getDrawingSurface() {
        return null;
    }

    public ExportFormatClass getExportType() {
        return ExportFormatClass.FORMAT_CLASS_HTML;
    }

    /**
     * Readies the content for an export with these options, which the card around it reads too;
     * false when it cannot export.
     */
    public boolean prepareExport(File file, ExportContext.ExportOptions options) {
        ExportHook hook = (ExportHook)SwingUtilities.getAncestorOfClass(ExportHook.class, this);
        if (hook != null)
            hook.addExportOption(new JPanel(), options);
        return true;
    }

    /**
     * Writes the content to the file of the context; null when nothing was written.
     */
    public File export(ExportContext context) {
        File file = context.getFile();
        try {
            PrintWriter out = new PrintWriter(file, "UTF-8");
            try {
                if (!canExportTo(out, file))
                    return null;
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            IconLoader.showError(this, "Error while writing " + file, JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return file;
    }

    /**
     * The views write their export under one of these names; false when they cannot.
     */
    protected boolean canExportTo(PrintWriter out, File file) {
        return exportTo(out, file);
    }

    protected boolean exportTo(PrintWriter out, File file) {
        return exportFile(out, file);
    }

    protected boolean exportFile(PrintWriter out, File file) {
        return false;
    }
}
