/*
 * Describes an OS by a numeric id and writes its state into an OctoBuffer.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public abstract class OsInfo {
	
    public abstract int getOsId();

    public abstract void syncState(OctoBuffer buf);
}
