/*
 * StringTransform that returns the same CharBuilder it was given, unchanged.
 */
package prirono;

import prirono.util.CharBuilder;

public final class IdentityTransform implements StringTransform {
  public CharBuilder transform(CharBuilder str) {
    return str;
  }
}
