package prirono;

import java.io.IOException;

/**
 * A channel registered with the selector of its SelectorManager. The selector reports ready
 * operations, which go to the read, write or accept handler on the component thread; the key
 * waits for the operations whose handlers are set. Operation bits: 1 accept, 2 connect, 4 read,
 * 8 write.
 */
public abstract class ChannelBase extends ReadWriteInterest {

	/**
	 * Shared flag instance that does nothing.
	 */
	public static final Flag NO_OP = new NoOpFlag();

	/** The reason the channel was closed; null while it is open. */
	protected Object handle;

	/** Run under the manager's lock before the channel leaves its manager. */
	protected Action pendingAction;

	private final SelectorManager manager;
	private final SocketConnection connection;
	private AbstractTask key;
	private AcceptTask acceptHandler;
	/** Operations taken out of the key's interest. */
	private int mode;
	private String contextName;

	/**
	 * Puts the connection in non-blocking mode and registers it with the manager's selector.
	 */
	protected ChannelBase(SelectorManager manager, SocketConnection con) throws IOException {
		super(manager.component);
		this.manager = manager;
		this.connection = con;
		con.setNoDelay(false);
		synchronized (manager.lock) {
			manager.channels.add(this);
			refreshKey();
		}
	}

	/**
	 * Closes the channel with the given reason.
	 */
	public final void closeWith(Keyed reason) {
		shutdownWith(reason);
	}

	/**
	 * Registers the connection with the manager's current selector; called under the manager's
	 * lock, also when the selector is replaced.
	 */
	final void refreshKey() {
		SelectionLoop loop = SelectorManager.getSelector(manager);
		key = handle != null || loop == null ? null : connection.createStream(loop);
		if (key != null) {
			key.setAttachment(this);
			if (((NioSelectionKey) key).setInterest(interest()))
				loop.wakeup();
		}
	}

	/**
	 * Called by the key with the ready operations, on the component thread.
	 */
	final void ready(int ops) {
		if (handle != null)
			return;
		if ((ops & 1) != 0 && acceptHandler != null)
			acceptHandler.run();
		if ((ops & 14) != 0)
			dispatch((ops & 4) != 0, (ops & 10) != 0);
		updateKey();
	}

	/**
	 * Marks that the current handler performed the operation (4 read, 8 write, 2 connect), so it
	 * stays registered after this invocation.
	 */
	protected final void reserve(int ops) {
		if ((ops & 4) != 0)
			readFlag = true;
		if ((ops & 10) != 0)
			writeFlag = true;
	}

	/**
	 * Takes the connection off the selector without closing it.
	 */
	protected final void release() {
		synchronized (manager.lock) {
			manager.channels.remove(this);
			if (key != null) {
				key.invoke();
				key = null;
			}
		}
	}

	protected final void setContextName(String name) {
		contextName = name;
	}

	/**
	 * Sets the operations that the key leaves out until a handler is set again.
	 */
	public final void setMode(int ops) {
		mode = ops;
		updateKey();
	}

	public final void setAcceptHandler(AcceptTask task) {
		acceptHandler = task;
		mode &= ~1;
		updateKey();
	}

	public final void removeAcceptHandler(AcceptTask task) {
		if (acceptHandler == task)
			acceptHandler = null;
		updateKey();
	}

	@Override
	protected final void onInterestChanged() {
		updateKey();
	}

	/**
	 * Closing takes the connection off the selector and closes it.
	 */
	@Override
	protected void reset() {
		handle = getMessage();
		acceptHandler = null;
		release();
		connection.invoke();
	}

	@Override
	public String toString() {
		return contextName == null ? super.toString() : super.toString() + " (" + contextName + ")";
	}

	private int interest() {
		if (handle != null)
			return 0;
		int ops = (readHandler != null ? 4 : 0) | (writeHandler != null ? 8 : 0) | (acceptHandler != null ? 1 : 0);
		return ops & ~mode;
	}

	private void updateKey() {
		synchronized (manager.lock) {
			if (key != null && ((NioSelectionKey) key).setInterest(interest())) {
				SelectionLoop loop = SelectorManager.getSelector(manager);
				if (loop != null)
					loop.wakeup();
			}
		}
	}
}
