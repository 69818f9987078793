package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Preset colour named as in the preset list, such as "aliceBlue".
 */
public final class PresetColorElement extends XmlElementHandler {
	public String value;

	@Override
	public final void readAttributes(Attributes attrs) {
		value = attrs.getValue("val");
	}
}
