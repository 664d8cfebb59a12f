package prirono.session;

import prirono.collections.util.HashMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamPlayerEvents;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.xml.XmlNodeView;

/**
 * Implement this interface for interaction with the client.
 */
public interface PrironoClientListener extends StreamPlayerEvents,
        MultiStreamInfoListener, StreamConfigurationListener, UMetaDataListener,
        TimeInfoListener, StreamInfoListener, StreamSignalListener {

    /**
     * Called by the client when a XML command (or tag) was received
     * and parsed.
     *
     * @param name Name of the command
     * @param xml  Parsed XML data (if any)
     * @return true if the command was accepted, false otherwise
     */
    boolean handleServerCommand(String name, XmlNodeView xml);

    /**
     * Called by the client to check if it is running.
     *
     * @return true if client is operating normally, false otherwise
     */
    boolean isRunning();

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

    /**
     * Attributes added to the open message.
     *
     * @return the attributes, keyed by name
     */
    HashMap getOptions();

    /**
     * Player validation method sent with dovalidateplayer.
     *
     * @return the method, or "" when none is set
     */
    String getValidationMethod();

    /**
     * Computes the player validation value for a nonce from the client.
     *
     * @param nonce the nonce of reqvalidateplayer
     * @return the value to send
     */
    String computeValidation(String nonce);

    /**
     * Called when the client asks the player to play (playerreq).
     */
    void handlePlayerRequest();

    /**
     * Called with the play state of a new pull session.
     *
     * @param state the play state
     */
    void setPlayState(PlayState state);

    /**
     * @return true if this client plays streams
     */
    boolean isPlayer();
}
