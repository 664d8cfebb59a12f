/*
 * Unchecked exception type that adds no fields, messages or constructors.
 */
package prirono;

public final class UncheckedFailure extends RuntimeException {
}
