package prirono;

import prirono.util.AbstractAppender;

/**
 * The reason a controlled session shut down, naming the session: the id is the code and the
 * payload the reason.
 */
public final class ListeningAddress implements Keyed, ValueHolder {
	private final ControlledSession session;
	private final int code;
	private final Object payload;

	ListeningAddress(ControlledSession session, Keyed reason) {
		this(session, reason.getId(), reason.getValue());
	}

	ListeningAddress(ControlledSession session, int code, Object reason) {
		this.session = session;
		this.code = code;
		this.payload = reason;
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
		out.appendText("in ").appendObject(session).appendText(":");
	}

	@Override
	public String toString() {
		return session + ": " + payload;
	}
}
