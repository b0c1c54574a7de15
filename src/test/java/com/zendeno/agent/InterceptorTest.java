/*
 * Calls the JNDI, JDBC, JMS, servlet and string interceptors directly with the arguments
 * instrumentation would pass, then looks up the annotations they recorded in the agent's Java
 * collector. The collector keeps a PayloadMerger per call tree id, and find walks the primary
 * payload list of id 0, matching on description. Recording is switched on before every test, which
 * matters because the JNDI test switches it off. The last tests check component type detection and
 * how the per-tree annotation cap folds extra annotations.
 */
package com.zendeno.agent;

import static org.junit.Assert.*;

import com.zendeno.agent.triggers.config.ConfigElement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Test;

/**
 * Calls the built-in interceptors as the native instrumentation does and reads the annotations
 * they leave in the agent's collector.
 */
public class InterceptorTest {

    static {
        // Set during static initialisation, so the property is in place before any test touches
        // Agent.
        System.setProperty("zendeno.noload", "true");
    }

    @Before
    public void recordCpu() {
        Agent.setCpuRecording(true, true);
        // Re-enabled before each test, because the JNDI test turns CPU recording off to show that
        // nothing is recorded then.
        InstrumentationCallee.setAnnotationRecording(true);
    }

    private static PayloadMerger node(long id) {
        // The payloads map is keyed by a Long call tree id.
        return (PayloadMerger)AnnotationHandler.getJavaCollector().payloads.get(new Long(id));
    }

    private static BasePayloadInfo find(String description) {
        // Returns the first payload in node 0's primary list with exactly this description, or
        // null if none matches.
        for (BasePayloadInfo p = node(0).primaryPayload; p != null; p = p.nextPayload) {
            if (p.getDescription().equals(description)) return p;
        }
        return null;
    }

    @Test
    public void jndiAnnotatesOutermostReturnedCall() throws Exception {
        JndiInterceptor jndi = new JndiInterceptor();
        InitialContext context = new InitialContext();
        String d = "(Ljava/lang/String;)Ljava/lang/Object;";
        // Two rounds of a lookup with a nested lookup inside. Only the outer name is annotated,
        // once per round, which gives the count of 2.
        for (int i = 0; i < 2; i++) {
            jndi.interceptionEnter(context, "", "lookup", d, new Object[] {"jdbc/orders"});
            jndi.interceptionEnter(context, "", "lookup", d, new Object[] {"inner"});
            jndi.interceptionExit(context, "", "lookup", d, null);
            jndi.interceptionExit(context, "", "lookup", d, null);
        }
        // search with a name and a filter ends by exception, and no annotation is expected for it.
        jndi.interceptionEnter(context, "", "search", d, new Object[] {"ou=a", "(cn=b)"});
        jndi.interceptionExceptionExit(context, "", "search", d, new RuntimeException());
        assertEquals(2, find("[NAME] jdbc/orders").getCount());
        assertNull(find("[NAME] inner"));
        assertNull(find("[NAME] ou=a [FILTER](cn=b)"));
        // Off only for the rest of this test; the @Before method turns it back on.
        Agent.setCpuRecording(false, true);
        jndi.interceptionEnter(context, "", "lookup", d, new Object[] {"off"});
        jndi.interceptionExit(context, "", "lookup", d, null);
        assertNull(find("[NAME] off"));
    }

