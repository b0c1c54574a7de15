/*
 * Each constant builds on the one before, so HOUR is 60 * 60 * 1000 = 3,600,000 milliseconds.
 */
package com.zendeno.frontend.export.views.units;

/**
 * Time units in milliseconds.
 */
public class TimeUnits {
    public static final long SECOND = 1000;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
}
