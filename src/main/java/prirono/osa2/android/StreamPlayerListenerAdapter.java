/*
 * Translates session-side StreamPlayerEvents into calls on the app's StreamPlayerListener, passing
 * each argument through unchanged. The only change of shape is in gotUrl. There, the session's
 * MediaPlaybackEvents callback is wrapped so the app can report playback start and completion back
 * to the session.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MediaPlaybackEvents;
import prirono.osa2.listeners.StreamPlayerEvents;

public class StreamPlayerListenerAdapter implements StreamPlayerEvents {
   final StreamPlayer player;
   private final StreamPlayerListener listener;

  @Override
  public void gotOnDemandDuration(long durationMs){
    // The duration is delivered under the listener's gotNewOnDemandStreamDuration name.
    this.listener.gotNewOnDemandStreamDuration(durationMs);
  }

  @Override
  public void resolvedNoSeek(boolean success, String message){
    this.listener.resolvedNoSeek(success, message);
  }

  @Override
  public void resolvedOsaSeek(boolean success, long foundTimeMs, String message){
    this.listener.resolvedOsaSeek(success, foundTimeMs, message);
  }

   StreamPlayerListenerAdapter(StreamPlayer player, StreamPlayerListener listener) {
      this.player = player;
      this.listener = listener;
   }

  @Override
  public void resolvedNativeSeek(boolean success,String message){
    this.listener.resolvedNativeSeek(success, message);
  }

  @Override
  public void gotUrl(String streamHttpLink, long mediaTimeReadPositionMs, MediaPlaybackEvents callback){
    // A new callback adapter is built for each URL, linking back to this adapter.
    this.listener.gotUrl(streamHttpLink, mediaTimeReadPositionMs, new MediaPlayerCallbackAdapter(this, callback));
  }
}
