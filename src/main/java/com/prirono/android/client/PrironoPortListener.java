package com.prirono.android.client;

/**
 * Told the address on which the client's OSA port was bound.
 */
public interface PrironoPortListener {

	void onPortBound(String ip, int port);
}
