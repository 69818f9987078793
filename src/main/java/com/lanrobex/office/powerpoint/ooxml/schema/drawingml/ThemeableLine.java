package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

/**
 * A line given directly (ln) or by reference to the theme's line styles (lnRef).
 */
public final class ThemeableLine extends XmlElementHandler {
	public OutlineDefinition line;
	public StyleMatrixRef lineRef;

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("ln".equals(name)) {
			return line = new OutlineDefinition();
		} else if ("lnRef".equals(name)) {
			return lineRef = new StyleMatrixRef();
		}
		return super.createChild(name);
	}
}
