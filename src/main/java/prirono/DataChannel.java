/*
 * Writable channel contract: write a buffer, optionally capped by maxSize, report whether it is
 * open, and add or remove Action listeners.
 */
package prirono;

import prirono.util.OctoBuffer;

public interface DataChannel extends EssentialChildIface {
	int write(OctoBuffer buffer);

	int write(OctoBuffer buffer, int maxSize);

	void addListener(Action listener);
	boolean isOpen();
	void removeListener(Action listener);
}
