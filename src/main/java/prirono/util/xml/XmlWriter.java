package prirono.util.xml;

import prirono.Log2;
import prirono.collections.util.ArrayMapIterator2;
import prirono.collections.util.Comparators;
import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.collections.util.HashSet;
import prirono.util.AbstractAppender;
import prirono.util.ArrayUtil;
import prirono.util.CharBuilder;
import prirono.util.HtmlTags;
import prirono.util.StringMisc;

/** Simple XML output formatter */
public final class XmlWriter {

    /**
     * Holds the elements that are open; writeOpenTag adds them and writeCloseTag removes them, so
     * an element inside itself is caught.
     */
    private final HashSet cycleGuard= new HashSet();

    /** When true, only tags that HtmlTags reports as void are written self-closed. */
    public boolean checkNames;

    /** When true, children start on new lines and long attribute lists are wrapped. */
    public boolean indent;

    /** In compact mode, close-tag's have no name:  &lt;/&gt;. When false, all close tags have a name. */
    public boolean compactClose;

    /** Line separator used in the output. */
    public String lineSeparator;

    public boolean escapeText;

    public final MapCollection entityMap= XmlEntities.entitiesByChar;

    public final AbstractAppender output;

    private int column= 0;

    /** When set, runs of more than three children with the same name are elided */
    public boolean collapseRepeats;

    /** When set and checkNames is unset, empty elements are not written self-closed */
    public boolean skipEmptyElements;

    /** When set, attribute values that are name tokens are written unquoted */
    public boolean rawAttributes;

    /** Default: true */
    public boolean sortAttributes;

    /** Default: true */
    public boolean indentClosing;

    /// Constructors
    public XmlWriter(AbstractAppender output) {
        this(output, 0);
    }

    /** @param flags = set of option bits. */
    public XmlWriter(AbstractAppender output, int flags) {
        this.output= output;
        // Flag bits: 0x1 compact close, 0x2 no indent, 0x4 escape text, 0x8 platform line
        // separator, 0x10 collapse repeats, 0x20 skip empty, 0x40 raw attributes, 0x80 no sorting,
        // 0x100 no indented closing.
        compactClose= (flags & 0x1) != 0;
        escapeText= (flags & 0x4) != 0;
        indent= (flags & 0x2) == 0;
        lineSeparator= (flags & 0x08) != 0
            ? XmlEscape.lineSeparator : "\n";
        collapseRepeats= (flags & 0x10) != 0;
        skipEmptyElements= (flags & 0x20) != 0;
        rawAttributes= (flags & 0x40) != 0;
        sortAttributes= (flags & 0x80) == 0;
        indentClosing= (flags & 0x100) == 0;
    }

    void writeNode(int indentTo, final XmlNodeView n) {
        if (writeTextContent(n)) {
            return; // leaf
        } // fi
        if (writeOpenTag(n, indentTo)) {
            String prev= null;
            int hasText= 0;
            int repeats= 0;
            IIterator items= n.iterateChildren();
            while (items.hasNext()) {
                final XmlNodeView child= (XmlNodeView) items.next();
                if (collapseRepeats) {
                    // Repeats are counted per run of equal tag names; the fourth and later
                    // children of a run are skipped.
                    if (child.getName2().equals(prev)) {
                        repeats++;
                        if (repeats > 3) {
                            continue;
                        }
                    } else {
                        if (repeats > 3) {
                            // With six children in a run, three are written and the note says 3
                            // more.
                            repeats -= 3;
                            writeElision(indentTo + 2, prev, repeats);
                        }
                        prev= child.getName2();
                        repeats= 1;
                    }
                }
                int textPreceded= child.getText() != null ? 1 : 0;
                // A newline comes before a child only when neither it nor the previous child is
                // text, so mixed content is not changed.
                if (hasText == 0 && indent && textPreceded == 0) {
                    this.output.appendText(this.lineSeparator);
                    if (indentClosing) {
                        this.output.appendRepeated(' ', indentTo + 2);
                    }
                }
                writeNode(indentTo + 2, child);
                hasText= textPreceded;
            } // elihw
            // A run that reaches the last child is noted after the loop.
            if (collapseRepeats && repeats > 3) {
                repeats -= 3;
                writeElision(indentTo + 2, prev, repeats);
            }
            // The close tag goes on its own line only when the last child was not text.
            if (indent && hasText == 0) {
                this.output.appendText(this.lineSeparator);
                if (indentClosing) {
                    this.output.appendRepeated(' ', indentTo);
                }
            }
            this.writeCloseTag(n);
        } // fi
    }

    /** Write XML node <code>n</code> to the bound output */
    public void write(XmlNodeView n) {
        writeNode(0, n);
    }

    /** Write a note that <code>count</code> more children named
        <code>childName</code> were left out, on a new line indented to <code>indentTo</code>. */
    private void writeElision(int indentTo, String childName, int count) {
        output.appendText(this.lineSeparator)
            .appendRepeated(' ', indentTo)
            .appendText("...");
        output.appendInt(count)
            .appendText(" more nodes with name '");
        output.appendText(childName)
            .appendText("'...");
    }

