/*
 * Represents one problem entry, an id plus an optional list of string arguments, and maps it to
 * and from a pitem element that has a problemid attribute and one parg child per argument. asNode
 * and parse are the two halves of that mapping, and toString gives the compact form used in logs.
 */
package prirono.client.problem;

import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeSource;
import prirono.util.xml.XmlNodeView;

public final class ProblemItem implements XmlNodeSource {
    public final String   problemId;
    public final String[] args;
    public ProblemItem(String problemId, String[] args) {
        this.problemId = problemId;
        this.args = args;
    }

    /**
     * Returns def when there are no arguments or when idx is past the end; for args {"a"},
     * argOrDefault(1, "z") gives "z".
     */
    public String  argOrDefault(int idx, String def) { return (args != null && idx < args.length) ? args[idx] : def; }

    @Override public XmlNode asNode() {
        XmlNode node = new XmlNode("pitem");
        node.setAttribute("problemid", problemId);
        // A null args array writes no parg children.
        if (args != null) {
            for (int i = 0; i < args.length; i++)
                node.addChild(new XmlNode("parg").setAttribute("arg", args[i]));
        }
        return node;
    }

    public static ProblemItem parse(XmlNodeView node) throws ContextException {
        node.requireName("pitem");
        Collection argNodes = node.getChildrenNamed("parg");
        // Stays null when there are no parg children, so an empty array written by asNode is read
        // back as null.
        String[] args = null;
        if (!argNodes.isEmpty()) {
            args = new String[argNodes.size()];
            IIterator i = argNodes.iterator();
            // Each parg child supplies one argument through its arg attribute, taken in document
            // order.
            for (int j = 0; j < args.length; j++) {
                args[j] = ((XmlNodeView) i.next()).resolvePrefix("arg");
            }
        }
        return new ProblemItem(node.resolvePrefix("problemid"), args);
    }

    /**
     * Gives the id followed by the arguments in braces, so id "unknowntype" with argument "x"
     * becomes "unknowntype{x}"; with null args it gives only the id.
     */
    @Override public String toString() {
        CharBuilder retval = new CharBuilder();
        retval.appendText(problemId);
        if (args != null) {
            retval.appendText("{");
            for (int i = 0; i < args.length; i++) {
                if (i != 0) {
                    retval.appendText(",");
                }
                retval.appendText(args[i]);
            }
            retval.appendText("}");
        }
        return "" + retval;
    }
}
