package com.zendeno.core.comm.data;

/**
 * What an entry of a view stands for: a class, an annotation such as a JDBC statement, the
 * cumulated calls into a class, or a Java EE component class.
 */
public enum ItemKind {
    CLASS, ANNOTATION_CLASS, CUMULATION_CLASS, SERVLET, JSP, EJB_HOME, EJB_OBJECT;

    /**
     * A JSP class is shown with the name of its page.
     */
    public boolean showsOriginalName() {
        return this == JSP;
    }
}
