/*
 * Single-method lookup that returns an AbstractTimeSource for a given ApplicationContext.
 */
package prirono;

public interface SocketFactoryProvider {
    AbstractTimeSource provide(ApplicationContext component);
}
