package prirono.collections.util;

/**
 * Minimum for a forward-only scroller.
 *
 */
public interface ForwardIterator extends BidirectionalIterator
{
}
