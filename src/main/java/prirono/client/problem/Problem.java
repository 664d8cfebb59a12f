/*
 * Holds a reported failure: an error number, a list of ProblemItem ids with arguments, message
 * keys, an optional debug text and an optional attached XML view. Instances are built inside the
 * package by chained calls from StandardProblems, or rebuilt from a problem element by parse, and
 * are written out again through writeTo. A parsed instance keeps its source view so that it is
 * written out exactly as it was read. Adding an item or setting debug drops that view, so
 * toXmlNode rebuilds the element from the fields instead. The HTTP status, exposed as getLength,
 * is either the stored value or derived from the items.
 */
package prirono.client.problem;

import prirono.Causes;
import prirono.Channel2;
import prirono.Countable;
import prirono.Keyed;
import prirono.Log2;
import prirono.ShutdownStatus;
import prirono.collections.util.IIterator;
import prirono.collections.util.RingList;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.StringMisc;
import prirono.util.XmlAttributeParser;
import prirono.util.xml.XmlEscape;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class Problem implements Keyed, Countable {

    /**
     * Message keys, written as one comma-joined msgs attribute and split on commas again by parse.
     */
    final RingList            messages;
    /**
     * ProblemItem entries; findItem and hasItem match them by problemId, and StandardProblems
     * reads them to choose a status and a user message.
     */
    final RingList            items;
    public final int          errno;
    public final int          httpStatus; // -1 means derived from the items
    String                    debug;
    /**
     * Only set by parse, from the single child of an attached element, and written back under
     * attached by toXmlNode.
     */
    private XmlNodeView       attached;
    XmlNodeView               source;   /* set when obtained by parsing */

    public String getDebug() { return debug; }

    public XmlNodeView getAttached() { return attached; }

    /**
     * Called after each item or debug change so that toXmlNode stops copying the parsed element,
     * which no longer matches the fields.
     */
    private void invalidateParsed() {
        if (source != null) {
            Log2.log("Parsed problem modified", 5, "problem");
            source = null;
        }
    }

    public boolean hasItem(String item) {
        return findItem(item) != null;
    }

    /**
     * Linear scan that returns the first item whose id equals the argument, or null when none
     * does, so duplicates beyond the first are never returned.
     */
    public ProblemItem findItem(String item) {
        IIterator k = items.listIterator();
        while (k.hasNext()) {
            ProblemItem pitem = (ProblemItem) k.next();
            if (pitem.problemId.equals(item)) {
                return pitem;
            }
        }
        return null;
    }

    @Override public Object getValue() { return this; }

    /**
     * A fixed id shared by every Problem, whatever its contents.
     */
    @Override public int getId() { return 40099; }

    /**
     * Returns the HTTP status: the stored value if parse read one, otherwise the value derived
     * from the items, for example 403 when an admin item is present.
     */
    @Override public int getLength() {
        return (httpStatus != -1) ? httpStatus : StandardProblems.httpStatusFor(this);
    }

    /**
     * Package-private, like the other constructor, so code outside the package obtains instances
     * only from StandardProblems or parse; httpStatus -1 means the status is always derived from
     * the items.
     */
    Problem(int errno) {
        this.items = new RingList();
        this.messages = new RingList();
        this.errno = errno;
        this.httpStatus = -1;
    }

    private Problem(int errno, RingList items, RingList messages, String debug, XmlNodeView source,
            int httpStatus) {
        this.items = items;
        this.errno = errno;
        this.messages = messages;
        this.debug = debug;
        this.source = source;
        this.httpStatus = httpStatus;
    }

    Problem addMessage(String msg) {
        messages.add(msg);
        return this;
    }

    Problem addItem(String item, String arg) {
        // Items are inserted with addFirst here, while parse appends with add, so chained builder
        // calls and parsed XML may list items in different orders.
        items.addFirst(new ProblemItem(item, new String[]{arg}));
        invalidateParsed();
        return this;
    }

    Problem addItem(String item, String[] args) {
        items.addFirst(new ProblemItem(item, args));
        invalidateParsed();
        return this;
    }

    Problem addItem(String item) {
        items.addFirst(new ProblemItem(item, null));
        invalidateParsed();
        return this;
    }

    Problem setDebug(String newDebug) {
        if (debug != null) {
            Log2.log("Debug message " + debug + " replaced with " + newDebug, 10, "problem");
        }
        debug = newDebug;
        invalidateParsed();
        return this;
    }

    Problem setDebug(Throwable error) {
        if (debug != null) {
            Log2.log("Debug message " + debug + " replaced with " + error, 10, "problem");
        }
        // String concatenation yields the throwable's toString, or "null" when error is null.
        debug = "" + error;
        invalidateParsed();
        return this;
    }

    Problem markConstructed() {
        logConstructed(15);
        return this;
    }

    Problem logConstructed(int level) {
        Log2.log("Constructed problem " + this, level, "problem");
        return this;
    }

    Problem logConstructed(Object data, int level) {
        Log2.log(data, "Constructed problem " + this, level, "problem");
        return this;
    }

    /**
     * Builds the debug text with a colon, then the items, then the errno in parentheses when it is
     * non-zero, then the messages; for debug "x" and errno 302 the text starts "x: " and has
     * "(302)" after the items.
     */
    @Override public String toString() {
        CharBuilder retval = new CharBuilder();
        if (debug != null) {
            retval.appendText(debug + ": ");
        }
        retval.appendText(StringMisc.formatCollection(items));
        if (errno != 0) {
            retval.appendText("(" + errno + ")");
        }
        retval.appendText(StringMisc.formatCollection(messages));
        return "" + retval;
    }

    /**
     * Joins messages with commas and no spaces, so keys "A" and "B" give "A,B".
     */
    private String joinMessages() {
        CharBuilder result = new CharBuilder();
        for (int p = 0; p < messages.size(); p++) {
            if (p != 0) {
                result.appendText(",");
            }
            result.appendObject(messages.get(p));
        }
        return result.toString();
    }

    /**
     * Unwraps the channel payload; returns it if it is a Problem, otherwise an internalError
     * carrying the raw payload and the request's last task when useDefaultError is set, else null.
     */
    public static Problem fromContext(Channel2 channel, boolean useDefaultError) {
        Object obj = Causes.unwrap(channel.getPayload());
        if (obj instanceof Problem) { return (Problem) obj; }
        if (useDefaultError) { return StandardProblems.internalError(channel.getPayload(), channel.getRequest().getLastTask()); }
        return null;
    }

    public static Problem fromHolder(ShutdownStatus holder) {
        return fromHolder(holder, false);
    }

    /**
     * Same as fromContext, but the internal error has no task because a holder provides no
     * request.
     */
    public static Problem fromHolder(ShutdownStatus holder, boolean useDefaultError) {
        Object obj = Causes.unwrap(holder.getPayload());
        if (obj instanceof Problem) { return (Problem) obj; }
        if (useDefaultError) { return StandardProblems.internalError(holder.getPayload(), null); }
        return null;
    }

    /** Find the problem node in a node and load it. */
    public static Problem fromNode(XmlNode xmlLoad, boolean useDefaultError) {
        Problem retval = null;

        // Looks only at a direct child named problem.
        XmlNode pnode = xmlLoad.findChildNode("problem", (XmlNode) null);
        if (pnode == null) {
            // A missing problem element becomes a retry problem when defaults are wanted,
            // otherwise null.
            if (useDefaultError) {
                retval = StandardProblems.retry();
            }
        } else {
            try {
                retval = parse(pnode);
            } catch (ContextException e) {
                /* Unknown content in problem */
                retval = StandardProblems.streamError("" + e);
            }
        }
        return retval;
    }

    public static void writeTo(XmlNode connect, Problem problem) {
        // The default problem is compared by identity and never written; a null problem writes
        // nothing.
        if (problem != null && problem != StandardProblems.defaultProblem) {
            connect.addChild(problem.toXmlNode());
        }
    }

    private XmlNode toXmlNode() {
        // An unmodified parsed problem is copied whole, so its original attributes, including
        // http, are kept.
        if (source != null) { return XmlNode.copyNode(source, true); }
        XmlNode node = new XmlNode("problem");
        if (debug != null) {
            node.setAttribute("debug", debug);
        }
        if (errno != 0) {
            node.setAttribute("errno", "" + errno);
        }
        // Always written; with httpStatus -1 this is the derived value, so parsing the result
        // stores a fixed status instead of -1.
        node.setAttribute("http", "" + getLength());
        if (!messages.isEmpty()) {
            node.setAttribute("msgs", joinMessages());
        }
        node.addChildren(XmlEscape.toNodeList(items));
        if (attached != null) {
            node.addChild(new XmlNode("attached").addChild(attached));
        }
        return node;
    }

    /**
     * Reads errno, defaulting to 0, and http, defaulting to -1 so the status stays derived. It
     * then reads the pitem children in order and splits msgs on commas. The view is kept as source
     * so that an unmodified problem is written back unchanged.
     */
    public static Problem parse(XmlNodeView v) throws ContextException {
        v.requireName("problem");
        String debug = v.getOrDefault("debug", (String) null);
        int errno = XmlAttributeParser.getIntAttribute(v, "errno", 0);
        int httpStatus = XmlAttributeParser.getIntAttribute(v, "http", -1);
        RingList items = new RingList();
        for (IIterator i = v.getChildrenNamed("pitem").listIterator(); i.hasNext();) {
            items.add(ProblemItem.parse((XmlNodeView) i.next()));
        }
        RingList messages = new RingList();
        String msgs = v.getOrDefault("msgs", (String) null);
        if (msgs != null) {
            messages.addAllArray(StringMisc.split(msgs, ',', false));
        }
        Problem problem = new Problem(errno, items, messages, debug, v, httpStatus);
        // Only the single child of attached is kept, not the attached element itself.
        XmlNodeView attached = v.getSingleChildNamed("attached", null);
        if (attached != null) {
            problem.attached = attached.getOnlyChild();
        }
        return problem;
    }
}
