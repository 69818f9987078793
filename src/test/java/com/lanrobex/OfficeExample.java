/*
 * Prints results of the presentation reader for inspection rather than asserting them. A slide is
 * parsed from a string, a preset arc shape is sized and its guides updated before its first path
 * is read, and two guide formulas go through the value parser.
 */
package com.lanrobex;

import com.lanrobex.office.powerpoint.geometry.ArcTo;
import com.lanrobex.office.powerpoint.geometry.Path;
import com.lanrobex.office.powerpoint.geometry.PathCommand;
import com.lanrobex.office.powerpoint.geometry.preset.ArcGeometry;
import com.lanrobex.office.powerpoint.presentation.Slide;
import com.lanrobex.office.powerpoint.reader.color.OfficeValueParser;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.io.ByteArrayInputStream;

/**
 * Reads a small slide through the handlers, builds a preset shape's outline, parses a guide formula
 * and evaluates one whose operands are numbers.
 */
public final class OfficeExample {

	public static void main(String[] args) throws Exception {
		String xml = "<p:sld xmlns:p='http://schemas.openxmlformats.org/presentationml/2006/main' show='0'>"
				+ "<p:cSld><p:spTree/></p:cSld><p:transition/></p:sld>";
		// The printed fields reflect the show='0' attribute and the empty transition element of
		// this string.
		Slide slide = XmlElementHandler.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), new Slide());
		System.out.println("slide shown: " + slide.show + ", master shapes: " + slide.showMasterShapes
				+ ", has transition: " + (slide.transition != null));

		ArcGeometry shape = new ArcGeometry();
		shape.setSize(200, 400);
		// Guides are computed from the size set above, so they must be updated before the paths
		// are read.
		shape.updateGuides();
		Path outline = (Path) shape.getPaths().get(0);
		for (PathCommand command : outline.getCommands()) {
			System.out.printf("%s to (%.1f, %.1f)", command.getClass().getSimpleName(), command.endX, command.endY);
			if (command instanceof ArcTo) {
				System.out.printf(" around (%.1f, %.1f)", ((ArcTo) command).centerX, ((ArcTo) command).centerY);
			}
			System.out.println();
		}
		System.out.println("bounds: " + shape.getBounds().right + " x " + shape.getBounds().bottom);

		// ss and adj are names, not numbers, so this string is only parsed and the class of the
		// result printed.
		System.out.println("*/ ss adj 100000 parses as "
				+ OfficeValueParser.parseFormula("*/ ss adj 100000").getClass().getSimpleName());
		System.out.println("*/ 100 25000 100000 = "
				+ OfficeValueParser.evaluateFormula("*/ 100 25000 100000".split(" ")));
	}
}
