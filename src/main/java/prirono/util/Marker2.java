package prirono.util;

/**
* Marker interface.
*/
public interface Marker2
{
}
