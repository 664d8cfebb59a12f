/*
 * Writes one length-framed block of parameters: the platform name and three fixed strings as C
 * strings, then a fixed zig-zag number, with the length filled in at the end.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public final class PlatformSetup {

    public static void configure(OctoBuffer buffer) {        	    	    	
        long start = buffer.finishFrame();        
        applyParameter(buffer, PlatformHolder.getPlatformName());        
        applyParameter(buffer, "1508260@v330");
        applyParameter(buffer, "v330");
        applyParameter(buffer, "android-sdk");        
        buffer.writeZigZag(1440615049615L);        
        buffer.writeLengthAt(start);    
    }
    
    private static int applyParameter(OctoBuffer buffer, String parameter) {
    	// A null value is written as an empty string, so every parameter slot is still present.
    	return buffer.writeCString(parameter == null ? "" : parameter);
    }
}
