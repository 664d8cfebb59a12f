package prirono;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeSource;

/**
 * The base class from which address rules are extended.
 * <p>
 * Each rule presents itself as an {@link XmlNode}; two rules are equal when
 * their nodes compare equal.
 * <p>
 * 
 * 
 */
public abstract class AddressRule implements XmlNodeSource
{
    /**
     * Resolves each child of the node, or the node itself when it has no
     * children.
     */
    final ConnectionMethod resolveNode(ConnectionSpec node)
    {
    	// With children, the result is null if every child resolves to null, DIRECT if every child
    	// resolves to DIRECT, and otherwise a combined method.
    	ConnectionSpec[] ch=node.getChildren();
	    ConnectionMethod val=null;
	    if (ch!=null) {
	        ConnectionMethod[] r=new ConnectionMethod[ch.length];
	        // z: no child resolved, q: every child resolved to DIRECT
	        boolean z=true;
	        boolean q=true; 
	        for (int i=0; i<ch.length; i++) { 
	            val=resolve(ch[i]);
	            r[i]=val;
	            if (val !=null) z=false;
	            if (val != ConnectionMethod.DIRECT) q=false;
	        }
	        
	        if (z) return null;
	        if (q) return ConnectionMethod.DIRECT;
	        
	        return new ConnectionMethod(r);
	    }
	    
        // A leaf node with method code 1024 resolves to DIRECT; any other leaf is logged and
        // yields null.
        if (node.getConnectionMethod()==1024)
    	    return ConnectionMethod.DIRECT;
	    Log2.log("Don't know how to connect to "+node, 12, "pe.PxRslt");
	    return null;
    }
	
    public abstract ConnectionMethod resolve(ConnectionSpec node);

	@Override
	public abstract XmlNode asNode();

	@Override
	public final boolean equals(Object other) 
	{
		return (other instanceof AddressRule)
			&&
			(XmlNode.DEFAULT_ORDERING.compare(asNode(), ((AddressRule) other).asNode()) == 0);
	}
    
    protected final int computeHash()
    {
    	// The hash comes from the node, matching equals, which compares nodes.
    	return asNode().hashCode() ^ (int)0x1e739bbbL;
    }
    
	@Override
	public abstract int hashCode();
	@Override
	public abstract String toString();
}
