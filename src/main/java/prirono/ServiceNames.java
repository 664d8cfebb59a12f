/*
 * Holds the registered service names: each constant is added to portTable while the class
 * initialises, and superId reads a superid attribute with a fallback.
 */
package prirono;

import prirono.util.StringStack;
import prirono.util.xml.NamespaceResolver;

public final class ServiceNames {
	private static final String register(String service) {
		portTable.add(service);
		return service;
	}

	public static final String superId(NamespaceResolver serverAddress, String defaultValue) {
		return serverAddress.getOrDefault("superid", defaultValue);
	}

	/**
	 * Declared before the constants so it exists when register runs during static initialisation.
	 */
	public static final StringStack portTable = new StringStack(
			80);
	public static final String BOOSTER_SERVICE = register("booster");
	public static final String GRIDSERVER_SERVICE = register("gridserver");
	public static final String UNICASTSERVER_SERVICE = register("unicastserver");
}
