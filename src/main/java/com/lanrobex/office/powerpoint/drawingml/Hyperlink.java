/*
 * Holds one hyperlink: its relationship id, target and display strings, three behaviour flags, and
 * an optional sound and extension list read from nested elements. The parser calls readAttributes
 * first and then createChild for each child element. String fields stay null when their attributes
 * are absent.
 */
package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * 
 * Hyperlink
 *
 */
public final class Hyperlink extends XmlElementHandler {
	
	/**
	 * Hyperlink Relationship Id
	 */
	public String relationshipId;
	
	/**
	 * URL Invalid
	 */
	public String invalidUrl;
	
	/**
	 * Action
	 */
	public String action;
	
	/**
	 * Target Frame
	 */
	public String targetFrame;
	
	/**
	 * Hyperlink Tool Tip
	 */
	public String tooltip;
	
	/**
	 * History
	 */
	public boolean history = true;
	
	/**
	 * Highlight Click
	 */
	public boolean highlightClick = false;
	
	/**
	 * End Sound
	 */
	public boolean endSound = false;
	
	/**
	 * In-line Hyperlink Sound
	 */
	public SoundReference sound;
	
	/**
	 * Hyperlink Extension
	 */
	public ExtensionList extLst;
	
	@Override
	public final void readAttributes(Attributes attributes) {
		// Read the properties
		String s;
		// The relationship id is in this namespace, so it is looked up by namespace URI and local
		// name "id" rather than by its prefixed name. The other attributes are read by plain name.
		String ns = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
		
		if ((s = attributes.getValue(ns, "id")) != null) {
			relationshipId = new String(s);
		}

		if ((s = attributes.getValue("invalidUrl")) != null) {
			invalidUrl = new String(s);
		}
		
		if ((s = attributes.getValue("action")) != null) {
			action = new String(s);
		}
		
		if ((s = attributes.getValue("tgtFrame")) != null) {
			targetFrame = new String(s);
		}
		
		if ((s = attributes.getValue("tooltip")) != null) {
			tooltip = new String(s);
		}
		
		// history starts true, so it turns false only when the attribute is present with something
		// other than "true" (any case) or "1", as in history="0".
		if ((s = attributes.getValue("history")) != null) {
			history = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("highlightClick")) != null) {
			highlightClick = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("endSnd")) != null) {
			endSound = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
	}

	/**
	 * Only snd and extLst are accepted. Each creates a new handler kept in its field, and anything
	 * else throws a RuntimeException.
	 */
	@Override
	public final XmlElementHandler createChild(String name) {
		
		if ("snd".equals(name)) {
			sound = new SoundReference();
			return sound;
		}
		
		if ("extLst".equals(name)) {
			extLst = new ExtensionList();
			return extLst;
		}
		
		throw new RuntimeException(
				"Element 'CT_Hyperlink' sholdn't have child element '" + name + "'!");
	}

}
