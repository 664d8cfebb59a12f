/*
 * An indexed mutable collection that also offers list iteration, appending at the end and reading
 * the last element.
 */
package prirono.collections.util;

public interface SequenceCollection extends MutableCollection, KeyedValues
{
	ForwardIterator listIterator();

	void addLast(Object value);

	Object getLast();
}
