/*
 * Reads the attributes of an OLE chart build element into public fields. Two attributes are
 * required, and the rest fall back to their initializer values. The element takes no children, so
 * getChild always throws.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class OleBuildChartTimeNode extends XmlElementHandler {

	public String shapeId;
	public boolean uiExpand = false;
	public String build = "allAtOnce";
	public boolean animateBackground = true;
	public long groupId;

	@Override
	public final void readAttributes(Attributes attrs) {
		// "spid" and "grpId" are required attributes
		String value = attrs.getValue("spid");
		// Without "spid" the value is null and new String throws NullPointerException; a missing
		// "grpId" makes Long.parseLong throw NumberFormatException.
		shapeId = new String(value);
		value = attrs.getValue("grpId");
		groupId = Long.parseLong(value);
		value = attrs.getValue("uiExpand");
		if (value != null) {
			uiExpand = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("bld");
		if (value != null) {
			build = new String(value);
		}
		value = attrs.getValue("animBg");
		if (value != null) {
			animateBackground = Boolean.parseBoolean(value) || "1".equals(value);
		}
	}

	@Override
	public final XmlElementHandler getChild(String name) {
		throw new RuntimeException("Element 'CT_TLOleBuildChart' sholdn't have child element '" + name + "'!");
	}

}
