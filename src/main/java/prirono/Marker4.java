/*
 * Interface with no methods.
 */
package prirono;

public interface Marker4 {
}
