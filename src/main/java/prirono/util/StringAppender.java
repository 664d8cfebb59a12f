/*
 * Appender that collects text in a StringBuffer. Each append method adds to the buffer and returns
 * this for chaining, and writeTo passes the whole text to another appender in one appendText call.
 */
package prirono.util;

public final class StringAppender extends AbstractAppender implements Writable{

  public final StringBuffer buffer = new StringBuffer();

  public String toString() {
    return buffer.toString();
    }

  public AbstractAppender appendText(String text) {
    buffer.append(text);
    return this;
    }

  public AbstractAppender appendLong(long value) {
    buffer.append(value);
    return this;
    }

  public AbstractAppender appendChar(char value) {
    buffer.append(value);
    return this;
    }

  protected AbstractAppender appendString(String _this) {
    buffer.append(_this);
    return this;
    }

  public AbstractAppender appendInt(int value) {
    buffer.append(value);
    return this;
    }

  public AbstractAppender appendObject(Object value) {
    buffer.append(value);
    return this;
    }

  public AbstractAppender writeTo(AbstractAppender target) {
    return target.appendText(buffer.toString());
    }

  /**
   * A supplementary code point is stored as a surrogate pair.
   */
  public AbstractAppender appendCodePoint(int value) {
    buffer.appendCodePoint(value);
    return this;
    }
  }
