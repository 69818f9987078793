/*
 * Holds the six lock flags of a graphical object frame, filled by the XmlElementHandler parser.
 * readAttributes sets the flags from the element's attributes, and createChild is then called for
 * each nested element, where only extLst is allowed. All flags default to false.
 */
package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * 
 * Graphical Object Selection Lock
 *
 */
public final class GraphicalObjectFrameLocking extends XmlElementHandler {

	/**
	 * Extension List with Future Feature Data
	 */
	public ExtensionList extLst;
	
	/**
	 * Locked
	 */
	public boolean noGroup = false;
	
	/**
	 * Locked
	 */
	public boolean noDrilldown = false;
	
	/**
	 * Locked
	 */
	public boolean noSelect = false;
	
	/**
	 * Locked
	 */
	public boolean noChangeAspect = false;
	
	/**
	 * Locked
	 */
	public boolean noMove = false;
	
	/**
	 * Locked
	 */
	public boolean noResize = false;

	/**
	 * A flag changes only if its attribute is present. "true" in any case or "1" gives true, and
	 * any other text gives false, so noDrilldown="0" leaves it false.
	 */
	@Override
	public final void readAttributes(Attributes attributes) {
		
		// Read the properties
		String s;
		
		if ((s = attributes.getValue("noGrp")) != null) {
			noGroup = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noDrilldown")) != null) {
			noDrilldown = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noSelect")) != null) {
			noSelect = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noChangeAspect")) != null) {
			noChangeAspect = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noMove")) != null) {
			noMove = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noResize")) != null) {
			noResize = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
	}

	/**
	 * extLst is the only accepted child, and a repeated one replaces the stored list. Any other
	 * name throws a RuntimeException.
	 */
	@Override
	public final XmlElementHandler createChild(String name) {
		if ("extLst".equals(name)) {
			extLst = new ExtensionList();
			return extLst;
		}
		throw new RuntimeException(
				"Element 'CT_GraphicalObjectFrameLocking' sholdn't have child element '" + name + "'!");
	}

}
