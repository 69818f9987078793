package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import org.xml.sax.Attributes;

/**
 * Reference to an entry of the theme's style matrix by index, with the colour that replaces the
 * entry's placeholder colour.
 */
public final class StyleMatrixRef extends ColorChoice {
	public long index;

	@Override
	public final void readAttributes(Attributes attrs) {
		index = Long.parseLong(attrs.getValue("idx"));
	}
}
