/*
 * Describes an item exposing a name and a SourcePosition descriptor.
 */
package prirono.util;

public abstract interface NamedItem {
	public abstract SourcePosition getDescriptor();
	public abstract String getName();
}
