package prirono.util.xml;

/** Interface providing a node */
public interface XmlNodeSource
{
    /**
     * Returns this object's XML node form.
     */
    public XmlNode asNode();
}
