package prirono;

/**
* Formats log records for human eyes.
*/
public final class LogFormatter3 extends LogFormatter2 implements MessageHandler
{
  final static private String NEWLINE0 = System.getProperty("line.separator");
  
  // ------------------------------------------------------------------
  /**
  * This method logs a disconnect event to a <code>CharBuilder</code> object.
  * @param sb a <code>CharBuilder</code> to return the formatted output
  * @param evt an <code>EmptyOptions</code> object
  */
  @Override
  final public void logSummary(prirono.util.CharBuilder sb, EmptyOptions evt)
  {
    sb.appendText("Disconnect ");
    sb.appendLong(evt.getSize());
    sb.addChar(' ');
    sb.appendText(evt.host);
    sb.addChar(' ');
    sb.appendText(evt.name);
    sb.addChar(' ');
    sb.appendText(evt.path);
  }

  // ------------------------------------------------------------------
  /**
  * This method logs a LogEntry to a <code>CharBuilder</code> object.
  * @param tr a <code>StringTransform</code> Object
  * @param sb a <code>CharBuilder</code> Object
  * @param entry a <code>LogEntry</code> Object
  * @param now an <code>long</code> timestamp
  */
  @Override
  final public void logRecord(
      StringTransform tr, 
      prirono.util.CharBuilder sb, 
      LogEntry entry, 
      long now)
  {
    sb.appendText("#:").appendLong(entry.sequence).appendText(" | ");
    // The entry's time is worked out relative to the given now timestamp.
    prirono.util.IsoDateTime ld = new prirono.util.IsoDateTime(entry.getTimestamp(now));
    ld.appendFormatted(sb, "yyyy-MM-dd HH:mm:ss.SSS");
    sb.appendText(" | Level: ").appendText(LogFormatter.levelName(entry.level)) ;
    sb.appendText(" | Thread: ").appendText(entry.threadName);
    if (entry.description!=null) sb.appendText(" | Desc: ").appendText(entry.description);
    if (entry.message!=null) sb.appendText(entry.message);
    sb.appendText(NEWLINE0);
    
    // A Throwable payload is printed as a stack trace in place of the formatted object, and the
    // auto-stacktrace is then skipped.
    if (entry.payload instanceof Throwable)
    {
      prirono.jdk.Charsets.reportThrowable(sb, (Throwable)entry.payload);
    }
    else
    {
      formatObject(sb, entry.payload, false);
      sb.appendText(NEWLINE0);
      if (entry.error!=null)
      {
        sb.appendText("Auto-stacktrace:").appendText(NEWLINE0);
        prirono.jdk.Charsets.reportThrowable(sb, entry.error);
      }
    }
    // The transform runs before formatLine appends origin, tag and details, so it does not see
    // those.
    tr.transform(sb);
    LogFormatter.formatLine(tr, sb, entry.origin, entry.tag, entry.level);

    // Newlines are changed to the platform separator last, so text appended by formatLine is
    // included.
    sb.replaceNewlines(NEWLINE0);
  }

  // ------------------------------------------------------------------
  /**
  * This method logs an event to a <code>CharBuilder</code> Object.
  * @param tr a <code>StringTransform</code> object
  * @param sb a <code>CharBuilder</code> Object
  * @param msg a <code>NullProgress</code> object
  */
  @Override
  final  public void logEvent(StringTransform tr, prirono.util.CharBuilder sb, NullProgress msg)
  {
    String lvlName = LogFormatter.levelName(msg.value());
    sb.appendText("Send Msg: ").appendText(lvlName).appendText(" | Time: ");
    
    // The event time printed here is taken from getTotal.
    prirono.util.IsoDateTime ld = new prirono.util.IsoDateTime(msg.getTotal());
    ld.appendFormatted(sb, "yyyy-MM-dd HH:mm:ss.SSS");
    
    sb.appendText(" | ").appendObject(msg);
    tr.transform(sb);
  }

  // ------------------------------------------------------------------
}
