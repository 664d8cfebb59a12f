/*
 * Collects key/value data and keyed statuses, can read both from a statuses child of an XML node,
 * and folds all statuses into one through mergeStatuses. Both maps are keyed by string, so a later
 * entry with the same key replaces the earlier one. The same holds in merge, where the argument's
 * entries win.
 */
package prirono.client;

import prirono.Assert;
import prirono.collections.util.ForwardIterator;
import prirono.collections.util.HashMap;
import prirono.collections.util.MMapIterator;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class StatusSet implements ProtocolConstants {
  private final HashMap values = new HashMap();
  private final HashMap statuses = new HashMap();

  public static boolean hasStatuses(final XmlNodeView node) {
    return node.hasChildNamed("statuses");
  }

  public StatusSet(final XmlNodeView node) throws ContextException {
    this();
    // A node without a statuses child gives an empty set.
    final XmlNodeView statuses = node.getSingleChildNamed("statuses", null);
    if (statuses != null) {
      ForwardIterator it = statuses.getChildrenNamed("data").listIterator();
      while (it.hasNext()) {
        final XmlNode entry = (XmlNode) it.next();
        values.put(entry.resolvePrefix("key"), entry.resolvePrefix("value"));
      }
      it = statuses.getChildrenNamed("status").listIterator();
      while (it.hasNext()) {
        final XmlNode status = (XmlNode) it.next();
        // A status without a level attribute gets Integer.MAX_VALUE, which levelName shows as
        // "unknown".
        setStatus(status.resolvePrefix("key"), status.getOrDefault("text", (String) null), XmlAttributeParser.getIntAttribute(status, "level", Integer.MAX_VALUE));
      }
    }
  }

  public StatusSet() {}

  public void setValue(final String key, final String v) {
    values.put(key, v);
  }

  public String setStatus(final String key, final String text, final int level) {
    return putStatus(key, text, level, null);
  }

  public void merge(final StatusSet s) {
    values.putAll(s.values);
    statuses.putAll(s.statuses);
  }

  public String putStatus(final String key, final String text, final int level, final String debug) {
    // Error and trouble statuses (levels 0 and 1) must carry text, otherwise the check fails.
    if ((text == null) && ((level == 0) || (level == 1))) {
      Assert.check(false, "prirono.client.streamui.pm.StreamUIStatus.java(StreamUIStatus.java:307)");
    }
    statuses.put(key, new Status(key, text, level, debug));
    return text;
  }

  /**
   * With no statuses the result is null, and with exactly one it is returned unchanged, ignoring
   * key and excludedKey. Otherwise each status whose key differs from excludedKey adds "key: text;
   * " to the text, and "key: debug; " to the debug when it has debug text; the level is the lowest
   * one seen. Statuses a (level 3, text "x") and b (level 1, text "y") give "a: x; b: y; " in the
   * map's iteration order, level 1, under the given key.
   */
  public Status mergeStatuses(final String key, final String excludedKey) {
    if (statuses.size() == 0) return null;
    if (statuses.size() == 1) return (Status) statuses.getFirstValue();
    final CharBuilder text = new CharBuilder();
    final CharBuilder debug = new CharBuilder();
    int level = Integer.MAX_VALUE;
    MMapIterator it = statuses.iterator();
    while (it.hasNext()) {
      it.next();
      final Status status = (Status) it.value();
      if ((excludedKey == null) || !status.key.equals(excludedKey)) {
        // If every status is excluded, the level stays Integer.MAX_VALUE and both texts are empty.
        level = Math.min(level, status.level);
        text.appendText(status.key);
        text.appendText(": ");
        text.appendText(status.text);
        text.appendText("; ");
        if (status.debug != null) {
          debug.appendText(status.key);
          debug.appendText(": ");
          debug.appendText(status.debug);
          debug.appendText("; ");
        }
      }
    }
    return new Status(key, text.toString(), level, debug.toString());
  }

  /**
   * True only when key is the one and only status.
   */
  public boolean isOnly(final String key) {
    return (statuses.size() == 1) && statuses.containsKey(key);
  }

  public static String levelName(final int level) {
    // Levels run from 0 (error) to 4 (ok); any other value, including the Integer.MAX_VALUE
    // default, is "unknown".
    switch (level) {
      case 4:
        return "ok";
      case 3:
        return "ready";
      case 2:
        return "starting";
      case 1:
        return "trouble";
      case 0:
        return "error";
      case Integer.MAX_VALUE:
        return "unknown";
      default:
        return "unknown";
    }
  }
}
