/*
 * Handles producer send calls and listener onMessage calls on objects that are checked by
 * reflection against the JMS interfaces as their own class loader sees them. Each matching call
 * opens an annotation on entry, labelled with its direction and destination. The annotation is
 * closed on a normal or an exceptional exit, using a per-thread stack of open annotations.
 */
package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.InterceptionMethod;
import com.zendeno.api.agent.interceptor.ThreadLocalStack;

/**
 * Records sent and received JMS messages as annotations with their destination. The JMS classes
 * are reached by reflection, since the application brings them.
 */
public class JmsInterceptor extends AgentInterceptor {

    private ThreadLocalStack stack = new ThreadLocalStack();

    public short getInterceptionType() {
        return -2;
    }

    public InterceptionMethod[] getInterceptionMethods() {
        return new InterceptionMethod[] {
            new InterceptionMethod("send", "(Ljavax/jms/Message;)V"),
            new InterceptionMethod("send", "(Ljavax/jms/Destination;Ljavax/jms/Message;)V"),
            new InterceptionMethod("onMessage", "(Ljavax/jms/Message;)V")
        };
    }

    public void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object[] args) {
        if (isJms(classObject)) {
            String description;
            // On receive the destination comes from the message; on send, the two-argument form
            // passes it first, while the one-argument form asks the producer for its own
            // destination.
            if (methodName.equals("onMessage")) {
                description = "[RECEIVE] " + getProperty(args[0], "getJMSDestination");
            }
            else {
                // For example, send(queue, message) gives "[SEND] " followed by the string form of
                // queue.
                description = "[SEND] " + (args.length > 1 ? args[0] : getProperty(classObject, "getDestination"));
            }
            enterAnnotation(stack, description);
        }
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result) {
        if (isJms(classObject)) {
            exitAnnotation(stack, true);
        }
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t) {
        if (isJms(classObject)) {
            exitAnnotation(stack, false);
        }
    }

    private static boolean isJms(Object classObject) {
        return isInstance(classObject, "javax.jms.MessageProducer") || isInstance(classObject, "javax.jms.MessageListener");
    }

    private static boolean isInstance(Object o, String className) {
        try {
            // The interface is looked up through the object's own loader without initializing it;
            // any failure, such as the interface being absent from that loader, counts as no
            // match.
            return o != null && Class.forName(className, false, o.getClass().getClassLoader()).isInstance(o);
        }
        catch (Throwable t) {
            return false;
        }
    }

    private static Object getProperty(Object o, String getter) {
        try {
            // Calls a public getter without arguments; if it fails, a placeholder is used so that
            // the description can still be built.
            return o.getClass().getMethod(getter, CLASSES_NO_PARAMETERS).invoke(o, OBJECTS_NO_PARAMETERS);
        }
        catch (Throwable t) {
            return "<unknown>";
        }
    }
}
