package com.zendeno.frontend;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Writes the errors reported through ErrorReporter to stderr, which the application may have
 * redirected to its error log.
 */
public class ErrorLogger extends Handler {

    @Override
    public void publish(LogRecord record) {
        if (record.getThrown() != null) {
            System.err.println(record.getMessage());
            record.getThrown().printStackTrace();
        }
    }

    @Override
    public void flush() {
        System.err.flush();
    }

    @Override
    public void close() {
    }
}
