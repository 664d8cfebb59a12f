/*
 * A set type that adds no members of its own to MutableCollection.
 */
package prirono.collections.util;

public interface ObjectSet extends MutableCollection {
}
