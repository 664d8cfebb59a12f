/*
 * Value holding a stream signal's type, optional callback and optional XML data. It is built from
 * strings or from a parsed node, and can be turned into a streamsignal command.
 */
package prirono.session;

import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlParser;

public final class StreamSignal
{
  public final String type;
  /**
   * If not null, a streamsignal command carrying this callback is sent back
   * before the signal is delivered
   */
  public final String callback;
  /**
   * Data may be null
   */
  public final XmlNodeView data;

  public StreamSignal(final String type, final String callback,final String data) throws ContextException
  {
    this.type = type;
    this.callback = callback;
    // Null data stays null; otherwise the string is parsed, and a parse failure surfaces as
    // ContextException.
    this.data = data==null? null : XmlParser.parse(data);
  }

  public StreamSignal(final XmlNodeView node) throws ContextException
  {

    this.type = node.resolvePrefix("type");
    this.callback = node.resolvePrefix("xmlcallback");
    final XmlNodeView d = node.getSingleChildNamed("data",null);
    // Without a data child, data is null; with one, its only child becomes the data.
    this.data = d==null?null:d.getOnlyChild();
  }

  public XmlNode toXmlNode()
  {
    return toXmlNode(-1);
  }

  /**
   * The command carries only the callback and the buffer value, not type or data; -1 leaves out
   * playerbuffer. Example: callback cb and 250 give an e node with cmd streamsignal, xmlcallback
   * cb and playerbuffer 250.
   */
  public XmlNode toXmlNode(final long data)
  {
    final XmlNode node =  new XmlNode("e").setAttribute("cmd","streamsignal");

    if (callback!=null)
    {
      node.setAttribute("xmlcallback",callback);
    }

    if (data!=-1)
    {
      node.setAttribute("playerbuffer",data+"");
    }

    return node;
  }
}
