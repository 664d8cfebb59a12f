/*
 * Declares a final class with no fields or methods.
 */
package prirono;

public final class EmptyMarker
{
}
