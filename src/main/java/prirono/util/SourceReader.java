/*
 * Reads characters one at a time from a CharDecoder and tracks a line position and a 1-based
 * column for messages. current holds the next character and previous the one advance last
 * consumed; at the end current becomes U+FFFE, and every later advance returns it. Each line break
 * moves position on through SourcePosition.next and restarts the column.
 */
package prirono.util;

public abstract class SourceReader implements NamedItem{

  protected char current;
  private char lastRaw;
  private int column = -1;
  // U+FFFE marks the end of input
  private char previous = '\ufffe';
  public SourcePosition position;
  private final boolean normalizeNewlines;
  protected CharDecoder source;
  
  protected SourceReader(SourcePosition pos,CharDecoder source,boolean normalizeNewlines)throws ContextException{
    position = pos;
    this.normalizeNewlines = normalizeNewlines;
    if(source instanceof AutoDetectDecoder)
      this.source = new DecoderBridge(this,(AutoDetectDecoder) source);
    else
      this.source = source;
    // Loads the first character into current. This call consumes nothing real and leaves column at
    // 0.
    advance();
    }

  public final char advance()throws ContextException{
    if(current != '\ufffe'){
      // A new line starts after an LF, or after a CR not followed by LF, so CR LF counts as a
      // single break.
      if(previous == '\r' && current != '\n' || previous == '\n'){
        if(position != null)position = position.next();
        column = 1;
        }
      else
        column++;
      previous = current;
      current = 0;
      if(!source.hasNext())
        current = '\ufffe';
      else try{
        char c = source.nextChar();
        if(normalizeNewlines){
          // With normalization, CR LF reads as one LF and a lone CR becomes LF: the input a, CR,
          // LF, b yields a, LF, b.
          if(c == '\n' && lastRaw == '\r')c = source.nextChar();
          lastRaw = c;
          if(c == '\r')c = '\n';
          }
        current = c;
        }
      catch(EndOfBufferException eob){
        current = '\ufffe';
        }
      catch(ContextException ex){
        // Counts the failed character as consumed, so the context attached to the exception points
        // at it; current stays 0.
        if(previous == '\r' && current != '\n' || previous == '\n'){
          if(position != null)position = position.next();
          column = 1;
          }
        else
          column++;
        ex.withContext(this);
        throw ex;
        }
      }
    else
      previous = current;
    return previous;
    }

  /**
   * column is -1 only before the first advance. Otherwise the name is the last consumed character
   * (or <EOF>) followed by position:column. The character is left out while current is 0, as
   * during or after a failed read.
   */
  public final String getName(){
    String result;
    if(column < 0){
      result = "at start of "+position.getName();
      }
    else{
      CharBuilder b = new CharBuilder();
      if(current != 0){
        if(previous == '\ufffe')
          b.appendText("<EOF>");
        else
          b.appendText(StringMisc.quoteChar(previous));
        b.appendText(" at ");
        }
      b.appendText(position.getName());
      b.addChar(':').appendInt2(column);
      result = b.toString();
      }
    return result;
    }
  
  public final SourcePosition getDescriptor(){return position;}
  }
