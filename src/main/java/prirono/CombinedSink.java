/*
 * DataChannel subtype that declares no further methods, so it adds no behaviour.
 */
package prirono;

public interface CombinedSink extends DataChannel {
}
