package com.zendeno.core.io.shared.ids;

/**
 * Ids shared by the samples of one read.
 */
public class IdMap
{
}
