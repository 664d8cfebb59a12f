package prirono;

/**
 * Keeps at most one read handler and one write handler. dispatch calls a handler only while the
 * object has not failed. During its call a handler must justify itself by setting its flag, which
 * addListener and removeListener do. Otherwise dispatch unsets it after the call. Shutdown clears
 * both handlers, and isOpen means a read handler is set.
 */
public class ReadWriteInterest extends ImmShutdown {
	public Action readHandler = null;
	public Refreshable writeHandler = null;
	public boolean readFlag;
	public boolean writeFlag;

	public final boolean dispatch(boolean callRead, boolean callWrite) {
		boolean invoked = false;
		if (isFailed())
			return false;
		if (callRead && readHandler != null) {
			Action read = this.readHandler;
			// The flag is cleared before the call, so only an addListener or removeListener made
			// during perform keeps the handler. Example: a handler that neither re-adds nor
			// removes itself is dropped after one call.
			readFlag = false;
			read.perform();
			// A handler that was replaced during the call is kept without a log entry.
			if (!readFlag && read == readHandler) {
				Log2.log("Read handler " + read + " did not justify invocation for " + this
						+ " and will be unset", 5, "OSK1");
				readHandler = null;
			}
			invoked = true;
		}
		if (callWrite) {
			if (writeHandler != null) {
				Refreshable write = this.writeHandler;
				writeFlag = false;
				write.refresh();
				if (!writeFlag && write == writeHandler) {
					Log2.log("Write handler " + write + " did not justify invocation for " + this
							+ " and will be unset", 5, "OSK1");
					writeHandler = null;
				}
				invoked = true;
			}
		}
		return invoked;
	}

	public final void addListener(Refreshable write) {
		if (isFailed())
			return;
		// Replacing a different handler logs a message but still installs the new one.
		if (writeHandler != null && writeHandler != write)
			Log2.log(writeHandler+" already interested in writing "+this+". Discards in favor of "+write, 5, "OSK1");
		this.writeHandler = write;
		writeFlag = true;
		onInterestChanged();
	}

	protected void onInterestChanged() {
	}

	public final void removeListener(Refreshable write) {
		// A null or matching argument clears the handler. A different non-null argument is logged
		// and ignored while another handler is set.
		if (write != null && writeHandler!=write) {
			if ( writeHandler==null) {
				// okay
			} else {
				Log2.log("Attempt to unset write handler " + write + ", but current handler is " + writeHandler, 5, "OSK1");
				return;
			}
		}
		// Setting the flag here means a handler that removes itself during dispatch is not logged
		// as unjustified.
		writeFlag = true;
		writeHandler = null;
	}

	protected final Object shutdownValue(int status, Object result) {
		// Both handlers are dropped before the base shutdown runs.
		readHandler = null;
		writeHandler = null;
		return super.shutdownValue(status, result);
	}

	public final boolean isOpen() {
		return readHandler != null;
	}

	public final void addListener(Action read) {
		if (isFailed())
			return;
		if (readHandler != null && readHandler!=read)
			Log2.log(readHandler+" already interested in reading "+this+". Discards in favor of "+read, 5, "OSK1");
		this.readHandler = read;
		readFlag = true;
		onInterestChanged();
	}

	public final void removeListener(Action read) {
		// A null argument clears whatever read handler is set, as ClearHandlerTask relies on.
		if (read != null && readHandler!=read) {
			if (readHandler==null) {
				// okay
			} 
			else {
				Log2.log("Attempt to unset read handler " + read + ", but current handler is " + readHandler, 5, "OSK1");
				return;
			}
		}
		readFlag = true;
		readHandler = null;
	}

	public ReadWriteInterest(SyncTsComponent component) {
		super(component);
	}

}
