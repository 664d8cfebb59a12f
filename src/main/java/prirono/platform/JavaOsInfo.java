/*
 * Plain-Java OS description that reports the fixed OS id 6 and syncs a framed state block holding
 * no OS details.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public final class JavaOsInfo extends OsInfo {

    @Override
    public void syncState(OctoBuffer buf) {
        // Writes an empty blob.
    	long startPos = buf.finishFrame();
    	buf.writeLengthAt(startPos);
    }

    @Override
	public int getOsId() {
		return 6;
	}
	
	@Override
	public String toString() {
	    return "OS name: " + "Java";
	}	
}
