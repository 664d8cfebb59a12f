package prirono;

import java.net.UnknownHostException;

import prirono.util.ContextException;

/**
 * Turns literal addresses into addresses directly and passes all other host
 * names to the delegate resolver.
 */
public final class LiteralHostResolver implements HostResolver {
	public LiteralHostResolver(HostResolver subResolver) {
		this.delegate = subResolver;
	}

	@Override
	public IpAddress[] resolve(String host) throws UnknownHostException {
		IpAddress[] result;
		// Literal addresses never reach the delegate, so no lookup is done for them.
		if (!IpAddresses.isLiteralAddress(host)) {
			result = delegate.resolve(host);
			return result;
		} else {
			try {
				result = new IpAddress[1];
				result[0] = new IpAddress(host);
			} catch (ContextException e) {
				// A malformed literal is reported the same way as a failed lookup.
				throw new UnknownHostException(e.toString());
			}
			return result;
		}
	}

	private final HostResolver delegate;
}
