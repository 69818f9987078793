package com.lanrobex.office.powerpoint.drawingml;

import org.xml.sax.Attributes;

/**
 * sRGB colour given as hex text such as "FF8000".
 */
public final class SRgbColor extends TransformedColor {
	public String value;

	@Override
	public final void readAttributes(Attributes attrs) {
		value = attrs.getValue("val");
	}
}
