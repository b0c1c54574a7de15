/*
 * Routes method enter, exit and exception-exit callbacks to the trigger interceptors configured
 * for that exact class, method and signature. Configuration loading calls registerTrigger for each
 * method invocation event, which fills a pending map. commitPendingInterceptors then swaps that
 * map in as the active one, so callbacks never see a half-built map. Lookups reuse one MethodKey
 * per thread rather than allocating a key per call. The first enter callback or getInterceptors
 * call starts TriggerManager initialization. reset, called from TriggerManager.updateConfig, drops
 * all state so the configuration can be read again.
 */
package com.zendeno.agent.triggers;

import com.zendeno.agent.AgentInterceptor;
import com.zendeno.agent.ConfigKeys;
import com.zendeno.agent.triggers.config.ConfigElement;
import com.zendeno.api.agent.interceptor.InterceptionMethod;
import com.zendeno.api.agent.interceptor.Interceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import static com.zendeno.agent.ConfigKeys.*;

public class MethodInvocationTrigger extends AgentInterceptor 
{
    /**
     * Eager single instance. The private constructor keeps it the only one.
     */
    private static MethodInvocationTrigger instance = new MethodInvocationTrigger();
    
    /**
     * Maps MethodKey to TriggerInterceptor[]. Within this class the active map is only read by the
     * callbacks and replaced as a whole, never changed after commit.
     */
    private HashMap activeInterceptors            = new HashMap();
    /**
     * Built by registerTrigger and kept separate until commitPendingInterceptors publishes it.
     */
    private HashMap pendingInterceptors           = new HashMap();
    /**
     * One TriggerInterceptor per registered event, in registration order. getInterceptors flattens
     * their interceptors into one list.
     */
    private List interceptorGroups                = new ArrayList();
    
    private boolean initialized = false;
    
    /**
     * Scratch key for each thread, filled by set() before each lookup. It is only used to probe
     * the map and must never be stored as a map key, because its fields change on the next call.
     */
    private ThreadLocal currentMethodKey = new ThreadLocal()
    {
        protected Object initialValue()
        {
            return new MethodKey();
        }
    };
    
    public static MethodInvocationTrigger getInstance() 
    {
        return instance;
    }
    
    private MethodInvocationTrigger()
    {
    }
    
    /**
     * After reset every callback finds no interceptors until a new register-and-commit pass.
     * Clearing initialized makes the next enter callback start TriggerManager initialization
     * again.
     */
    public void reset()
    {
        activeInterceptors  = new HashMap();
        pendingInterceptors = new HashMap();
        interceptorGroups   = new ArrayList();
        
        initialized = false;
    }

    public short getInterceptionType()
    {
        return -7;
    }

    public InterceptionMethod[] getInterceptionMethods()
    {
        return null;
    }

    public void interceptionEnter(Object caller, String className, String methodName, String signature, Object[] arguments)
    {
        // Lazy start. TriggerManager.initialize reads the config, registers triggers here and
        // commits them, so the lookup just below already sees the filled map. The first call may
        // block while the config is polled every 50 ms.
        if (!initialized)
        {
            TriggerManager.initialize();
            initialized = true;
        }
        MethodKey key = (MethodKey) currentMethodKey.get();
        // Overwrites the thread's key in place. Its hashCode and equals then reflect this call's
        // class, method and signature.
        key.set(className, methodName, signature);
        TriggerInterceptor[] triggerInterceptors = (TriggerInterceptor[]) activeInterceptors.get(key);
        // Most methods have no triggers and return here without further work.
        if (triggerInterceptors == null) return;
        for (int i=0; i<triggerInterceptors.length; i++)
        {
            triggerInterceptors[i].interceptionEnter(caller, className, methodName, signature, arguments);
        }
    }

    public void interceptionExit(Object caller, String className, String methodName, String signature, Object returnObject)
    {
        // Unlike enter, exit does not start initialization.
        MethodKey key = (MethodKey) currentMethodKey.get();
        key.set(className, methodName, signature);
        TriggerInterceptor[] triggerInterceptors = (TriggerInterceptor[]) activeInterceptors.get(key);
        if (triggerInterceptors == null) return;
        for (int i=0; i<triggerInterceptors.length; i++)
        {
            triggerInterceptors[i].interceptionExit(caller, className, methodName, signature, returnObject);
        }
    }

    public void interceptionExceptionExit(Object caller, String className, String methodName, String signature, Throwable exception)
    {
        MethodKey key = (MethodKey) currentMethodKey.get();
        key.set(className, methodName, signature);
        TriggerInterceptor[] triggerInterceptors = (TriggerInterceptor[]) activeInterceptors.get(key);
        if (triggerInterceptors == null) return;
        for (int i=0; i<triggerInterceptors.length; i++)
        {
            triggerInterceptors[i].interceptionExceptionExit(caller, className, methodName, signature, exception);
        }
    }
    
