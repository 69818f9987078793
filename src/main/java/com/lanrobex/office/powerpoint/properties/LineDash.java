/*
 * Describes a stroke as dash and gap lengths in turn, measured in multiples of the line width; the
 * constants give the preset patterns, and subclasses such as CustomLineDash supply other patterns
 * through the protected constructor.
 */
package com.lanrobex.office.powerpoint.properties;

/**
 * A dash pattern: dash and gap lengths in turn, in line widths. Solid has no gaps.
 */
public class LineDash extends PropertyValue {
	/**
	 * The empty array has no gaps, so the line is drawn without breaks.
	 */
	public static final LineDash SOLID = new LineDash(new float[0]);
	public static final LineDash DOT = new LineDash(new float[] {1, 3});
	public static final LineDash DASH = new LineDash(new float[] {4, 3});
	public static final LineDash LG_DASH = new LineDash(new float[] {8, 3});
	public static final LineDash DASH_DOT = new LineDash(new float[] {4, 3, 1, 3});
	public static final LineDash LG_DASH_DOT = new LineDash(new float[] {8, 3, 1, 3});
	/**
	 * At a line width of 2, one period is a 16 dash, a 6 gap, a 2 dot, a 6 gap, a 2 dot and a 6
	 * gap.
	 */
	public static final LineDash LG_DASH_DOT_DOT = new LineDash(new float[] {8, 3, 1, 3, 1, 3});
	public static final LineDash SYS_DASH = new LineDash(new float[] {3, 1});
	public static final LineDash SYS_DOT = new LineDash(new float[] {1, 1});
	public static final LineDash SYS_DASH_DOT = new LineDash(new float[] {3, 1, 1, 1});
	public static final LineDash SYS_DASH_DOT_DOT = new LineDash(new float[] {3, 1, 1, 1, 1, 1});

	public final float[] pattern;

	protected LineDash(float[] pattern) {
		this.pattern = pattern;
	}
}
