/*
 * Supplies the current NetworkStatus and registers listeners for later changes.
 */
package prirono.platform.android.dalvik;

public interface NetworkStatusService {

    public abstract NetworkStatus getNetworkStatus();

    public abstract void addListener(NetworkEventListener networkEventListener);

}
