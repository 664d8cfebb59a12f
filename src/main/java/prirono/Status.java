package prirono;

/**
 * The successful end: code 40001, silent. OK is compared by identity.
 */
public final class Status implements Keyed, ShutdownStatus {
	public static final Status OK = new Status();

	private Status() {
	}

	@Override
	public int getId() {
		return 40001;
	}

	@Override
	public Object getValue() {
		return this;
	}

	@Override
	public int getCode() {
		return 40001;
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	@Override
	public boolean isFailed() {
		return true;
	}

	@Override
	public boolean isSilent() {
		return true;
	}

	@Override
	public String getMessage() {
		return StatusCodes2.describe(40001);
	}

	@Override
	public Object getPayload() {
		return this;
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
