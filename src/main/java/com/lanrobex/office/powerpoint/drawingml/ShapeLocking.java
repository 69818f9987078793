/*
 * Holds the eleven lock flags of an ordinary shape, including noTextEdit. The parser hands the
 * element's attributes to readAttributes to set the flags, then calls createChild for each nested
 * element, where only extLst is allowed. Every flag starts false and keeps that value unless its
 * attribute is present.
 */
package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * 
 * Shape Locking Properties
 *
 */
public final class ShapeLocking extends XmlElementHandler {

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
	 * Locked
	 */
	public boolean noEditPoints = false;
	
	/**
	 * Locked
	 */
	public boolean noAdjustHandles = false;
	
	/**
	 * Locked
	 */
	public boolean noChangeArrowheads = false;
	
	/**
	 * Locked
	 */
	public boolean noChangeShapeType = false;
	
	/**
	 * Locked
	 */
	public boolean noTextEdit = false;
	
	/**
	 * A present value sets true when it equals "true" ignoring case or is exactly "1". Any other
	 * text, such as "0", "false" or "on", sets false. The XML names are shortened in places, so
	 * "noGrp" fills noGroup and "noRot" fills noRotate.
	 */
	@Override
	public final void readAttributes(Attributes attributes) {
		// Read the properties
		String s;
		
		if ((s = attributes.getValue("noGrp")) != null) {
			noGroup = Boolean.parseBoolean(s) || "1".equals(s);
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
		
		if ((s = attributes.getValue("noEditPoints")) != null) {
			noEditPoints = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noAdjustHandles")) != null) {
			noAdjustHandles = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noChangeArrowheads")) != null) {
			noChangeArrowheads = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noChangeShapeType")) != null) {
			noChangeShapeType = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("noTextEdit")) != null) {
			noTextEdit = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
	}

	/**
	 * Returns a new ExtensionList for the parser to fill and stores it in extLst, so a repeated
	 * extLst replaces the earlier one. Any other child name throws a RuntimeException, which ends
	 * reading of this element.
	 */
	@Override
	public final XmlElementHandler createChild(String name) {
		if ("extLst".equals(name)) {
			extLst = new ExtensionList();
			return extLst;
		}
		throw new RuntimeException(
				"Element 'CT_ShapeLocking' sholdn't have child element '" + name + "'!");
	}

}
