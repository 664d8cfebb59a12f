package prirono;

/**
 * Base class of the schedulers that drive SyncTsComponents.
 */
public abstract class AbstractCallback extends Monitor implements Clock, Listener {
	@Override
	public final void onTick(long tickCount) {
		throw new RuntimeException("This cannot happen!");
	}

	@Override
	public final void onFailure(Throwable t) {
	}
}
