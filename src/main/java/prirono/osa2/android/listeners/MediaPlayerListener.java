/*
 * Receives notice of media playback starting and of playback completing.
 */
package prirono.osa2.android.listeners;

public interface MediaPlayerListener {
    
    public abstract void onMediaPlaybackCompleted();

    public abstract void onMediaPlaybackStarted();
}
