/*
 * Declares a final class with no fields, methods or constructors.
 */
package prirono;

public final class EmptyMarker2
{
}
