/*
 * On-demand time report parsed from an XML node: the current position comes from currenttime, and
 * ten more attributes fill the fields, each defaulting to -1 when the attribute is absent.
 */
package prirono.session;

import static prirono.util.XmlAttributeParser.getLongAttributeOrDefault;

import prirono.util.xml.XmlNodeView;

public final class TimeInfoOnDemand extends TimeInfo {

    public final long startTime;
    public final long endTime;
    public final long promilleOffset;
    public final long skippedBytes;
    public final long mediaIndex;
    public final long mediaSize;
    public final long fileSize;
    public final long byteOffset;
    public final long headerSize;
    public final long writtenBytes;

    protected TimeInfoOnDemand(final long clock, final XmlNodeView xml) {
        // Passes false as the live flag, so the inherited toString prints Ond.
        super(false, clock, getLongAttributeOrDefault(xml, "currenttime", -1L));
        startTime = getLongAttributeOrDefault(xml, "starttime", -1L);
        endTime = getLongAttributeOrDefault(xml, "endtime", -1L);
        // The pm attribute fills promilleOffset; every other field reads the attribute spelled as
        // its own name in lower case.
        promilleOffset = getLongAttributeOrDefault(xml, "pm", -1L);
        skippedBytes = getLongAttributeOrDefault(xml, "skippedbytes", -1L);
        mediaIndex = getLongAttributeOrDefault(xml, "mediaindex", -1L);
        mediaSize = getLongAttributeOrDefault(xml, "mediasize", -1L);
        fileSize = getLongAttributeOrDefault(xml, "filesize", -1L);
        byteOffset = getLongAttributeOrDefault(xml, "byteoffset", -1L);
        headerSize = getLongAttributeOrDefault(xml, "headersize", -1L);
        writtenBytes = getLongAttributeOrDefault(xml, "writtenbytes", -1L);
    }

}
