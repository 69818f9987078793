package com.lanrobex.office.powerpoint.drawingml;

import org.xml.sax.Attributes;

/**
 * System colour, kept by the hex value it last had (empty when the file gives none).
 */
public final class SystemColor extends TransformedColor {
	public char[] lastColor = new char[0];

	@Override
	public final void readAttributes(Attributes attrs) {
		String s = attrs.getValue("lastClr");
		if (s != null) {
			lastColor = s.toCharArray();
		}
	}
}
