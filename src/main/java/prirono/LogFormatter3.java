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
    sb.append("Disconnect ");
    sb.appendValue(evt.getSize());
    sb.addChar(' ');
    sb.append(evt.host);
    sb.addChar(' ');
    sb.append(evt.name);
    sb.addChar(' ');
    sb.append(evt.path);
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
    sb.append("#:").appendValue(entry.seqNo).append(" | ");
    // The entry's time is worked out relative to the given now timestamp.
    prirono.util.IsoDateTime ld = new prirono.util.IsoDateTime(entry.timeAt(now));
    ld.format(sb, "yyyy-MM-dd HH:mm:ss.SSS");
    sb.append(" | Level: ").append(LogFormatter.levelName(entry.level)) ;
    sb.append(" | Thread: ").append(entry.threadName);
    if (entry.description!=null) sb.append(" | Desc: ").append(entry.description);
    if (entry.suffix!=null) sb.append(entry.suffix);
    sb.append(NEWLINE0);
    
    // A Throwable message is printed as a stack trace in place of the formatted object, and the
    // auto-stacktrace is then skipped.
    if (entry.message instanceof Throwable)
    {
      StackTrace.appendTo(sb, (Throwable)entry.message);
    }
    else
    {
      formatObject(sb, entry.message, false);
      sb.append(NEWLINE0);
      if (entry.error!=null)
      {
        sb.append("Auto-stacktrace:").append(NEWLINE0);
        StackTrace.appendTo(sb, entry.error);
      }
    }
    // The transform runs before formatLine appends origin, tag and details, so it does not see
    // those.
    tr.transform(sb);
    LogFormatter.formatLine(tr, sb, entry.origin, entry.tag, entry.getDetails());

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
    String lvlName = LogFormatter.levelName(msg.getLevel());
    sb.append("Send Msg: ").append(lvlName).append(" | Time: ");
    
    // The event time printed here is taken from getTotal.
    prirono.util.IsoDateTime ld = new prirono.util.IsoDateTime(msg.getTotal());
    ld.format(sb, "yyyy-MM-dd HH:mm:ss.SSS");
    
    sb.append(" | ").appendValue(msg);
    tr.transform(sb);
  }

  // ------------------------------------------------------------------
}
