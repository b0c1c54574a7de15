package com.zendeno.agent;

import java.io.File;

/**
 * The analysis cached beside a snapshot, as the frontend sees it.
 */
public class AnalysisCache extends AgentFileUtil {

    public static boolean exists(File file) {
        File[] files = getAnalysisFiles(file);
        for (int i = 0; i < files.length; ++i) {
            if (files[i].exists()) {
                return true;
            }
        }
        return false;
    }

    public static void clear(File file) {
        clearAnalysis(file);
    }
}
