package prirono.util.xml;

import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;

/** Parse state for a parsed XML document */
final public class ParseState
{
    /** Attributes of the &lt;?xml ...?&gt; declaration */
    public final HashMap entities= new HashMap();

    /**
     * Top-level nodes of the document.
     */
    public DoublyLinkedList children= new DoublyLinkedList();

    /**
     * Name given in <!DOCTYPE>, or null when there is none.
     */
    public String doctypeName= null;

    /**
     * Stays null in practice, since parsing an external DTD always throws.
     */
    public DtdEntity externalDtd= null;
}
