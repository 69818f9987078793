/*
 * Reads a pattern fill's preset name from the prst attribute and builds a colour handler for an
 * fgClr or bgClr child; other children go to the base handler.
 */
package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.drawingml.LineColorChoice;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for a pattern fill: preset name and the two colours.
 */
public final class PatternFillProperties extends XmlElementHandler {
	public String preset;
	public LineColorChoice foreground;
	public LineColorChoice background;

	@Override
	public final void readAttributes(Attributes attrs) {
		preset = attrs.getValue("prst");
	}

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("fgClr".equals(name)) {
			// A repeated fgClr or bgClr replaces the earlier handler, so the last one wins.
			return foreground = new LineColorChoice();
		} else if ("bgClr".equals(name)) {
			return background = new LineColorChoice();
		}
		return super.createChild(name);
	}
}
