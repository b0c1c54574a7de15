/*
 * A javax.jms interface with one method returning its destination.
 */
package javax.jms;

public interface MessageProducer {
    Object getDestination();
}
