package prirono.util;

/**
 * A marker interface with no methods.
 */
public interface Marker3{
  }
