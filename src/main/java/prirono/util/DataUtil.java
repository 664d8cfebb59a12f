package prirono.util;

import java.io.IOException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import prirono.jdk.Charsets;
import prirono.platform.Environment;

public final class DataUtil {
	/**
	 * Seeded from the environment, so it shares whatever repeatability that seed gives.
	 */
	public static final Random RANDOM = new Random(Environment.get().randomSeed());

	/**
	 * Reads a big endian long from the given buffer at the given offset.
	 *
	 * @param b the buffer to read the long from
	 * @param offset the location of the long
	 *
	 * @throws ArrayIndexOutOfBoundsException if the buffer doesn't hold
	 * the long at the given offset
	 */
	public static long readLong(byte[] b, int offset) {
		// The low half is masked so its sign bit does not subtract from the high half.
		return (((long) readInt(b, offset)) << 32) + (readInt(b, offset + 4) & 0xFFFFFFFFL);
	}

	public static OctoBuffer readGzipped(BinaryReader r, int maxSize) throws IOException {
		Runnable gunzip = Charsets.runnableFor("gunzipping obv");
		OctoBuffer f;
		try {
			f = new OctoBuffer(r.peekChar());
			GZIPInputStream gunzipped = new GZIPInputStream(r.readRecord());
			f.readFrom(gunzipped, maxSize, true);
			gunzipped.close();
		} finally {
			// Runs in finally so the end marker is reached even when reading fails.
			gunzip.run();
		}
		return f;
	}

	public static boolean equalsNullSafe(Object a, Object b) {
		if (a == b)
			return true;

		if (a == null || b == null)
			return false;

		return a.equals(b);
	}

	public static int hashRange(byte[] buf, int pos, int len) {
		return hashRangeSeeded(buf, pos, len, 0);
	}

	public static int readInt(byte[] b, int offset)
	{
		int
		v  = b[offset] & 0xff;
		v <<= 8;v |= b[++offset] & 0xff;
		v <<= 8;v |= b[++offset] & 0xff;
		 // Big endian: bytes 00 00 01 02 give 258.
		 return (v << 8) | (b[offset+1] & 0xff);
	}

	public static int hashRangeSeeded(byte[] buf, int pos, int len, int hash) {
		int max = pos + len;
		for (int i = pos; i < max; i++)
			hash = hash * 17 + buf[i];
		return hash;
	}

	public static String formatLogDate(long time) {
		// z prints GMT here because IsoDateTime always has offset 0.
		return new IsoDateTime(time).formatWith("yyyy-MM-dd HH:mm:ss z");
	}

}
