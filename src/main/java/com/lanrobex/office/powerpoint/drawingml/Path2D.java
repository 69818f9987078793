/*
 * Holds one path of a shape's geometry: its size, fill mode, stroke and extrusion flags, and the
 * ordered list of drawing commands. readAttributes sets the single-value fields. createChild turns
 * each nested element into a command handler and appends it, so pathCommands follows document
 * order.
 */
package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 
 * Vector Path Defining Shape Geometry
 *
 */
public final class Path2D extends XmlElementHandler {

	/**
	 * Path Drawing Command Container
	 */
	public List pathCommands = new ArrayList();
	
	/**
	 * Width
	 */
	public long width = 0;
	
	/**
	 * Height
	 */
	public long height = 0;
	
	/**
	 * Fill
	 */
	public String fill = "norm";
	
	/**
	 * Stroke
	 */
	public boolean stroke = true;

	/**
	 * Extrusion OK
	 */
	public boolean extrusionOk = true;
	
	@Override
	public final void readAttributes(Attributes attributes) {
		// Read the properties
		String s;

		// Long.parseLong throws NumberFormatException on non-integer text, and an absent w or h
		// keeps 0.
		if ((s = attributes.getValue("w")) != null) {
			width = Long.parseLong(s);
		}
		
		if ((s = attributes.getValue("h")) != null) {
			height = Long.parseLong(s);
		}
		
		// fill is stored as given without checking against any set of values, and it stays "norm"
		// when absent.
		if ((s = attributes.getValue("fill")) != null) {
			fill = new String(s);
		}
		
		if ((s = attributes.getValue("stroke")) != null) {
			stroke = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("extrusionOk")) != null) {
			extrusionOk = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
	}

	/**
	 * Unknown names throw before anything is added, so the list holds only the six command kinds,
	 * in the order their elements appear.
	 */
	@Override
	public final XmlElementHandler createChild(String name) {
		XmlElementHandler cmd;
		
		if ("close".equals(name)) {
			cmd = new ClosePath();
		} else if ("moveTo".equals(name)) {
			cmd = new MoveTo();
		} else if ("lnTo".equals(name)) {
			cmd = new LineTo();
		} else if ("arcTo".equals(name)) {
			cmd = new ArcTo();
		} else if ("quadBezTo".equals(name)) {
			cmd = new QuadBezierTo();
		} else if ("cubicBezTo".equals(name)) {
			cmd = new CubicBezierTo();
		} else {
			throw new RuntimeException(
					"Element 'CT_Path2D' sholdn't have child element '" + name + "'!");
		}
		
		pathCommands.add(cmd);
		return cmd;
	}

}
