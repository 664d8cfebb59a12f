package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * The XML configuration of an application.
 */
public interface XmlConfig {
	public XmlNodeView getView();

	public Handle createDriver(SyncTsComponent request, DriverSettings settings);
}
