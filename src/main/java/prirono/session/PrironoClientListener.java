package prirono.session;

import prirono.osa2.listeners.BaseListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.xml.XmlNodeView;

/**
 * Implement this interface for interaction with the client.
 */
public interface PrironoClientListener extends BaseListener,
        MultiStreamInfoListener, StreamConfigurationListener, UMetaDataListener,
        TimeInfoListener, StreamInfoListener, StreamSignalListener {

    /**
     * Gets a property from the client.
     *
     * @param key Property identifier
     * @return Property value
     */
    String getValue(String key);

    /**
     * Called by the client on start.
     */
    void onStart();

    /**
     * Called by the client with a new message.
     *
     * @param c message
     */
    void onMessage(ClientMessage c);

    /**
     * Called by the client when a XML command (or tag) was received
     * and parsed.
     *
     * @param name Name of the command
     * @param xml  Parsed XML data (if any)
     * @return true if the command was accepted, false otherwise
     */
    boolean handleCommand(String name, XmlNodeView xml);

    /**
     * Called by the client to check if it is running.
     *
     * @return true if client is operating normally, false otherwise
     */
    boolean isRunning();

    /**
     * Get assigned session ID
     *
     * @return Session ID
     */
    String getSessionId();

    /**
     * Get log tag for client.
     *
     * @return log tag for client
     */
    String getLogTag();

    /**
     * Receive client runtime information packet meta data
     *
     * @param name  user meta data name
     * @param value user meta data value
     * @param info  client information
     */
    @Override
    void gotUMetaData(String name, String value, ClientInfo info);
}
