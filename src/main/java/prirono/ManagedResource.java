/*
 * Interface that adds nothing to RequestHolder.
 */
package prirono;

public interface ManagedResource extends RequestHolder {
}
