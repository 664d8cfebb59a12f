/*
 * Presents an XmlNodeView through a delegate, forwarding each accessor except the child list. The
 * child list is built on first request as a RingList in which every XmlNode child is itself
 * wrapped, so whole subtrees are seen through wrappers. Other view types pass through unwrapped.
 */
package prirono.util.xml;

import prirono.collections.util.IIterator;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.KeyedValues;
import prirono.collections.util.MapCollection;
import prirono.collections.util.RingList;
import prirono.util.SourcePosition;

public final class XmlNodeViewWrapper extends XmlNodeView
	{
	private XmlNodeView node;
	private RingList	children;

	@Override
	public String getName2()
		{
		return this.node.getName2();
		}

	@Override
	public String getText()
		{
		return this.node.getText();
		}

	@Override
	public MapCollection getAttributes()
		{
		return this.node.getAttributes();
		}

	@Override
	public IMapIterator attributeIterator()
		{
		return this.node.attributeIterator();
		}

	@Override
	public String getOrDefault(String key, String def)
		{
		return this.node.getOrDefault(key, def);
		}

	@Override
	public SourcePosition getDescriptor()
		{
		return this.node.getDescriptor();
		}

	@Override
	public void setValidating(boolean val)
		{
		node.setValidating(val);
		}

	@Override
	public boolean isDeclared(String name)
		{
		return this.node.isDeclared(name);
		}

	@Override
	public KeyedValues getChildCollection()
		{
		// The wrapped child list is built once and cached, so later changes to the delegate's
		// children are not reflected.
		if (children == null)
			{
			KeyedValues raw = this.node.getChildCollection();
			RingList cc = new RingList(raw.size());
			IIterator it = raw.iterator();
			while (it.hasNext())
				{
				cc.add(wrap((XmlNodeView) it.next()));
				}
			children = cc;
			}
		return this.children;
		}

	XmlNodeViewWrapper (XmlNodeView node)
		{
		this.node = node;
		}

	static XmlNodeView wrap (XmlNodeView node)
		{
		// Only XmlNode instances are wrapped; a wrapper is not an XmlNode and is returned as it
		// is.
		if (node instanceof XmlNode)
			return new XmlNodeViewWrapper(node);
		return node;
		}
	}
