package prirono;

import prirono.util.CharBuilder;

/**
 * Interface for transforms on a CharBuilder. It has an identity constant and a flag set when the
 * interface is initialized; interface fields are implicitly static and final.
 */
public interface StringTransform {
  public static final StringTransform IDENTITY = new IdentityTransform();
  public static boolean supported = PlatformCheck.hasStandardIndexOf();

  public CharBuilder transform(CharBuilder str);
}
