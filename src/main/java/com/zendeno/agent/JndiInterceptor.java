/*
 * Profiles calls on JNDI naming and directory contexts. getInterceptionMethods lists the Context
 * and DirContext signatures to hook, and the enter and exit callbacks bracket each hooked call. On
 * enter, a per-thread stack gets one entry: a NamingPayloadInfo describing the call when CPU
 * recording is on, or null when it is off. A normal exit pops that entry and records an annotation
 * only if the stack is then empty, which means only the outermost naming call on the thread is
 * recorded. An exception exit pops without recording, so enter and exit always stay paired.
 */
package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.InterceptionMethod;
import com.zendeno.api.agent.interceptor.ThreadLocalStack;

import javax.naming.Context;

public class JndiInterceptor extends AgentInterceptor
{
    /**
     * Nested naming calls on the same thread stack up here, so only the entry pushed by the
     * outermost call is popped onto an empty stack and recorded.
     */
    private ThreadLocalStack stack = new ThreadLocalStack();

    /**
     * NamingPayloadInfo.getType returns the same -3, which ties the payloads recorded here to this
     * interceptor's type.
     */
    public short getInterceptionType()
    {
        return -3;
    }

    public InterceptionMethod[] getInterceptionMethods()
    {
        // Each entry pairs a method name with a JVM method descriptor, and most operations appear
        // twice, once for the Name overload and once for the String overload. Matching is done by
        // signature only, so interceptionEnter still checks that the target really is a Context.
        return new InterceptionMethod[] {
            new InterceptionMethod("lookup", "(Ljavax/naming/Name;)Ljava/lang/Object;"),
            new InterceptionMethod("lookup", "(Ljava/lang/String;)Ljava/lang/Object;"),

            new InterceptionMethod("lookupLink", "(Ljavax/naming/Name;)Ljava/lang/Object;"),
            new InterceptionMethod("lookupLink", "(Ljava/lang/String;)Ljava/lang/Object;"),

            new InterceptionMethod("bind", "(Ljavax/naming/Name;Ljava/lang/Object;)V"),
            new InterceptionMethod("bind", "(Ljava/lang/String;Ljava/lang/Object;)V"),

            new InterceptionMethod("rebind", "(Ljavax/naming/Name;Ljava/lang/Object;)V"),
            new InterceptionMethod("rebind", "(Ljava/lang/String;Ljava/lang/Object;)V"),

            new InterceptionMethod("unbind", "(Ljavax/naming/Name;)V"),
            new InterceptionMethod("unbind", "(Ljava/lang/String;)V"),

            new InterceptionMethod("rename", "(Ljavax/naming/Name;Ljavax/naming/Name;)V"),
            new InterceptionMethod("rename", "(Ljava/lang/String;Ljava/lang/String;)V"),

            new InterceptionMethod("list", "(Ljavax/naming/Name;)Ljavax/naming/NamingEnumeration;"),
            new InterceptionMethod("list", "(Ljava/lang/String;)Ljavax/naming/NamingEnumeration;"),

            new InterceptionMethod("listBindings", "(Ljavax/naming/Name;)Ljavax/naming/NamingEnumeration;"),
            new InterceptionMethod("listBindings", "(Ljava/lang/String;)Ljavax/naming/NamingEnumeration;"),

            new InterceptionMethod("destroySubcontext", "(Ljavax/naming/Name;)V"),
            new InterceptionMethod("destroySubcontext", "(Ljava/lang/String;)V"),

            new InterceptionMethod("createSubcontext", "(Ljavax/naming/Name;)Ljavax/naming/Context;"),
            new InterceptionMethod("createSubcontext", "(Ljava/lang/String;)Ljavax/naming/Context;"),

            // DirContext

            new InterceptionMethod("getAttributes", "(Ljavax/naming/Name;)Ljavax/naming/directory/Attributes;"),
            new InterceptionMethod("getAttributes", "(Ljava/lang/String;)Ljavax/naming/directory/Attributes;"),

            new InterceptionMethod("getAttributes", "(Ljavax/naming/Name;[Ljava/lang/String;)Ljavax/naming/directory/Attributes;"),
            new InterceptionMethod("getAttributes", "(Ljava/lang/String;[Ljava/lang/String;)Ljavax/naming/directory/Attributes;"),

            new InterceptionMethod("modifyAttributes", "(Ljavax/naming/Name;ILjavax/naming/directory/Attributes;)V"),
            new InterceptionMethod("modifyAttributes", "(Ljava/lang/String;ILjavax/naming/directory/Attributes;)V"),

            new InterceptionMethod("modifyAttributes", "(Ljavax/naming/Name;[Ljavax/naming/directory/ModificationItem;)V"),
            new InterceptionMethod("modifyAttributes", "(Ljava/lang/String;[Ljavax/naming/directory/ModificationItem;)V"),

            new InterceptionMethod("bind", "(Ljavax/naming/Name;Ljava/lang/Object;Ljavax/naming/directory/Attributes;)V"),
            new InterceptionMethod("bind", "(Ljava/lang/String;Ljava/lang/Object;Ljavax/naming/directory/Attributes;)V"),

            new InterceptionMethod("rebind", "(Ljavax/naming/Name;Ljava/lang/Object;Ljavax/naming/directory/Attributes;)V"),
            new InterceptionMethod("rebind", "(Ljava/lang/String;Ljava/lang/Object;Ljavax/naming/directory/Attributes;)V"),

            new InterceptionMethod("createSubcontext", "(Ljavax/naming/Name;Ljavax/naming/directory/Attributes;)Ljavax/naming/directory/DirContext;"),
            new InterceptionMethod("createSubcontext", "(Ljava/lang/String;Ljavax/naming/directory/Attributes;)Ljavax/naming/directory/DirContext;"),

            new InterceptionMethod("getSchema", "(Ljavax/naming/Name;)Ljavax/naming/directory/DirContext;"),
            new InterceptionMethod("getSchema", "(Ljava/lang/String;)Ljavax/naming/directory/DirContext;"),

            new InterceptionMethod("getSchemaClassDefinition", "(Ljavax/naming/Name;)Ljavax/naming/directory/DirContext;"),
            new InterceptionMethod("getSchemaClassDefinition", "(Ljava/lang/String;)Ljavax/naming/directory/DirContext;"),

            new InterceptionMethod("search", "(Ljavax/naming/Name;Ljavax/naming/directory/Attributes;[Ljava/lang/String;)Ljavax/naming/NamingEnumeration;"),
            new InterceptionMethod("search", "(Ljava/lang/String;Ljavax/naming/directory/Attributes;[Ljava/lang/String;)Ljavax/naming/NamingEnumeration;"),

            new InterceptionMethod("search", "(Ljavax/naming/Name;Ljavax/naming/directory/Attributes;)Ljavax/naming/NamingEnumeration;"),
            new InterceptionMethod("search", "(Ljava/lang/String;Ljavax/naming/directory/Attributes;)Ljavax/naming/NamingEnumeration;"),

            new InterceptionMethod("search", "(Ljavax/naming/Name;Ljava/lang/String;Ljavax/naming/directory/SearchControls;)Ljavax/naming/NamingEnumeration;"),
            new InterceptionMethod("search", "(Ljava/lang/String;Ljava/lang/String;Ljavax/naming/directory/SearchControls;)Ljavax/naming/NamingEnumeration;"),

            new InterceptionMethod("search", "(Ljavax/naming/Name;Ljava/lang/String;[Ljava/lang/Object;Ljavax/naming/directory/SearchControls;)Ljavax/naming/NamingEnumeration;"),
            new InterceptionMethod("search", "(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;Ljavax/naming/directory/SearchControls;)Ljavax/naming/NamingEnumeration;")
        };
    }

