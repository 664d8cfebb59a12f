package prirono.platform;

import prirono.ShutdownChild;

/** 
 * Base class for platform specific ShutdownChild implementations.
 */
public abstract class PlatformHelper extends ShutdownChild {
    
}
