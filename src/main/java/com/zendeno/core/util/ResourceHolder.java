/*
 * Owns a resource that dispose gives up, possibly throwing IOException.
 */
package com.zendeno.core.util;

import java.io.IOException;

public interface ResourceHolder {
    void dispose() throws IOException;
}
