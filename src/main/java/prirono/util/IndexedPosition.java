/*
 * Source position made of a shared FileLine and an index that starts at 1. Each move builds a new
 * object, and the FileLine turns the index into the name.
 */
package prirono.util;

import java.io.File;

public final class IndexedPosition extends SourcePosition{

  public final FileLine source;
  private final int index;

  public IndexedPosition(String _source){this(new FileLine(_source));}

  public IndexedPosition(FileLine source){
    this.source = source;
    index = 1;
    }

  /**
   * A delta of 0 returns this instead of a copy; index 1 plus 3 gives a new position with index 4.
   */
  public final IndexedPosition plus(int delta){
    IndexedPosition result = delta == 0 ? this : new IndexedPosition(source,index+delta);
    return result;
    }

  public SourcePosition offset(int delta){return plus(delta);}

  public SourcePosition next(){return next2();}
  public final String getName(){return source.formatPosition(index);}
  private IndexedPosition(FileLine source,int index){
    this.source = source;
    this.index = index;
    }
  public final IndexedPosition next2(){return new IndexedPosition(source,index+1);}

  public File file(){return source.file;}
  }
