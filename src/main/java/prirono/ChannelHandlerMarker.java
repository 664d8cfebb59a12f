/*
 * Declares a ChannelHandler subtype that adds no members of its own.
 */
package prirono;

public interface ChannelHandlerMarker extends ChannelHandler
{
}
