/*
 * Bit helpers: the index of the highest set bit for int and long, found by binary narrowing, and a
 * zigzag mapping of signed longs.
 */
package prirono.util;

public final class BitUtil{

  /**
   * Uses the int version on the low half when the high 32 bits are zero, otherwise on the high
   * half ORed with 32: 1L<<40 gives 8|32 = 40.
   */
  public static int highestSetBit(long val){
    int result;
    if(val == 0)
      result = -1;
    else if((~0xFFFFFFFFl & val) == 0)
      result = highestSetBit((int) val);
    else
      result = highestSetBit((int) (val >>> 32)) | 32;
   return result;
   }

  // Returns the index of the highest set bit, or -1 for zero.
  public static int highestSetBit(int val){
    int result;
    if(val == 0)
      result = -1;
    else{
      // Shifts the highest bit toward bit 31 in steps of 16, 8, 4 and 2, adding each shift to
      // addend. For 1 the shifts total 30 and bit 31 is still clear, so the result is 30-30 = 0.
      int addend = 0;
      if((~0xFFFF & val) == 0){
        val <<= 16;
        addend = 16;
        }
      if((~0xFFFFFF & val) == 0){
        val <<= 8;
        addend |= 8;
        }
      if((0xF0000000 & val) == 0){
        val <<= 4;
        addend |= 4;
        }
      if((0xC0000000 & val) == 0){
        val <<= 2;
        addend |= 2;
        }
      if((val & 0x80000000) == 0)
        result = 30 - addend;
      else
        result = 31 - addend;
      }
    return result;
    }

  /**
   * Maps 0, -1, 1, -2 to 0, 1, 2, 3, so small magnitudes of either sign give small non-negative
   * values.
   */
  public static long zigzag(long b){
    return b < 0 ? ~(b << 1) : b << 1;
    }
  }
