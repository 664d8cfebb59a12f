package prirono;

/**
 * Settings of a transport factory; the defaults have none.
 */
public final class TransportConfig {
}
