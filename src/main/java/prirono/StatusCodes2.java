package prirono;

import prirono.collections.util.HashMap;

public final class StatusCodes2
{
  private static final Monitor log = Monitor.of("StatusMisc");

  private static final HashMap registeredDescriptions = new HashMap();

  /**
   * Returns a fixed text for known codes, then any registered description, then a generic text for
   * user codes; any other code is logged and gives "unknown".
   */
  public static String describe(int status)
  {
    boolean containsTest;
    String txt = null;
    switch (status)
    {
    case 10000: 
      txt = "Running:Ok"; break;
    case 10001: 
      txt = "Running:Not initialized"; break;
    case 10002: 
      txt = "Running:Lingering"; break;
    case 10003: 
      txt = "Running:Not started"; break;
    case 10004: 
      txt = "Running:Started"; break;
    case 10005: 
      txt = "Running:Starting"; break;
    case 10006: 
      txt = "Running:Paused"; break;
    case 10007: 
      txt = "Running:Stopping"; break;
    case 40001: 
      txt = "Ok"; break;
    case 40002: 
      txt = "Busy"; break;
    case 40003: 
      txt = "Not found"; break;
    case 40004: 
      txt = "Stop called"; break;
    case 40006: 
      txt = "Version in other end too new"; break;
    case 40007: 
      txt = "Version in other end too old"; break;
    case 40008: 
      txt = "Could not download"; break;
    case 40009: 
      txt = "Invalid link"; break;
    case 40010: 
      txt = "Internal streaming exception"; break;
    case 40011: 
      txt = "External streaming exception"; break;
    case 40012: 
      txt = "Write error"; break;
    case 40013: 
      txt = "Read error"; break;
    case 40014: 
      txt = "File IO error"; break;
    case 40015: 
      txt = "Connect problem"; break;
    case 40016: 
      txt = "Invalid file"; break;
    case 40017: 
      txt = "DNS lookup failed"; break;
    case 40018: 
      txt = "Aborted"; break;
    case 40019: 
      txt = "Internal server error"; break;
    case 40020: 
      txt = "IP filter denial"; break;
    case 40021: 
      txt = "No data"; break;
    case 40022: 
      txt = "Insufficient downstream"; break;
    case 40023: 
      txt = "Initialization failed"; break;
    case 40024: 
      txt = "Connection was reset"; break;
    case 40025: 
      txt = "Internal error"; break;
    case 40027: 
      txt = "Communication impossible"; break;
    case 40028: 
      txt = "No compatible version"; break;
    case 40030: 
      txt = "User answer yes"; break;
    case 40031: 
      txt = "User answer no"; break;
    case 40032: 
      txt = "User answer ok"; break;
    case 40033: 
      txt = "User answer cancel"; break;
    case 40034: 
      txt = "Invalid password"; break;
    case 40035: 
      txt = "Already connected"; break;
    case 40036: 
      txt = "Superseded by another object"; break;
    case 40037: 
      txt = "Parse error"; break;
    case 40038: 
      txt = "File is closed"; break;
    case 40039: 
      txt = "File does not exist"; break;
    case 40040: 
      txt = "Not enough data"; break;
    case 40041: 
      txt = "Data integrity error"; break;
    case 40042: 
      txt = "Wrapper shutdown ok"; break;
    case 40043: 
      txt = "Must restart"; break;
    case 40044: 
      txt = "Signature error"; break;
    case 40045: 
      txt = "Something needed was already shutdown"; break;
    case 40046: 
      txt = "Invalid parameter"; break;
    case 40099: 
      txt = "Not Ok (see reason object)"; break;
    case 40100: 
      txt = "Connect failed"; break;
    case 40102: 
      txt = "Socket exception"; break;
    case 40103: 
      txt = "Disconnected"; break;
    case 40104: 
      txt = "Protocol error."; break;
    case 40105: 
      txt = "Timeout"; break;
    case 40106: 
      txt = "Bind error"; break;
    case 40107: 
      txt = "Socket fatal error"; break;
    case 40108: 
      txt = "Proxy authorization failed"; break;
    case 40109: 
      txt = "Authorization failed"; break;
    case 40110: 
      txt = "Initialization of ssl context failed"; break;
    case 40120: 
      txt = "Shutdown after linger"; break;
    case 40121: 
      txt = "Proxy examination failed"; break;
    case 40122: 
      txt = "Connected for too long"; break;
    case 40123: 
      txt = "End of stream"; break;
    case 40124: 
      txt = "Too far behind in stream"; break;
    case 40125: 
      txt = "Not needed"; break;
    case 40126: 
      txt = "No source signal"; break;
    case 40127: 
      txt = "Ping failed"; break;
    case 40128: 
      txt = "Should retry"; break;
    case 40130: 
      txt = "Sync failed"; break;
    case 40131: 
      txt = "Perhaps ok"; break;
    case 40132: 
      txt = "Congestion in TCP connect state"; break;
    case 40133: 
      txt = "Too much data"; break;
    case 40134: 
      txt = "MCI3 failed"; break;
    default: 
      // The lock on log also guards registeredDescriptions; both reads happen under it so they see
      // the same map state.
      synchronized (log)
      {
        containsTest = registeredDescriptions.containsKey(new Integer(status));
        txt = (String)registeredDescriptions.get(new Integer(status));
      }
      if (txt == null)
      {
        // A code with a registered null description still counts as registered and gets a generic
        // text.
        if ((isUserShutdownCode(status)) || (containsTest))
        {
          // The user shutdown ranges start at 30000, so 30000 to 39999 also count as running codes
          // and are called running here.
          if (isUserRunningCode(status)) {
            txt = "User/registered running code " + status;
          } else {
            txt = "User/registered shutdown code " + status;
          }
        }
        else
        {
          Log2.log("Unknown status code: " + status, 5, "StatusMisc");
          txt = "unknown";
        }
      }
      break;
    }
    return txt;
  }

  /**
   * User shutdown codes: 30000 to 39999 and 60000 to 69999.
   */
  public static boolean isUserShutdownCode(int code)
  {
    return ((30000 <= code) && (code < 40000)) || ((60000 <= code) && (code < 70000));
  }

  /**
   * Running codes: 10000 to 39999, so user codes 30000 to 39999 are in this range too.
   */
  public static boolean isUserRunningCode(int code)
  {
    return (10000 <= code) && (code < 40000);
  }

  /**
   * Shutdown codes: 40000 to 69999, so 60000 to 69999 are both shutdown and user codes, and 30000
   * to 39999 are not.
   */
  public static boolean isShutdownCode(int code)
  {
    return (40000 <= code) && (code < 70000);
  }
}
