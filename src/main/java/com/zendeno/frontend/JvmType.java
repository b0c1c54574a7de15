package com.zendeno.frontend;

/**
 * The local JVMs a console tool offers: those running the profiling agent, or those without it.
 */
public enum JvmType {
	PROFILED, UNPROFILED
}
