package com.zendeno.core.comm.response.stats;

/**
 * The counts of a live view as one update of the agent brought them.
 */
public class StatsBucket {
}
