package prirono.osa2.listeners;

public interface PrironoLauncher {

    /**
     * Starts the Prirono client using the supplied Connector.
     */
    public void launchPrironoClient(Connector prironoConnector);
}
