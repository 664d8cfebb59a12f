package prirono;

/** Handler that replaces strings inside the content read from a connection. */
public final class ReplacingFilter extends ChannelHandler2 
{
  private Pair[] pairs;
  private prirono.util.OctoBuffer buf;


  /** 
  * Constructor to create a replacing filter with an array of string pairs to be replaced.
  * @param inStrings pairs to replace.
  */
  public ReplacingFilter(Pair[] inStrings)
  {
    pairs = inStrings;
    buf = new prirono.util.OctoBuffer();
  }


  /** 
   * Accepts any headers whose content type does not contain "MP2T".
   */
  @Override
  public boolean accepts(HttpHeaders headers)
  {
    return headers!=null && !headers.getContentType().contains("MP2T");
  }
  
  
  /**
   * Reads from the connection into the buffer. Once the read reports the end,
   * the buffered text is taken out, the buffer is cleared and the
   * replacements are applied.
   * @param headers type information about the protocol.
   * @param conn the connection object to read from.
   * @param httpHelper not used.
   * @param bypass not used.
   * @param remoteAddr not used.
   * @return the processed string, or <code>null</code> if not accepted or not
   * yet fully read.
  */
  @Override
  public String filter(HttpHeaders headers, ConnectionHandle2 conn, Action httpHelper, Runnable bypass, Channel3 remoteAddr)
  {
    String s = null;
    // The text is taken out only once the read returns a negative count. Until then, data builds
    // up in buf across calls and null is returned.
    if (accepts(headers) && (conn.write(buf)<0))
    {
      s = buf.readAllUtf8();
      // Clearing the buffer after taking the text out keeps the next filtered response from
      // holding earlier data.
      buf.clear();
      s = replaceAll(s);
    }
    return s;
  }

  
  /**
   * Replaces every occurrence of each pair's key with the pair's value,
   * first using the key's string form, then its text form.
   * @param inString the <code>java.lang.String</code> to be processed.
   * @return The processed <code>java.lang.String</code>.  
   */
  public String replaceAll(String inString) 
  {
    // The pairs are applied in array order, so a later pair also sees text produced by an earlier
    // replacement.
    for (int i=0; i<pairs.length ; i++)
      inString = prirono.util.StringMisc.replaceAllOf(inString, pairs[i].getKey().toString(), pairs[i].getValue().toString());
    // A second pass matches each key's text form, still replacing it with the value's string form.
    for (int i=0; i<pairs.length ; i++)
      inString = prirono.util.StringMisc.replaceAllOf(inString, pairs[i].getKey().asText(), pairs[i].getValue().toString());
    return inString;
  }

  
  /**
   * This handler is never bypassed.
   * @return false
   */
  @Override
  public boolean isBypassed(HttpHeaders headers)
  {
    return false;
  }
}
