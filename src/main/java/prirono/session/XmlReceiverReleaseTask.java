/*
 * Runnable that detaches an XML receiver from a protocol session: when the release is exclusive
 * and the receiver is still the session's XML handler, that handler is cleared to null; in every
 * other case the receiver is removed from the handler list.
 */
package prirono.session;

public class XmlReceiverReleaseTask implements Runnable {
    final ProtocolSession session;
    private final boolean exclusive;
    private final prirono.client.NodeConsumer receiver;

    XmlReceiverReleaseTask(final ProtocolSession session, final boolean exclusive, final prirono.client.NodeConsumer receiver) {
        this.session = session;
        this.exclusive = exclusive;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (exclusive && ProtocolSession.getXmlHandler(session) == receiver) {
            StreamSystem.log("XmlReceiver is not taking all input anymore.", 15, session.logTag);
            ProtocolSession.setXmlHandler(session, null);
        } else {
            ProtocolSession.getHandlers(session).remove(receiver);
        }
    }
}
