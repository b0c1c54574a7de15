package com.zendeno.core.model;

import com.zendeno.core.comm.MessageOutput;
import com.zendeno.core.comm.commands.ProfilingMode;

import java.io.IOException;

/**
 * Settings of an allocation tree or hotspot request: the profiling mode, and the class rules
 * sent with it.
 */
public class ProfilingConfig {
    private final ProfilingMode mode;

    public ProfilingConfig(ProfilingMode mode) {
        this.mode = mode;
    }

    public ProfilingMode getMode() {
        return mode;
    }

    /**
     * A null config goes out as one zero byte, so a present one starts with a 1.
     */
    public void write(MessageOutput out) throws IOException {
        out.writeByte(1);
        out.writeInt(mode.getCode());
    }

    /**
     * A class whose allocations are watched: its name, and whether its subclasses count too.
     */
    public static class ClassFilterRule {
        private final String className;
        private final boolean subclasses;

        public ClassFilterRule(String className, boolean subclasses) {
            this.className = className;
            this.subclasses = subclasses;
        }

        public String getClassName() {
            return className;
        }

        public void write(MessageOutput out) throws IOException {
            out.writeUTF(className);
            out.writeBoolean(subclasses);
        }
    }
}
