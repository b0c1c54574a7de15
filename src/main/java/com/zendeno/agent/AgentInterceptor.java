package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.Interceptor;
import com.zendeno.api.agent.interceptor.ThreadLocalStack;

/**
 * An interceptor built into the agent. Its interception type is its fixed id with the native side.
 */
public abstract class AgentInterceptor implements Interceptor {

    protected static final Class[] CLASSES_NO_PARAMETERS = new Class[0];
    protected static final Object[] OBJECTS_NO_PARAMETERS = new Object[0];

    public abstract short getInterceptionType();

    public int getInstrumentationType() {
        return 1;
    }

    /**
     * Receives the config that the native registration returns; ignored unless overridden.
     */
    public void setConfigString(String configString) {
    }

    public String getInterceptionDescription() {
        return null;
    }

    /**
     * Opens the annotation of an entered call while CPU recording is on. A null description, or
     * recording off, pushes null so the exit still has an entry to pop.
     */
    void enterAnnotation(ThreadLocalStack stack, String description) {
        if (description != null && Agent.isCpuRecording()) {
            BasePayloadInfo info = AnnotationHandler.createPayload(getInterceptionType(), description);
            AnnotationHandler.fillAnnotationInfo(info, true);
            stack.push(info);
        }
        else {
            stack.push(null);
        }
    }

    /**
     * Only the outermost call on the thread adds its annotation, and only when it returned.
     */
    void exitAnnotation(ThreadLocalStack stack, boolean returned) {
        BasePayloadInfo info = (BasePayloadInfo)stack.pop();
        if (returned && info != null && stack.isEmpty()) {
            AnnotationHandler.calculateTime(info);
            AnnotationHandler.addAnnotation(info, true);
        }
    }
}
