/*
 * An abstract read-side view of an XML node. Subclasses supply the name, text, children and
 * attributes, and this class builds child lookup, required-attribute checks, descriptions and
 * serialization from them. Child lookups intern the requested name and compare it with == against
 * getName2, so subclasses must return interned names. Output goes through XmlWriter with varying
 * indent arguments, while writeOpenTag writes a single start tag with sorted attributes.
 * describeWith produces the human-readable text returned by getName, and lookupUri pairs a node
 * with an attribute name for error context.
 */
package prirono.util.xml;

import prirono.collections.util.Collection;
import prirono.collections.util.Comparators;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.KeyComparator;
import prirono.collections.util.KeyedValues;
import prirono.collections.util.MapCollection;
import prirono.collections.util.RingList;
import prirono.collections.util.SequenceCollection;
import prirono.util.AbstractAppender;
import prirono.util.ArrayUtil;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.NamedItem;
import prirono.util.SourcePosition;
import prirono.util.StringMisc;
import prirono.util.Writable;

public abstract class XmlNodeView
        implements
            NamespaceResolver,
            NamedItem,
            Writable {

    public static final KeyComparator DEFAULT_ORDERING = new XmlNodeComparator();

    /**
     * Enforces a required attribute. A missing or non-text value throws ContextException naming
     * the key, with this node as context.
     */
    @Override
    public final String resolvePrefix(String key)
            throws ContextException {
        String value = getOrDefault(key, (String) null);
        if (value == null) {
            throw new ContextException(this, "A '" + key
                    + "' attribute is required here");
        }

        return value;
    }

    public IMapIterator attributeIterator() {
        return getAttributes().mapIterator();
    }

    /**
     * Names are interned and compared by reference, so a child whose getName2 is not interned
     * never matches. A null name throws at intern.
     */
    public final boolean hasChildNamed(String name) {
        String name2 = name.intern();
        for (IIterator props = getChildCollection().iterator(); props.hasNext();) {
            XmlNodeView child = (XmlNodeView) props.next();
            if (child.getName2() == name2) {
                return true;
            }
        }

        return false;
    }

    public final XmlNodeView getParent() {
        return XmlNodeViewWrapper.wrap(this);
    }

    /**
     * Keys are sorted with the default comparator, so output does not depend on map order. For
     * name "item" with attributes id and alt and no children, the result is "<item alt=… id=…/>".
     * With children only ">" is written, and the caller must emit the children and the closing
     * tag.
     */
    public final AbstractAppender writeOpenTag(AbstractAppender sb,
            boolean withAttributes) {
        sb.appendChar('<').appendText(getName2());
        if (withAttributes) {
            MapCollection attributes = getAttributes();
            String[] keys = new String[attributes.size()];
            attributes.keys(keys);
            ArrayUtil.sort(Comparators.defaultComparator, keys);
            for (int i = 0; i < keys.length; i++) {
                sb.appendChar(' ');
                sb.appendText(keys[i]);
                sb.appendChar('=');
                XmlEscape.escapeAttribute(sb, (String) attributes
                        .get(keys[i]), false, null);
            }
        }

        if (getChildCollection().isEmpty()) {
            sb.appendChar('/');
        }
        sb.appendChar('>');
        return sb;
    }

    public final AbstractAppender writeIndented(int indent, AbstractAppender out) {
        new XmlWriter(out, indent).write(this);
        return out;
    }

    @Override
    public final AbstractAppender writeTo(AbstractAppender out) {
        new XmlWriter(out).write(this);
        return out;
    }

    /**
     * Always returns a new RingList. A null name returns all children rather than none.
     */
    public final SequenceCollection getChildrenNamed(String name) {
        if (name != null) {
            String name2 = name.intern();
            IIterator props = getChildCollection().iterator();
            SequenceCollection returnList = new RingList(4);
            while (props.hasNext()) {
                XmlNodeView child = (XmlNodeView) props.next();
                if (child.getName2() == name2) {
                    returnList.add(child);
                }
            }

            return returnList;
        } else {
            return new RingList(getChildCollection());
        }
    }

    /**
     * Zero matches return defaultValue, one returns it, and more than one throws. A null name
     * makes this count all children.
     */
    public final XmlNodeView getSingleChildNamed(String name,
            XmlNodeView defaultValue) throws ContextException {
        Collection xpath = getChildrenNamed(name);
        if (xpath.size() != 0) {
            if (xpath.size() > 1) {
                throw new ContextException(this,
                        "This element should have at most one child with name "
                                + name);
            }

            defaultValue = (XmlNodeView) xpath.getFirstKey();
        }

        return defaultValue;
    }

    /**
     * Full serialization through writeTo, with surrounding whitespace trimmed.
     */
    @Override
    public final String toString() {
        CharBuilder sb = new CharBuilder();
        writeTo(sb);
        sb.trim();
        return sb.toString();
    }

    /**
     * Returns the first match by reference-equal interned name. A null name skips the search and
     * returns defaultValue.
     */
    public final XmlNodeView findChildNamed(String name,
            XmlNodeView defaultValue) {
        if (name != null) {
            XmlNodeView entry = null;
            String name2 = name.intern();
            for (IIterator props = getChildCollection().iterator(); props
                    .hasNext();) {
                entry = (XmlNodeView) props.next();
                if (entry.getName2() == name2) {
                    defaultValue = entry;
                    break;
                }
            }

        }

        return defaultValue;
    }

    /**
     * A text node is shown as its quoted text. An element is shown as its open tag, with
     * attributes included only when no real position is known (null or UNSPECIFIED_SOURCE). An
     * element <item> at position P, asked about attribute "size", reads "<item/> attribute 'size'
     * at P" when it has no children.
     */
    private String describeWith(String attribName) {
        SourcePosition info = getDescriptor();
        CharBuilder text = new CharBuilder();
        String textContent = getText();
        if (textContent == null) {
            writeOpenTag(text, (info == null)
                    || (info == XmlParser.UNSPECIFIED_SOURCE));
        } else {
            text.appendText(StringMisc.quote(textContent));
        }

        if (attribName != null) {
            text.appendText(" attribute '");
            text.appendText(attribName);
            text.addChar('\'');
        }

        if (info != null) {
            text.appendText(" at ").appendObject(info);
        }

        return text.toString();
    }

    /**
     * Unlike toString and toIndentedString, the output is not trimmed.
     */
    public final String toXmlString() {
        return writeElement(new CharBuilder()).toString();
    }

    public final String toIndentedString(int indent) {
        CharBuilder s = new CharBuilder();
        writeIndented(indent, s);
        s.trim();
        return s.toString();
    }

    public final AbstractAppender writeElement(AbstractAppender out) {
        new XmlWriter(out, 195).write(this);
        return out;
    }

    /**
     * A reference check comes first, then equals. A match calls the setValidating(false) hook; a
     * mismatch throws naming the expected element.
     */
    public final void requireName(String name)
            throws ContextException {
        if ((name == getName2()) || name.equals(getName2())) {
            setValidating(false);
        } else {
            throw new ContextException(this, "This should be a <" + name
                    + "> node");
        }
    }

    /**
     * A no-op hook that subclasses may override; requireName calls it after a successful name
     * check.
     */
    public void setValidating(boolean value) {
    }

    /**
     * Returns a description for messages, not the element name; getName2 gives the bare name.
     */
    @Override
    public final String getName() {
        return describeWith(null);
    }

    static String describeFor(XmlNodeView node, String attribName) {
        return node.describeWith(attribName);
    }

    public IIterator iterateChildren() {
        return getChildCollection().iterator();
    }

    /**
     * Throws unless there is exactly one child, text nodes included.
     */
    public final XmlNodeView getOnlyChild()
            throws ContextException {
        if (getChildCollection().size() != 1) {
            throw new ContextException(this,
                    "This element should have exactly one child");
        }

        return (XmlNodeView) getChildCollection().getFirstKey();
    }

    public final int childCount() {
        return getChildCollection().size();
    }

    public final String toPrettyString() {
        return toIndentedString(16);
    }

    /**
     * Must return null for elements and non-null for text nodes; describeWith and
     * copyNodeWithLocation branch on this.
     */
    public abstract String getText();

    /**
     * Must return an interned string, since child lookups compare names with ==.
     */
    public abstract String getName2();

    public abstract KeyedValues getChildCollection();

    public abstract MapCollection getAttributes();

    /**
     * A null prefix yields this node itself. Otherwise a NodePath pairs the node with the
     * attribute name, which XmlAttributeParser attaches to exceptions and log messages.
     */
    @Override
    public final NamedItem lookupUri(String prefix) {
        return (prefix != null) ? new NodePath(this, prefix) : this;
    }

}
