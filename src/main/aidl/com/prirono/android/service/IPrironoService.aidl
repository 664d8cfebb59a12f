package com.prirono.android.service;

import com.prirono.android.service.ISetPortCallback;
import com.prirono.android.service.IErrorCallback;

/** The bound service: registers the caller's port and error callbacks. */
interface IPrironoService {
	void startPrironoClient(ISetPortCallback spcb, IErrorCallback ecb);
}
