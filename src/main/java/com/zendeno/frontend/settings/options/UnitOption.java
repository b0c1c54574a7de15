package com.zendeno.frontend.settings.options;

/**
 * Marks the options that choose a display unit.
 */
public interface UnitOption {
}
