package prirono;

/**
 * A flag that does nothing.
 */
public final class NoOpFlag implements Flag {
}
