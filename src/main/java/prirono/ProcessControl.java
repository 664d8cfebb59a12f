package prirono;

/**
 * Ends the process.
 */
final class ProcessControl {
	static void exit(int status) {
		System.exit(status);
	}
}
