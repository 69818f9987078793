/*
 * Maps one table style element onto fields: styleId and styleName from attributes, tblBg to a
 * Background, and each of thirteen part elements to its own TablePartStyleDefinition. Each
 * recognised child creates a fresh handler and stores it in its field before returning it, so the
 * field refers to the handler that reads that element. A repeated element replaces the earlier
 * one.
 */
package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for one table style: id, name, background and the styles of the table parts. A part
 * the style leaves out stays null.
 */
public final class TableStyleDefinition extends XmlElementHandler {
	public String styleId;
	public String styleName;
	public Background background;
	public TablePartStyleDefinition wholeTable, band1Horizontal, band2Horizontal, band1Vertical,
			band2Vertical, lastColumn, firstColumn, lastRow, southEastCell, southWestCell, firstRow,
			northEastCell, northWestCell;

	@Override
	public final void readAttributes(Attributes attrs) {
		// Both values are null when their attribute is absent.
		styleId = attrs.getValue("styleId");
		styleName = attrs.getValue("styleName");
	}

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("tblBg".equals(name)) {
			return background = new Background();
		} else if ("wholeTbl".equals(name)) {
			return wholeTable = new TablePartStyleDefinition();
		} else if ("band1H".equals(name)) {
			return band1Horizontal = new TablePartStyleDefinition();
		} else if ("band2H".equals(name)) {
			return band2Horizontal = new TablePartStyleDefinition();
		} else if ("band1V".equals(name)) {
			return band1Vertical = new TablePartStyleDefinition();
		} else if ("band2V".equals(name)) {
			return band2Vertical = new TablePartStyleDefinition();
		} else if ("lastCol".equals(name)) {
			return lastColumn = new TablePartStyleDefinition();
		} else if ("firstCol".equals(name)) {
			return firstColumn = new TablePartStyleDefinition();
		} else if ("lastRow".equals(name)) {
			return lastRow = new TablePartStyleDefinition();
		} else if ("seCell".equals(name)) {
			return southEastCell = new TablePartStyleDefinition();
		} else if ("swCell".equals(name)) {
			return southWestCell = new TablePartStyleDefinition();
		} else if ("firstRow".equals(name)) {
			return firstRow = new TablePartStyleDefinition();
		} else if ("neCell".equals(name)) {
			return northEastCell = new TablePartStyleDefinition();
		} else if ("nwCell".equals(name)) {
			return northWestCell = new TablePartStyleDefinition();
		}
		// Unmatched names fall to the base handler, and no field is set for them.
		return super.createChild(name);
	}

	/**
	 * Table background: a fill given directly or by reference to the theme.
	 */
	public static class Background extends XmlElementHandler {
		/**
		 * Both can be set when a background holds both a fill and a fillRef child; this class
		 * picks neither.
		 */
		public FillProperties fill;
		public StyleMatrixRef fillRef;

		@Override
		public XmlElementHandler createChild(String name) {
			// CellStyle subclasses Background and delegates to this method after checking for
			// tcBdr, so cell styles read fill and fillRef the same way.
			if ("fill".equals(name)) {
				return fill = new FillProperties();
			} else if ("fillRef".equals(name)) {
				return fillRef = new StyleMatrixRef();
			}
			return super.createChild(name);
		}
	}
}
