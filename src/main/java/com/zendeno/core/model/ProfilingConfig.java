package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;

import java.io.IOException;

/**
 * The allocation recording settings a data set is computed with, sent by id; a message without
 * them sends a zero byte where they would be.
 */
public class ProfilingConfig {
    private final int id;

    public ProfilingConfig(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void write(MessageOutput out) throws IOException {
        out.writeByte(1);
        out.writeInt(id);
    }

    /**
     * Includes or excludes the classes whose names start with a pattern.
     */
    public static class ClassFilterRule {
        private final String pattern;
        private final boolean included;

        public ClassFilterRule(String pattern, boolean included) {
            this.pattern = pattern;
            this.included = included;
        }

        public void write(MessageOutput out) throws IOException {
            out.writeUTF(pattern);
            out.writeBoolean(included);
        }
    }
}
