/*
 * Contract for a channel that reads from and writes to a BinaryReader, accepts Refreshable
 * listeners, and exposes connect, close handling and a numeric priority.
 */
package prirono;

import prirono.util.BinaryReader;

public interface Channel3 extends EssentialChildIface {
	public abstract int readFrom(BinaryReader paramBinaryReader);

	public abstract int writeTo(BinaryReader paramBinaryReader,
			int paramInt);

	public abstract void addListener(Refreshable paramRefreshable);

	public abstract void removeListener(Refreshable paramRefreshable);

	@Override
	public abstract void onClose();

	public abstract void connect();

	public abstract int getPriority();
}
