/*
 * Receives each new NetworkStatus from a status service.
 */
package prirono.platform.android.dalvik;

public interface NetworkEventListener {

    public abstract void newStatus(NetworkStatus status);

}
