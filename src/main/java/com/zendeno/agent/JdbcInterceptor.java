/*
 * Covers the execute methods of statements and the prepare methods of connections. On prepare, the
 * SQL argument is pushed on a per-thread stack on entry and, on normal exit, stored against the
 * returned statement. A later execute without arguments on that statement uses the stored SQL as
 * its description. Execute calls open an annotation on entry and close it on exit, with a flag
 * that tells a normal return from an exception.
 */
package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.InterceptionMethod;
import com.zendeno.api.agent.interceptor.ThreadLocalStack;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records executed SQL statements as annotations. The SQL of a prepared statement is remembered
 * when the connection prepares it.
 */
public class JdbcInterceptor extends AgentInterceptor {

    private ThreadLocalStack stack = new ThreadLocalStack();
    private ThreadLocalStack prepareStack = new ThreadLocalStack();
    /**
     * Weak keys let an entry go once its statement is no longer reachable; the map is synchronized
     * because a statement may be prepared on one thread and executed on another.
     */
    private Map preparedSql = Collections.synchronizedMap(new WeakHashMap());

    public short getInterceptionType() {
        return -1;
    }

    public InterceptionMethod[] getInterceptionMethods() {
        return new InterceptionMethod[] {
            new InterceptionMethod("execute", "(Ljava/lang/String;)Z"),
            new InterceptionMethod("executeQuery", "(Ljava/lang/String;)Ljava/sql/ResultSet;"),
            new InterceptionMethod("executeUpdate", "(Ljava/lang/String;)I"),
            new InterceptionMethod("execute", "()Z"),
            new InterceptionMethod("executeQuery", "()Ljava/sql/ResultSet;"),
            new InterceptionMethod("executeUpdate", "()I"),
            new InterceptionMethod("prepareStatement", "(Ljava/lang/String;)Ljava/sql/PreparedStatement;"),
            new InterceptionMethod("prepareCall", "(Ljava/lang/String;)Ljava/sql/CallableStatement;")
        };
    }

    public void interceptionEnter(Object classObject, String className, String methodName, String descriptor, Object[] args) {
        if (isStatement(classObject)) {
            // Calls with an argument are the execute(String) forms; the forms without arguments
            // take the remembered SQL, which is null for a statement not prepared through an
            // intercepted call.
            enterAnnotation(stack, (String)(args.length > 0 ? args[0] : preparedSql.get(classObject)));
        }
        else if (isConnection(classObject)) {
            prepareStack.push(args[0]);
        }
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result) {
        if (isStatement(classObject)) {
            exitAnnotation(stack, true);
        }
        else if (isConnection(classObject)) {
            // The pop happens on every normal exit so that it matches the push on entry, even when
            // no statement was returned.
            Object sql = prepareStack.pop();
            if (result != null) {
                preparedSql.put(result, sql);
            }
        }
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t) {
        if (isStatement(classObject)) {
            exitAnnotation(stack, false);
        }
        else if (isConnection(classObject)) {
            // On an exception no statement exists, so the SQL is popped only to keep the stack
            // balanced.
            prepareStack.pop();
        }
    }

    private boolean isStatement(Object classObject) {
        try {
            // If the java.sql classes cannot be linked, the object counts as neither kind and the
            // call passes through unrecorded.
            return classObject instanceof Statement;
        }
        catch (NoClassDefFoundError e) {
            return false;
        }
    }

    private boolean isConnection(Object classObject) {
        try {
            return classObject instanceof Connection;
        }
        catch (NoClassDefFoundError e) {
            return false;
        }
    }
}
