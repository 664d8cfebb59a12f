package prirono.platform;

/** Marker interface.
 **/
public interface PlatformMarker {
        	
}
