/*
 * Appends text to an OctoBuffer as UTF-8, one byte per discard call. writeCodePoint does the
 * encoding for appendChar and appendCodePoint, while appendString goes through the buffer's
 * writeString.
 */
package prirono.util;

public final class Utf8Appender extends AbstractAppender implements BufferReadable{

  public final OctoBuffer target;

  protected AbstractAppender appendString(String _this){
    target.writeString(_this);
    return this;
    }

  public AbstractAppender appendChar(char value){
    // Values below 128 are a single byte, equal to the char.
    if(value < 128)
      target.discard(value);
    else
      writeCodePoint(target,value);
    return this;
    }

  public Utf8Appender(OctoBuffer buffer){target = buffer;}

  protected void ensureCapacity(int extra){target.ensureCapacity(extra);}

  /**
   * Emits 1 to 4 bytes by range: up to 127 unchanged, up to 2047 as two bytes, up to 65535 as
   * three, and above that as four. Each continuation byte carries 6 bits ORed with 128. For 233
   * the bytes are (233>>6)+192 = 195, then (233&63)|128 = 169.
   */
  public static void writeCodePoint(OctoBuffer target, int value) {
    if (value > 127) {
      if (value > 2047) {
        if (value > 65535) {
          target.discard((value >> 18) + 240);
          target.discard((value >> 12 & 63) | 128);
          }
        else
          target.discard((value >> 12) + 224);
        target.discard((value >> 6 & 63) | 128);
        }
      else
        target.discard((value >> 6) + 192);
      target.discard((value & 63) | 128);
      }
    else
      target.discard(value);
    }

  public AbstractAppender appendCodePoint(int value) {
    writeCodePoint(target,value);
    return this;
    }

  public int readFrom(BufferSource _link){
    return target.readFrom(_link);
    }

  /**
   * Text comes from decoding the buffer through readAllUtf8.
   */
  public String toString(){
    return target.readAllUtf8();
    }

  }
