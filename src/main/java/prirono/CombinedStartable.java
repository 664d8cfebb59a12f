/*
 * Interface that joins Startable2 and ManagedResource without declaring any extra methods.
 */
package prirono;

public interface CombinedStartable extends Startable2, ManagedResource {
}
