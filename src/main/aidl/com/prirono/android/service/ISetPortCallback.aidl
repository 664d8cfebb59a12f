package com.prirono.android.service;

/** Told the client's OSA port once it is known. */
interface ISetPortCallback {
	void setPort(int port);
}
