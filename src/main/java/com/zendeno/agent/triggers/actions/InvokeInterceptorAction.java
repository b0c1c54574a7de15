/*
 * Trigger action that builds an Interceptor from a class named in the config, then passes each
 * current intercepted call's entry to it.
 */
package com.zendeno.agent.triggers.actions;

import com.zendeno.agent.triggers.TriggerInterceptor;
import com.zendeno.agent.triggers.config.ConfigElement;
import com.zendeno.api.agent.interceptor.Interceptor;

import static com.zendeno.agent.ConfigKeys.*;

/**
 * Hands the intercepted call to an Interceptor of the application, loaded by the system class
 * loader. The TriggerInterceptor hands it the exit of the call.
 */
public class InvokeInterceptorAction extends Action2
{
    private Interceptor interceptor;

    public InvokeInterceptorAction(ConfigElement element)
    {
        String className = element.getAttribute(INTERCEPTOR_CLASS_NAME_KEY);
        try
        {
            // The class is loaded and initialized through the system class loader and built by its
            // no-argument constructor; an Exception from loading, constructing or casting is
            // printed to System.err and leaves interceptor null.
            interceptor = (Interceptor) Class.forName(className, true, ClassLoader.getSystemClassLoader()).newInstance();
        }
        catch (Exception e)
        {
            System.err.println("ZendeNo> Error: could not create interceptor " + className + ": " + e);
        }
    }

    public Interceptor getInterceptor()
    {
        return interceptor;
    }

    public boolean isImmediate()
    {
        return true;
    }

    public void execute()
    {
        Object[] call = TriggerInterceptor.getInvocation();
        // A failed creation or no current call makes execute do nothing; slots 0 to 4 hold the
        // object, class name, method name, descriptor and arguments.
        if (interceptor != null && call != null)
        {
            interceptor.interceptionEnter(call[0], (String) call[1], (String) call[2], (String) call[3], (Object[]) call[4]);
        }
    }
}
