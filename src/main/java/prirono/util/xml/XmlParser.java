/*
 * Parses XML text from a character decoder into a tree of XmlNode and TextNode objects and returns
 * the single root element. A public parse method builds a parser, and parseRoot drives
 * parseDocument, which seeds the entity table and calls parseContent; parseContent recurses once
 * per element and appends nodes to an XmlTextBuilder. A reference to a text entity is parsed by a
 * child parser built over the replacement string. The child shares the entity table and the
 * expansion counter with its parent, and the parent chain lets readEntityRef reject recursive
 * references. An internal DTD subset may declare text entities, but an external DTD or entity
 * raises an error.
 */
package prirono.util.xml;

import java.io.File;
import java.io.UnsupportedEncodingException;

import prirono.Assert;
import prirono.collections.util.ArrayMap;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.util.CharBuilder;
import prirono.util.CharDecoder;
import prirono.util.ContextException;
import prirono.util.CurrentDir;
import prirono.util.HtmlTags;
import prirono.util.IndexedPosition;
import prirono.util.NamedItem;
import prirono.util.SourcePosition;
import prirono.util.SourceReader;
import prirono.util.StringCharSource;
import prirono.util.StringMisc;

/** The parse state of an XML document */
final public class XmlParser extends SourceReader
{
    /**
     * Name of an element left unclosed in fragment mode, kept so parseTopLevel can name it in its
     * mismatch error; cleared when a close tag or end of input is read.
     */
    private String unclosedName;

    /** if true, tolerate unclosed elements and attributes without a value */
    private boolean fragmentMode;

    /**
     * When set, the tag name of each element is looked up in HtmlTags to mark text as pending on
     * the builders.
     */
    private boolean trackNamespaces;

    /**
     * When set, readComment collects the comment text and parseContent adds a "!--" node holding
     * it under "text"; otherwise comments are read and dropped.
     */
    private boolean keepComments;

    /**
     * Directory of the source file, or the current directory when the file has no parent; left
     * null when the position names no file.
     */
    private File baseDir;

    /**
     * Maps an entity name to a Character for predefined entities, a String for internally declared
     * text entities, or a DtdEntity; child parsers share their parent's map.
     */
    private HashMap entities; // HashMap<String,Object>

    /** Largest number of entity expansions in one document */
    private static final int MAX_ENTITY_EXPANSIONS= 64000;

    /** Number of entity expansions so far, shared by all parsers of one document */
    private int[] expansionCount;

    /** Parser whose entity reference this parser expands, or null */
    private XmlParser parent;

    /** Name of the entity this parser expands, or null */
    private String expandedEntity;

    /** Name of the entity most recently referenced by this parser */
    private String lastEntity;

    /**
     * Position reported for input parsed from a plain string.
     */
    public static final IndexedPosition UNSPECIFIED_SOURCE= new IndexedPosition("Unspecified XML stream");

    /**
     * Only a position that names a file sets baseDir; otherwise baseDir keeps its previous value.
     */
    private void setSource(SourcePosition pos) {
        this.position= pos;
        File f= pos.file();
        if (f != null) {
            baseDir= f.getParentFile();
            if (baseDir == null) {
                baseDir= CurrentDir.currentDir;
            }
        }
    }

    private void requireTerminated(SourcePosition pos,String msg) throws ContextException
    {
        if (current == '\ufffe') { // end of input
            throw new ContextException(pos,msg+" does not termintate until EOF");
        } // fi
    }

    /**
     * Consumes one character, so on success the parser sits just past c.
     */
    private void expect(String context,char c) throws ContextException
    {
        if (advance() != c) {
            throw new ContextException(this,"Expected '"+c+"' after "+context);
        }
    }

    /**
     * Also skips whitespace and comments after the name through skipMisc(true). The result is
     * interned, which lets parseContent compare tag names with ==.
     */
    private String readName() throws ContextException
    {
        char c= advance();
        if (!isNameStart(c)) {
            throw new ContextException(this,"An XML name was expected here");
        }
        CharBuilder buf= new CharBuilder();
        buf.addChar(c);
        while (isNameChar(current)) {
            buf.addChar(advance());
        }
        skipMisc(true);
        return buf.toString().intern();
    }

