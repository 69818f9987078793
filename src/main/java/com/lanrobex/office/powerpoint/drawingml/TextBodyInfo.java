package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for a text font element (latin, ea, cs or sym). Absent numbers stay 0.
 */
public final class TextBodyInfo extends XmlElementHandler {
	public String typeface;
	public String panose;
	public int pitchFamily;
	public int charset;

	@Override
	public final void readAttributes(Attributes attrs) {
		typeface = attrs.getValue("typeface");
		panose = attrs.getValue("panose");
		String s = attrs.getValue("pitchFamily");
		if (s != null) {
			pitchFamily = Integer.parseInt(s);
		}
		s = attrs.getValue("charset");
		if (s != null) {
			charset = Integer.parseInt(s);
		}
	}
}
