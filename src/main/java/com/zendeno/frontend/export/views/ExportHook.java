package com.zendeno.frontend.export.views;

import javax.swing.JPanel;

/**
 * A part of a view's export: its option in the export dialog and what it writes beside the
 * exported file.
 */
public interface ExportHook {
    void addExportOption(JPanel options, ExportContext.ExportOptions exportOptions);

    void saveExportOption(ExportContext.ExportOptions exportOptions);

    void exportSelectionSteps(ExportContext context);
}
