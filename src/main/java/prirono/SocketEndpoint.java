/*
 * Combines ShutdownStatus and EventListener without adding members.
 */
package prirono;

public interface SocketEndpoint extends ShutdownStatus, EventListener
{
}
