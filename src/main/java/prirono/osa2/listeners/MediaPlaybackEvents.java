/*
 * Receives notice when media playback starts and when it completes.
 */
package prirono.osa2.listeners;

public interface MediaPlaybackEvents {
    
    public abstract void onPlaybackCompleted();
    public abstract void onPlaybackStarted();
}
