/*
 * Immutable sequence of interned name segments with a hash computed once, printed by joining the
 * segments with dots. append returns a new name and leaves this one unchanged. equals compares
 * hashes first, then compares segments by reference.
 */
package prirono;

import prirono.util.AbstractAppender;
import prirono.util.ArrayUtil;
import prirono.util.StringMisc;
import prirono.util.Writable;

public final class DottedName implements Writable {
  public static final DottedName EMPTY = new DottedName(new String[0]);
  public final String[] segments;
  final int hash;
  private String cachedString = null;

  @Override
  public AbstractAppender writeTo(AbstractAppender target) {
    String[] sg = segments;
    for (int k = 0; k < sg.length; k++) {
      if (k != 0)
        target.appendChar('.');
      target.appendText(sg[k]);
    }
    return target;
  }

  private DottedName(String[] segments) {
    this.segments = segments;
    // The hash is computed once here and stays valid because segments are never reassigned by this
    // class.
    this.hash = ArrayUtil.hashCode2(segments);
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof DottedName) {
      DottedName dn = (DottedName) other;
      // Names whose hashes differ are rejected without looking at their segments.
      if (dn.hash == hash) {
        String[] seg1 = dn.segments;
        if (seg1.length != segments.length)
          return false;
        for (int k = 0; k < seg1.length; k++)
          if (seg1[k] != segments[k])
            return false;
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  public DottedName append(String term) {
    String[] newSeg = new String[segments.length + 1];
    System.arraycopy(segments, 0, newSeg, 0, segments.length);
    // The term is interned so that equals can compare by reference. A null term throws
    // NullPointerException.
    newSeg[segments.length] = term.intern();
    return new DottedName(newSeg);
  }

  @Override
  public String toString() {
    // The joined string is built on the first call and reused after that.
    if (cachedString == null) {
      cachedString = join('.');
    }
    return cachedString;
  }

  public String join(char dot) {
    return StringMisc.join(segments, dot);
  }
}
