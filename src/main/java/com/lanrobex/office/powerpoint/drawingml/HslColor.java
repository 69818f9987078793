package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * HSL colour: hue in 60000ths of a degree, saturation and luminance in 1000ths of a percent.
 */
public final class HslColor extends XmlElementHandler {
	public int hue;
	public int saturation;
	public int luminance;

	@Override
	public final void readAttributes(Attributes attrs) {
		hue = Integer.parseInt(attrs.getValue("hue"));
		saturation = Integer.parseInt(attrs.getValue("sat"));
		luminance = Integer.parseInt(attrs.getValue("lum"));
	}
}
