package prirono.osa2.listeners;

/**
 * Callback given to PrironoLauncher; it receives an address and a port.
 */
public interface Connector {
    public void connect(String firstAddress, int port);
}
