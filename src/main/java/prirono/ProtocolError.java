/*
 * Because it extends Throwable directly, it is a checked type that must be declared where thrown.
 */
package prirono;

public final class ProtocolError extends Throwable
{
}
