/*
 * An address rule built on the config's exclusions map. resolve climbs to the root connection
 * spec. It returns null when the root's PNET attribute is set but is not a key of the exclusions.
 * Otherwise a Connector root resolves to DIRECT and any other root goes through resolveNode.
 * asNode writes a noProxy element with the udp flag and one pnet child per exclusion.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.util.xml.XmlNode;

/**
 * An optimized address rule corresponding to the noProxy rule in the XML
 * configuration
 * <p>
 * 
 * 
 */
public final class NoProxyRule extends AddressRule
{
    //
    //    PUBLIC
    //

    @Override
    public XmlNode asNode()
    {
        XmlNode node = new XmlNode(XML_NAME);
        node.setAttribute(XML_UDP, "" + udpFlag);
        IMapIterator iter = exclusions.mapIterator();
        while (iter.hasNext())
        {
            final String key = (String) iter.key();
            final IpAddress na = (IpAddress) iter.value();
            node.addChild(new XmlNode("pnet")
                    .setAttribute("name", key)
                    .setAttribute("ip", na.toString()));
        }
        return node;
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    @Override
    public ConnectionMethod resolve(ConnectionSpec node)
    {
        ConnectionSpec parent;
        while ((parent = node.getParent()) != null)
            node = parent;
        final Object o = node.getAttribute(AddressProperty.PNET);
        if (o != null && !exclusions.containsKey(o))
            return null;

        return (node instanceof Connector)
            ? ConnectionMethod.DIRECT
            : resolveNode(node);
    }

    @Override
    public String toString()
    {
        return asNode().toString();
    }

    public NoProxyRule(int udpFlag, SocketSystem settings)
    {
        this.udpFlag = udpFlag;
        exclusions = settings.config.exclusions;
        // The hash is computed once here from asNode, which reads udpFlag and exclusions, so both
        // must be assigned before this line.
        hash = computeHash();
        this.settings = settings;
    }


    //
    //    INTERNAL
    //
    private final int udpFlag;
    private final HashMap exclusions;
    private final int hash;
    private final SocketSystem settings;
    private static final String
            XML_NAME = "noProxy",
            XML_UDP = "udp";
}
