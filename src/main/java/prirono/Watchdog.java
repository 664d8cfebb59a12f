package prirono;

import prirono.jdk.Charsets;
import prirono.util.XmlAttributeParser;

/**
 * Decides what to do when a component seems to be stuck: after three checks
 * in a row without progress the thread is killed, unless the configuration
 * forbids it and the component only seems overburdened.
 */
public final class Watchdog {
	/** Re-enables scheduling log messages for the component. */
	protected static void resetBusy(SyncTsComponent component) {
		setBusyCount(component, 10);
	}

	protected Watchdog() {
	}

	protected Task checkWatchdog(SyncTsComponent component, String trace, int watchdogCount, boolean repetition) {
		resetBusy(component);
		Task result = null;
		// The first two stuck checks only re-enable the scheduling log.
		if (watchdogCount < 3) {
			return null;
		} else {
			// No task started at all during the interval, so the thread is treated as hung rather
			// than busy.
			if (repetition) {
				Log2.log("Watchdog detected an error, so here are all threads:\n" + Charsets.threadDumpText(), 15, "syncts");
			}
			if (repetition || watchdogKillsProgram(component)) {
				killThread(component, trace);
			} else {
				Log2.log(component + " seems to be overburdened", 5, "syncts");
			}
		}
		return result;
	}

	/** Always throws, reporting the last task and the first stack frame of
	  * the trace. */
	protected static void killThread(SyncTsComponent component, String trace) {
		if (trace == null) {
			throw new RuntimeException("Watchdog killed a thread, but no stack trace is available.\nLast task was " + component.lastTask);
		} else {
			// Prefers a frame starting with "@+", otherwise takes the first frame; the task line
			// is the first line left.
			int pos = trace.indexOf("\n\tat @+");
			if (pos < 0) {
				pos = trace.indexOf("\n\tat ");
			}
			if (pos >= 0) {
				trace = trace.substring(pos + 1);
			}
			if (trace.startsWith("\n")) {
				trace = trace.substring(1);
			}
			pos = trace.indexOf('\n');
			String task = pos > 0 ? trace.substring(0, pos) : trace;
			throw new RuntimeException("Watchdog killed a thread which was last seen running\n" + component.lastTask + "\n   " + task + "\n(Deobfuscation file: android-sdk-1508260@v330.map)");
		}
	}

	/**
	 * @return the "WatchdogKillsProgram" setting, true if not configured.
	 */
	protected static boolean watchdogKillsProgram(SyncTsComponent component) {
		return XmlAttributeParser.getBooleanAttributeOrDefault(component.octoSystem.getXmlView(), "WatchdogKillsProgram", true);
	}

	protected static void setBusyCount(SyncTsComponent component, int count) {
		component.scheduleLogCount = count;
	}

	static final Watchdog INSTANCE = new Watchdog();
}