    public void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object args[])
    {
        // A null target is ignored here and in both exit callbacks, so no entry is pushed that an
        // exit would not also pop.
        if (classObject == null) {
            return;
        }
        // The exits apply the same filter, which keeps pushes and pops balanced for calls on
        // classes that are not naming contexts.
        if (!isJndiContext(classObject)) return;

        // When recording is off, null is still pushed so the exit pop matches this enter. Pushes
        // and pops stay balanced even if recording is switched on or off during a call.
        if (Agent.isCpuRecording()) {
            String description = describeCall(methodName, args);
            NamingPayloadInfo payloadInfo = new NamingPayloadInfo(description);
            // The payload is filled at entry and then timed with calculateTime at the matching
            // outermost exit.
            AnnotationHandler.fillAnnotationInfo(payloadInfo, true);
            stack.push(payloadInfo);
        } else {
            stack.push(null);
        }
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result)
    {
        if (classObject == null) {
            return;
        }
        if (!isJndiContext(classObject)) return;

        // The stack only ever holds NamingPayloadInfo or null, so this cast cannot fail.
        NamingPayloadInfo info = (NamingPayloadInfo) stack.pop();
        // Suppose a lookup leads to a second lookup on the same thread. The inner exit pops onto a
        // non-empty stack and is dropped. The outer exit empties the stack, so it is the only call
        // timed and added.
        if (info != null && stack.isEmpty()) {
            AnnotationHandler.calculateTime(info);
            AnnotationHandler.addAnnotation(info, true);
        }
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t)
    {
        if (classObject == null) {
            return;
        }
        if (!isJndiContext(classObject)) return;

        // The entry is discarded so that the stack stays balanced, and a call that ends in an
        // exception produces no annotation.
        stack.pop();
    }

    private boolean isJndiContext(Object classObject)
    {
        // Resolving Context for instanceof can throw NoClassDefFoundError when javax.naming cannot
        // be loaded. That case is treated as not a context.
        try {
            return classObject instanceof Context;
        } catch (NoClassDefFoundError e) {
            return false;
        }
    }

    private String describeCall(String methodName, Object[] args)
    {
        // For search, args[1] is either the filter string or the matching Attributes. For example,
        // search("ou=people", "(uid=x)", controls) gives "[NAME] ou=people [FILTER](uid=x)", with
        // no space after [FILTER]. Every hooked signature has at least one argument, so args[0]
        // always exists.
        if (methodName.startsWith("search")) {
            return "[NAME] " + describeArgument(args[0]) + " [FILTER]" + describeArgument(args[1]);
        }
        // For two-name calls such as rename, only the first name is described.
        return "[NAME] " + describeArgument(args[0]);
    }

    private String describeArgument(Object arg)
    {
        // A null argument becomes "<null>" instead of causing an exception.
        return arg == null ? "<null>" : arg.toString();
    }

    /**
     * Holds the text built by describeCall. getDescription shows "[null]" only if the description
     * was set to null, because describeCall never returns null.
     */
    private static class NamingPayloadInfo extends BasePayloadInfo
    {
        private String description;

        public NamingPayloadInfo(String description)
        {
            this.description = description;
        }

        public int getType()
        {
            return -3;
        }

        public String getDescription()
        {
            return description == null ? "[null]" : description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }
    }
}
