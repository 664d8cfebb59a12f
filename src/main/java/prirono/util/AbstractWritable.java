/*
 * Subclasses only implement writeTo, since the final toString writes into a new CharBuilder and
 * returns its text.
 */
package prirono.util;

public abstract class AbstractWritable implements Writable{
  public final String toString(){
    return writeTo(new CharBuilder()).toString();
    }
  }
