package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.util.ChildProcess;

/**
 * The rules the jobs rest on: the tasks of one component run in order on its own thread; a
 * started attempt ends once, runs its completion handler once and stops its children; a task
 * scheduled later runs after its delay and not before; a child process that exits by itself is not
 * killed.
 */
public class RuntimeCoreTest {
	private SyncTsComponent component;
	private Attempt root;

	/** Records what its runs saw; asserts are made on the test thread. */
	static final class Attempt extends AttemptBase {
		int starts;

		Attempt(SyncTsComponent component) {
			super(component);
		}

		@Override
		protected void onStart() {
			starts++;
		}
	}

	static final class Counter implements Runnable {
		int runs;

		@Override
		public void run() {
			runs++;
		}
	}

	@Before
	public void startComponent() {
		component = SyncTsComponent.createDefault(TaskRunner.getDefault(), "coretest", 5);
		root = new Attempt(component);
		component.start(root);
	}

	@After
	public void stopComponent() {
		component.onMessage(StopReason.STOP);
	}

	@Test
	public void tasksOfOneComponentRunInOrderOnItsThread() throws Exception {
		final List<Integer> order = new ArrayList<Integer>();
		final List<Thread> threads = new ArrayList<Thread>();
		final CountDownLatch done = new CountDownLatch(1);
		for (int i = 0; i < 200; i++) {
			final int n = i;
			assertTrue(component.scheduleMT(new Runnable() {
				@Override
				public void run() {
					order.add(n);
					threads.add(component.isWorkingThread() ? Thread.currentThread() : null);
				}
			}));
		}
		component.scheduleMT(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(200, order.size());
		for (int i = 0; i < 200; i++) {
			assertEquals(i, order.get(i).intValue());
			assertEquals(threads.get(0), threads.get(i));
		}
		assertTrue(threads.get(0) != null);
		assertNotSame(Thread.currentThread(), threads.get(0));
		assertEquals(1, root.starts);

		// Once the root ends, the component shuts down and refuses tasks from other threads.
		component.scheduleMT(new Runnable() {
			@Override
			public void run() {
				root.complete(40001);
			}
		});
		long end = System.currentTimeMillis() + 5000;
		while (!component.isFailed() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(40001, component.getCode());
		assertFalse(component.scheduleMT(new Counter()));
	}

	@Test
	public void startedAttemptEndsOnceRunsItsHandlerOnceAndStopsItsChildren() {
		Attempt attempt = new Attempt(component);
		Attempt child = new Attempt(component);
		Counter handler = new Counter();
		Counter stopTask = new Counter();
		attempt.addChild(child);
		attempt.addCallback(handler);
		attempt.onShutdown(stopTask);
		attempt.start();
		attempt.start();
		assertEquals(1, attempt.starts);
		assertTrue(attempt.isActive());

		assertTrue(attempt.complete(40001));
		assertFalse(attempt.fail(StatusFactory.create(40099, "late")));
		assertFalse(attempt.complete(40017));
		assertEquals(40001, attempt.getCode());
		assertTrue(attempt.isSucceeded());
		assertEquals(1, handler.runs);
		assertEquals(1, stopTask.runs);
		assertTrue(child.isStopped());
		assertEquals(40004, child.getCode());

		// A failure ends with its code; a held key delays the handler until it is released.
		Attempt failing = new Attempt(component);
		Counter late = new Counter();
		failing.addCallback(late);
		failing.start();
		assertTrue(failing.hold("key"));
		assertTrue(failing.fail(StatusFactory.create(40015, "no connect")));
		assertFalse(failing.isSucceeded());
		assertEquals(40015, failing.getCode());
		assertEquals(0, late.runs);
		failing.release("key");
		assertEquals(1, late.runs);
		failing.addCallback(late);
		assertEquals(2, late.runs);
	}

	@Test
	public void taskScheduledLaterRunsAfterItsDelayAndNotBefore() throws Exception {
		final long[] ran = new long[3];
		final CountDownLatch done = new CountDownLatch(2);
		component.scheduleMT(new Runnable() {
			@Override
			public void run() {
				ran[0] = System.nanoTime();
				component.updateNow();
				component.scheduleAfter(300, new Runnable() {
					@Override
					public void run() {
						ran[2] = System.nanoTime();
						done.countDown();
					}
				});
				component.scheduleAfter(100, new Runnable() {
					@Override
					public void run() {
						ran[1] = System.nanoTime();
						done.countDown();
					}
				});
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		long first = TimeUnit.NANOSECONDS.toMillis(ran[1] - ran[0]);
		long second = TimeUnit.NANOSECONDS.toMillis(ran[2] - ran[0]);
		assertTrue("ran after " + first + " ms", first >= 99 && first < 2000);
		assertTrue("ran after " + second + " ms", second >= 299 && second < 2000);

		// A task an attempt schedules later does not run once the attempt has ended.
		final Attempt attempt = new Attempt(component);
		final Counter later = new Counter();
		final CountDownLatch checked = new CountDownLatch(1);
		component.scheduleMT(new Runnable() {
			@Override
			public void run() {
				attempt.scheduleTaskLater(100, later);
				attempt.complete(40001);
				component.scheduleAfter(300, new Runnable() {
					@Override
					public void run() {
						checked.countDown();
					}
				});
			}
		});
		assertTrue(checked.await(5, TimeUnit.SECONDS));
		assertEquals(0, later.runs);
	}

	@Test
	public void childProcessThatExitsIsNotKilled() throws Exception {
		final ByteArrayOutputStream console = new ByteArrayOutputStream();
		final PrintStream stdout = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			LogConfig cfg = new LogConfig();
			cfg.setConsoleEnabled(true);
			cfg.setServerEnabled(false);
			Log2.setSink(cfg);
			Log2.setApplication(null);
			final Process process = new ProcessBuilder("true").start();
			component.scheduleMT(new Runnable() {
				@Override
				public void run() {
					new ChildProcess(component, process, 15000L, 2000);
				}
			});
			long end = System.currentTimeMillis() + 5000;
			while (!console.toString().contains("terminated with exit value 0") && System.currentTimeMillis() < end)
				Thread.sleep(10);
			Thread.sleep(300);
			Log2.flush();
		} finally {
			System.setOut(stdout);
		}
		assertTrue(console.toString(), console.toString().contains("terminated with exit value 0"));
		assertFalse(console.toString(), console.toString().contains("We will kill"));
	}
}
