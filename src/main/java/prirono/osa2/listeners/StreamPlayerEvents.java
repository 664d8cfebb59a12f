/*
 * Same callbacks as the Android StreamPlayerListener but typed with MediaPlaybackEvents: on-demand
 * duration in milliseconds, a gotUrl event, and the seek kind a named stream resolved to.
 */
package prirono.osa2.listeners;

public interface StreamPlayerEvents {
    
    public abstract void gotOnDemandDuration(long millis);
    public abstract void gotUrl(String mime, long lastOffset, MediaPlaybackEvents mplistener);
    public abstract void resolvedNoSeek(boolean isLiveStream,
            String streamName);
    public abstract void resolvedNativeSeek(boolean isLiveStream, 
            String streamName);
    public abstract void resolvedOsaSeek(boolean isLiveStream, 
            long octoId, String streamName);
    
    
}
