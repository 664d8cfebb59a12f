package prirono;

import prirono.collections.util.HashMap;

/**
 * A task that works on channels: it waits on them through listeners and ends with a status code.
 * Each channel it waits on has one Registration, which holds the listeners set on it; the
 * listeners are removed when the operation stops.
 */
public abstract class Operation extends ScheduledTask {
	private final HashMap registrations = new HashMap();

	protected Operation(SyncTsComponent component) {
		super(component);
	}

	static HashMap getRegistrations(Operation op) {
		return op.registrations;
	}

	/**
	 * Gives the registration of the channel, making one if there is none.
	 */
	private Registration registrationFor(EssentialChildIface channel) {
		Registration r = (Registration) registrations.get(channel);
		return r != null ? r : new Registration(this, channel);
	}

	protected final void register(EssentialChildIface channel) {
		registrationFor(channel);
	}

	/**
	 * Removes the listeners set on the channel and forgets it.
	 */
	protected final void unregister(Channel2 channel) {
		Registration r = (Registration) registrations.remove(channel);
		if (r != null) {
			r.detach();
		}
	}

	protected final void detach(Channel2 channel) {
		unregister(channel);
		queueTask(new ChildStopper(this, channel));
	}

	/**
	 * Calls the action whenever the channel has data to read, until the operation stops.
	 */
	protected final void waitFor(DataChannel channel, Action action) {
		Registration r = registrationFor(channel);
		if (r.outputHandle != null && r.outputHandle != action) {
			channel.removeListener(r.outputHandle);
		}
		r.outputHandle = action;
		channel.addListener(action);
	}

	/**
	 * Calls the listener whenever the channel can take more data, until the operation stops.
	 */
	protected final void waitFor(Channel3 channel, Refreshable listener) {
		Registration r = registrationFor(channel);
		if (r.inputHandle != null && r.inputHandle != listener) {
			channel.removeListener(r.inputHandle);
		}
		r.inputHandle = listener;
		channel.addListener(listener);
	}

	/**
	 * Ends the operation with the code; 40001 is success.
	 */
	public final boolean complete(int code) {
		return shutdownWithCode(code);
	}

	public final boolean isOk() {
		return code == 40001;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Object[] rs = registrations.values();
		registrations.clear();
		for (int i = 0; i < rs.length; i++) {
			((Registration) rs[i]).detach();
		}
	}
}
