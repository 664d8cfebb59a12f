/*
 * Application context built from an XML node. The constructor works out the name, unique id,
 * identifier key and variant, and creates the immortal background component, the socket system and
 * the registry. It checks the configured version and, when a "unique" attribute yields a key, runs
 * a DataTask on the registry. startBackground starts the socket system, schedules the registry's
 * start on the background component, starts that component and records an attribute. The attribute
 * map is guarded by monitor.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.platform.Environment;
import prirono.util.Base;
import prirono.util.Closures;
import prirono.util.Frames;
import prirono.util.ParseErrorReporter;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.NamespaceResolver;
import prirono.util.xml.XmlNodeView;

public final class SdkApplication extends ApplicationContext {
  private final SyncTsComponent backgroundNode;
  private final String name;
  private final SocketSystem services;
  private final HashMap attributes = new HashMap();
  private ParseErrorReporter listener;
  private final String variant;
  private final AddressKey identifier;
  private final Monitor monitor = Monitor.of(this);
  private final Runnable backgroundTask = new IdleRunnable(this);
  private final String uniqueId;
  private final Environment environment;
  private XmlConfig xmlConfig;
  private final PlatformServices transports;
  private final AbstractTimeSource registry;
  private final PlatformServices resources;
  private Monitor uniqueLock;

  @Override
  public SocketSystem getServices() {
    return this.services;
  }

  public AddressKey getIdentifier() {
    return this.identifier;
  }

  private void ensureStarted() {
    if (!backgroundNode.isStarted())
      backgroundNode.start();
  }

  public void startBackground() {
    services.start();
    backgroundNode.scheduleMT(Closures.startClosure(registry));
    ensureStarted();
    putAttribute("backgroundActionsStarted", "");
  }

  public SdkApplication(String variant0, String name0, String uId, XmlNodeView view, String resourcePrefix0,
      boolean serverSocket, Environment env, Flag commandLine, ChannelFactory decorator, Tag3 relations,
      PlatformServices resourcePool, PlatformServices tc, IpAddress network, MapCollection attr0) {
    if (attr0 != null)
      attributes.putAll(attr0);
    XmlNodeView root = view.getParent();
    xmlConfig = new XmlViewWrapper(root);
    // A null name becomes "android-sdk". It must be set before identifier, which reads it.
    this.name = name0 == null ? "android-sdk" : name0;
    environment = env;
    transports = tc;
    // A null uId becomes "NOID" before superId combines it with the XML root.
    uniqueId = ServiceNames.superId(root, uId == null ? "NOID" : uId);
    // Slot 3 holds the name and slot 1 the unique id.
    identifier = AddressKey.ROOT.withPart(3, name).withPart(1, uniqueId);
    // A missing Version attribute defaults to the expected value, so it passes the check below.
    String ver = root.getOrDefault("Version", "1508260@v330");
    if (!ver.equals("1508260@v330"))
      Assert
          .check(
              false,
              "We're built as android-sdk (dalvik,osa) 1508260@v330 but our XML configuration requests "
                  + ver);
    // An explicit variant takes priority over the XML Variant attribute, which defaults to an
    // empty string.
    variant = variant0 == null ? root.getOrDefault("Variant", "") : variant0;
    // The background key is the identifier with "background" in slot 5.
    backgroundNode = SyncTsComponent.createWithKey(this, ServiceNames.superId(root, "background"), 0, identifier
        .withPart(5, "background"));
    backgroundNode.makeImmortal();
    services = new SocketSystem(this, decorator, relations, resourcePool, commandLine, network);
    backgroundNode.getSocketContext();
    this.resources = resourcePool;
    registry = AbstractTimeSource.NOOP_SINK.provide(this);
    {
      // This local name hides the name field for the rest of the block.
      String name = XmlAttributeParser.getStringAttribute((NamespaceResolver) root, "unique", (String) null);
      if (name != null) {
        // The attribute is first read as colon-separated hex. If that fails, it is parsed as a
        // descriptor and serialized.
        byte[] key = Base.fromHexColon(name);
        if (key == null) {
          Encodable ip4Address = XmlAttributeParser.parseDescriptorOrDefault(name, null);
          if (ip4Address != null) {
            key = Frames.serialize(ip4Address);
          }
        }
        // uniqueLock and the DataTask are created only when some key was produced; otherwise
        // uniqueLock stays null.
        if (key != null) {
          uniqueLock = Monitor.of(this + " unique");
          registry.runTask(new DataTask(this, key));
        }
      }
    }
    // The background task is wrapped by the background component and registered on the shared
    // LockHolder listener.
    LockHolder.lock.addListener(backgroundNode.newTask(backgroundTask));
  }

  public Object putAttribute(String key, Object value) {
    synchronized (monitor) {
      // A null value removes the key. Either way the previous value is returned.
      return value == null ? attributes.remove(key) : attributes.put(key, value);
    }
  }

  public XmlNodeView getXmlView() {
    return xmlConfig.getView();
  }

  public SyncTsComponent getBackground() {
    return backgroundNode;
  }

  public XmlConfig getXmlConfig() {
    return xmlConfig;
  }

  static void setListener(SdkApplication sdkApplication, ParseErrorReporter parseErrorReporter) {

    // Static setter for the private listener field.
    sdkApplication.listener = parseErrorReporter;
  }

  public AbstractTimeSource getRegistry() {
    return registry;
  }

  static AbstractTimeSource registryOf(SdkApplication sdkApplication) {
    return sdkApplication.registry;
  }
}
