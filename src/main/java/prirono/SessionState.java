/*
 * Holds a closed flag, a listener registry and the UDP buffer slots read from the config when it
 * is built. invoke is synchronized, sets closed and closes the registry.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public final class SessionState implements DatagramSource
{
    //
    //    FIELDS
    //

    private boolean closed;
    private final ListenerRegistry queue = new ListenerRegistry();
    private int[] slots;
    //
    //    PUBLIC
    //

    @Override
    public synchronized void invoke()
    {
        closed = true;
        queue.close();
    }

    //
    //    INTERNAL
    //

    public SessionState(XmlNodeView config, int slotCount)
    {
        slots = UdpBufferConfig.readUdpBuffers(slotCount, config);
    }
}
