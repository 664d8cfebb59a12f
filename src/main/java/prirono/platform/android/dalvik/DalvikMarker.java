package prirono.platform.android.dalvik;

/**
 * Marks classes internal to the Dalvik client.
 */
public interface DalvikMarker {

}
