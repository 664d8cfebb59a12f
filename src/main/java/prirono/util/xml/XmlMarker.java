package prirono.util.xml;

/** Marker interface */
public interface XmlMarker
{
}
