/*
 * Refreshable hook that runs the connection's read loop on each refresh and acts on the status
 * code it returns; shutdown codes go to handleWith, and a code equal to the current one does
 * nothing.
 */
package prirono;

public class ChannelStateListener implements Refreshable {

	final ConnectionRead connection;

	ChannelStateListener(ConnectionRead connectionRead) {
		this.connection = connectionRead;
	}

	@Override
	public void refresh() {
		int code = this.connection.readLoop();
		if (StatusCodes2.isShutdownCode(code)) {
			ConnectionRead.handleWith(this.connection, code);
		} else if (code != ConnectionRead.codeOf(this.connection)) {
			ConnectionRead.dispatch(this.connection, code);
			// Any code but 10000 re-registers this listener through waitFor and then runs onDone
			// if one is set.
			if (code != 10000) {
				this.connection.waitFor(ConnectionRead.getConnection(this.connection),
						this);
				if (this.connection.onDone != null)
					this.connection.onDone.run();
			}
		}

	}
}
