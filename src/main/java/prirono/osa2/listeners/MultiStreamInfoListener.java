/*
 * Receives active connection counts, per stream for several streams, or for one base stream.
 */
package prirono.osa2.listeners;

public interface MultiStreamInfoListener {

    public void gotMultiStreamInfo(String[] streamIds, int[] activeConnections);
    public void gotBaseStreamInfo(String streamId, int numActiveConnections);
}
