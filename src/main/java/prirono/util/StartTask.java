/*
 * Runnable that starts the given service when run; Closures.startClosure creates it.
 */
package prirono.util;

import prirono.Startable2;

public class StartTask  implements Runnable {

	private final Startable2 service;

	StartTask (Startable2 service) {
	  this.service = service;
	}

	@Override public void run() {
		service.start();
	}
	@Override public String toString() { return "arStart of " + service; }
}
