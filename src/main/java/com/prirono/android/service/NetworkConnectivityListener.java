package com.prirono.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import prirono.platform.android.dalvik.NetworkEventListener;
import prirono.platform.android.dalvik.NetworkStatus;
import prirono.platform.android.dalvik.NetworkStatusService;

/**
 * Follows the device's connectivity and tells its listeners each change, in the words of
 * NetworkStatus. Changes are received on the given handler's thread.
 */
public class NetworkConnectivityListener implements NetworkStatusService {

	private final Handler handler;
	private final List<NetworkEventListener> listeners = new CopyOnWriteArrayList<NetworkEventListener>();
	private Context context;
	private volatile NetworkStatus status;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			status = readStatus(ctx);
			for (NetworkEventListener l : listeners)
				l.newStatus(status);
		}
	};

	public NetworkConnectivityListener(Handler handler) {
		this.handler = handler;
	}

	public synchronized void startListening(Context context) {
		if (this.context != null)
			return;
		this.context = context;
		status = readStatus(context);
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), null, handler);
	}

	/**
	 * May be called from any thread.
	 */
	public synchronized void stopListeningMT() {
		if (context == null)
			return;
		context.unregisterReceiver(receiver);
		context = null;
	}

	public NetworkStatus getNetworkStatus() {
		return status;
	}

	public void addListener(NetworkEventListener networkEventListener) {
		listeners.add(networkEventListener);
	}

	private static NetworkStatus readStatus(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		NetworkStatus s = new NetworkStatus();
		if (info == null) {
			s.type = NetworkStatus.NETWORK_TYPE_UNKNOWN;
			s.subtype = NetworkStatus.NETWORK_TYPE_UNKNOWN;
			s.state = NetworkStatus.CONN_STATE_DISCONNECTED;
			s.detailedstate = NetworkStatus.CONN_STATE_DISCONNECTED;
			return s;
		}
		s.type = typeName(info.getType());
		s.subtype = subtypeName(info.getSubtype());
		s.state = stateName(info.getState());
		s.detailedstate = detailedStateName(info.getDetailedState());
		return s;
	}

	private static String typeName(int type) {
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			return NetworkStatus.NETWORK_TYPE_MOBILE;
		case ConnectivityManager.TYPE_WIFI:
			return NetworkStatus.NETWORK_TYPE_WIFI;
		case ConnectivityManager.TYPE_WIMAX:
			return NetworkStatus.NETWORK_TYPE_WIMAX;
		default:
			return NetworkStatus.NETWORK_TYPE_UNKNOWN;
		}
	}

	private static String subtypeName(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_CDMA: return NetworkStatus.NETWORK_TYPE_CDMA;
		case TelephonyManager.NETWORK_TYPE_EDGE: return NetworkStatus.NETWORK_TYPE_EDGE;
		case TelephonyManager.NETWORK_TYPE_EVDO_0: return NetworkStatus.NETWORK_TYPE_EVDO_0;
		case TelephonyManager.NETWORK_TYPE_EVDO_A: return NetworkStatus.NETWORK_TYPE_EVDO_A;
		case TelephonyManager.NETWORK_TYPE_EVDO_B: return NetworkStatus.NETWORK_TYPE_EVDO_B;
		case TelephonyManager.NETWORK_TYPE_EHRPD: return NetworkStatus.NETWORK_TYPE_EHRPD;
		case TelephonyManager.NETWORK_TYPE_GPRS: return NetworkStatus.NETWORK_TYPE_GPRS;
		case TelephonyManager.NETWORK_TYPE_HSDPA: return NetworkStatus.NETWORK_TYPE_HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSPA: return NetworkStatus.NETWORK_TYPE_HSPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA: return NetworkStatus.NETWORK_TYPE_HSUPA;
		case TelephonyManager.NETWORK_TYPE_IDEN: return NetworkStatus.NETWORK_TYPE_IDEN;
		case TelephonyManager.NETWORK_TYPE_LTE: return NetworkStatus.NETWORK_TYPE_LTE;
		case TelephonyManager.NETWORK_TYPE_UMTS: return NetworkStatus.NETWORK_TYPE_UMTS;
		case TelephonyManager.NETWORK_TYPE_1xRTT: return NetworkStatus.NETWORK_TYPE_1xRTT;
		default: return NetworkStatus.NETWORK_TYPE_UNKNOWN;
		}
	}

	private static String stateName(NetworkInfo.State state) {
		switch (state) {
		case CONNECTED: return NetworkStatus.CONN_STATE_CONNECTED;
		case CONNECTING: return NetworkStatus.CONN_STATE_CONNECTING;
		case DISCONNECTED: return NetworkStatus.CONN_STATE_DISCONNECTED;
		case DISCONNECTING: return NetworkStatus.CONN_STATE_DISCONNECTING;
		case SUSPENDED: return NetworkStatus.CONN_STATE_SUSPENDED;
		default: return NetworkStatus.CONN_STATE_UNKNOWN;
		}
	}

	private static String detailedStateName(NetworkInfo.DetailedState state) {
		switch (state) {
		case AUTHENTICATING: return NetworkStatus.CONN_STATE_AUTHENTICATING;
		case CONNECTED: return NetworkStatus.CONN_STATE_CONNECTED;
		case CONNECTING: return NetworkStatus.CONN_STATE_CONNECTING;
		case DISCONNECTED: return NetworkStatus.CONN_STATE_DISCONNECTED;
		case DISCONNECTING: return NetworkStatus.CONN_STATE_DISCONNECTING;
		case FAILED: return NetworkStatus.CONN_STATE_FAILED;
		case IDLE: return NetworkStatus.CONN_STATE_IDLE;
		case OBTAINING_IPADDR: return NetworkStatus.CONN_STATE_OBTAINING_IPADDR;
		case SCANNING: return NetworkStatus.CONN_STATE_SCANNING;
		case SUSPENDED: return NetworkStatus.CONN_STATE_SUSPENDED;
		default: return NetworkStatus.CONN_STATE_UNKNOWN;
		}
	}
}
