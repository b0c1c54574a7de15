package com.zendeno.frontend.export.views;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * One export of a view: the file it goes to and its options.
 */
public class ExportContext {
    private final File file;
    private final ExportOptions options;

    public ExportContext(File file, ExportOptions options) {
        this.file = file;
        this.options = options;
    }

    public File getFile() {
        return file;
    }

    public ExportOptions getSettings() {
        return options;
    }

    /**
     * The options of an export by name, in any case, and whether exporting is enabled at all.
     */
    public static class ExportOptions {
        private final Map<String, String> options = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        private final Settings settings;

        public ExportOptions(boolean exportEnabled) {
            settings = new Settings(exportEnabled);
        }

        public Map<String, String> getOptions() {
            return options;
        }

        public Settings getSettings() {
            return settings;
        }
    }

    /**
     * A tree view exports its top-level rows.
     */
    public static class SummaryOptions extends ExportOptions {
        public SummaryOptions(boolean exportEnabled) {
            super(exportEnabled);
        }
    }

    /**
     * A tree view exports all its expanded rows.
     */
    public static class DetailOptions extends ExportOptions {
        public DetailOptions(boolean exportEnabled) {
            super(exportEnabled);
        }
    }

    public static class Settings {
        private final boolean exportEnabled;

        Settings(boolean exportEnabled) {
            this.exportEnabled = exportEnabled;
        }

        public boolean isExportEnabled() {
            return exportEnabled;
        }
    }
}
