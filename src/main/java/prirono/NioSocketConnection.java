/*
 * Adapts a java.nio SocketChannel to ConnectionStream. offer starts a connect and finish completes
 * it. readInto copies received bytes into an OctoBuffer through a pooled array, and readBuffer
 * writes a BinaryReader's pending bytes to the channel. The connected flag gates getLastMessage.
 * I/O failures call invoke, which clears connected and removes any registry entry under the shared
 * lock.
 */
package prirono;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

import prirono.collections.util.HashMap;
import prirono.pool.buffer.BytePool;
import prirono.util.BinaryReader;
import prirono.util.OctoBuffer;

/**
 * Reliable socket over an NIO socket channel.
 * <p>
 */
public final class NioSocketConnection extends SelectableChannelBase implements ConnectionStream
{
	//
	//	FIELDS
	//
	private static final HashMap openChannels = new HashMap();
	private static final Monitor lock = Monitor.of("NIOSocketChannel");
	private String registryKey = null;
	private boolean connected;
	private SocketChannel channel;

	//
	//	PUBLIC
	//

	@Override
	public void send(Encodable descriptor) throws IOException
	{
		channel.socket().bind(SocketAddresses.toSocketAddress(descriptor));
		connected = true;
	}

	@Override
	public boolean finish() throws IOException
	{
		try
		{
			boolean result = channel.finishConnect();
			if (result)
				connected = true;
			return result;
		} catch (IOException e1)
		{
			String msg = e1.getMessage();
			// Only messages with 'r' at index 11 are rethrown unchanged
			if (msg != null && msg.length() > 11 && msg.charAt(11) == 'r')
			{
				throw e1;
			} else
			{
				// Any other failure, including one with a null or short message, becomes an
				// InterruptedIOException carrying the message text.
				throw new InterruptedIOException("" + e1.getMessage());
			}
		}
	}

	@Override
	public int readInto(OctoBuffer dst, int n) throws IOException
	{
		int nbytes;
		byte[] data = BytePool.acquire();
		try
		{
			// The read is capped at both n and the pooled array length. For example, n of 100000
			// with an 8192-byte array reads at most 8192 bytes.
			ByteBuffer buffer = ByteBuffer.wrap(data, 0, n >= data.length
				? data.length
				: n);
			try
			{
				nbytes = channel.read(buffer);
			} catch (IOException e)
			{
				invoke();
				throw e;
			}
			// A read of -1 means end of stream, so nothing is copied and -1 is returned.
			if (nbytes != -1)
				dst.readRange(data, 0, nbytes);
		} finally
		{
			// The pooled array is released in finally, so it goes back even when the read throws.
			BytePool.release(data);
		}
		return nbytes;
	}

	@Override
	public void invoke()
	{
		super.invoke();

		connected = false;
		if (registryKey != null)
		{
			// registryKey is tested again inside the lock, so two threads closing at once remove
			// the entry only once.
			synchronized (lock)
			{
				if (registryKey != null)
				{ // double check for MT
					openChannels.remove(registryKey);
					registryKey = null;
				}
			}
		}
	}

	@Override
	public Encodable getSink()
	{
		if (channel == null)
			return null;
		InetSocketAddress peer = (InetSocketAddress) channel.socket()
			.getRemoteSocketAddress();
		if (peer == null)
			return null;
		return new Encodable(peer.getAddress().getAddress(), peer.getPort());
	}

	@Override
	public int readBuffer(BinaryReader src) throws IOException
	{
		final ByteBuffer buf;
		ByteBuffer wbuf = null;
		// In a wrapped reader the data runs to the array end and continues from index 0. Both
		// pieces go out in one gathering write: from position to the end, then from 0 to
		// writePosition.
		if (src.isWrapped())
		{
			byte[] data = src.array();
			buf = ByteBuffer.wrap(data, src.position(),
				data.length - src.position());
			wbuf = ByteBuffer.wrap(data, 0, src.writePosition());
		} else
		{
			buf = ByteBuffer.wrap(src.array(), src.position(), src
				.peekChar());
		}

		int on;
		try
		{
			if (wbuf == null)
				on = channel.write(buf);
			else
			{
				on = (int) channel.write(new ByteBuffer[] {
						buf, wbuf });
			}
			// Only the bytes actually written are skipped, so a partial write leaves the rest for
			// the next call.
			if (on > 0)
				src.skipBytes((long) on);
		} catch (IOException e)
		{
			invoke();
			throw e;
		}
		return on;
	}

	@Override
	public boolean offer(Encodable target) throws IOException
	{
		try
		{
			boolean result = channel.connect(new InetSocketAddress(
				target.getInetAddress(), target.getPort()));
			if (result)
				connected = true;
			return result;
		} catch (IOException e)
		{
			invoke();
			throw e;
		}
	}

	@Override
	public Encodable getLastMessage()
	{
		Encodable result = null;
		if (connected)
		{
			SocketAddress bind = channel.socket().getLocalSocketAddress();
			if (bind != null)
			{
				result = SocketAddresses.toNetAddress(bind);
			}
		}
		return result;
	}

	@Override
	public void setReuseAddress2(boolean value)
	{
		try
		{
			channel.socket().setReuseAddress(value);
		} catch (IOException e)
		{
			Log2.log((Object) ("When setting setReuseAddress: "
				+ e), null, 138, "nio");
		}

	}

	@Override
	public void flush() throws IOException
	{
		channel.socket().shutdownOutput();
	}

	//
	//	PACKAGE
	//

	NioSocketConnection(SocketChannel field, boolean invalidate)
	{
		connected = invalidate;
		channel = field;
	}

	@Override
	AbstractSelectableChannel channel()
	{
		return channel;
	}
}
