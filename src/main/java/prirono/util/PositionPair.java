/*
 * Position spanning two others, named "first -> second".
 */
package prirono.util;

import java.io.File;

public final class PositionPair extends SourcePosition{

  public final SourcePosition first;
  public final SourcePosition second;
  
  public PositionPair(SourcePosition first,SourcePosition second){
    this.first = first;
    this.second = second;
    }

  /**
   * Prefers the second position's file and falls back to the first's.
   */
  public File file(){
    File file = second.file();
    if(file == null)
      file = first.file();
    return file;
    }

  /**
   * Returns second when first is null, even if second is also null. Returns first when second is
   * null, and a pair only when both are set.
   */
  public static SourcePosition join(SourcePosition first, SourcePosition second){
    if(first != null){
      if(second == null)
        second = first;
      else
        second = new PositionPair(first,second);
      }
    return second;
    }

  public String getName(){
    return first.getName()+" -> "+second.getName();
    }
  }
