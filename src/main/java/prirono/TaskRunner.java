package prirono;

import prirono.collections.util.HashMap;
import prirono.jdk.Charsets;
import prirono.platform.PlatformHolder;
import prirono.util.xml.XmlNode;

/**
 * Holds the process-wide default application context, on which components are created. It is
 * built on first use, with the platform's services and the default TCP and UDP transports.
 */
public final class TaskRunner {
	private static ApplicationContext defaultContext;

	public static synchronized ApplicationContext getDefault() {
		if (defaultContext == null) {
			XmlNode config = new XmlNode("e");
			defaultContext = new SdkApplication("", null, "Android-SDK", config, null, false, null, PlatformHolder.getPlatform(),
					Charsets.platformInfo(), Charsets.createXmlNode(config, 1), PlatformHolder.getPlatform(),
					PlatformHolder.getPlatform(), null, new HashMap());
		}
		return defaultContext;
	}
}
