package com.lanrobex.office.powerpoint.properties;

/**
 * One colour; colorIndex is the theme colour index when the colour came from the theme, else
 * null.
 */
public final class SolidFill extends FillFormat {
	public final Color2 color;
	public final IntValue colorIndex;

	public SolidFill(Color2 color) {
		this(color, null);
	}

	public SolidFill(Color2 color, IntValue colorIndex) {
		this.color = color;
		this.colorIndex = colorIndex;
	}
}
