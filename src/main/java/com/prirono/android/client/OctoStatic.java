package com.prirono.android.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.prirono.android.service.OctoInstaller;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import prirono.client.ProtocolConstants;
import prirono.collections.util.HashMap;
import prirono.session.Problem;
import prirono.osa2.android.AndroidPrironoCreator;
import prirono.osa2.android.AndroidProblem;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;
import prirono.p.android.OctoLogMessageReceiver;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds one process-wide Prirono system in static state, so every caller of create() shares the
 * same instance until terminate() finishes closing it.
 */
public class OctoStatic {
	private static String LOGTAG = "OctoService";
	private static PrironoSystem os = null;
	private static PrironoServiceStartStop serviceHandler = null;
	private static boolean debugConsole = false;
	private static String debugFile = null;
	private static String ip;
	private static int port;
	private static boolean shutSetPortOnExit;
	private static String appHash;

	private OctoStatic() {
	}

	/**
	 * You must call <code>create()</code> to initialize the Octo SDK.
	 * To terminate the SDK call the <code>terminate()</code> method.
	 * 
	 * @param ctx The Android context of the app
	 * @param problemListener Listener for reporting problems with the Octo SDK
	 *            to your app
	 * @param portListener Listener notified when the client port is bound, or null
	 * @return An instance of the Octo SDK (as an <code>PrironoSystem</code>)
	 * 
	 */
	public static PrironoSystem create(final Context ctx, final ProblemListener problemListener, final PrironoPortListener portListener) {
		Log.d(LOGTAG, "This is android-sdk (dalvik,osa) 1508260@v330 (v330)");

		// Logger
		OctoLogMessageReceiver logcatLogger = new OctoLogMessageReceiver() {

			// Console output follows the current debugConsole flag on every message, so
			// enableLog() also affects loggers that were created earlier.
			public void log(String tag, String msg) {
				if (debugConsole) Log.d(tag, msg);
			}
		};

		//Generate apphash
		byte[] appSignature;
		try {
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signing certificate feeds the hash, so adding or reordering signers
			// can change the app id.
			Signature sig = packageInfo.signatures[0];
			appSignature = sig.toByteArray();
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e(LOGTAG, "Failed to get appsignature "+ex.getMessage());
			// With no signature, hashing still runs over zero bytes, so appHash is never left
			// null.
			appSignature = new byte[0];
		}

		try {
			MessageDigest md = MessageDigest.getInstance("SHA");
			byte[] digest = md.digest(appSignature);
			appHash = new String(Base64.encode(digest, Base64.NO_WRAP));
		} catch (NoSuchAlgorithmException ex) {
			Log.e(LOGTAG, "Failed to get digest "+ex.getMessage());
			appHash = "";
		}
		Log.e(LOGTAG, "New app id is " + appHash);

		// Only the first call builds a system. Later calls recompute appHash but return the
		// existing instance until terminate() clears it.
		if (os == null) {
			// Wraps the caller's listener so the port reaches the system even when binding happens
			// before os is assigned.
			final PrironoPortListener privatePortListener = new PrironoPortListener() {
				// When the port is bound
				@Override
				public void onPortBound(final String ip1, final int port1) {
					// OctoStatic.create() may not have completed yet when this is called. Setting the port is delayed in this case.
					if (os != null) {
						AndroidPrironoCreator.setPort(os, ip1, port1);
					} else {
						shutSetPortOnExit = true;
						ip = ip1;
						port = port1;
					}
					if (portListener != null) portListener.onPortBound(ip1, port1);
				}
			};

			// An address configured in setup.xml takes priority. The local service is started only
			// when no such address is found.
			PrironoSystem external = getExternalPrironoSystem(ctx, privatePortListener, problemListener);

			if (external != null) {
				os = external;
				if (debugConsole) Log.d(LOGTAG, "Creating new Prirono System");
			} else {
				// The service handler doubles as the launcher, and its unbind runnable is what the
				// system runs on close.
				serviceHandler = new PrironoServiceStartStop(ctx, problemListener, privatePortListener, debugConsole, logcatLogger);
				HashMap props = getAndroidSystemProperties(ctx);
				os = AndroidPrironoCreator.create(serviceHandler, serviceHandler.arClosePrironoService(), props, problemListener, debugConsole, debugFile, appHash);
			}

			// Applies a port that was bound while create() was still running, then clears the flag
			// so it is not applied twice.
			if (shutSetPortOnExit) {
				if (os != null) AndroidPrironoCreator.setPort(os, ip, port);
				shutSetPortOnExit = false;
			}
		}

		return os;
	}

