/*
 * Combines Handle and SocketEndpoint into one type without adding members.
 */
package prirono;

public interface HandleEndpoint extends Handle, SocketEndpoint
{
}
