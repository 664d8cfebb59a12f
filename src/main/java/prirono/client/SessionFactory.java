/*
 * Makes the channel for a remotely opened session of a given type; SessionManager puts the open
 * packet in the values map under TYPE_ID and answers with close on a null result.
 */
package prirono.client;

import prirono.collections.util.MapCollection;

public interface SessionFactory {
  public static Object      TYPE_ID = 6;

  XmlChannel create(String type, MapCollection values);
}
