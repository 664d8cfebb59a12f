/*
 * Produces random shorts, drawing again whenever MarkerCheck flags the value.
 */
package prirono;

import java.util.Random;

public final class NonceGenerator {
	private short lastValue;
	private final Random random;
	private final boolean cached;

	NonceGenerator(Random random) {
		this.random = random;
		this.cached = false;
		
	}

	public short nextValue() {
		short v;
		do {
			// nextInt(32752) gives 0 to 32751, so every value lies between -32768 and -17.
			v = (short) (this.random.nextInt(32752) - 32768);
		} while (MarkerCheck.isMarker(v));
		this.lastValue = v;
		return v;
	}

	public short current() {
		// cached is false in the only constructor, so each call draws a new value.
		return this.cached ? this.lastValue : nextValue();
	}
}
