/*
 * Holds a URL as a path, a decoded query map and a fragment. The string constructor splits a URL
 * into these parts, and getBase and getFullPath rebuild it through HttpUtil.writeQuery. The
 * NamespaceResolver methods answer prefix lookups from the query parameters.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.util.CharBuilder;
import prirono.util.ContextException;
import prirono.util.NamedItem;
import prirono.util.xml.NamespaceResolver;

public final class Url implements NamespaceResolver
{
    private String path = "/";
    private String fragment = "";

    private HashMap query;

    public String getBase()
    {
	return path + (query.size() == 0 ? "" : "?" + buildQuery());
    }

    public String getFullPath()
    {
	return getBase() + (fragment.length() == 0 ? "" : "#" + fragment);
    }

    public String buildQuery()
    {
	CharBuilder tb = new CharBuilder();
	HttpUtil.writeQuery(query, tb);
	return tb.toString();
    }

    public NamedItem lookupUri(String prefix)
    {
	return null;
    }

    public boolean isDeclared(String prefix)
    {
	return query.containsKey(prefix);
    }


    public String getOrDefault(String varname, String def)
    {
	String res = (String) query.get(varname);
	return res == null ? def : res;
    }

    protected void parse(String query) throws ContextException
    {
	// Trace: '/a?x=1#top' gives fragment 'top', path '/a' and query {x:'1'}, while '?x=1' leaves
	// the path at '/'.
	int fragmentPos = query.indexOf('#');
	if (fragmentPos >= 0) {
	    fragment = query.substring(fragmentPos + 1);
	    query = query.substring(0, fragmentPos);
	}

	int pathPos = query.indexOf('?');
	if (pathPos >= 0) {
	    if (pathPos > 0)
		path = query.substring(0, pathPos);
	    pathPos++;
	    // this.query is needed because the parameter of the same name shadows the field.
	    this.query = HttpUtil.parseQueryMap(query.substring(pathPos));
	} else {
	    // Without '?' the whole string becomes the path, even an empty one, and the query map is
	    // empty.
	    path = query;
	    this.query = new HashMap(0);
	}
    }

    public Url(Url u)
    {
	path = u.path;
	query = new HashMap(u.query);
	fragment = u.fragment;
    }

    public Url(String base) throws ContextException
    {
	parse(base);
    }

    public void setParam(String key, String val)
    {
	query.put(key, val);
    }

    public boolean equals(Object o)
    {
	return (o instanceof Url) &&
	    path.equals(((Url) o).path) &&
	    fragment.equals(((Url) o).fragment) &&
	    query.equals(((Url) o).query);
    }

    public int hashCode()
    {
	// Hashes the rebuilt query string rather than the map itself.
	return path.hashCode() + buildQuery().hashCode() + fragment.hashCode();
    }

    public String toString()
    {
	return getFullPath();
    }

    public String resolvePrefix(String prefix)
    {
	return (String) query.get(prefix);
    }
}
