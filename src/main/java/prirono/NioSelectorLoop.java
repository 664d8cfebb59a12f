/*
 * Wraps a java.nio Selector as a SelectionLoop. select waits up to msec and returns the
 * attachments of the ready keys. invoke closes the loop once, and wakeup interrupts a waiting
 * select. The selecting flag lets invoke wake a thread blocked in select before it closes the
 * selector.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

import prirono.collections.util.Collection;
import prirono.collections.util.RingList;

/**
 * Wraps the NIO Selector.
 * 
 * <p>
 * 
 * 
 */
public final class NioSelectorLoop extends SelectionLoop 
{
	//
	//    FIELDS
	//
	private boolean closed = false;
	private boolean selecting = false;
	final Selector selector;
	//
	//    INTERNAL
	//

	private Collection takeSelectedKeys() throws IOException
	{
		Set keys = selector.selectedKeys();
		if (keys == null)
		{
			Log2.log("selectedKeys is null!", 138,
					"nio");
			throw new IOException("Selected keys are null");
		}
		Object[] selected = keys.toArray();
		for (int i = 0; i < selected.length; i++)
		{
			selected[i] = ((SelectionKey) selected[i]).attachment();
		}
		// Clearing the selected set after copying it means a key comes back from a later select
		// only if it is selected again.
		keys.clear();
		return new RingList(selected, false);
	}

	NioSelectorLoop(TransportFactory2 f, Selector selector)
	{
		super(f);
		this.selector = selector;
	}


    @Override
    public Collection select(long msec) throws IOException
	{
		try
		{
			if (closed)
				throw new ClosedChannelException();
			try
			{
				selecting = true;
				selector.select(msec);
				// Closed is checked again after select returns, because invoke may have closed the
				// loop while select was blocked.
				if (closed)
					throw new ClosedChannelException();
			} finally
			{
				selecting = false;
			}
			return takeSelectedKeys();
		} catch (IOException e1)
		{
			invoke();
			throw e1;
		} catch (ClosedSelectorException e)
		{
			invoke();
			throw new ClosedChannelException();
		}
	}

	@Override
	public void invoke()
	{
		try
		{
			if (!closed)
			{
				closed = true;
				if (selecting)
					selector.wakeup();
				selector.close();
			}
		} catch (IOException e)
		{
			Log2.log((Object) ("When closing selector: " + e), null, 138, "nio");
		}
	}

    @Override
    public SelectionLoop wakeup()
	{
		if (!closed)
			selector.wakeup();
		return this;
	}

}
