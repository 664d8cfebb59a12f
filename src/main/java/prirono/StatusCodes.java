/*
 * Shared status constants, plus statusFor, which maps 40001 to Status.OK, 40004 to StopReason.STOP
 * and any other code to null.
 */
package prirono;

public final class StatusCodes {
	public static final Keyed abortedStatus = StatusFactory
			.create(40025);
	public static final Keyed strangeStatus = HttpStatusError.create(504,
			StatusFactory.create(40105));

	public static Keyed statusFor(int statusCode) {
		Keyed evt;
		switch (statusCode) {
		case 40001:
			evt = Status.OK;
			break;
		case 40004:
			evt = StopReason.STOP;
			break;
		default:
			evt = null;
		}
		return evt;
	}
}
