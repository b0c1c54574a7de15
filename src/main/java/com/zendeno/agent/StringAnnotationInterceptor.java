/*
 * Records single, instantaneous string annotations. getInterceptionMethods returns null, and
 * interceptionEnter treats its target object as the annotation text itself. Each enter casts that
 * target to String, fills a payload and adds it immediately, so the exit callbacks do nothing.
 */
package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.InterceptionMethod;

public class StringAnnotationInterceptor extends AgentInterceptor
{
    public short getInterceptionType()
    {
        return -5;
    }

    public InterceptionMethod[] getInterceptionMethods()
    {
        return null;
    }

    public void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object[] args)
    {
        // The cast fails with ClassCastException for a non-String target, and a null target causes
        // a NullPointerException in the payload constructor's intern call.
        InternedPayloadInfo payloadInfo = new InternedPayloadInfo((String) classObject);
        AnnotationHandler.fillAnnotationInfo(payloadInfo, true);
        payloadInfo.calcDifference(payloadInfo);
        AnnotationHandler.addAnnotation(payloadInfo, false, false);
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result)
    {
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t)
    {
    }

    private static class InternedPayloadInfo extends BasePayloadInfo
    {
        private String description;

        public InternedPayloadInfo(String description)
        {
            // Interning makes repeated identical annotation texts share one String instance.
            this.description = description.intern();
        }

        public String getDescription()
        {
            return description;
        }

        public int getType()
        {
            return -5;
        }

        /**
         * Overridden to do nothing, so reset leaves this payload's state as it is.
         */
        public void reset()
        {
        }
    }
}
