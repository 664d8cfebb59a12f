/*
 * Position whose name is exactly the text given at construction.
 */
package prirono.util;

public final class TextPosition extends SourcePosition{

  public final String text;
  public TextPosition(String txt){text = txt;}
  public final String getName(){return text;}
  }
