/*
 * Receives stream player results: an on-demand duration in milliseconds, a gotUrl event carrying a
 * MediaPlayerListener, and which of three seek kinds a named stream resolved to.
 */
package prirono.osa2.android.listeners;

public interface StreamPlayerListener {
    
    public abstract void gotNewOnDemandStreamDuration(long millis);
    public abstract void gotUrl(String mime, long lastOffset, MediaPlayerListener mplistener);
    public abstract void resolvedNoSeek(boolean isLiveStream,
            String streamName);
    public abstract void resolvedNativeSeek(boolean isLiveStream, 
            String streamName);
    public abstract void resolvedOsaSeek(boolean isLiveStream, 
            long octoId, String streamName);
    
    
}
