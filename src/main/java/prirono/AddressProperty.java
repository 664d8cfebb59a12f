package prirono;

import prirono.collections.util.RingList;

public class AddressProperty
{
  private static AddressProperty[] initializing;
  private static final RingList registry = new RingList();
  public static final AddressProperty SERVER_ID = new AddressProperty("*SERVERID*", 67);
  public static final AddressProperty LOCATION = new SelectorFilter("*LOCATION*", 71);
  public static final AddressProperty PRIORITY = new IntegerAttribute("priority", 10);
  public static final AddressProperty PNET = new SelectorFilterTwo("pnet", 39);
  public static final AddressProperty FILTER = new TaggedFilter("filter", 148);
  public static final AddressProperty AUTHORIZATION = new RejectingFilter("authorization", 146);
  public static final AddressProperty PARAMS_SERVER = new RejectAttribute("paramsServer", 20);
  public static final AddressProperty PARAMS_CLIENT = new RejectAttribute("paramsClient", 18);
  public static final AddressProperty SYMMETRIC = new StreamFlag("symmetric", 22);
  public static final AddressProperty ALLOW_EMPTY_POST = new ConnectorRule("allowEmptyPost", 18);
  public static final AddressProperty DEBUG = new FlagValue("DEBUG", 14, null, null);
  public static final AddressProperty IN_SOCKET_CORE = new ConnectorFilter("inSocketCore", 34);
  public final String name;
  public final int code;

  public boolean appliesTo(ConnectionSpec type)
  {
    return true;
  }

  /**
   * The bits of behavior masked by 0x78 must be exactly one of 8, 16, 32 or 64, and bits 0x6 must
   * not be zero; for example 67 gives 64 and 2.
   */
  AddressProperty(String name, int behavior)
  {
    this.name = name;
    this.code = behavior;
    int ctype = behavior & 0x78;
    if ((ctype != 64) && (ctype != 8) && (ctype != 16) && (ctype != 32)) {
      Assert.check(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
    }
    int behaviors = behavior & 0x6;
    if (behaviors == 0) {
      Assert.check(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
    }
    // Construction must not overlap another construction; each property is added to the registry
    // once.
    if (initializing != null) {
      Assert.check(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
    }
    registry.add(this);
    initializing = null;
  }

  @Override
  public final String toString()
  {
    return "address property '" + this.name + "'";
  }

  public final String format(Object value)
  {
    // Formatting is value.toString(), so a null value throws.
    return value.toString();
  }

  public boolean accepts(Object value)
  {
    // By default only String values are accepted.
    return value instanceof String;
  }
}
