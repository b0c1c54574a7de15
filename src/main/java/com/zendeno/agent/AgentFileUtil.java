package com.zendeno.agent;

import java.io.File;

/**
 * The analysis of a heap dump is kept beside it as a directory "file.analysis" or as an archive
 * "file.analysis.tar[.gz]".
 */
public class AgentFileUtil {

    static File[] getAnalysisFiles(File file) {
        String base = file.getAbsolutePath() + ".analysis";
        return new File[] {new File(base), new File(base + ".tar"), new File(base + ".tar.gz")};
    }

    public static void clearAnalysis(File file) {
        File[] files = getAnalysisFiles(file);
        for (int i = 0; i < files.length; ++i) {
            delete(files[i]);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                delete(children[i]);
            }
        }
        file.delete();
    }
}
