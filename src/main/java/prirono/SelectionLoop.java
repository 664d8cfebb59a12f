package prirono;

import java.io.IOException;

import prirono.collections.util.Collection;

/**
 * A readiness selector, a template that is used for
 * {@link NioSelectorLoop}s.
 * 
 * <p>
 * 
 * 
 */
public abstract class SelectionLoop implements Callback
{
	//
	//	REFERENCES
	//
	protected final TransportFactory2 handler;
	
	protected SelectionLoop(TransportFactory2 h)
	{
		handler = h;
	}

    /**
     * Does nothing.
     */
    public final void onStart(SyncTsComponent parent)
	{
	}
    
	abstract public Collection select(long timeout) throws IOException;
	@Override
	abstract public void invoke();
	
	/**
	 * Returns at once, because a timeout of 0 means no wait.
	 */
	public final Collection selectNow() throws IOException
	{
		return select(0);
	}
	
	abstract public SelectionLoop wakeup();
}
