/*
 * Represents a run of character data as a leaf node with the fixed name "<pcdata>", an empty
 * attribute map and an empty child list.
 */
package prirono.util.xml;

import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.util.NamedItem;

/** XML character data node. */
public final class TextNode extends XmlNode
	{

	public String text;

	@Override
	public String getText()
		{
		return this.text;
		}

	public TextNode (NamedItem posOrNull, String text)
		{
		super ("<pcdata>", new HashMap(), new DoublyLinkedList(), posOrNull == null ? null : posOrNull.getDescriptor());
		this.text = text;
		}
	}
