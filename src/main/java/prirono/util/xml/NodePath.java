package prirono.util.xml;

import prirono.util.NamedItem;
import prirono.util.SourcePosition;

/**
 * Container for an XmlNode and a name. The getName() method
 * generates a descriptive name for the node location.
 */
public class NodePath implements NamedItem
	{
	
	/**
	 * NodePath pairs a node with a name; getName asks XmlNodeView.describeFor for a descriptive
	 * location string built from both.
	 */
	final XmlNodeView node;
	private final String name;
	
	@Override
	public String toString()
		{
		return getName();
		}
	
	@Override
	public String getName()
		{
		return XmlNodeView.describeFor(node, name);
		}

	NodePath (XmlNodeView node, String name)
		{
		this.node = node;
		this.name = name;
		}

	@Override
	public SourcePosition getDescriptor()
		{
		return node.getDescriptor();
		}
	}
