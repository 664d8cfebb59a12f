package prirono;

/**
 * An empty abstract type with no members.
 */
public abstract class Marker
{
}
