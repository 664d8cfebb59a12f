/*
 * Byte sink that produces a digest or signature. Input bytes go in through readRange, and
 * getDigest takes the output length from peekChar and copies the output out through feedTo.
 */
package prirono;

import prirono.util.ArrayUtil;
import prirono.util.BufferReadable;
import prirono.util.BufferSource;
import prirono.util.OctoBuffer;

public abstract class HashSigner implements BufferSource {
    public abstract int peekChar();

    public abstract int readRange(byte[] target, int offset, int length);

    public final byte[] getDigest() {
        int len = this.peekChar();

        byte[] res;
        // A zero length still calls finish, then returns the shared empty array.
        if (len == 0) {
            this.finish();

            res = ArrayUtil.EMPTY_BYTES;
        } else {
            res = new byte[len];
            OctoBuffer tmp = new OctoBuffer(res, 0, 0);

            this.feedTo(tmp);
            // The buffer must end up holding exactly len bytes inside res itself, or the assertion
            // fails.
            if (tmp.peekChar() != len || tmp.detach() != res) {
                Assert.throwIfFalse(false, "prirono.crypto.ReusableHasherSigner.java(ReusableHasherSigner.java:89)");
            }


        }

        return res;
    }

    public int discard(int value) {
        byte[] bb = new byte[]{(byte) value};
        return this.readRange(bb, 0, 1);
    }

    public int readBytes4(byte[] data) {
        return this.readRange(data, 0, data.length);
    }

    public abstract void finish();

    public abstract void feedTo(BufferSource input);

    public final int readWith(BufferReadable reader) {
        return reader.readFrom(this);
    }
}
