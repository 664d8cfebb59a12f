package com.prirono.android.demo;

import android.net.Uri;

import prirono.osa2.android.listeners.MediaPlayerListener;

/**
 * An interface for listener methods that change the UI.
 */
public interface StreamListener {
	/**
	 * Reports what the stream carries; dvrWindowInMilliSeconds sizes the seekable window, in
	 * milliseconds.
	 */
	public void onInit(boolean hasVideo,boolean hasAudio,boolean liveStream, long dvrWindowInMilliSeconds);
	
	/**
	 * Offset into the DVR window, in milliseconds.
	 */
	public void DVRSeekOffsetUpdate(int newOffsetInMilliseconds);
	
	public void onPrepared(Uri channelUri, MediaPlayerListener mediaPlayerListener);
}