	/**
	 * Use to generate <code>Problem</code>s for the <code>ProblemListener</code>
	 * associated with this Octo SDK instance.
	 */
	public static Problem generateMediaPlayerProblem(int what, int extra) {
		return AndroidProblem.mediaPlayerError(what, extra);
	}

	/**
	 * You must call terminate() to release all resources allocated to an Octo
	 * SDK.
	 */
	public static void terminate(final Runnable runOnFinish) {
		// When nothing was created, runOnFinish is never called, so callers must not wait on it in
		// that case.
		if (os != null) {
			AndroidPrironoCreator.close(os, new Runnable() {

				public void run() {
					// State is cleared only after the close finishes, so a create() call made
					// during closing still returns the closing instance.
					os = null;
					serviceHandler = null;
					if (runOnFinish != null) runOnFinish.run();
				}
			});
		}
	}

	/**
	 * Enable logging to console and/or to file. File may be null for no file
	 * logging.
	 * 
	 * @param console Enable console logging
	 * @param file An absolute path to the log file, or null.
	 */
	public static void enableLog(boolean console, String file) {
		// Takes effect for systems created afterwards. The console flag also applies immediately
		// to the existing logger.
		debugConsole = console;
		debugFile = file;
	}

	/**
	 * Collects the basic system properties of the device.
	 */
	private static HashMap getAndroidSystemProperties(final Context ctx) {
		HashMap props = new HashMap();

		props.put("devicetype", Build.BRAND);
		props.put("androiddevice", Build.DEVICE);
		props.put("androiddisplay", Build.DISPLAY);
		props.put("androidfingerprint", Build.FINGERPRINT);
		props.put("androidhardware", Build.HARDWARE);
		props.put("androidid", Build.ID);
		props.put("androidmanufacturer", Build.MANUFACTURER);
		props.put("androidmodel", Build.MODEL);
		props.put("androidproduct", Build.PRODUCT);
		props.put("androidtags", Build.TAGS);
		props.put("androidrelease", android.os.Build.VERSION.RELEASE);
		// The codec query used for this flag is only available from KitKat onwards, so older
		// devices omit the property entirely.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) props.put("androidsmoothabr", supportsSmoothSwitch() + "");

		String platform = getSystemProp(ctx, "ro.board.platform", "unknown");
		props.put("androidsystem.ro.board.platform", platform);

		//Generate old vvalue
		String vvalue = calcObfuscatedAppHash(ctx, ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET);
		Log.d(LOGTAG, "Oldstyle VVALUE is " + vvalue);
		return props;
	}

	private static String getSystemProp(final Context c, final String prop, final String sdefault) {
		String either = null;
		try {
			// A reflection failure or a missing property falls through to the default value.
			either = SystemPropertiesReflection.get(c, prop);
		} catch (IllegalArgumentException ex) {
			Log.e(LOGTAG, "Failed to get prop: "+prop);
		}

		if (either != null) {
			return either;
		} else {
			return sdefault;
		}
	}

	/**
	 * Calculate an obfuscated, keyed hash of the public signature of the app.
	 *
	 * 1) SHA-1 of the first public signature of the app, BASE64 encoded
	 * 2) A random salt of the digest's length
	 * 3) E = HMAC-SHA1(salt | encoded digest) keyed with the given secret
	 * 4) Result is noise | marker | noise | salt | noise | E | noise, where the
	 *    marker byte determines how many noise bytes follow the salt and E
	 * 5) BASE64(result)
	 *
	 * Returns an empty string if any step fails.
	 */
	private static String calcObfuscatedAppHash(final Context ctx, final byte[] PM_OPEN_APP_VALIDATE_SECRET) {
		// The salt, the marker and the noise are all taken from this one generator.
		Random rng = new Random();
		String appname = "";
		PackageInfo packageInfo;

		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e1) {
			return appname;
		}

		//Digest and HMAC instances
		MessageDigest md;
		Mac mac;
		try {
			md = MessageDigest.getInstance("SHA");
			mac = Mac.getInstance("HmacSHA1");
		} catch (NoSuchAlgorithmException e1) {
			return appname;
		}

		try {
			mac.init(new SecretKeySpec(PM_OPEN_APP_VALIDATE_SECRET, "HmacSHA1"));
		} catch (InvalidKeyException e) {
			return appname;
		}

		// SHA-1 gives 20 bytes, so the salt and the HMAC are also 20 bytes each.
		byte[] digest = md.digest(packageInfo.signatures[0].toByteArray());
		byte[] dignop = Base64.encode(digest, Base64.NO_WRAP);

		Log.e(LOGTAG, "Old app id is " + new String(dignop));

