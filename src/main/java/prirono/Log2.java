/*
 * Static entry points to one shared log sink built when the class loads; every method forwards to
 * it, and the overloads differ in level and tag.
 */
package prirono;

public final class Log2 implements Tagged
{
  private static final LogSink logger = new SimpleLogInstance();

  public static void log(Object data, String what, String subject)
  {
    if (logger != null)
      logger.log(data, what, 5, subject);
    else
    {
      System.err.println("ERROR during init: " + what);
      System.err.println(data);
    }
  }

  public static void log(Object data, int level, String subject)
  {
    logger.log(data, null, level, subject);
  }

  public static void log(Object any, String targs, int level, String subject)
  {
    logger.log(any, targs, level, subject);
  }

  public static void setSink(LogConfig sink)
  {
    logger.configure(sink);
  }

  /**
   * A String first argument selects this overload over the Object one, so the level gets bit 0x200
   * set, e.g. 15 becomes 527.
   */
  public static void log(String msg, String sub, int flag, String when)
  {
    logger.log(msg, sub, flag | 0x200, when);
  }

  public static void setApplication(ApplicationContext ctrl)
  {
    logger.attach(ctrl);
  }

  public static void flush()
  {
    logger.flush();
  }
}
