/*
 * Receives a stream's id together with its external host name.
 */
package prirono.osa2.listeners;

public interface StreamInfoListener {

	public void gotStreamInfo(String streamId, String externalHost);
}
