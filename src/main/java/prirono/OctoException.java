package prirono;

/**
 * Thrown when an operation has no result yet.
 */
public class OctoException extends Exception {
	public OctoException() {
	}
}
