package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * An alpha transform: the opacity in 1000ths of a percent, 100000 being opaque.
 */
public final class AlphaValue extends XmlElementHandler {
	public int value = 100000;

	@Override
	public final void readAttributes(Attributes attrs) {
		String s = attrs.getValue("val");
		if (s != null) {
			value = Integer.parseInt(s);
		}
	}
}
