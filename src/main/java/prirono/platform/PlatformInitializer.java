/*
 * Writes the zig-zag OS id, then the OS state frame, then the PlatformSetup frame, in that order,
 * and returns the same buffer it was given.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

/** Writes platform dependent information into a buffer.
 */
public final class PlatformInitializer {
		 
	public static OctoBuffer initialize(OctoBuffer baseNode) {	    		    
	    OsInfo osInfo = PlatformHolder.getOsInfo();
	    baseNode.writeZigZag(osInfo.getOsId());	
	    osInfo.syncState(baseNode);
	    PlatformSetup.configure(baseNode);
	    return baseNode;		
	}
}
