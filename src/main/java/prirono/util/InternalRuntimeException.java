/*
 * Unchecked exception that adds no message, fields or constructors of its own.
 */
package prirono.util;

public final class InternalRuntimeException extends RuntimeException
{

}
