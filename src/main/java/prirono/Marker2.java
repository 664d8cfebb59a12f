/*
 * Empty marker interface that declares no methods for implementers to supply.
 */
package prirono;

public interface Marker2 {
}
