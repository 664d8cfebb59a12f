package prirono;

/**
 * An extension of RoutedSocket with a static helper that looks up the
 * transformer attribute of a connection.
 * <p>
 * 
 * 
 */
public final class DirectRoutedSocket extends RoutedSocket
{
    public static ConnectableSource applyRoute(ConnectionSpec state, ConnectableSource cont)
	{
	    // The transformer is looked up but not used; the source is always returned unchanged.
	    if (cont.needsTransform())
	    {
	        final NullTransformer in=(NullTransformer)state.getAttribute(AddressProperty.FILTER);
	    }
	    return cont;
	}

    /**
     * Passes null for both context and settings.
     */
    protected DirectRoutedSocket() {super(null, null);}

}
