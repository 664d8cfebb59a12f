package prirono;

/**
 * Hands out one MonotonicClock, built at construction and shared by every caller.
 */
public class DelegatingHandlerFactory implements SocketFactoryProvider {
    final AbstractTimeSource delegate;

    /**
     * The context argument is ignored; the same instance is always returned.
     */
    public AbstractTimeSource provide(ApplicationContext component) {
        return delegate;
    }

    DelegatingHandlerFactory() {
        delegate = new MonotonicClock();
    }
}
