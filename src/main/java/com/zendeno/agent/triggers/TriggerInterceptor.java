/*
 * Splits the action list of a method invocation event at the first wait-for-finish action. The
 * first part runs when an intercepted call enters, and the rest runs when it leaves. Each thread
 * keeps a stack with one entry per entered call, pushed on every enter and popped on every exit,
 * so enter and exit stay paired even for skipped calls. While actions run, the current call is
 * published in a thread-local for them to read. The interceptors of invoke-interceptor actions
 * also receive the exit callback with the result or the throwable.
 */
package com.zendeno.agent.triggers;

import com.zendeno.agent.Agent;
import com.zendeno.agent.triggers.actions.Action2;
import com.zendeno.agent.triggers.actions.InvokeInterceptorAction;
import com.zendeno.agent.triggers.actions.OverrideThreadStatusAction;
import com.zendeno.agent.triggers.actions.WaitForFinishAction;
import com.zendeno.api.agent.interceptor.Interceptor;
import com.zendeno.api.agent.interceptor.ThreadLocalStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the actions of one method invocation event: those before a wait-for-finish action on
 * entry, the others on exit.
 */
public class TriggerInterceptor
{
    /**
     * Static, so one slot per thread is shared by all trigger interceptors.
     */
    private static ThreadLocal invocation = new ThreadLocal();

    /**
     * Must be assigned before the first interceptionEnter, which calls isActive on it.
     */
    Trigger trigger;
    private List enterActions = new ArrayList();
    private List exitActions = new ArrayList();
    private List interceptors = new ArrayList();
    private boolean overridesThreadStatus = false;
    private boolean ignoreRecursiveCalls;
    /**
     * Per entered call: the invocation when its actions ran, else null.
     */
    private ThreadLocalStack calls = new ThreadLocalStack();

    public TriggerInterceptor(List actions, boolean ignoreRecursiveCalls)
    {
        this.ignoreRecursiveCalls = ignoreRecursiveCalls;
        // Once a wait-for-finish action appears, it and every later action go to the exit list;
        // for example, [A, Wait, B] gives enter [A] and exit [Wait, B].
        List target = enterActions;
        for (int i = 0; i < actions.size(); i++)
        {
            Action2 action = (Action2) actions.get(i);
            if (action instanceof WaitForFinishAction)
            {
                target = exitActions;
            }
            target.add(action);
            if (action instanceof OverrideThreadStatusAction)
            {
                overridesThreadStatus = true;
            }
            // These interceptors are kept so that exit receives the return or the exception of the
            // intercepted call.
            if (action instanceof InvokeInterceptorAction && ((InvokeInterceptorAction) action).getInterceptor() != null)
            {
                interceptors.add(((InvokeInterceptorAction) action).getInterceptor());
            }
        }
    }

    /**
     * @return the intercepted call whose actions run on this thread: receiver, class name, method
     *         name, descriptor and arguments
     */
    public static Object[] getInvocation()
    {
        return (Object[]) invocation.get();
    }

    public void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object[] args)
    {
        // With ignoreRecursiveCalls, a nested call on the same thread runs nothing while an outer
        // call is on the stack; an inactive trigger also skips. A null is still pushed so that
        // exit pops the right entry.
        if ((ignoreRecursiveCalls && !calls.isEmpty()) || !trigger.isActive())
        {
            calls.push(null);
            return;
        }
        Object[] call = new Object[] {classObject, className, methodName, descriptor, args};
        calls.push(call);
        invocation.set(call);
        TriggerManager.executeActions(enterActions);
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result)
    {
        exit(result, null);
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t)
    {
        exit(null, t);
    }

    private void exit(Object result, Throwable t)
    {
        Object[] call = (Object[]) calls.pop();
        if (call == null)
        {
            return;
        }
        // Set again, since nested intercepted calls may have replaced the value after entry.
        invocation.set(call);
        TriggerManager.executeActions(exitActions);
        for (int i = 0; i < interceptors.size(); i++)
        {
            Interceptor interceptor = (Interceptor) interceptors.get(i);
            if (t == null)
            {
                interceptor.interceptionExit(call[0], (String) call[1], (String) call[2], (String) call[3], result);
            }
            else
            {
                interceptor.interceptionExceptionExit(call[0], (String) call[1], (String) call[2], (String) call[3], t);
            }
        }
        // The thread status is reset only after the exit actions and interceptors have run.
        if (overridesThreadStatus)
        {
            Agent.resetOverrideThreadStatus();
        }
        // Cleared so that later code on this thread does not see a finished call.
        invocation.set(null);
    }

    public Interceptor[] getInterceptors()
    {
        return (Interceptor[]) interceptors.toArray(new Interceptor[interceptors.size()]);
    }
}
