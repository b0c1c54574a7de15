package com.zendeno.frontend.ui.table;

/**
 * The kinds of export a table view offers.
 */
public class ExportSupport
{
    /**
     * The shown rows as an HTML table.
     */
    public static class ExportOptions
    {
        public String toString()
        {
            return "HTML (shown rows)";
        }
    }

    /**
     * The shown rows with the details of the view.
     */
    public static class ExportOptionsExtended extends ExportOptions
    {
        public String toString()
        {
            return "HTML (with details)";
        }
    }

    /**
     * All loaded data as XML.
     */
    public static class ExportOptionsAll extends ExportOptions
    {
        public String toString()
        {
            return "XML (all loaded rows)";
        }
    }
}
