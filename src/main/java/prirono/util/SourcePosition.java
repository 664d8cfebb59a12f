/*
 * By default offset keeps this position, next is offset(1) and file is null; toString and
 * getDescriptor are final.
 */
package prirono.util;

import java.io.File;

public abstract class SourcePosition implements NamedItem{

  public SourcePosition offset(int delta){return this;}
  public SourcePosition next(){return offset(1);}
  public File file(){return null;}
  public final String toString(){return getName();}
  public final SourcePosition getDescriptor(){return this;}
  }
