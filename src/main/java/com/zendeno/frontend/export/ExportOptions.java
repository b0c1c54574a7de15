package com.zendeno.frontend.export;

/**
 * The settings that an export tool makes its exports with; they take effect when applied.
 */
public interface ExportOptions {
    void apply();
}
