package prirono.osa2.listeners;

/** Signal a stream's configuration.
 */
public interface StreamConfigurationListener {
    /**
     * The whole configuration is delivered as one string.
     */
    public abstract void gotStreamConfiguration(String cfg);
}