		// Random salt for the HMAC
		byte[] rsalt = new byte[digest.length];
		rng.nextBytes(rsalt);

		mac.update(rsalt);
		mac.update(dignop);

		byte[] veryStrongHash = mac.doFinal();

		//Generate new hash string with noise

		//Marker byte; determines how many noise bytes follow the salt and the HMAC
		int isha = rng.nextInt(256);

		//Noise bytes after the salt and after the HMAC
		int ihash = (isha / 8) % 4 + 1;

		//Noise bytes after the marker
		byte asha = (byte) (rng.nextInt(3) + 1);

		// One byte is the leading noise byte, asha bytes follow the marker, and ihash bytes follow
		// both the salt and the HMAC.
		int len = asha + 1 + ihash * 2;

		//Random noise
		byte[] newhash = new byte[len];

		rng.nextBytes(newhash);

		// Assumes the HMAC is as long as the digest, which holds for SHA-1 (20 each). For example,
		// with asha 2 and ihash 2, len is 7 and the total is 20*2 + 7 + 1 = 48 bytes.
		byte[] superDigest = new byte[digest.length * 2 + len + 1];

		superDigest[0] = newhash[0]; //leading noise byte

		superDigest[1] = (byte) isha;

		// newhash[0] has already been used as the leading byte, so this copy starts at index 1.
		System.arraycopy(newhash, 1, superDigest, 2, asha);

		int pos = 2 + asha;

		System.arraycopy(rsalt, 0, superDigest, pos, rsalt.length);
		pos += rsalt.length;

		System.arraycopy(newhash, asha + 1, superDigest, pos, ihash);
		pos += ihash;

		System.arraycopy(veryStrongHash, 0, superDigest, pos, veryStrongHash.length);
		pos += veryStrongHash.length;

		// The trailing noise comes from the last ihash bytes of newhash, which exactly fills
		// superDigest.
		System.arraycopy(newhash, asha + 1 + ihash, superDigest, pos, ihash);

		appname = Base64.encodeToString(superDigest, Base64.NO_WRAP);

		return appname;
	}

	private static PrironoSystem getExternalPrironoSystem(final Context ctx, final PrironoPortListener portListener, final ProblemListener problemListener) {
		File dir = new File(ctx.getFilesDir(), "prirono");
		File xml = new File(dir, "setup.xml");
		// With no setup.xml, create() falls back to starting the local service.
		if (!xml.exists()) {
			Log.w(LOGTAG, "First SUA start? Could not open: "+xml.getAbsolutePath());
			return null;
		}

		Document doc = OctoInstaller.readXML(new File(dir, "setup.xml"));
		if (doc != null) {
			Node cfg = doc.getElementsByTagName("config").item(0);
			if (cfg != null) {
				Node ext = cfg.getAttributes().getNamedItem("ExternalOSA");
				if (ext != null && ext.getNodeValue() != null) {
					String addr = ext.getNodeValue();
					Log.d(LOGTAG, "External OSA :"+addr);
					// Requires at least one character after the first colon. A non-numeric port
					// makes parseInt throw out of create().
					if (addr.contains(":") && (addr.indexOf(':') < addr.length()-1)) {
						final int port = Integer.parseInt(addr.substring(addr.indexOf(':')+1));
						final String IP = addr.substring(0, addr.indexOf(':'));

						Log.d(LOGTAG, "IP: "+IP+" Port: "+port);

						HashMap props = getAndroidSystemProperties(ctx);
						// With no close runnable, nothing is unbound when this external system is
						// closed.
						return AndroidPrironoCreator.create(new PrironoLauncher() {

							public void launchPrironoClient(Connector connector) {
								Log.d(LOGTAG, "launchPrironoClient called");
								connector.connect(IP, port);
								// The port is reported directly, because no local service is
								// involved here.
								if (portListener != null) portListener.onPortBound(IP, port);
							}
						}, null, props, problemListener, debugConsole, debugFile, appHash);
					}
				}
			}
		}

		return null;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean supportsSmoothSwitch() {
		String codecType = "video/avc";

		MediaCodecInfo.CodecCapabilities ccl = null;

		int numCodecs = MediaCodecList.getCodecCount();
		// If several decoders accept AVC, the last one found decides the result.
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
			if (!mci.isEncoder()) {
				String[] types = mci.getSupportedTypes();
				for (int j = 0; j < types.length; j++) {
					if (types[j].equalsIgnoreCase(codecType)) {
						ccl = mci.getCapabilitiesForType(codecType);
					}
				}
			}
		}

		if (ccl == null) {
			return false;
		}
		return ccl.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
	}
}
