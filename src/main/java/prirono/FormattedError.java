package prirono;

import prirono.util.AbstractAppender;

/**
 * A reason taken over from another object's status, with a description in front: the id is that
 * status' code and the payload its payload.
 */
public final class FormattedError implements Keyed, ValueHolder {
	private final int code;
	private final Object payload;
	private final String message;
	private final String description;

	FormattedError(ShutdownStatus status, String description) {
		code = status.getCode();
		payload = status.getPayload();
		message = status.getMessage();
		this.description = description;
	}

	public static Keyed of(ShutdownStatus status, String description) {
		return new FormattedError(status, description);
	}

	@Override
	public int getId() {
		return code;
	}

	@Override
	public Object getValue() {
		return this;
	}

	@Override
	public Object getPayload() {
		return payload;
	}

	@Override
	public void writeTo3(AbstractAppender out) {
		out.appendText(description).appendText(":");
	}

	@Override
	public String toString() {
		return description + ": " + message;
	}
}
