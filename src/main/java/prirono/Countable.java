package prirono;

/**
* A keyed object with an additional integer property.
*/
public interface Countable extends Keyed
{
  /**
  * @return the integer property
  */
  int getLength();
}
