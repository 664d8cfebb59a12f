/*
 * Debug variant of StreamService: overrides getLogger so every message passed to the service
 * logger is written to logcat at debug level.
 */
package com.prirono.android.service;

import android.util.Log;

import prirono.p.android.OctoLogMessageReceiver;

public class StreamServiceDebug extends StreamService {

	/**
	 * Debug variant: sends all log messages to logcat.
	 */
	private static final OctoLogMessageReceiver logcatLogger = new OctoLogMessageReceiver() {
		
		@Override
		public void log(String logTag, String msg) {
			Log.d(logTag, msg);
		}
	};
	
	protected OctoLogMessageReceiver getLogger() {
		return logcatLogger;
	}
}
