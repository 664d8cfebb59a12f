/*
 * An address property whose appliesTo returns false for every connection spec.
 */
package prirono;

public final class RejectAttribute extends AddressProperty
{
    
  
    RejectAttribute(String name, int tag)
    {
        super(name, tag);
    }
    
   @Override
   public boolean appliesTo(ConnectionSpec point)
   {
	    return false;
   }
}
