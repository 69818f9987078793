package com.lanrobex.office.powerpoint.ooxml.schema.drawingml;

import com.lanrobex.office.powerpoint.drawingml.TextColorChoice;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import org.xml.sax.Attributes;

/**
 * Handler for the style of one table part: text style and cell style.
 */
public final class TablePartStyleDefinition extends XmlElementHandler {
	public TextStyle textStyle;
	public CellStyle cellStyle;

	@Override
	public final XmlElementHandler createChild(String name) {
		if ("tcTxStyle".equals(name)) {
			return textStyle = new TextStyle();
		} else if ("tcStyle".equals(name)) {
			return cellStyle = new CellStyle();
		}
		return super.createChild(name);
	}

	/**
	 * Cell text style: bold and italic as "on", "off" or "def" (null when absent), the text
	 * colour, and whether a font or font reference is given (kept for presence only).
	 */
	public static final class TextStyle extends TextColorChoice {
		public String bold;
		public String italic;
		public XmlElementHandler font;
		public XmlElementHandler fontRef;

		@Override
		public final void readAttributes(Attributes attrs) {
			bold = attrs.getValue("b");
			italic = attrs.getValue("i");
		}

		@Override
		public final XmlElementHandler createChild(String name) {
			if ("font".equals(name)) {
				return font = SKIP;
			} else if ("fontRef".equals(name)) {
				return fontRef = SKIP;
			}
			return super.createChild(name);
		}
	}

	/**
	 * Cell style: borders, and a fill given directly or by reference to the theme (as a table
	 * background has it).
	 */
	public static final class CellStyle extends TableStyleDefinition.Background {
		public Borders borders;

		@Override
		public final XmlElementHandler createChild(String name) {
			if ("tcBdr".equals(name)) {
				return borders = new Borders();
			}
			return super.createChild(name);
		}
	}

	public static final class Borders extends XmlElementHandler {
		public ThemeableLine left, right, top, bottom, insideHorizontal, insideVertical,
				topLeftToBottomRight, topRightToBottomLeft;

		@Override
		public final XmlElementHandler createChild(String name) {
			if ("left".equals(name)) {
				return left = new ThemeableLine();
			} else if ("right".equals(name)) {
				return right = new ThemeableLine();
			} else if ("top".equals(name)) {
				return top = new ThemeableLine();
			} else if ("bottom".equals(name)) {
				return bottom = new ThemeableLine();
			} else if ("insideH".equals(name)) {
				return insideHorizontal = new ThemeableLine();
			} else if ("insideV".equals(name)) {
				return insideVertical = new ThemeableLine();
			} else if ("tl2br".equals(name)) {
				return topLeftToBottomRight = new ThemeableLine();
			} else if ("tr2bl".equals(name)) {
				return topRightToBottomLeft = new ThemeableLine();
			}
			return super.createChild(name);
		}
	}
}
