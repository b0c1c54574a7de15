package com.zendeno.core.comm.internal;

import java.io.InputStream;

/**
 * Reads the files of a saved heap snapshot analysis.
 */
public class AnalysisInputStream extends SnapshotInputStream
{
    public AnalysisInputStream(InputStream in)
    {
        super(in);
    }
}