    public Trigger registerTrigger(ConfigElement eventElement, List actions) throws IOException
    {
        // A single interceptor per event, shared by every method listed in that event.
        TriggerInterceptor triggerInterceptor = new TriggerInterceptor(actions,
                Trigger.getBooleanAttribute(eventElement, IGNORE_RECURSIVE_CALLS_KEY));
        interceptorGroups.add(triggerInterceptor);
        
        // Throws an IOException if the event has no methods child, which aborts readEvents.
        ConfigElement methodsElement = ConfigKeys.findChildElement(eventElement, METHODS_KEY);
        Vector methodVector = methodsElement.getChildren();
        for (int i=0; i<methodVector.size(); i++)
        {
        	ConfigElement methodElement = (ConfigElement) methodVector.get(i);
            MethodKey key = new MethodKey(methodElement);
            TriggerInterceptor[] triggerInterceptors = (TriggerInterceptor[]) pendingInterceptors.get(key);
            // First trigger for this method: store a one-element array.
            if (triggerInterceptors == null)
            {
                TriggerInterceptor[] newInterceptors = new TriggerInterceptor[1];
                newInterceptors[0] = triggerInterceptor;
                pendingInterceptors.put(key, newInterceptors);
            }
            else
            {
                // Copy-on-append. An existing array of length 2 becomes a new array of length 3
                // with this interceptor at index 2. Listing the same method twice in one event
                // adds the same interceptor twice.
                TriggerInterceptor[] newInterceptors = new TriggerInterceptor[triggerInterceptors.length + 1];
                System.arraycopy(triggerInterceptors, 0, newInterceptors, 0, triggerInterceptors.length);
                newInterceptors[triggerInterceptors.length] = triggerInterceptor;
                pendingInterceptors.put(key, newInterceptors);
            }
        }
        // The wrapper is what TriggerManager keeps in its trigger list, for example for group
        // enabling.
        return new MethodInvocationWrapper(eventElement, triggerInterceptor);
    }
    
    public void commitPendingInterceptors()
    {
        // Publishes the whole pending map at once, and a fresh map takes pending's place so that
        // later registrations cannot change the active one.
        activeInterceptors = pendingInterceptors;
        pendingInterceptors = new HashMap();
    }

    public List getInterceptors()
    {
        // Same lazy start as in interceptionEnter, so the interceptor list is filled from the
        // config before being flattened.
        if (!initialized)
        {
            TriggerManager.initialize();
            initialized = true;
        }
        List result = new ArrayList();
        for (int i=0; i<interceptorGroups.size(); i++)
        {
            TriggerInterceptor triggerInterceptor = (TriggerInterceptor) interceptorGroups.get(i);
            Interceptor[] interceptors = triggerInterceptor.getInterceptors();
            for (int k=0; k<interceptors.length; k++)
            {
                result.add(interceptors[k]);
            }
        }
        return result;
    }
    
    /**
     * Identity of a method as class name, method name and signature. It is used both as a stored
     * map key and as the reusable probe key.
     */
    static class MethodKey
    {
        private String className;
        private String methodName;
        private String signature;
        
        public MethodKey(ConfigElement methodElement)
        {
            // Dots become slashes, so "com.foo.Bar" is stored as "com/foo/Bar". A lookup matches
            // only if the callback passes the class name in that same slash form.
            this.className = methodElement.getAttribute(CLASS_NAME_KEY).replace('.', '/');
            this.methodName = methodElement.getAttribute(METHOD_NAME_KEY);
            this.signature = methodElement.getAttribute(SIGNATURE_KEY);
        }
        
        public MethodKey()
        {
        }

        public void set(String className, String methodName, String signature)
        {
            this.className = className;
            this.methodName = methodName;
            this.signature = signature;
        }
        
        public boolean equals(Object object)
        {
            MethodKey methodKey = (MethodKey) object;
            // className is compared in a null-safe way. methodName and signature are compared with
            // equals on this key's own values.
            if (className != null ? !className.equals(methodKey.className) : methodKey.className != null) return false;
            if (!methodName.equals(methodKey.methodName)) return false;
            if (!signature.equals(methodKey.signature)) return false;
            return true;
        }
        
        public int hashCode()
        {
            // Built from the same three fields as equals, with 31 as the multiplier. For example,
            // class hash 1, method hash 2 and signature hash 3 give (31 * 1 + 2) * 31 + 3 = 1026.
            int result;
            result = className != null ? className.hashCode() : 0;
            result = 31 * result + methodName.hashCode();
            result = 31 * result + signature.hashCode();
            return result;
        }
    }
}
