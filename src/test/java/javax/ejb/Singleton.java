/*
 * A member-less javax.ejb annotation kept at runtime for reflection.
 */
package javax.ejb;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Singleton {}
