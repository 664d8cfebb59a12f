package prirono.util.xml;

import prirono.util.ContextException;
import prirono.util.NamedItem;

/** Interface for XML namespace resolution */
public interface NamespaceResolver
{
    /** Test if prefix is declared */
    public boolean isDeclared(String prefix);

    /**
     * Returns the namespace URI for prefix, or throws when it cannot be resolved.
     */
    public String resolvePrefix(String prefix)
        throws ContextException;

    /**
     * Same as resolvePrefix but returns defaultUri instead of failing.
     */
    public String getOrDefault(String prefix,String defaultUri);

    public NamedItem lookupUri(String uri);
}
