/*
 * An address property that accepts a value only when it is an Integer.
 */
package prirono;

public final class IntegerAttribute extends AddressProperty
{
	   IntegerAttribute(String name, int tag)
	   {
		   super(name, tag);
	   }
	   
      @Override
      public boolean accepts(Object value)
	  {
		   return value instanceof Integer;
	  }
	}