    private static boolean isNameStart(char c)
    {
        // Digits, '.' and '-' may appear inside a name but not at its start.
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    private static boolean isNameChar(char c)
    {
        // Classifies by Unicode category, then restricts punctuation to '.', ':', '-' and '_'.
        switch (Character.getType(c)) {
        case Character.UPPERCASE_LETTER:
        case Character.LOWERCASE_LETTER:
        case Character.TITLECASE_LETTER:
        case Character.MODIFIER_LETTER:
        case Character.OTHER_LETTER:
        case Character.NON_SPACING_MARK:
        case Character.ENCLOSING_MARK:
        case Character.COMBINING_SPACING_MARK:
        case Character.DECIMAL_DIGIT_NUMBER:
        case Character.LETTER_NUMBER:
            return true;

        case Character.OTHER_PUNCTUATION:
            return c == '.' || c == ':';

        case Character.DASH_PUNCTUATION:
            return c == '-';

        case Character.CONNECTOR_PUNCTUATION:
            return c == '_';

        default:
            return false;
        }
    }

    /**
     * Returns the attribute or entity value without its quotes and leaves the parser past any
     * trailing whitespace. With a='x', close is "'" and the result is "x"; with a=x the value runs
     * to the next space, quote, '=', '<' or '>'.
     */
    private String readQuotedValue(int quoteMode) throws ContextException
    {
        String close;
        skipMisc(true);
        SourcePosition pos= position;
        switch (current) {
        case '"':
            close= "\"";
            advance();
            break;

        case '\'':
            close= "'";
            advance();
            break;

        case '>':
            // The '>' is consumed before throwing, so the reported position lies after it.
            advance(); // skip the unexpected >
            throw new ContextException(this,"String expected");

        default:
            // An unquoted value
            close= " \"'=\t\r\n<>";
            break;
        } // hctiws
        CharBuilder buf= new CharBuilder();
        readAttributeText(quoteMode, close, buf);
        // An identity test against the same interned literal tells an unquoted value from a quoted
        // one; only a quoted value has a closing quote to check for EOF and consume.
        if (close != " \"'=\t\r\n<>") {
            requireTerminated(pos, close+"-delimited string");
            advance();
        }
        skipMisc(true);
        return buf.toString();
    }

    /** Skip whitespace, '#' line comments and, if forNode, &lt;!--...--&gt; comments */
    private void skipMisc(boolean forNode) throws ContextException
    {
        // Repeats until the current character starts none of the skippable forms, so runs of mixed
        // whitespace and comments are skipped in one call.
        while (true) {
            switch (current) {
            case ' ':
            case '\t':
            case '\r':
            case '\n':
                advance();
                continue;

            case '#':
                while (true) {
                    // A '#' line comment runs up to the newline or end of input; the newline
                    // itself is skipped on the next pass.
                    advance();
                    if (current == '\n' || current == '\ufffe') {
                    break;
                    }
                } // elihw
                continue;

            case '<':
                // With forNode, any '<' here must begin a "<!--" comment; another construct fails
                // in expect. Without forNode the '<' is left for the caller.
                if (forNode) {
                    advance();
                    expect("<...<", '!');
                    readComment(this.position);
                    continue;
                }
            } // hctiws
            break;
        } // elihw
    }

    /** Read text up to a character of close, or to end of input if close is null.
        quoteType 10: no entity handling, 11: normalized attribute value, 12: entity value */
    private void readAttributeText(int quoteType,String close,CharBuilder buf) throws ContextException
    {
        // The close character itself is not consumed; readQuotedValue does that after checking for
        // EOF.
        while (close == null || close.indexOf(current) == -1) {
            if (current == '\ufffe') {
                break;
            }
            char c= advance();
            // An ordinary character, or any character in mode 10, is copied. In mode 11 a literal
            // '<' is rejected and tab, CR and LF become spaces.
            if (c != '&' || quoteType == 10) {
                if (quoteType == 11) {
                    if (c == '<') {
                    throw new ContextException(this,"< must be escaped as &lt; in attribute strings");
                    }
                    buf.addChar(normalizeChar(c));
                    continue;
                }
                buf.addChar(c);
                continue;
            } // fi
            // Numeric character references are expanded in every mode except 10.
            if (current == '#') {
                buf.encodeCodePoint(readCharReference());
                continue;
            }
            // In mode 12, used for DTD entity values, named references stay literal and are
            // expanded only where the entity is used; the name that follows is copied as plain
            // text.
            if (quoteType == 12) {
                buf.addChar('&');
                continue;
            }
            if (quoteType != 11) {
                Assert.throwIfFalse(false, "prirono.util.xml.XmlParser.java(XmlParser.java:460)");
            }
            // A predefined entity yields a Character, which is normalized and added without the
            // '<' check, so &lt; is allowed. A text entity is read by a child parser with a null
            // close set, so it runs to the end of the replacement text and appends to the same
            // buffer.
            Object s= readEntityRef();
            if (s instanceof Character) {
                buf.addChar(normalizeChar(((Character)s).charValue()));
                continue;
            }
            if (s instanceof String) {
                XmlParser p= new XmlParser(this, new StringCharSource((String)s));
                p.readAttributeText(quoteType, null, buf);
                continue;
            }
            throw new ContextException(position, "External entities not allowed in attributes");
        } // elihw
    }

    /**
     * Decimal "&#65;" gives 65; hex needs 'x', as in "&#x41;", which also gives 65. There is no
     * range or overflow check on the value.
     */
    private int readCharReference() throws ContextException
    {
        // The value is accumulated in an int, so the caller receives whatever code point the
        // digits form.
        int value= 0;
        advance(); // grab '#'
        // When no digit follows '#', the 'x' form is required; otherwise expect fails.
        if (!Character.isDigit(current)) {
            expect("&#", 'x');
            while (true) {
                // The hex loop stops at the first non-hex character, which must then be ';'.
                int digit= Character.digit(current, 16);
                if (digit == -1) {
                break;
                }
                value= value * 16 + digit;
                advance();
            } // elihw
        } else {
            do {
                value= value * 10 + Character.digit(advance(), 10);
            } while (Character.isDigit(current));
        }
        expect("&#xxx", ';');
        return value;
    }

    private Object readEntityRef() throws ContextException
    {
        // readName has already skipped any whitespace after the name, so "&amp ;" is accepted.
        String nm= readName();
        expect("&"+nm, ';');
        Object s= (Object) entities.get(nm);
        if (s == null) {
            throw new ContextException(this.position,"Unknown entity reference &"+nm+";");
        }
        if (s instanceof String) {
            // Walks the chain of parsers expanding entities. If entity a's value contains &a;, the
            // child parser for a has expandedEntity "a" and the nested reference throws.
            for (XmlParser p= this; p != null; p= p.parent) {
                if (nm.equals(p.expandedEntity)) {
                    throw new ContextException(this.position,"Recursive entity reference &"+nm+";");
                }
            }
            // The counter array is shared by every parser of one document, so nested expansions
            // count towards one total, and the 64001st expansion throws.
            if (++expansionCount[0] > MAX_ENTITY_EXPANSIONS) {
                throw new ContextException(this.position,"Too many entity expansions");
            }
            // Must be set before the caller builds the child parser, because the child's
            // constructor reads it as the entity it expands.
            lastEntity= nm;
        }
        return s;
    }

    private static char normalizeChar(char c)
    {
        // Attribute-value normalization: "a\tb" is stored as "a b".
        if (c == '\r' || c == '\n' || c == '\t') {
            return ' ';
        }
        return c;
    }

    private DtdEntity readExternalEntity() throws ContextException
    {
        // Always throws, so neither caller ever assigns a DtdEntity.
        throw new ContextException(this.position,"External entities are not supported");
    }

    /** Parse a whole document into a new ParseState */
    private ParseState parseDocument() throws ContextException
    {
        ParseState state= new ParseState();
        XmlTextBuilder text= new XmlTextBuilder(this);
        // Must come before parsing so that predefined references resolve.
        initEntities();
        parseTopLevel(state, text);
        // The nodes gathered by the builder become the document's top-level children.
        state.children= text.takeNodes();
        return state;
    }

    /** Parse the top-level of an XML document or of an expanded entity */
    private void parseTopLevel(ParseState state,XmlTextBuilder text) throws ContextException
    {
        // parseContent returns a name only on a close tag with no open element to match it, so any
        // name here is an error.
        String end= parseContent(state, text);
        if (end==null) {
            return; // Clean EOF
        }
        // Set when fragment mode gave up on an element, so the message names the element still
        // open.
        if (unclosedName != null) {
            throw new ContextException(this.position,
                "Expected </"+unclosedName+">, not </"+end+">");
        }
        throw new ContextException(this.position,"Expected EOF, not </"+end+">");
    }

    /** Parse XML node contents in some parsing state.   
        @param state = ParseState when parsing the document. NULL if parsing element content or an entity
        @param text = TextBuilder to whom text nodes and children are appended
        @return a terminating close element name, or null on EOF, or empty for &lt;/&gt; */
    private String parseContent(final ParseState state,final XmlTextBuilder text) throws ContextException
    {
        // Each case consumes at least one character or throws before continuing the loop.
        while (true) {
            switch (current) {
            case '<':
                advance();
                SourcePosition pos= this.position;
                switch (current) {
                case '/':
                    // close element
                    advance();
                    // "</>" gives the empty name, which closes whatever element is open.
                    String nm= current == '>' ? "" : readName();
                    unclosedName= null;
                    return nm;

                case '?': {
                    advance();
                    String mode= readName();
                    // At document level the declaration's attributes are kept in state.entities;
                    // inside an element or entity they go into a map that is then dropped.
                    if (mode.equals("xml")) {
                        HashMap attrs;
                        if (state != null) {
                            attrs= state.entities;
                        }
                        else {
                            attrs= new HashMap(8);
                        }
                        parseAttributes(attrs);
                        expect("<?xml...", '?');
                        // When the source reports pending input and an encoding attribute is
                        // given, the decoder is switched for the rest of the input; an unsupported
                        // or unrecognized encoding keeps the current decoder.
                        if (source.hasPending()) {
                            Object enc= attrs.get("encoding");
                            if (enc instanceof String) {
                                try {
                                    CharDecoder d= source.forCharset((String) enc);
                                    if (d != null) {
                                        source= d;
                                    }
                                }
                                catch (UnsupportedEncodingException e) {
                                    ;
                                }
                            }
                        } // fi
                        expect("<?xml...?", '>');
                        continue;
                    } else {
                        // Any other processing instruction becomes a node named "?"+target with
                        // its body under "data"; "<?php echo?>" gives "?php" with data "echo",
                        // because readName skipped the space.
                        CharBuilder data= new CharBuilder();
                        while (true) {
                            char prev= advance();
                            if (prev == '?' && current == '>') {
                            break;
                            } else {
                                requireTerminated(pos,"Processing instruction");
                            }
                            data.addChar(prev);
                        } // elihw
                        advance();
                        data.trim().toString();
                        HashMap attrs= new HashMap(1);
                        attrs.put("data", data.toString());
                        text.addNode(new XmlNode("?"+mode, attrs, null,pos));
                        continue;
                    }
                } //.. mode=, case '?'

                case '!': {
                    advance();
                    switch (current) {
                    // A comment node is added only when comments are kept, since readComment
                    // returns null otherwise.
                    case '-': {
                        String comment= readComment(pos);
                        if (comment != null) {
                            ArrayMap attrs= new ArrayMap(1);
                            attrs.put("text", comment);
                            text.addNode(new XmlNode("!--",attrs,pos));
                        }
                        continue;
                    }
                    // Reads up to "]]>". A longer run of ']' before '>' keeps the extras, so
                    // "a]]]>" gives "a]"; "]]" followed by any other character is kept as text.
                    case '[': {
                        advance();
                        String nm2= readName();
                        if (!nm2.equals("CDATA")) {
                            throw new ContextException(pos,"<!["+nm2+"[...]]> sections are not supported");
                        }
                        expect("<![CDATA", '[');
                        SourcePosition secStart= this.position;
                        CharBuilder data= new CharBuilder();
                        while (true) {
                            char c2= advance();
                            if (c2 != ']' || current != ']') {
                                data.addChar(c2);
                            requireTerminated(pos,"CDATA");
                            continue;
                            } //fi
                            advance();
                            // advance over potential extra ]]
                            while (c2==current) {
                                data.addChar(advance());
                            } //elihw
                            // Check for terminator ]]>
                            if (current != '>') {
                                data.addChar(c2);
                                data.addChar(c2);
                                requireTerminated(pos,"CDATA");
                                continue;
                            } //fi
                            advance();
                            break;
                        } // elihw
                        text.addNode(new TextNode(secStart, data.toString()));
                        continue;
                    }

                    default: {
                        // Declarations are allowed only at document level, where state is
                        // non-null.
                        String decl= readName();
                        if (state == null) {
                            throw new ContextException(pos,"<!"+decl+"...> not allowed inside element");
                        }
                        if (decl.equals("DOCTYPE")) {
                            state.doctypeName= readName();
                            // An external id, when present, goes to readExternalEntity, which
                            // always throws.
                            if (current != '[' && current != '>') {
                                state.externalDtd= readExternalEntity();
                            }
                            if (current == '[') {
                                advance();
                                // Passing false makes end of input inside the subset an error.
                                parseInternalSubset(this.position,false);
                                expect("internal DTD fragment", ']');
                            }
                            expect("<!DOCTYPE...", '>');
                            continue;
                        }
                        throw new ContextException(this.position,"<!"+decl+"...> cannot be parsed");
                    }
                    }// dhctiws; case '!'
                }

                default: {
                    String close;
                    String tag= readName();
                    XmlTextBuilder childText= new XmlTextBuilder(this);
                    // A child inherits the parent's pending flag; for an inline tag the parent is
                    // marked pending as well.
                    childText.pending= text.pending;
                    if (trackNamespaces && !text.pending) {
                        String key= StringMisc.decapitalize(tag).intern();
                        if (HtmlTags.isBlockTag(key)) {
                            childText.pending= true;
                        }
                        else if (HtmlTags.isInlineTag(key)) {
                            childText.pending= true;
                            text.pending= true;
                        }
                    }
                    HashMap attrs= new HashMap(8);
                    parseAttributes(attrs);
                    // A minimized tag such as "<br/>" has no content and no close tag, so children
                    // stays empty.
                    if (current == '/') { // minimized tag
                        advance();
                        expect("<"+tag+".../", '>');
                    }
                    else {
                        expect("<"+tag+"...", '>');
                        close= parseContent(null, childText);
                        // == works because readName interns names; the empty name from "</>"
                        // matches any tag.
                        if (!(close == tag || close == "")) {
                            // For "<a><b></a>", b is emitted as a "-b" node with its children
                            // following as siblings, and "a" is returned so that a's own loop
                            // matches it.
                            if (fragmentMode) {
                                // Don't discard unclosed elements, add them with a special prefix
                                text.addNode(new XmlNode("-"+tag, attrs,null,pos));
                                text.addAll(childText);
                                if (unclosedName == null) {
                                    unclosedName= tag;
                                }
                                return close;
                            }
                            else if (close == null) {
                                throw new ContextException(this.position,
                                    "EOF with missing </"+tag+">");
                            }
                            throw new ContextException(this.position,
                                "Expected </"+tag+">, not </"+close+">");
                        }
                        // The close name was read by the recursive call; this consumes its '>'.
                        expect("</"+close, '>');
                    }
                    DoublyLinkedList children= childText.takeNodes();
                    XmlNode n= new XmlNode(tag, attrs, children, pos);
                    text.addNode(n);
                    continue;
                }
                } // hctiws case '<'

            // End of input ends every open level; the callers decide whether that is allowed.
            case '\ufffe':
                unclosedName= null;
                return null;

            case '&':
                advance();
                // Numeric references and predefined entities extend the current text run.
                if (current == '#') {
                    text.beginText(this.position).encodeCodePoint(readCharReference());
                    continue;
                }
                Object s= readEntityRef();
                if (!(s instanceof Character)) {
                    // Text entity values are parsed as markup by a child parser with a null state,
                    // so elements in them must be balanced and declarations are refused.
                    XmlParser fragment= new XmlParser(this, new StringCharSource((String)s));
                    fragment.parseTopLevel(null, text);
                    continue;
                }
                char c= ((Character)s);
                // Character entity - text is now pending
                text.beginText(this.position).addChar(c);
                continue;

            case '\r':
            case '\n':
            case '\t':
            case ' ':
                // Whitespace goes to the builder one character at a time through appendChar rather
                // than opening a text run with beginText.
                text.appendChar(advance());
                continue;

            default:
                CharBuilder buf= text.beginText(this.position);
                // Copies a run of text up to the next '<', '&' or end of input.
                while (true) {
                    buf.addChar(advance());
                    char c2= current;
                    if (c2 == '<' || c2 == '&' || c2 == '\ufffe') {
                    break;
                    }
                } // elihw
                continue;
            } // hctiws
        } // elihw
    }

    /**
     * Reads "<!ENTITY" declarations and comments until a character other than '<' remains, which
     * the caller checks for ']'; any other declaration throws.
     */
    private void parseInternalSubset(SourcePosition start, boolean isFragment) throws ContextException
    {
        while (true) {
            skipMisc(false);
            if (!isFragment) {
                requireTerminated(start, "Internal DTD fragment");
            }
            if (this.current != '<') {
                break;
            }
            SourcePosition pos= this.position;
            advance();
            expect("<", '!');
            if (this.current == '-') {
                readComment(pos);
                continue;
            }
            String entityName;
            String extName= readName();
            if (!extName.equals("ENTITY")) {
                throw new ContextException(pos,"<!"+extName+"...> is not supported.");
            }
            entityName= readName();
            if (current == '\'' || current == '"') {
                // Mode 12 keeps named references literal, so they are resolved when the entity is
                // used.
                String value= readQuotedValue(12);
                entities.put(entityName, value);
            }
            else {
                this.entities.put(entityName, readExternalEntity());
            }
            expect("<!ENTITY...", '>');
        } // elihw
    }

    /** Read attributes of a tag into map */
    private void parseAttributes(HashMap map) throws ContextException
    {
        // Stops at the first character that cannot start a name, usually '>', '/' or '?', which
        // the caller then checks.
        while (isNameStart(current)) {
            String name= readName().intern();
            String value;
            // In fragment mode an attribute with no '=' gets the empty value, as in "<input
            // checked>".
            if (fragmentMode && (current != '=')) {
                value= "";
            }
            else {
                expect(name, '=');
                value= readQuotedValue(11);
            }
            // A repeated attribute name throws rather than replacing the first value.
            if (map.containsKey(name)) {
                throw new ContextException(this.position,"\n"+name+" attribute multiply defined");
            }
            map.put(name, value);
        } // elihw
    }

    /** Read a &lt;!--...--&gt; comment; returns its text when comments are kept, else null */
    private String readComment(SourcePosition pos) throws ContextException
    {
        // Called with the parser at the first '-' after "<!"; the comment ends at the first "--",
        // which must be followed by '>'.
        CharBuilder commentText= keepComments
            ?  new CharBuilder(): null;
        expect("<!", '-');
        expect("<!-", '-');
        while (true) {
            char prev= advance();
            if (prev == '-' && current == '-') {
            break;
            }
            if (commentText != null) {
                commentText.addChar(prev);
            }
            requireTerminated(pos,"XML comment");
        } // elihw
        advance();
        expect("<!--...--", '>');
        return commentText != null ? commentText.toString() : null;
    }

    static final boolean isNmToken(String val)
    {
        // XmlWriter uses this to decide whether an attribute value may be written unquoted: "a.b"
        // passes, while "a b" and the empty string fail.
        if (val.length()==0) {
            return false;
        }
        for (int i= 0; i < val.length(); i++) {
            char ch= val.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ".:+-_~".indexOf(ch) < 0) {
            return false;
            }
        } // rof
        return true;
    }

