/*
 * Collects parsed nodes in order, merging characters appended between them into TextNode entries.
 * Text is buffered through beginText and appendChar, then flushed into a TextNode whenever a node
 * is added, another builder is merged, or takeNodes is called.
 */
package prirono.util.xml;

import prirono.collections.util.DoublyLinkedList;
import prirono.util.CharBuilder;
import prirono.util.SourcePosition;

public final class XmlTextBuilder
	{
	private final DoublyLinkedList nodes;
	private SourcePosition textStart,textEnd;
	boolean			pending;

	private final CharBuilder textBuffer;
	final XmlParser context;

	public void addNode (XmlNode tn)
		{
		flushText();
		nodes.add(tn);
		}

	private void flushText ()
		{
		// A text node is positioned at its start if beginText was called, or at its end if an
		// earlier flush set pending; otherwise the buffered characters are cleared without
		// producing a node.
		if (textStart!=null)
			{
			nodes.add(new TextNode(textStart,textBuffer.toString()));
			pending = true; // We are now pending on the textEnd position
			}
		else if (textEnd != null && pending)
			{
			nodes.add(new TextNode(textEnd,textBuffer.toString()));
			}
		textBuffer.clear();
		textStart = null;
		textEnd = null;
		}

	public XmlTextBuilder (XmlParser currentContext)
		{
		this.context = currentContext;
		this.nodes = new DoublyLinkedList();
		this.textStart = null;
		this.textEnd = null;
		this.textBuffer = new CharBuilder();
		}

	// CharBuilder methods

	public void appendChar (char nc)
		{
		this.textBuffer.addChar(nc);
		// The end position follows the parser after each appended character.
		this.textEnd = this.context.position;
		}

	public CharBuilder beginText (SourcePosition start)
		{
		// Only the first beginText since the last flush sets the start, so consecutive text
		// segments merge into one node.
		if (this.textStart == null)
			this.textStart = start;
		return this.textBuffer;
		}

	public DoublyLinkedList takeNodes ()
		{
		flushText();
		return nodes;
		}

	public void addAll (XmlTextBuilder builder)
		{
		flushText();
		nodes.addAllList(builder.takeNodes());
		}

	}
