package com.zendeno.core.data;

/**
 * An update of the monitor data.
 */
public class MonitorUpdate
{
}
