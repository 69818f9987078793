package com.lanrobex.office.powerpoint.drawingml;

import org.xml.sax.Attributes;

/**
 * Linear (scRGB) colour; each component in 1000ths of a percent.
 */
public final class ScRgbColor extends TransformedColor {
	public int red;
	public int green;
	public int blue;

	@Override
	public final void readAttributes(Attributes attrs) {
		red = Integer.parseInt(attrs.getValue("r"));
		green = Integer.parseInt(attrs.getValue("g"));
		blue = Integer.parseInt(attrs.getValue("b"));
	}
}
