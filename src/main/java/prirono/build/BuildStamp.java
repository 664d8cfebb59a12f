/*
 * Build identity record that converts to and from an XML node named octoBuildStamp. The
 * no-argument constructor copies BuildFlags. The map constructor reads string keys in upper or
 * lower case, but WHEN only in upper case. toXml writes only the values that are set. main prints
 * the current build's stamp as XML.
 */
package prirono.build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.DataUtil;
import prirono.util.xml.XmlNode;

public final class BuildStamp
{
  public static final String NODE_NAME = "octoBuildStamp";

  public final long when;
  public final String branch;
  public final String who;
  public final String jarname;
  public final String recipe;
  public final String version;
  public final String vWindowsDll;
  public final String vUnixDll;

  public XmlNode toXml()
  {
    HashMap attr = new HashMap();

    if (when != 0)
      attr.put("WHEN", DataUtil.formatLogDate(when));

    if (branch !=null)
      attr.put("BRANCH", branch);

    if (who != null)
      attr.put("WHO", who);

    if (jarname != null)
      attr.put("JARNAME", jarname);

    if (recipe != null)
      attr.put("RECIPE", recipe);

    if (version != null)
      attr.put("VERSION", version);

    if (vWindowsDll != null)
      attr.put("VWINDOWSDLL", vWindowsDll);

    if (vUnixDll != null)
      attr.put("VUNIXDLL", vUnixDll);

    XmlNode ret = new XmlNode(NODE_NAME, attr);

    return ret;
  }

  public BuildStamp(MapCollection attrs)
  {
    Object obj = attrs.get("WHEN");

    // WHEN is a Long, or the date that toXml writes, to the second; a value that is neither leaves it as 0.
    when = obj instanceof Long ? ((Long) obj).longValue() : parseWhen(obj);

    branch = stringValue(attrs, "BRANCH");

    who = stringValue(attrs, "WHO");
    jarname = stringValue(attrs, "JARNAME");
    recipe = stringValue(attrs, "RECIPE");

    version = stringValue(attrs, "VERSION");
    vWindowsDll = stringValue(attrs, "VWINDOWSDLL");
    vUnixDll = stringValue(attrs, "VUNIXDLL");
  }

  @Override
  public String toString()
  {
    return toXml().toString();
  }

  /**
   * Parses with a zone, and the US locale keeps month and zone names independent of the default
   * locale. Any text that does not parse gives 0, including the string null that String.valueOf
   * makes from a missing key.
   */
  private static long parseWhen(Object value)
  {
    try {
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US).parse(String.valueOf(value)).getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  /**
   * Tries the upper-case key, then its lower-case form, e.g. BRANCH then branch; a value that is
   * not a string is kept as its toString.
   */
  private static String stringValue(MapCollection map, String key)
  {
    Object val = map.get(key);
    if (val == null)
      val = map.get(key.toLowerCase());

    return val == null ? null : val.toString();
  }

  public BuildStamp()
  {
   when = BuildFlags.WHEN;
   branch = BuildFlags.BRANCH;
   who = BuildFlags.WHO;
   jarname = BuildFlags.JARNAME;
   recipe = BuildFlags.RECIPE;
   version = BuildFlags.VERSION;
   vWindowsDll =  BuildFlags.VWINDOWSDLL;
   vUnixDll = BuildFlags.VUNIXDLL;
  }

  public static void main(String[] args)
  {
    System.out.println(new BuildStamp());
  }
}
