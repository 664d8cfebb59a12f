package prirono;

import java.net.UnknownHostException;

/** This interface is used for DNS */
public interface HostResolver {

	/**
	 * May return several addresses for one name.
	 */
	IpAddress[] resolve(String hostname) throws UnknownHostException;
}
