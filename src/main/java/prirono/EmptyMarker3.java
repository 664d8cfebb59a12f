package prirono;

/**
 * Final class with no fields or methods.
 */
public final class EmptyMarker3 {
}
