/*
 * Interface that adds no members beyond CombinedStartable.
 */
package prirono;

public interface ConnectionHandle extends CombinedStartable {
}