    private void writeCloseTag(XmlNodeView n) {
        // Removed here so that the same node may be written again later without being reported as
        // a cycle.
        this.cycleGuard.remove(n);
        if (compactClose) {
            this.output.appendText("</>");
            this.column+= 3;
        } else {
            this.output.appendText("</")
                .appendText(n.getName2())
                .appendText(">");
            this.column+= n.getName2().length() + 3;
        }
    }

    private boolean canSelfClose(String name) {
        // With checkNames, only HTML void tags such as br self-close; otherwise every empty
        // element does unless skipEmptyElements is set.
        return this.checkNames
            ? HtmlTags.isVoidTag(name)
            : !skipEmptyElements;
    }

    /** @return true if the open tag was ended with '&gt;' so children and a close tag must follow */
    private boolean writeOpenTag(XmlNodeView n, int indentTo) {
        String tag= n.getName2();
        // Comment nodes come from the parser as the interned name "!--", so == matches them.
        if (tag == "!--") {
            this.output.appendText("<!--");
            this.column+= 4;
            this.writeText(n.getOrDefault("text", " "), false);
            this.output.appendText("-->");
            this.column+= 3;
            return false;
        } //fi
        this.column+= tag.length() + 1;
        this.output.appendChar('<').appendText(tag);
        IMapIterator attrs;
        if (this.sortAttributes) {
            MapCollection attrsMap= n.getAttributes();
            // Keys are sorted so the output is the same whatever the map's iteration order.
            String[] keys= new String[attrsMap.size()];
            attrsMap.keys(keys);
            ArrayUtil.sort(Comparators.defaultComparator, keys);
            attrs= new ArrayMapIterator2(keys, attrsMap);
        } else {
            attrs= n.attributeIterator();
        }
        // Write attributes
        boolean canElide= false;
        {
            int prevLen= -1;
            while (attrs.hasNext()) {
                String name= (String) attrs.next();
                String value= (String) attrs.value();
                if (prevLen != -1) {
                    prevLen++;
                } else {
                    // The first attribute starts its width count at the indent; each later one
                    // adds one for its separating space.
                    prevLen= indentTo;
                }
                CharBuilder buf= new CharBuilder();
                buf.appendText(name).appendChar('=');
                // Append escaped attribute value
                if (this.rawAttributes && XmlParser.isNmToken(value)) {
                    canElide= true;
                    buf.appendText(value);
                } else {
                    XmlEscape.escapeAttribute(buf, value, escapeText, entityMap);
                    canElide= false;
                }
                if (this.indent) {
                    prevLen+= buf.length(); // This is the X after terminating attr
                    // A line wraps only past 80 columns and when wrapping would actually move the
                    // attribute left.
                    if (prevLen > 80
                            && prevLen > indentTo + 4)
                        { // Would exceed page width,..
                        // Indent deeper
                        int wrapX= indentTo + 4;
                        this.output.appendText(lineSeparator)
                            .appendRepeated(' ', wrapX);
                        // One less than the wrap column, since the += below counts the space that
                        // is not written after a wrap.
                        this.column= wrapX - 1;
                        prevLen= buf.length() + wrapX;
                    } else {
                        this.output.appendChar(' ');
                    } //fi
                } else {
                    this.output.appendChar(' ');
                }
                this.output.appendFormattable(buf);
                this.column+= buf.length() + 1;
            } // elihw
        }

        // A leaf node with no children is printed minimized,
        // with the terminator ending on the last attribute line
        if (n.childCount() == 0 && canSelfClose(tag)) {
            // A space keeps an unquoted value from running into "/>", since "/" is not a token
            // character but a reader may join them.
            if (canElide) {
                this.column++;
                this.output.appendChar(' ');
            }
            this.output.appendText("/>");
            this.column+= 2;
            return false; // Is leaf node
        }
        // A node that is still open is inside itself; a marker is written instead of recursing
        // forever.
        if (!this.cycleGuard.add(n)) {
            Log2.log("Recursive XML detected!", 5, "XMLfmt");
            this.output.appendText("/CYCLE/>");
            this.column+= 8;
            return false;
        }
        this.output.appendChar('>');
        this.column++;
        return true;
    }

    private boolean writeTextContent(XmlNodeView node) {
        String text= node.getText();
        if (text != null) {
            writeText(text, true); return true;
        } else {
            return false;
        }
    }

    private void writeText(String text,boolean escape) {
        int lastNl= text.lastIndexOf('\n');
        // The identity test is enough, since "\n" set in the constructor is a literal; text is
        // only split when another separator is used.
        if (this.lineSeparator != "\n" && lastNl >= 0) {
            String[] lines= StringMisc.split(text, '\n', true);
            boolean first= true;
            for (String line : lines) {
                if (first == false) {
                    output.appendText(this.lineSeparator);
                }
                if (escape) {
                    XmlEscape.escape(this.output, line, "&<>\r", escapeText, entityMap);
                }
                else {
                    this.output.appendText(line);
                }
                first= false;
            } // rof
        }
        else if (escape) {
            XmlEscape.escape(this.output, text, "&<>\r", escapeText, entityMap);
        }
        else {
            this.output.appendText(text);
        }
        if (lastNl >= 0) {
            // After a newline the column counts only the characters of the last line.
            this.column= text.length() - (lastNl + 1);
        }
        else {
            this.column+= text.length();
        }
    }
}
