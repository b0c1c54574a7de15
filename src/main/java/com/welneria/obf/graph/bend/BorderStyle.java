/*
 * Immutable border side flags with a priority; a compound style also carries a range from first to
 * second. Instances come only from the static factories: ofFlags and of give a plain style of
 * priority 0 with range 0 to 0, create sets the priority, and createMerged is compound with
 * priority 0. of copies the flag bits of a BorderSide.
 */
package com.welneria.obf.graph.bend;

/**
 * Border flags with a priority; a compound style also spans the range first to second.
 */
public class BorderStyle
{
	public static final Object PRIMARY_KEY = "BorderStyle#PRIMARY";
	public static final Object SECONDARY_KEY = "BorderStyle#SECONDARY";

	private final int flags, priority;
	private final boolean compound;
	private final double first, second;

	/**
	 * Private, so every style is made by one of the factories.
	 */
	private BorderStyle(int flags, int priority, boolean compound, double first, double second)
	{
		this.flags = flags;
		this.priority = priority;
		this.compound = compound;
		this.first = first;
		this.second = second;
	}

	public static BorderStyle ofFlags(int flags)
	{
		return create(flags, 0);
	}

	public static BorderStyle of(BorderSide side)
	{
		return ofFlags(side.flags);
	}

	public static BorderStyle create(int flags, int priority)
	{
		return new BorderStyle(flags, priority, false, 0, 0);
	}

	public static BorderStyle createCompound(double first, double second, int flags, int priority)
	{
		return new BorderStyle(flags, priority, true, first, second);
	}

	public static BorderStyle createMerged(double first, double second, int flags)
	{
		return createCompound(first, second, flags, 0);
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean hasFlag(int flag)
	{
		// True if any bit of flag is set: with flags 0x05, hasFlag(0x04) is true and hasFlag(0x0A)
		// is false.
		return (flags & flag) != 0;
	}

	public boolean isCompound()
	{
		return compound;
	}

	public double getFirst()
	{
		return first;
	}

	public double getSecond()
	{
		return second;
	}

	public int getPriority()
	{
		return priority;
	}
}
