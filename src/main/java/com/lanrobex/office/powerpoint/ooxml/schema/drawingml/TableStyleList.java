package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Root handler of a table styles part: the styles in document order.
 */
public final class TableStyleList extends XmlElementHandler {
	public final List<TableStyleDefinition> styles = new ArrayList<TableStyleDefinition>();

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("tblStyle".equals(name)) {
			TableStyleDefinition style = new TableStyleDefinition();
			styles.add(style);
			return style;
		}
		return super.createChild(name);
	}
}
