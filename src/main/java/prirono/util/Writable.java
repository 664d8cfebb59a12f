/*
 * Writes its text to the given appender and returns an appender.
 */
package prirono.util;

public interface Writable{
  AbstractAppender writeTo(AbstractAppender _appender);
}
