package prirono.proxy;

/**
 * Credentials for a proxy. No connection method carries any today.
 */
public final class ProxyAuth {
}
