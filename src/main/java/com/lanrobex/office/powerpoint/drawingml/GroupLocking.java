/*
 * Holds the seven lock flags of a group shape, noUngroup among them. The XmlElementHandler parser
 * passes the element's attributes to readAttributes, then asks createChild for a handler for each
 * nested element. Only extLst is accepted and stored, and all flags start false.
 */
package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * 
 * Group Shape Locking Properties
 *
 */
public final class GroupLocking extends XmlElementHandler {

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
	public boolean noUngroup = false;
	
	/**
	 * Locked
	 */
	public boolean noSelect = false;
	
	/**
	 * Locked
	 */
	public boolean noRotate = false;
	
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
	 * Absent attributes keep the false default. A present value is true only if it is "true"
	 * ignoring case or exactly "1". "noUngrp" maps to noUngroup and "noRot" to noRotate.
	 */
	@Override
	public final void readAttributes(Attributes attributes) {
		
		// Read the properties
		String s;
		
		if ((s = attributes.getValue("noGrp")) != null) {
			noGroup = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noUngrp")) != null) {
			noUngroup = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noSelect")) != null) {
			noSelect = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noRot")) != null) {
			noRotate = Boolean.parseBoolean(s) || "1".equals(s);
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
	 * Returns a new ExtensionList stored in extLst, replacing any earlier one. Any other name
	 * throws a RuntimeException.
	 */
	@Override
	public final XmlElementHandler createChild(String name) {
		if ("extLst".equals(name)) {
			extLst = new ExtensionList();
			return extLst;
		}
		throw new RuntimeException(
				"Element 'CT_GroupLocking' sholdn't have child element '" + name + "'!");
	}

}
