/*
 * A mutable XML element node: an interned name, an attribute map, a child sequence and an optional
 * source position. Every constructor funnels into the four-argument one, which substitutes a
 * DoublyLinkedList and a HashMap(4) for null collections. Mutators such as setAttribute, addChild
 * and putAttributes return this for chaining. copyNodeWithLocation rebuilds a tree from any
 * XmlNodeView, producing TextNode for text sources. XmlNodeView supplies lookup and serialization
 * on top of these accessors, and name interning lets it compare names with ==.
 */
package prirono.util.xml;

import prirono.Assert;
import prirono.collections.util.Collection;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.ForwardIterator;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.KeyedValues;
import prirono.collections.util.MMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.MutableMapCollection;
import prirono.collections.util.RingList;
import prirono.collections.util.SequenceCollection;
import prirono.util.NamedItem;
import prirono.util.PositionPair;
import prirono.util.SourcePosition;

public class XmlNode extends XmlNodeView
        implements
            NamedItem,
            NamespaceResolver,
            XmlMarker {

    /**
     * Stored as passed, so a caller-supplied sequence stays shared with the caller.
     */
    private SequenceCollection children;
    /**
     * Also stored as passed. getOrDefault treats only String values as attribute text.
     */
    private MutableMapCollection attributes;
    /**
     * Interned in the constructor so XmlNodeView's child lookups can match names by reference.
     */
    private String name;
    private SourcePosition location;

    /**
     * Appends without the null check that addChild applies.
     */
    public final XmlNode addChildren(Collection coll) {
        children.addAll(coll);
        return this;
    }

    /**
     * elementName must be non-null because it is interned. A name starting with "<" fails
     * Assert.check only when the runtime class is exactly XmlNode, so subclasses may use such
     * names. The stored location is itemWithDescriptor.getDescriptor(), or null.
     */
    public XmlNode(String elementName, MutableMapCollection attributeMap,
            SequenceCollection childNodes, NamedItem itemWithDescriptor) {
        children = (childNodes == null) ? new DoublyLinkedList() : childNodes;
        attributes = (attributeMap == null) ? new HashMap(4) : attributeMap;
        name = elementName.intern();
        this.location = (itemWithDescriptor != null) ? itemWithDescriptor
                .getDescriptor() : null;
        if (elementName.startsWith("<") && this.getClass() == XmlNode.class) {
            Assert
                    .check(
                            false,
                            "An ordinary XML node cannot have the name "
                                    + elementName + ":\n" + itemWithDescriptor);
        }
    }

    public XmlNode(String elementName, MutableMapCollection attributeMap) {
        this(elementName, attributeMap, null, null);
    }

    /**
     * Both key and value must be non-null. An existing entry for the key is replaced.
     */
    public final XmlNode setAttribute(String key, String value) {
        Assert.requireNonNull(key);
        Assert.requireNonNull(value);
        attributes.put(key, value);
        return this;
    }

    /**
     * A null source yields null. With copyChildren each child is copied recursively, using the
     * same location and keepDescriptors. Without it, a new RingList is built from the source's
     * child collection, so the child nodes themselves are reused. A source with non-null text
     * becomes a TextNode, dropping name, attributes and the children just gathered.
     */
    public static XmlNode copyNodeWithLocation(XmlNodeView source,
            boolean copyChildren, SourcePosition location,
            boolean keepDescriptors) {
        SequenceCollection children;
        SourcePosition descriptor;
        String text;
        XmlNode result = null;
        if (source != null) {
            if (copyChildren) {
                Collection sourceChildren = source.getChildCollection();
                children = new RingList(sourceChildren.size());
                for (IIterator iter = sourceChildren.iterator(); iter.hasNext();) {
                    children
                            .add(copyNodeWithLocation((XmlNodeView) iter.next(),
                                    true, location, keepDescriptors));
                }
            } else {
                children = new RingList(source.getChildCollection());
            }
            text = source.getText();
            // With keepDescriptors false, only the given location reaches PositionPair.join; the
            // source's own position is ignored.
            descriptor = PositionPair.join(location, keepDescriptors ? source
                    .getDescriptor() : null);
            if (text == null) {
                result = new XmlNode(source.getName2(), new HashMap(source
                        .getAttributes()), children, descriptor);
            } else {
                result = new TextNode(descriptor, text);
            }
        }
        return result;
    }

    /**
     * The SourcePosition is passed as the NamedItem argument, so the stored location is whatever
     * its getDescriptor returns.
     */
    public XmlNode(String elementName, MutableMapCollection attributeMap,
            SourcePosition location) {
        this(elementName, attributeMap, null, location);
    }

    /**
     * Returns the first child whose name matches. The cast throws if that child is an XmlNodeView
     * that is not an XmlNode.
     */
    public final XmlNode findChildNode(String name,
            XmlNode defaultValue) {
        return (XmlNode) super.findChildNamed(name, defaultValue);
    }

    public final XmlNode putAttributes(MapCollection source) {
        attributes.putAll(source);
        return this;
    }

    /**
     * Null is rejected through Assert.throwIfFalse before the child list is touched.
     */
    public final XmlNode addChild(XmlNodeView child) {
        if (child == null) {
            Assert.throwIfFalse(false,
                    "prirono.util.xml.XmlNode.java(XmlNode.java:281)");
        }
        children.add(child);
        return this;
    }

    /**
     * A missing key or a non-String value both yield defaultValue.
     */
    @Override
    public final String getOrDefault(String key,
            String defaultValue) {
        Object value = attributes.get(key);
        return (value instanceof String) ? (String) value : defaultValue;
    }

    public XmlNode(String elementName) {
        this(elementName, null, null, null);
    }

    @Override
    public final String getName2() {
        return name;
    }

    /**
     * Returns the live child list, not a copy of it.
     */
    @Override
    public KeyedValues getChildCollection() {
        return childList();
    }

    @Override
    public final SourcePosition getDescriptor() {
        return location;
    }

    public XmlNode(String elementName, MutableMapCollection attributeMap,
            SequenceCollection childList) {
        this(elementName, attributeMap, childList, null);
    }

    public static XmlNode copyNode(XmlNodeView source, boolean copyChildren) {
        return copyNodeWithLocation(source, copyChildren, null, true);
    }

    public final ForwardIterator childIterator() {
        return children.listIterator();
    }

    /**
     * Null marks this as an element. TextNode-style subclasses return text, which XmlNodeView and
     * copyNodeWithLocation use to tell the kinds apart.
     */
    @Override
    public String getText() {
        return null;
    }

    /**
     * True for any non-null value, including a non-String one that getOrDefault would still report
     * as absent.
     */
    @Override
    public final boolean isDeclared(String key) {
        return attributes.get(key) != null;
    }

    /**
     * Iterates the live attribute map.
     */
    public final MMapIterator attributeEntries() {
        return attributes.iterator();
    }

    /**
     * The NamespaceResolver and XmlNodeView view of the same mutable map.
     */
    @Override
    public MapCollection getAttributes() {
        return getAttributeMap();
    }

    @Override
    public IIterator iterateChildren() {
        return childIterator();
    }

    @Override
    public IMapIterator attributeIterator() {
        return attributeEntries();
    }

    public final MutableMapCollection getAttributeMap() {
        return attributes;
    }

    public final SequenceCollection childList() {
        return children;
    }

}
