/*
 * Declares a stack-like collection of objects with push, pop and peek, plus lookup, removal,
 * replacement and resizing.
 */
package prirono.util;

public interface ObjectCollection {

  public boolean contains( Object arg );
  public void setSize( int arg );
  public int size( );
  
  public Object pop( );
  public Object peek( );

  public void remove( Object arg );
  public Object replace( Object arg );

  public void push( Object arg );

}
