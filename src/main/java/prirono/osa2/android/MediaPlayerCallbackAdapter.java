/*
 * Relays playback-started and playback-completed notifications from the app's media player
 * listener to the session's MediaPlaybackEvents callback. Instances are created in
 * StreamPlayerListenerAdapter.gotUrl, which passes itself in.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.listeners.MediaPlaybackEvents;

public class MediaPlayerCallbackAdapter implements MediaPlayerListener {
   final StreamPlayerListenerAdapter adapter;
   private final MediaPlaybackEvents callback;

   @Override
   public void onMediaPlaybackCompleted() {      
      callback.onPlaybackCompleted();
   }

   @Override
   public void onMediaPlaybackStarted() {      
      callback.onPlaybackStarted();      
   }

   MediaPlayerCallbackAdapter(StreamPlayerListenerAdapter playerAdapter, MediaPlaybackEvents callback) {
      this.adapter = playerAdapter;
      this.callback = callback;
   }
}
