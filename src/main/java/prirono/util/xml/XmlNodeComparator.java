/*
 * Orders XML node views structurally by comparing name, text, attribute count, child count,
 * attribute maps and finally children, so identical trees compare as zero.
 */
package prirono.util.xml;

import prirono.Assert;
import prirono.collections.util.CollectionComparator;
import prirono.collections.util.Comparators;
import prirono.collections.util.KeyComparator;
import prirono.collections.util.MapComparator;

public class XmlNodeComparator implements KeyComparator
	{
	private final KeyComparator	attributeComparator;
	private final KeyComparator	childrenComparator;

	XmlNodeComparator ()
		{
		this.attributeComparator = new MapComparator(Comparators.stringComparator, Comparators.stringComparator);
		// The child comparator calls back into this comparator, so subtrees are compared
		// recursively.
		this.childrenComparator = new CollectionComparator(this);
		}

	@Override
	public int compare (Object a, Object b)
		{
		int c = 0;

		if (a==b)
			return 0;
		if (a==null)
			return -1;
		if (b==null)
			return 1;
		XmlNodeView itemA = (XmlNodeView) a;
		XmlNodeView itemB = (XmlNodeView) b;

		// Names are expected to be interned, so distinct references with equal content trip the
		// assertion.
		if (itemA.getName2() != itemB.getName2())
			{
			c = Comparators.stringComparator.compare(itemA.getName2(), itemB.getName2());
			if (c != 0)
				return c;
			Assert.check(false, "XmlNode names not properly interned!");
			}

		if (itemA.getText() != itemB.getText())
			{
			c = Comparators.stringComparator.compare(itemA.getText(), itemB.getText());
			if (c != 0)
				return c;
			}

		// Sizes are compared before the element-wise map and child comparisons; for example, one
		// attribute against three gives -2 at once.
		c= itemA.getAttributes().size()-itemB.getAttributes().size();
		if (c != 0)
			return c;

		int childCount = itemA.childCount();
		c=childCount-itemB.childCount();
		if (c != 0)
			return c;

		c=attributeComparator.compare(itemA.getAttributes(), itemB.getAttributes());
		if (c != 0)
			return c;

		c=childrenComparator.compare(itemA.getChildCollection(), itemB.getChildCollection());
		return c;
		}
	}
