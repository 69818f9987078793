/*
 * Reads three snapping and guide flags from attributes, each kept at its default unless present.
 * getChild creates the view-properties and guide-list handlers for the two child elements it
 * accepts and throws RuntimeException for any other.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class SlideViewProperties extends XmlElementHandler {

	public boolean snapToGrid = true;
	public boolean snapToObjects = false;
	public boolean showGuides = false;
	public ViewProperties viewProperties;
	public GuideList guides;

	@Override
	public final void readAttributes(Attributes attrs) {
		String value = attrs.getValue("snapToGrid");
		if (value != null) {
			// A present "snapToGrid" that is neither "1" nor "true" in any case switches snapping
			// off, since the default is true.
			snapToGrid = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("snapToObjects");
		if (value != null) {
			snapToObjects = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("showGuides");
		if (value != null) {
			showGuides = Boolean.parseBoolean(value) || "1".equals(value);
		}
	}

	@Override
	public final XmlElementHandler getChild(String name) {
		if ("cViewPr".equals(name)) {
			return viewProperties = new ViewProperties();
		} else if ("guideLst".equals(name)) {
			return guides = new GuideList();
		} else {
			throw new RuntimeException("Element 'CT_CommonSlideViewProperties' sholdn't have child element '" + name + "'!");
		}
	}

}
