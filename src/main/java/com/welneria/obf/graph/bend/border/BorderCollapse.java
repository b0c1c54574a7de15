package com.welneria.obf.graph.bend.border;

import com.welneria.obf.graph.base.Edge;
import com.welneria.obf.graph.base.LayoutFlags;
import com.welneria.obf.graph.base.NodeFilter;
import com.welneria.obf.graph.geom.Distance;
import com.welneria.obf.graph.bend.BorderSide;
import com.welneria.obf.graph.bend.BorderStyle;
import com.welneria.obf.bend.Diagram;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A helper class to handle collapsing of borders.
 */
final class BorderCollapse
{
// -- Constructors ---------------------------------

	private BorderCollapse()
	{
	}

// -- Functionality --------------------------------

	/**
	 * Returns the appropriate border collection for
	 * the given edge and direction.
	 */
	public static Collection getBorderList(LayoutFlags table,Edge edge,boolean start)
	{
		// Returns null when the table has no key for that end of the edge.
		NodeFilter filter = table.getFilter(start ? BorderStyle.PRIMARY_KEY : BorderStyle.SECONDARY_KEY);
		return (filter == null) ? null :
			(Collection)filter.get(edge);
	}

	/**
	 * Returns a copy of the border list of the
	 * given edge
	 * @see #getBorderList(LayoutFlags, Edge, boolean)
	 */
	public static Collection copyBorderList(LayoutFlags table,Edge edge,boolean start)
	{
		NodeFilter filter = table.getFilter(start ? BorderStyle.PRIMARY_KEY : BorderStyle.SECONDARY_KEY);
		Collection set=(filter == null) ? null :
			(Collection)filter.get(edge);
		if (set!=null)
		{
			// Callers can change the copy without changing the collection returned by the filter.
			set = new ArrayList(set);
		}
		return set;
	}


	/**
	 * Removes the flags shared by the source and target styles of the
	 * given edge and stores the resulting styles in both collections.
	 */
	public static void collapseBorders(Diagram diagram,Edge edge,Collection source,Collection target)
	{
		// Edges without a border are left untouched, even with null or empty lists.
		if (!edge.hasBorder())
		{
			return;
		}

		// use the current style, or a style with all flags set if there is none
		BorderStyle s = null;
		// A missing or empty list counts as all flags set (0xFF), so every flag of the other side
		// is shared.
		if (source==null)
		{
			source = new ArrayList(1);
		}
		if (source.isEmpty())
		{
			s = BorderStyle.ofFlags(0xFF);
		}
		else
		{
			// Only the first style of each list is used; each list ends up holding a single style.
			s = (BorderStyle)source.iterator().next();
		}

		BorderStyle t = null;
		if (target==null)
		{
			target = new ArrayList(1);
		}
		if (target.isEmpty())
		{
			t = BorderStyle.ofFlags(0xFF);
		}
		else
		{
			t = (BorderStyle)target.iterator().next();
		}
		// both styles share at least one flag
		if (conflicts(s,t))
		{
			boolean[] array1 = toFlags(s.getFlags());
			boolean[] array2 = toFlags(t.getFlags());
			// clear the shared flags on the side with more flags set
			if (countSet(array1) > countSet(array2))
			{
				int cnt = 0;
				while(cnt < array2.length)
				{
					if (array1[cnt] && array2[cnt])
					{
						array1[cnt]=false;
					}
					cnt++;
				}
				// no source flag left: set the one before the first target flag
				if (countSet(array1)==0)
				{
					cnt=0;
					while(cnt < array2.length)
					{
						if (array2[cnt])
						{
							// Wraps backwards: a first target flag at index 0 moves index 3 to the
							// source and clears it in the target.
							int index = (array2.length+cnt-1) % array2.length;
							array1[index]=true;
							array2[index]=false;
							break;
						}
						cnt++;
					}
				}
			}
			else
			{
				int cnt = 0;
				while(cnt < array1.length)
				{
					if (array1[cnt] && array2[cnt])
					{
						array2[cnt]=false;
					}
					cnt++;
				}
				// no target flag left: set the one after the first source flag
				if (countSet(array2)==0)
				{
					cnt=0;
					while(cnt < array1.length)
					{
						if (array1[cnt])
						{
							// Wraps forwards: a first source flag at index 3 moves index 0 to the
							// target.
							int index = (cnt+1) % array1.length;
							array2[index]=true;
							array1[index]=false;
							break;
						}
						cnt++;
					}
				}
			}
			s = withStyle(s,toBitmask(array1));
			t = withStyle(t,toBitmask(array2));
		}
		// 'save' new merged status for this edge
		source.clear();
		source.add(s);
		target.clear();
		target.add(t);
	}

