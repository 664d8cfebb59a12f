package prirono;

/**
 * Creates coded status messages.
 */
public final class StatusFactory {
	/**
	 * @return the code with its standard description
	 */
	public static Keyed create(int code) {
		return new CodedMessage(code, StatusCodes2.describe(code));
	}

	public static Keyed create(int code, String message) {
		return new CodedMessage(code, message);
	}
}
