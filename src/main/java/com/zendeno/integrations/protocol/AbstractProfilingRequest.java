package com.zendeno.integrations.protocol;

/**
 * A request an IDE plugin sent over the IDE bridge, one line of text.
 */
public abstract class AbstractProfilingRequest {
    private final String text;

    protected AbstractProfilingRequest(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
