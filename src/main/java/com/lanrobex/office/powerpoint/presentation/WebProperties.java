/*
 * Reads web publishing options from attributes into public fields: six boolean flags and three
 * strings, each keeping its initializer value when the attribute is absent. The only accepted
 * child, the extension list, is created and stored by getChild. Boolean attributes count as true
 * only for "1" or "true" in any letter case.
 */
package com.lanrobex.office.powerpoint.presentation;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

public final class WebProperties extends XmlElementHandler {

	public boolean showAnimation = false;
	public boolean resizeGraphics = true;
	public boolean allowPng = false;
	public boolean relyOnVml = false;
	public boolean organizeInFolders = true;
	public boolean useLongFilenames = true;
	/**
	 * Image size and color mode keep their string defaults unless "imgSz" or "clr" is present,
	 * while encoding stays null when absent.
	 */
	public String imageSize = "800x600";
	public String encoding;
	public String colorMode = "whiteTextOnBlack";
	public ExtensionList extensions;

	@Override
	public final void readAttributes(Attributes attrs) {
		String value = attrs.getValue("showAnimation");
		if (value != null) {
			showAnimation = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("resizeGraphics");
		if (value != null) {
			resizeGraphics = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("allowPng");
		if (value != null) {
			allowPng = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("relyOnVml");
		if (value != null) {
			relyOnVml = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("organizeInFolders");
		if (value != null) {
			organizeInFolders = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("useLongFilenames");
		if (value != null) {
			useLongFilenames = Boolean.parseBoolean(value) || "1".equals(value);
		}
		value = attrs.getValue("imgSz");
		if (value != null) {
			imageSize = new String(value);
		}
		value = attrs.getValue("encoding");
		if (value != null) {
			encoding = new String(value);
		}
		value = attrs.getValue("clr");
		if (value != null) {
			colorMode = new String(value);
		}
	}

	@Override
	public final XmlElementHandler getChild(String name) {
		if ("extLst".equals(name)) {
			// A second extension list replaces the first; any other child name throws
			// RuntimeException with the element name in its message.
			return extensions = new ExtensionList();
		} else {
			throw new RuntimeException("Element 'CT_WebProperties' sholdn't have child element '" + name + "'!");
		}
	}

}