	/**
	 * Converts the given array into an integer bitmask
	 */
	private static int toBitmask(boolean[] flags)
	{
		// Index order is 0x01, 0x04, 0x02, 0x08, which toFlags mirrors; bits above 0x08 are
		// dropped, so 0xFF becomes 0x0F.
		int result = 0x00;
		if (flags[0])
		{
			result |= 0x01;
		}
		if (flags[1])
		{
			result |= 0x04;
		}
		if (flags[2])
		{
			result |= 0x02;
		}
		if (flags[3])
		{
			result|=0x08;
		}
		return result;
	}

	/**
	 * Converts the given bitmask into a boolean array
	 */
	private static boolean[] toFlags(int mask)
	{
		boolean[] result = new boolean[4];
		if ((mask & 1)!=0)
		{
			result[0]=true;
		}
		if ((mask & 4)!=0)
		{
			result[1]=true;
		}
		if ((mask & 2)!=0)
		{
			result[2]=true;
		}
		if ((mask & 8)!=0)
		{
			result[3]=true;
		}
		return result;
	}

	/**
	 * Returns the amount of true flags in the specified array
	 */
	private static int countSet(boolean[] mask)
	{
		int cnt = 0;
		int i = 0;
		while(i<mask.length)
		{
			if (mask[i++]) cnt++;
		}
		return cnt;
	}

	/**
	 * Returns true if both styles have at least one flag in common
	 */
	private static boolean conflicts(BorderStyle a,BorderStyle b)
	{
		// Only the low four bits are compared.
		return ((a.hasFlag(0x01) && b.hasFlag(0x01)) ||
			(a.hasFlag(0x02) && b.hasFlag(0x02)) ||
			(a.hasFlag(0x04) && b.hasFlag(0x04)) ||
			(a.hasFlag(0x08) && b.hasFlag(0x08)));
	}

	/**
	 * Creates a BorderStyle that has same props as the specified
	 * other one but different flags
	 */
	private static BorderStyle withStyle(BorderStyle other, int flags)
	{
		// Compound styles keep their first and second parts and their priority; other styles keep
		// only the priority.
		if (other.isCompound())
		{
			return BorderStyle.createCompound(other.getFirst(),
				other.getSecond(),flags,
				other.getPriority());
		}
		return BorderStyle.create(flags,other.getPriority());
	}

	/**
	 * Adds a border piece to the collection
	 */
	public static Collection addBorder(Diagram diagram,Edge edge,Collection list,boolean start)
	{
		BorderSide bs = null;
		if (start)
		{
			// retrieve primary attribute as border style
			bs = BorderSide.startSide(diagram,edge);
			diagram.getDistances(edge).getStartDistance();
		}
		else
		{
			// retrieve secondary style
			bs = BorderSide.endSide(diagram,edge);
			diagram.getDistances(edge).getEndDistance();
		}
		// if a border side is found, add its style
		BorderStyle style = null;
		// With no border side found the list is returned unchanged, possibly null; a null list is
		// replaced only when a style is added.
		if (bs!=null)
		{
			style = BorderStyle.of(bs);
			// A merged side gets a style built from that end's distance range, with the same
			// flags.
			if (bs.isMerged())
			{
				// find distances
				Distance dist = (start) ?
					diagram.getDistances(edge).getStartDistance() : diagram.getDistances(edge).getEndDistance();
				// use the distances for a merged border
				style = BorderStyle.createMerged(dist.start,dist.end,style.getFlags());
			}
			if (list==null)
			{
				list = new ArrayList(1);
			}
			list.add(style);
		}
		return list;
	}
}
