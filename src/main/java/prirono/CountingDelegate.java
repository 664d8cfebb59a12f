/*
 * DataChannel wrapper that forwards every call to the wrapped channel unchanged. For both write
 * overloads it also adds the byte count the delegate returns to a MutableInt the caller supplies.
 * Only positive results are counted, so zero or negative returns leave the counter as it was. The
 * same counter object may be passed to several wrappers to total their writes.
 */
package prirono;

import prirono.util.MutableInt;
import prirono.util.OctoBuffer;

public final class CountingDelegate implements DataChannel {
	private DataChannel delegate;
	/**
	 * Shared running total, increased only by the two write methods.
	 */
	private MutableInt counter;

	public CountingDelegate(DataChannel datachannel, MutableInt context) {
		delegate = datachannel;
		counter = context;
	}

	public void onClose() {
		delegate.onClose();
	}

	public boolean isClosed2() {
		return delegate.isClosed2();
	}

	public boolean scheduleRun(Runnable runnable) {
		return delegate.scheduleRun(runnable);
	}

	public boolean offerTask(Runnable runnable) {
		return delegate.offerTask(runnable);
	}

	public SyncTsComponent getRequest() {
		return delegate.getRequest();
	}

	public int write(OctoBuffer buf, int count) {
		int w = delegate.write(buf, count);
		// Example: writes that return 100, then 0, then -1 raise the counter by 100 in all.
		if (w > 0)
			counter.addAndGet(w);
		return w;
	}

	public int write(OctoBuffer buf) {
		int w = delegate.write(buf);
		if (w > 0)
			counter.addAndGet(w);
		return w;
	}

	public Object getPayload() {
		return delegate.getPayload();
	}

	public boolean isClosed() {
		return delegate.isClosed();
	}

	public boolean isFailed() {
		return delegate.isFailed();
	}

	public void onMessage(StopReason stopreason) {
		delegate.onMessage(stopreason);
	}

	public boolean isOpen() {
		return delegate.isOpen();
	}

	public String getMessage() {
		return delegate.getMessage();
	}

	public boolean isSilent() {
		return delegate.isSilent();
	}

	public void addListener(Action handleProducer) {
		delegate.addListener(handleProducer);
	}

	public void removeListener(Action handleProducer) {
		delegate.removeListener(handleProducer);
	}

	public int getCode() {
		return delegate.getCode();
	}

	public boolean isRunning() {
		return delegate.isRunning();
	}

}