    private void initEntities()
    {
        // A child parser already holds its parent's map, so only a top-level parser allocates one.
        if (entities == null) {
            entities= new HashMap(XmlEntities.charsByEntity.size());
        }
        entities.putAll(XmlEntities.charsByEntity);
    }

    private XmlParser(SourcePosition pos,CharDecoder chars) throws ContextException
    {
        super(pos, chars,true);
        setSource(this.position);
        // A top-level parser starts its own expansion counter at zero.
        this.expansionCount= new int[1];
    }

    private XmlParser(XmlParser p,CharDecoder chars) throws ContextException
    {
        // The counter created by the delegated constructor is replaced by the parent's, so all
        // parsers of one document count together.
        this(p.position, chars);
        this.entities= p.entities;
        this.expansionCount= p.expansionCount;
        this.parent= p;
        // readEntityRef set lastEntity just before this parser was built, which ties the child to
        // the entity it expands.
        this.expandedEntity= p.lastEntity;
    }

    /** Parse s, a String, as an XML document and return its root element node. */
    public static XmlNode parse(String s) throws ContextException
    {
        return parse(UNSPECIFIED_SOURCE,new StringCharSource(s));
    }

    public static XmlNode parse(SourcePosition pos,CharDecoder input)
        throws ContextException
    {
        return parse(pos, input, false); // false=>drop comments
    }

    public static XmlNode parse(SourcePosition pos,CharDecoder input,boolean keepComments)
        throws ContextException
    {
        // keepComments must be set before parseRoot, since comments are read during parsing.
        XmlParser p= new XmlParser(pos, input);
        p.keepComments= keepComments;
        return p.parseRoot();
    }

    /** Parse a document that must hold exactly one root node */
    private XmlNode parseRoot() throws ContextException
    {
        // Parsing finishes before the count check, so errors inside the document are reported
        // first.
        ParseState p= parseDocument();
        int count= p.children.size();
        if (count != 1) {
            // Find a good file position to report
            NamedItem source= this.position;
            // When there are extra nodes, the first one gives the error position if it is a
            // NamedItem.
            if (count > 0) {
                Object o= p.children.get(0);
                if (o instanceof NamedItem) {
                    source= (NamedItem) o; 
                }
            }
            throw new ContextException(source,"XML file has "+p.children.size()+" elements");
        }
        return (XmlNode) p.children.get(0);
    }
}
