package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Theme colour named by its scheme slot, such as "accent1".
 */
public final class SchemeColor extends XmlElementHandler {
	public String value;

	@Override
	public final void readAttributes(Attributes attrs) {
		value = attrs.getValue("val");
	}
}
