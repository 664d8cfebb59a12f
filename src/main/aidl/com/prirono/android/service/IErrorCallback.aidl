package com.prirono.android.service;

/** Told when the client could not be run. */
interface IErrorCallback {
	void didShutdown();
}
