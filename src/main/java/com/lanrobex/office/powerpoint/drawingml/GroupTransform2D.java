/*
 * Holds the placement of a group: its own offset and size, the offset and size of its child
 * coordinate space, a rotation, and two flip flags. readAttributes sets the rotation and flips,
 * and createChild creates the four position objects as the parser meets their elements.
 */
package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * 
 * Group Transform 2D
 *
 */
public final class GroupTransform2D extends XmlElementHandler {

	/**
	 * Offset
	 */
	public Point2D offset;
	
	/**
	 * Extents
	 */
	public Extent2D extent;
	
	/**
	 * Offset for Children
	 */
	public Point2D childOffset;
	
	/**
	 * Extents for Children
	 */
	public Extent2D childExtent;
	
	/**
	 * Rotation
	 */
	public int rotation = 0;
	
	/**
	 * Horizontal Flip
	 */
	public boolean flipH = false;
	
	/**
	 * Vertical Flip
	 */
	public boolean flipV = false;

	@Override
	public final void readAttributes(Attributes attributes) {
		
		// Read the properties
		String s;
		
		// Integer.parseInt throws NumberFormatException on non-integer text such as "45.5", and an
		// absent rot keeps 0. The flips are true for "true" in any case or "1".
		if ((s = attributes.getValue("rot")) != null) {
			rotation = Integer.parseInt(s);
		}
		
		if ((s = attributes.getValue("flipH")) != null) {
			flipH = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("flipV")) != null) {
			flipV = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
	}

	/**
	 * Each of off, ext, chOff and chExt gets a new object stored in its field, and an element left
	 * out keeps its field null.
	 */
	@Override
	public final XmlElementHandler createChild(String name) {

		if ("off".equals(name)) {
			offset = new Point2D();
			return offset;
		}
		
		if ("ext".equals(name)) {
			extent = new Extent2D();
			return extent;
		}
		
		if ("chOff".equals(name)) {
			childOffset = new Point2D();
			return childOffset;
		}
		
		if ("chExt".equals(name)) {
			childExtent = new Extent2D();
			return childExtent;
		}
		
		throw new RuntimeException(
				"Element 'CT_GroupTransform2D' sholdn't have child element '" + name + "'!");
	}

}
