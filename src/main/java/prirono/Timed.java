/*
 * Listener that can be given a timeout and also carries the Marker3 tag.
 */
package prirono;

public interface Timed extends EventListener, Marker3 {
    void setTimeout(long timeout);
}
