/*
 * Hooks service and _jspService on objects the agent classifies as component type 1 or 2. When
 * enabled, each request's URL is read by reflection, and the outermost request on a thread opens
 * an annotation method that is closed when its stack entry is popped. For type 2 components, the
 * outermost call also registers the servlet path as a display name. setConfigString and loadConfig
 * set enabled and the query parameters kept in the URL.
 */
package com.zendeno.agent;

import com.zendeno.api.agent.interceptor.InterceptionMethod;
import com.zendeno.api.agent.interceptor.ThreadLocalStack;
import com.zendeno.agent.triggers.config.ConfigElement;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class ServletInterceptor extends AgentInterceptor
{
    public static final String SERVICE_METHOD_NAME = "service";
    public static final String serviceDescriptor = "(Ljavax/servlet/http/HttpServletRequest;Ljavax/servlet/http/HttpServletResponse;)V";

    public static final String JSP_SERVICE_METHOD_NAME = "_jspService";
    public static final String jspServiceDescriptor = "(Ljavax/servlet/http/HttpServletRequest;Ljavax/servlet/http/HttpServletResponse;)V";

    /**
     * This static resolver is shared by all instances, and when set it replaces the built-in
     * URI-plus-retained-query URL.
     */
    private static com.zendeno.api.agent.Controller.HTTPRequestResolver requestResolver;

    public static void setRequestResolver(com.zendeno.api.agent.Controller.HTTPRequestResolver requestResolver)
    {
        ServletInterceptor.requestResolver = requestResolver;
    }

    /**
     * Entries are a Long annotation id for the outermost request, the URL string for nested
     * requests, and "" when no URL could be built.
     */
    private ThreadLocalStack urlStack = new ThreadLocalStack();
    /**
     * Holds only nulls and serves as a per-thread depth counter for type 2 calls.
     */
    private ThreadLocalStack servletPathStack = new ThreadLocalStack();

    /**
     * Each name is stored with "=" appended, so matching a parameter is a plain prefix test.
     */
    private String retainedParams[];
    private boolean enabled;

    public short getInterceptionType()
    {
        return -4;
    }

    public InterceptionMethod[] getInterceptionMethods()
    {
        return new InterceptionMethod[] {
                new InterceptionMethod(SERVICE_METHOD_NAME, serviceDescriptor),
                new InterceptionMethod(JSP_SERVICE_METHOD_NAME, jspServiceDescriptor),
        };
    }

    public int getInstrumentationType()
    {
        return 2;
    }

    /**
     * The string is split on commas and each name is trimmed, so "id, page" becomes {"id=",
     * "page="}. An empty string gives no names but still enables URL capture, and null disables
     * it.
     */
    public void setConfigString(String configString)
    {
        if (configString != null) {
            StringTokenizer st = new StringTokenizer(configString, ",");
            ArrayList list = new ArrayList();
            while (st.hasMoreTokens()) {
                list.add(st.nextToken().trim()+"=");
            }
            retainedParams = (String[]) list.toArray(new String[list.size()]);
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public void interceptionEnter(final Object classObject, String className, String methodName, String descriptor, Object[] args)
    {
        if (classObject == null) return;
        int componentType = Agent.getComponentType(classObject.getClass());
        // popRequest applies the same type check, so pushes and pops match.
        if (componentType != 1 && componentType != 2) return;

        try {
            // Both hooked descriptors take the request as the first argument.
            final Object httpServletRequest = args[0];
            if (httpServletRequest == null) return;
            if (enabled) {
                String url = null;
                try {
                    final Method methods[] = new Method[2];
                    // The getters are looked up on the request's runtime class inside
                    // doPrivileged, which means no servlet API type is needed here. setAccessible
                    // allows calling them even when the implementing class is not public.
                    AccessController.doPrivileged(new PrivilegedExceptionAction() {
                        public Object run() throws NoSuchMethodException
                        {
                            methods[0] = httpServletRequest.getClass().getMethod("getRequestURI", CLASSES_NO_PARAMETERS);
                            methods[0].setAccessible(true);
                            methods[1] = httpServletRequest.getClass().getMethod("getQueryString", CLASSES_NO_PARAMETERS);
                            methods[1].setAccessible(true);
                            return null;
                        }
                    });
                    String requestUri = (String) methods[0].invoke(httpServletRequest, OBJECTS_NO_PARAMETERS);
                    String queryString = (String) methods[1].invoke(httpServletRequest, OBJECTS_NO_PARAMETERS);
                    if (requestResolver == null) {
                        url = requestUri + buildRetainedQuery(queryString);
                    } else {
                        url = requestResolver.getSignificantPart(requestUri, queryString);
                    }
                } catch (Throwable e) {
                    // Any failure, including a null URI or a resolver exception, leaves url as
                    // null.
                    url = null;
                }
                if (url == null) {
                    // The empty string still gives the exit something to pop, and because it is
                    // not a Long it never closes an annotation.
                    urlStack.push("");
                } else {
                    // Only the outermost request on the thread opens an annotation method. A
                    // hooked service reached inside it just pushes its URL.
                    if (urlStack.isEmpty()) {
                        long id = AnnotationHandler.enterAnnotationMethod("URL: " + url);
                        urlStack.push(new Long(id));
                    } else {
                        urlStack.push(url);
                    }
                }
            }
            if (componentType == 2) {
                // The display name is registered only on the outermost type 2 call, and reflection
                // failures are swallowed.
                if (servletPathStack.isEmpty()) {
                    try {
                        Method method = (Method) AccessController.doPrivileged(new PrivilegedExceptionAction() {
                            public Object run() throws NoSuchMethodException
                            {
                                Method method = httpServletRequest.getClass().getMethod("getServletPath", CLASSES_NO_PARAMETERS);
                                method.setAccessible(true);
                                return method;
                            }
                        });

                        String servletPath = (String) method.invoke(httpServletRequest, OBJECTS_NO_PARAMETERS);
                        if (servletPath != null) {
                            Agent.registerDisplayName(classObject.getClass().getName(), servletPath, 2);
                        }
                    } catch (Throwable e) {
                    }
                }
                servletPathStack.push(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // keeps only the query parameters whose names were configured to be retained
    private String buildRetainedQuery(String queryString)
    {
        // With "id=7&x=1&page=2" and retained {"id=", "page="}, the result is "?id=7&page=2". The
        // trailing "=" means "idx=1" does not match "id=", and a bare "id" does not match either.
        // If nothing matches, the result is "".
        if (queryString == null || retainedParams == null || retainedParams.length == 0) {
            return "";
        }
        StringTokenizer st = new StringTokenizer(queryString, "&");
        StringBuffer buffer = new StringBuffer();
        while (st.hasMoreTokens()) {
            String param = st.nextToken();
            for (int j = 0; j < retainedParams.length; j++) {
                if (param.startsWith(retainedParams[j])) {
                    if (buffer.length() > 0) {
                        buffer.append('&');
                    }
                    buffer.append(param);
                    break;
                }
            }
        }
        String query = buffer.toString();
        return query.length() == 0 ? "" : "?"+query;
    }

    public void interceptionExit(Object classObject, String className, String methodName, String descriptor, Object result)
    {
        if (classObject == null) return;
        popRequest(classObject);
    }

    public void interceptionExceptionExit(Object classObject, String className, String methodName, String descriptor, Throwable t)
    {
        if (classObject == null) return;
        popRequest(classObject);
    }

    /**
     * Mirrors interceptionEnter and pops only from non-empty stacks. The annotation method is
     * closed only when the popped value is a Long and the stack is then empty, that is, at the
     * outermost request.
     */
    private void popRequest(Object classObject)
    {
        int componentType = Agent.getComponentType(classObject.getClass());
        if (componentType != 1 && componentType != 2) return;

        if (enabled) {
            if (!urlStack.isEmpty()) {
                Object value = urlStack.pop();
                if (urlStack.isEmpty() && value instanceof Long) {
                    AnnotationHandler.exitAnnotationMethod(((Long)value).longValue());
                }
            }
        }
        if (componentType == 2) {
            if (!servletPathStack.isEmpty()) {
                servletPathStack.pop();
            }
        }
    }

    /**
     * The first annotations child whose type attribute is "4" sets enabled, which defaults to
     * true. If there is no such child, enabled keeps its earlier value. If urlRetainedParameters
     * is absent, the earlier retainedParams are kept.
     */
    public void loadConfig(ConfigElement configElement) throws IOException
    {
        ConfigElement annotations = ConfigKeys.findChildElement(configElement, "annotations");
        Vector children = annotations.getChildren();
        for (int i = 0; i < children.size(); i++) {
            ConfigElement child = (ConfigElement) children.get(i);
            if (child.getAttribute("type").equals(String.valueOf(4))) {
                enabled = child.getBooleanValue("enabled", Boolean.TRUE.toString(), Boolean.FALSE.toString(), true);
                break;
            }
        }
        if (enabled) {
            String params = configElement.getValue("urlRetainedParameters");
            if (params != null) {
                setConfigString(params.trim());
            }
        }
    }
}
