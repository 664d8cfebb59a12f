/*
 * Live time report parsed from an XML node: the current, lastframe, maxlive and currentdownloaded
 * attributes, each -1 when absent, plus a map from each data child's key to its value.
 */
package prirono.session;

import static prirono.util.XmlAttributeParser.getLongAttributeOrDefault;

import prirono.collections.util.ForwardIterator;
import prirono.collections.util.HashMap;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class TimeInfoLive extends TimeInfo {

    public final HashMap dataMap = new HashMap();  // map<String, String>

    public final long lastFrame;
    public final long maxLive;
    public final long currentdownloaded;

    protected TimeInfoLive(final long clock, final XmlNodeView xml) throws ContextException {
        // Passes true as the live flag, so the inherited toString prints Live.
        super(true, clock, getLongAttributeOrDefault(xml, "current", -1L));
        lastFrame = getLongAttributeOrDefault(xml, "lastframe", -1L);
        maxLive = getLongAttributeOrDefault(xml, "maxlive", -1L);
        currentdownloaded = getLongAttributeOrDefault(xml, "currentdownloaded", -1L);

        // Each data child is cast to XmlNode, and its key and value, read with resolvePrefix, are
        // put into dataMap.
        final ForwardIterator iter = xml.getChildrenNamed("data").listIterator();
        while (iter.hasNext()) {
            final XmlNode dataitem = (XmlNode) iter.next();
            final String dataKey = dataitem.resolvePrefix("key");
            final String dataVal = dataitem.resolvePrefix("value");
            dataMap.put(dataKey, dataVal);
        }
    }

}
