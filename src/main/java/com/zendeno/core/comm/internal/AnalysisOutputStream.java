package com.zendeno.core.comm.internal;

import java.io.OutputStream;

/**
 * Writes the files of a heap snapshot analysis.
 */
public class AnalysisOutputStream extends PointerDataOutputStream
{
    public AnalysisOutputStream(OutputStream out)
    {
        super(out);
    }
}
