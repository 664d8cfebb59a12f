/*
 * Abstract root of an application: it exposes the background component, the XML view and
 * configuration, the socket system, the time-source registry and the identifier key. It also
 * serves as a Clock and a parse-error reporter, and now() always reads
 * prirono.jdk.Charsets.currentTimeMillis.
 */
package prirono;

import prirono.util.ParseErrorReporter;
import prirono.util.xml.XmlNodeView;

public abstract class ApplicationContext implements Clock, ParseErrorReporter {
  public abstract SyncTsComponent getBackground();

  public abstract XmlNodeView getXmlView();

  public abstract XmlConfig getXmlConfig();

  public final long now() {
    return prirono.jdk.Charsets.currentTimeMillis();
  }

  public abstract SocketSystem getServices();

  public abstract AbstractTimeSource getRegistry();

  public abstract AddressKey getIdentifier();
}
