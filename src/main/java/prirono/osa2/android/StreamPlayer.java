/*
 * App-facing handle for one streaming session. Every method forwards straight to the wrapped
 * StreamManager, so state, threading and validation all live in the manager. Instances come from
 * PrironoSystem.createStreamPlayer. The app then attaches listeners, sets open and play
 * attributes, calls initialize and issues play requests. getStatus returns a byte that
 * getStatusString turns into a readable name using the constants below.
 */
package prirono.osa2.android;

import prirono.session.StreamManager;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StatusChangedListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

public final class StreamPlayer{
  /**
   * The status constants take the values 0 through 5, and getStatusString names each of them.
   */
  public static final byte STATUS_CLOSED = 5;
  public static final byte STATUS_INITIALIZING = 1;
  public static final byte STATUS_PLAYING = 4;
  public static final byte STATUS_PLAY_INITIALIZING = 3;
  public static final byte STATUS_READY = 2;
  public static final byte STATUS_UNINITIALIZED = 0;
  private StreamManager manager;

  public void requestPlayAbort(){
    this.manager.abortPlay();
  }

  public void requestPlayOndemandPermilPosition( int permillePosition  ){
    this.manager.setPermil(permillePosition);
  }

  public void requestPlay(){
    this.manager.requestPlay();
  }

  public void requestTimeInfo(TimeInfoListener listener){
    this.manager.requestTimeInfo(listener);
  }

  /**
   * For example, status 4 gives "STATUS_PLAYING". Any byte outside 0 to 5, such as 9 or -1, keeps
   * the default "UNKNOWN".
   */
  public static String getStatusString(byte status){
    String o = "UNKNOWN";

    switch(status){
      case STATUS_UNINITIALIZED:
        o = "STATUS_UNINITIALIZED";
        break;
      case STATUS_INITIALIZING:
        o = "STATUS_INITIALIZING";
        break;
      case STATUS_READY:
        o = "STATUS_READY";
        break;
      case STATUS_PLAY_INITIALIZING:
        o = "STATUS_PLAY_INITIALIZING";
        break;
      case STATUS_PLAYING:
        o = "STATUS_PLAYING";
        break;
      case STATUS_CLOSED:
        o = "STATUS_CLOSED";
        break;
      default:
    }

    return o;
  }

  /**
   * The shutdown runnable is handed to the manager, which decides when it runs.
   */
  public void close(final Runnable shutdown){
    this.manager.close(shutdown);
  }

  public void setStreamConfigurationListener(StreamConfigurationListener listener){
    this.manager.setStreamConfigurationListener(listener);
  }

  public void setAuthorization(String name, String authorization){
    this.manager.setAuthorization(name, authorization);
  }

  public void setUMetaDataListener(UMetaDataListener listener){
    this.manager.setUMetaDataListener(listener);
  }

  public void setMultiStreamInfoListener(MultiStreamInfoListener listener){
    this.manager.setMultiStreamInfoListener(listener);
  }

  public void requestPlayOndemandMediaTimePosition(long mediaTimeMs){
    this.manager.playOndemandTime(mediaTimeMs);
  }

  public void setStreamInfoListener(StreamInfoListener listener){
    this.manager.setStreamInfoListener(listener);
  }

  /**
   * Open attributes become session options, the same call createStreamPlayer uses for the
   * configured player attributes.
   */
  public void setOpenAttribute( String name, String value ){
    this.manager.setOption(name, value);
  }

  public void requestPlayLiveTimePosition(long wallclockTimeMs){
    this.manager.playLiveTime(wallclockTimeMs);
  }

  /**
   * Play attributes go to setAttribute, kept apart from the open options set by setOpenAttribute.
   */
  public void setPlayAttribute(String name, String value){
    this.manager.setAttribute( name, value );
  }

  /**
   * The autostart flag is handed to the manager unchanged.
   */
  public void initialize( boolean autostart ){
    this.manager.setFlag(autostart);
  }


  public void setStatusChangedListener(StatusChangedListener listener){
    this.manager.setStatusChangedListener(listener);
  }

  public void requestPlayLiveWithLatency(long latencyMs){
    this.manager.setPlayLatency(latencyMs);
  }

  /**
   * Protected, so players come from PrironoSystem.createStreamPlayer.
   */
  protected StreamPlayer(StreamManager manager){
    this.manager = manager;
  }

  public void setProblemListener(ProblemListener listener){
    this.manager.setProblemListener(listener);
  }

  public void requestTimeInfoOnNewFrame(TimeInfoListener listener){
    this.manager.setTimeInfoOnNewFrame(listener);
  }

  public void setStreamSignalListener(StreamSignalListener listener){
    this.manager.setStreamSignalListener(listener);
  }

  public void setOctolinkOption(String name, String value){
    this.manager.setOctolinkOption(name, value);
  }

  public String getThumbnailUrlForTimePosition(long timePosition){
    return this.manager.getTimeAt(timePosition);
  }

  /**
   * Raw ID3 bytes are handed to the manager as given.
   */
  public void gotRawID3Tag(byte[] dataByArray){
    this.manager.handleRawId3Tag(dataByArray);
  }

  public byte getStatus(){
    return this.manager.getStatus();
  }

  /**
   * Wraps the app listener in a new adapter that also keeps this player. Session events then reach
   * the listener through StreamPlayerListenerAdapter, and playback URLs arrive with a callback
   * adapter attached.
   */
  public void setListener(StreamPlayerListener listener){
    StreamPlayerListenerAdapter adapter = new StreamPlayerListenerAdapter(this, listener);
    this.manager.setStreamPlayerListener(adapter);
  }

  public void requestPlayOndemandTimePosition(long wallclockTimeMs){
    this.manager.seekOnDemand(wallclockTimeMs);
  }

  public void setPlayerValidation(String name, String value){
    this.manager.setValidation(name, value);
  }

  public String getOctolink(){
    return this.manager.getUrl();
  }

  /**
   * All four values, including titleSize and isStreamDuration, go to the manager unchanged.
   */
  public void gotID3TextFrame(String id, byte[] title, byte titleSize, boolean isStreamDuration){
    this.manager.handleId3TextFrame(id, title, titleSize, isStreamDuration);
  }

  public String getThumbnailUrlForLatency(int targetLatency){
    return this.manager.getTagAt(targetLatency);
  }

  @Override
  public String toString(){
    // Reports the manager's text, so logs show the session rather than this wrapper.
    return this.manager.toString();
  }

}