    @Test
    public void jdbcAnnotatesPreparedSql() throws Exception {
        JdbcInterceptor jdbc = new JdbcInterceptor();
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // hashCode gets the identity hash, and every other method answers whether the
                // first argument is the proxy itself, which gives equals identity semantics.
                return method.getName().equals("hashCode") ? (Object)System.identityHashCode(proxy) : (Object)(proxy == args[0]);
            }
        };
        Object connection = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, handler);
        Object statement = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PreparedStatement.class}, handler);
        // The SQL passed to prepareStatement belongs to the statement returned at exit, and the
        // later executeQuery on that statement is annotated with it.
        jdbc.interceptionEnter(connection, "", "prepareStatement", "", new Object[] {"select * from orders"});
        jdbc.interceptionExit(connection, "", "prepareStatement", "", statement);
        jdbc.interceptionEnter(statement, "", "executeQuery", "()Ljava/sql/ResultSet;", new Object[0]);
        jdbc.interceptionExit(statement, "", "executeQuery", "()Ljava/sql/ResultSet;", null);
        // JDBC annotations carry type -1 and the bare SQL as description.
        assertEquals(-1, find("select * from orders").getType());
    }

    public static class Producer implements javax.jms.MessageProducer {
        /**
         * The JMS interceptor takes the annotated destination from here.
         */
        public Object getDestination() {
            return "queue://orders";
        }
    }

    @Test
    public void jmsAnnotatesSend() {
        JmsInterceptor jms = new JmsInterceptor();
        jms.interceptionEnter(new Producer(), "", "send", "(Ljavax/jms/Message;)V", new Object[] {null});
        jms.interceptionExit(new Producer(), "", "send", "(Ljavax/jms/Message;)V", null);
        // JMS send annotations have type -2 and put [SEND] before the destination.
        assertEquals(-2, find("[SEND] queue://orders").getType());
    }

    static class Shop extends javax.servlet.http.HttpServlet {
    }

    public static class Request {
        public String getRequestURI() {
            return "/shop/item";
        }

        public String getQueryString() {
            return "sid=x&id=5";
        }
    }

    @Test
    public void servletAnnotatesConfiguredUrl() throws Exception {
        ConfigElement session = new ConfigElement();
        // urlRetainedParameters keeps only id from the query, and annotation type 4 is enabled for
        // this session.
        session.parseString("<session urlRetainedParameters=\"id\"><annotations><annotation type=\"4\" enabled=\"true\"/></annotations></session>");
        ServletInterceptor servlet = new ServletInterceptor();
        servlet.loadConfig(session);
        // The second argument, the response, is null.
        servlet.interceptionEnter(new Shop(), "", "service", "", new Object[] {new Request(), null});
        servlet.interceptionExit(new Shop(), "", "service", "", null);
        // sid is dropped from the query string, leaving id=5.
        assertEquals(-4, find("URL: /shop/item?id=5").getType());
    }

    @javax.ejb.Singleton
    static class Bean {
    }

    @Test
    public void componentTypes() {
        // A servlet subclass gets component type 1 and a plain class gets 0; checkEjb3 is true
        // only for the class annotated @javax.ejb.Singleton here.
        assertEquals(1, Agent.getComponentType(Shop.class));
        assertEquals(0, Agent.getComponentType(Request.class));
        assertTrue(Agent.checkEjb3(Bean.class));
        assertFalse(Agent.checkEjb3(Shop.class));
    }

    @Test
    public void capFoldsOldestAndStringAnnotationsStaySeparate() {
        // Adds cap + 1 distinct annotations to call tree 7, one more than the cap, so the oldest,
        // call 0, is folded into the merged list.
        for (int i = 0; i <= AnnotationHandler.getAnnotationCap(); i++) {
            BasePayloadInfo info = AnnotationHandler.createPayload(-3, "call " + i);
            info.setCallTreeId(7);
            AnnotationHandler.addAnnotation(info, true);
        }
        // Adding call 0 again creates a fresh entry with count 1, while the folded copy in
        // mergedPayloads goes to 2.
        BasePayloadInfo again = AnnotationHandler.createPayload(-3, "call 0");
        again.setCallTreeId(7);
        AnnotationHandler.addAnnotation(again, true);
        assertEquals(1, again.getCount());
        assertEquals(2, ((BasePayloadInfo)node(7).mergedPayloads.get(0)).getCount());
        StringAnnotationInterceptor strings = new StringAnnotationInterceptor();
        strings.interceptionEnter("checkout", "", "", "", null);
        strings.interceptionEnter("checkout", "", "", "", null);
        // The second checkout is the entry after the head of node 0's secondary list, so the
        // repeated string was not merged into the first.
        assertEquals("checkout", node(0).secondaryPayload.nextPayload.getDescription());
    }
}
