package prirono;

import java.io.IOException;

import prirono.collections.util.Collection;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;
import prirono.util.BooleanLatch;

/**
 * The sockets of one transport in one component: a select thread waits on the selector, and the
 * ready keys are handled on the component thread while the select thread waits for them.
 */
public final class SelectorManager extends ImmShutdown implements Runnable {

	private static final Keyed STOPPED = new CodedMessage(40107, "Selector stopped");

	/** Opens the selectors and sockets. */
	final TransportFactory2 factory;
	/** The factory that finds this manager's counterpart in another component. */
	final ChannelFactory2 moveTarget;
	/** Channels move only between managers of the same type. */
	final Class type;
	final Monitor lock = Monitor.of(this);
	/** The registered channels, guarded by lock. */
	final HashArraySet channels = new HashArraySet(16);
	/** Tasks handed to the component after the next select, guarded by lock. */
	RunnableSet pendingTasks;
	/** The keys of the last select, handled by run. */
	Collection selectedKeys;
	boolean stopped;
	/** Lets the select thread go on once the selected keys are handled. */
	final BooleanLatch sweeper = new BooleanLatch();
	final JobQueue jobs;

	private SelectionLoop selector;
	/** The selector the component side wakes up; null while the selector is replaced. */
	private SelectionLoop newSelector;
	private SelectThread thread;

	/**
	 * Opens the first selector and starts the select thread.
	 */
	public SelectorManager(TcpSocketFactory tcp, SyncTsComponent c) throws IOException {
		super(c);
		factory = tcp.factory;
		moveTarget = tcp;
		type = factory.getClass();
		jobs = new JobQueue(c);
		selector = factory.openSelector();
		thread = new SelectThread(this);
		thread.start();
	}

	public SyncTsComponent component() {
		return component;
	}

	/**
	 * Runs the tasks the select thread hands over, such as its clean-up.
	 */
	public SyncTsComponent executor() {
		return component;
	}

	public String getStatusName() {
		return StatusCodes2.describe(getCode());
	}

	/**
	 * Opens a listening socket on the address, reusing it, so that a port whose last connections
	 * wait to time out can be listened on again.
	 */
	public ListeningSocket listen(Encodable address, int extra) throws IOException {
		StreamConnector server = factory.openServer(address, extra, true);
		try {
			return new ListeningSocket(this, server);
		} catch (IOException e) {
			server.invoke();
			throw e;
		}
	}

	/**
	 * Handles the selected keys on the component thread, then lets the select thread go on.
	 */
	@Override
	public void run() {
		Collection keys = selectedKeys;
		selectedKeys = null;
		try {
			if (keys != null) {
				for (IIterator it = keys.iterator(); it.hasNext();) {
					Object o = it.next();
					if (o instanceof NioSelectionKey) {
						NioSelectionKey key = (NioSelectionKey) o;
						key.handle(key.readyOps());
					}
				}
			}
		} finally {
			sweeper.run();
		}
	}

	/**
	 * Shutting down wakes the select thread, which then exits.
	 */
	@Override
	protected void reset() {
		synchronized (lock) {
			if (selector != null)
				selector.wakeup();
		}
		sweeper.run();
	}

	@Override
	public String toString() {
		return "SelectorManager " + factory + " in " + component.name;
	}

	static Keyed stoppedStatus() {
		return STOPPED;
	}

	static SelectionLoop getSelector(SelectorManager m) {
		return m.selector;
	}

	static void setSelector(SelectorManager m, SelectionLoop s) {
		m.selector = s;
	}

	static void setNewSelector(SelectorManager m, SelectionLoop s) {
		m.newSelector = s;
	}

	static SelectionLoop getActiveLoop(SelectorManager m) {
		return m.selector;
	}

	/**
	 * Lets the component side wake the given selector.
	 */
	static void releaseLoop(SelectorManager m, SelectionLoop s) {
		m.newSelector = s;
	}

	/**
	 * Queues a task for the component after the next select.
	 */
	static void enqueue(SelectorManager m, Runnable r) {
		SelectionLoop loop;
		synchronized (m.lock) {
			if (m.pendingTasks == null)
				m.pendingTasks = new RunnableSet();
			m.pendingTasks.add(r);
			loop = m.newSelector;
		}
		if (loop != null)
			loop.wakeup();
	}

	/**
	 * Records how the select thread ended; the manager is then no longer usable.
	 */
	static void setExitStatus(SelectorManager m, Keyed status) {
		m.stopped = true;
		m.shutdownWith(status);
	}

	static void clearThread(SelectorManager m, SelectorManager owner) {
		synchronized (owner.lock) {
			m.thread = null;
		}
	}
}
