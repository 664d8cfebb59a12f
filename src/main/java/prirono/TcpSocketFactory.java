/*
 * Opens TCP listeners and outgoing connections by queuing jobs on a SelectorManager. That manager
 * is looked up per context as the component registered for this factory, and
 * createChannel(SyncTsComponent) is what builds it. When no manager is found, the socket or stream
 * is failed at once with code 40102 instead of being queued.
 */
package prirono;

import java.io.IOException;

public final class TcpSocketFactory implements ChannelFactory, ChannelFactory2 {
    final TransportFactory2 factory;

    public ConnectableSource createChannel(SocketContext context, Connector header) {
        SelectorManager system = getSocketSystem(context);
        RoutedSocket sock = new RoutedSocket(context, header);
        if (system == null) {
            sock.shutdownWithCode(40102, "Cannot initialize socket system");
        } else {
            // The listener job holds the new socket and goes onto the manager's job queue, while
            // the socket is returned to the caller right away.
            TcpListener service = new TcpListener(this, context.component, "Listen " + header.label, sock, system, header);
            system.jobs.enqueue(service);
        }

        return sock;
    }

    public void connect(Encodable address, boolean closeHelper, Connector header, ConnectingStream stream) {
        SelectorManager system = getSocketSystem(stream.context);
        if (system == null) {
            stream.failWithCode(40102);
        } else {
            ConnectJob job = new ConnectJob(this, system.component(), "Connect " + header.label, address, system, closeHelper, header, stream);
            // The stream is given the job before the job is queued.
            stream.attach(job);
            system.jobs.enqueue(job);
        }
    }

    public TcpSocketFactory(TransportFactory2 factory) {
        this.factory = factory;
    }

    private SelectorManager getSocketSystem(SocketContext component) {
        return (SelectorManager) component.component.componentFor(this);
    }

    public SocketEndpoint createChannel(SyncTsComponent component) {
        SelectorManager system;
        try {
            system = new SelectorManager(this, component);
        } catch (IOException e) {
            Log2.log(e, "Cannot create selector", 10, "osf2tcp");
            system = null;
        }

        return system;
    }

    @Override
    public String toString() {
        return "TCPSocketFactory from " + this.factory;
    }
}
