package prirono.platform;

import prirono.TransportFactory2;

/** 
 *  Base class for platform specific TransportFactory2 implementations.
 */
public abstract class PlatformInfoBase extends TransportFactory2 {

}
