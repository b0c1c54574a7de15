package com.zendeno.core.comm.internal;

/**
 * Thrown when the user cancels a running analysis.
 */
public class AbortedException extends RuntimeException
{
}
