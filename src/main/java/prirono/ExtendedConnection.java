/*
 * Marker interface extending BaseConnection with no members of its own.
 */
package prirono;

public interface ExtendedConnection extends BaseConnection {

}
