package com.zendeno.frontend.profile.jvm;

import com.zendeno.frontend.profile.AppContext;
import com.zendeno.frontend.profile.CallFilter;

/**
 * How the agent is loaded into a JVM; its options name the library with %LIB% and the agent
 * options with %OPTIONS%.
 */
public enum ProfilingInterface {
    JVMTI("JVMTI", "-agentpath:%LIB%=%OPTIONS%");

    /**
     * The session and config file that the agent reads its settings from, and the startup mode
     * code ("nowait", "offline").
     */
    public static class SessionParams {
        private final String sessionName;
        private final String configFile;
        private final String code;

        public SessionParams(String sessionName, String configFile, String code) {
            this.sessionName = sessionName;
            this.configFile = configFile;
            this.code = code;
        }
    }

    private final String name;
    private final String interfaceOptions;

    ProfilingInterface(String name, String interfaceOptions) {
        this.name = name;
        this.interfaceOptions = interfaceOptions;
    }

    public String getName() {
        return name;
    }

    public String getInterfaceOptions() {
        return interfaceOptions;
    }

    /**
     * Fills in the library path and the agent options; without session parameters the agent
     * waits for the GUI on the port. The session is the saved one of that name, or else the one
     * that is created next.
     */
    public String formatOption(int port, String option, SessionParams params, String libPath) {
        StringBuilder options = new StringBuilder("port=").append(port);
        if (params != null) {
            if (params.code.length() > 0)
                options.append(',').append(params.code);
            if (params.configFile != null) {
                String id = AppContext.getInstance().generateId();
                for (CallFilter session : AppContext.getInstance().getSessions()) {
                    if (session.getName().equals(params.sessionName))
                        id = session.getId();
                }
                options.append(",id=").append(id);
                options.append(",config=").append(params.configFile);
            }
        }
        return option.replace("%LIB%", libPath).replace("%OPTIONS%", options);
    }
}
