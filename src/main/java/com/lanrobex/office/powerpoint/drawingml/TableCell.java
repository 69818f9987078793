/*
 * Holds one table cell: its text body, cell properties, extension list, how many rows and grid
 * columns it spans, and two merge flags. readAttributes sets the spans and flags, and createChild
 * builds the three child handlers as the parser reaches them.
 */
package com.lanrobex.office.powerpoint.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * 
 * Table Cell
 *
 */
public final class TableCell extends XmlElementHandler {

	/**
	 * Text Body
	 */
	public TextBody textBody;
	
	/**
	 * Table Cell Properties
	 */
	public TableCellProperties tableCellProperties;
	
	/**
	 * Row Spans
	 */
	public int rowSpan = 1;
	
	/**
	 * Number of Grid Columns Spanned 
	 */
	public int gridSpan = 1;
	
	/**
	 * Horizontal Merge
	 */
	public boolean hMerge = false;
	
	/**
	 * Vertical Merge
	 */
	public boolean vMerge = false;
	
	/**
	 * Extensions List
	 */
	public ExtensionList extLst;
	
	@Override
	public final void readAttributes(Attributes attributes) {
		String s;
		
		// Both spans default to 1 when absent. Integer.parseInt throws NumberFormatException on
		// text such as "2.0".
		if ((s = attributes.getValue("rowSpan")) != null) {
			rowSpan = Integer.parseInt(s);
		}
		
		if ((s = attributes.getValue("gridSpan")) != null) {
			gridSpan = Integer.parseInt(s);
		}
		
		if ((s = attributes.getValue("hMerge")) != null) {
			hMerge = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
		if ((s = attributes.getValue("vMerge")) != null) {
			vMerge = Boolean.parseBoolean(s) || "1".equals(s);
		}
		
	}

	/**
	 * txBody, tcPr and extLst each get a new handler stored in their field, replacing any earlier
	 * one. Other names throw a RuntimeException.
	 */
	@Override
	public final XmlElementHandler createChild(String name) {
		if ("txBody".equals(name)) {
			textBody = new TextBody();
			return textBody;
		}
		if ("tcPr".equals(name)) {
			tableCellProperties = new TableCellProperties();
			return tableCellProperties;
		}
		
		if ("extLst".equals(name)) {
			extLst = new ExtensionList();
			return extLst;
		}
		
		throw new RuntimeException(
				"Element 'CT_TableCell' sholdn't have child element '" + name + "'!");
	}

}
