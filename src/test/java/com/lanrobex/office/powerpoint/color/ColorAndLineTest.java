/*
 * Checks how DrawingML colour choices and line outlines are converted into the library's colour
 * and line property objects. Each case parses a small XML string with the element handlers,
 * converts it, and inspects the result by field or by property key.
 */
package com.lanrobex.office.powerpoint.color;

import static org.junit.Assert.*;

import com.lanrobex.office.powerpoint.ColorType;
import com.lanrobex.office.powerpoint.document.ThemeColorSlot;
import com.lanrobex.office.powerpoint.drawingml.ColorChoice;
import com.lanrobex.office.powerpoint.drawingml.LineColorChoice;
import com.lanrobex.office.powerpoint.drawingml.ShapeColorChoice;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.OutlineDefinition;
import com.lanrobex.office.powerpoint.properties.*;
import com.lanrobex.office.powerpoint.properties.types.*;
import com.lanrobex.office.powerpoint.util.XmlElementHandler;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ColorAndLineTest {

	public static <T extends XmlElementHandler> T read(String xml, T root) throws Exception {
		return XmlElementHandler.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), root);
	}

	private static com.lanrobex.office.powerpoint.graphics.Color2 color(String child) throws Exception {
		// Wrapping the child in <c> makes it the element the choice handler reads.
		return ColorConverter.colorFromChoice(read("<c>" + child + "</c>", new ColorChoice()));
	}

	@Test
	public void colourChoiceConverted() throws Exception {
		// Each colour here without an alpha modifier is expected with alpha FF.
		assertEquals(0xFFFF8000, color("<srgbClr val='FF8000'/>").argb);
		assertEquals(0xFFFF9503, color("<scrgbClr r='100000' g='30000' b='100'/>").argb);
		// The hue is in 60000ths of a degree, so 14400000 is 240 degrees: pure blue at full
		// saturation and half lightness.
		assertEquals(0xFF0000FF, color("<hslClr hue='14400000' sat='100000' lum='50000'/>").argb);
		// lastClr supplies the colour; without it the type is Stub.
		assertEquals(0xFFAABBCC, color("<sysClr val='window' lastClr='AABBCC'/>").argb);
		assertEquals(ColorType.Stub, color("<sysClr val='window'/>").type);
		// Only the slot is checked, so the lumMod modifier does not enter this assertion.
		assertEquals(ThemeColorSlot.Accent2, color("<schemeClr val='accent2'><lumMod val='75000'/></schemeClr>").slot);
		assertEquals(0xFFF0F8FF, color("<prstClr val='aliceBlue'/>").argb);
		// An element of no known colour kind yields null rather than an exception.
		assertNull(color("<unknownClr/>"));
		// The first listed kind wins when several are given.
		assertEquals(0xFF000001, color("<prstClr val='red'/><srgbClr val='000001'/>").argb);
	}

	@Test
	public void onlyTheShapeVariantAppliesTheFirstAlpha() throws Exception {
		String xml = "<c><srgbClr val='00FF00'><alpha val='50000'/><alpha val='10000'/></srgbClr></c>";
		// The first alpha, 50000 of 100000, gives alpha 0x80 and the second is ignored; the line
		// variant keeps full alpha.
		assertEquals(0x8000FF00, ColorConverter.colorFromShapeChoice(read(xml, new ShapeColorChoice())).argb);
		assertEquals(0xFF00FF00, ColorConverter.colorFromLineChoice(read(xml, new LineColorChoice())).argb);
	}

	@Test
	public void badColourTextThrows() throws Exception {
		// Both must fail as number parsing: a non-hex digit, and a value of eight digits rather
		// than six.
		for (String child : new String[] {"<srgbClr val='GG0000'/>", "<srgbClr val='80FF0000'/>"}) {
			try {
				color(child);
				fail(child);
			} catch (NumberFormatException expected) {
			}
		}
		// NumberFormatException extends IllegalArgumentException, so this loop also passes on a
		// parse error, while the loop above accepts only the narrower one.
		for (String child : new String[] {"<schemeClr val='accent9'/>", "<prstClr val='nope'/>"}) {
			try {
				color(child);
				fail(child);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	private static Object enumAt(LineProperties p, int key) {
		// A key with no value makes this throw, so a null result means the key holds an EnumValue
		// whose value is null.
		return ((EnumValue) p.get(key)).value;
	}

	@Test
	public void lineConverted() throws Exception {
		LineProperties p = LineConverter.toLineProperties(read("<ln w='12700' cap='rnd' cmpd='dbl' algn='in'>"
				+ "<solidFill><schemeClr val='accent2'/></solidFill><prstDash val='lgDash'/><miter lim='800000'/>"
				+ "<headEnd type='triangle' w='lg' len='sm'/><tailEnd type='bogus'/></ln>", new OutlineDefinition()));
		// The width arrives unchanged, in EMU, the DrawingML length unit.
		assertEquals(12700, ((LengthValue) p.get(1801)).value);
		assertEquals(LineCapType.Round, enumAt(p, 1813));
		assertEquals(CompoundLineType.DOUBLE_LINES, enumAt(p, 1802));
		assertEquals(PenAlignment.INSET, enumAt(p, 1814));
		SolidFill fill = (SolidFill) p.get(1804);
		assertEquals(ThemeColorSlot.Accent2, fill.color.slot);
		assertEquals(ThemeColorSlot.Accent2.ordinal(), fill.colorIndex.value);
		assertSame(LineDash.LG_DASH, p.get(1803));
		assertEquals(800000, ((IntValue) p.get(1812)).value);
		// No join element is given, so key 1811 stays empty.
		assertNull(p.get(1811));
		assertEquals(ArrowHeadType.TRIANGLE, enumAt(p, 1805));
		// len fills the ArrowLength key and w the ArrowWidth key.
		assertEquals(ArrowLength.Small, enumAt(p, 1806));
		assertEquals(ArrowWidth.Large, enumAt(p, 1807));
		// The unknown tail type is kept as an EnumValue with a null value, while the next tail key
		// is absent altogether.
		assertNull(enumAt(p, 1808));
		assertNull(p.get(1809));
	}

	@Test
	public void lineFallbacksAndFillKinds() throws Exception {
		LineProperties p = LineConverter.toLineProperties(read("<ln w='0' cap='odd' cmpd='odd' algn='odd'><pattFill>"
				+ "<fgClr><srgbClr val='FF0000'/></fgClr><bgClr><srgbClr val='0000FF'/></bgClr></pattFill>"
				+ "<prstDash val='odd'/><round/></ln>", new OutlineDefinition()));
		// A zero width is stored as no width.
		assertNull(p.get(1801));
		assertEquals(LineCapType.Square, enumAt(p, 1813));
		assertEquals(CompoundLineType.SINGLE_LINE, enumAt(p, 1802));
		assertEquals(PenAlignment.CENTER, enumAt(p, 1814));
		PatternFill pattern = (PatternFill) p.get(1804);
		// A pattern fill without prst falls back to Pct5.
		assertEquals(PatternType.Pct5, pattern.pattern);
		assertEquals(0xFF0000FF, pattern.background.argb);
		assertEquals(0xFFFF0000, pattern.foreground.argb);
		assertSame(LineDash.SOLID, p.get(1803));
		assertEquals(LineJoinType.Round, enumAt(p, 1811));

		p = LineConverter.toLineProperties(read("<ln><gradFill><gsLst><gs pos='0'><srgbClr val='000000'/></gs>"
				+ "<gs pos='100000'><srgbClr val='FFFFFF'/></gs></gsLst></gradFill><custDash/></ln>", new OutlineDefinition()));
		// A gradient with neither lin nor path gives no fill, and an empty custDash gives a dash
		// with a null pattern.
		assertNull(p.get(1804));
		assertNull(((CustomLineDash) p.get(1803)).pattern);

		p = LineConverter.toLineProperties(read("<ln><gradFill><gsLst><gs pos='0'><srgbClr val='000000'/></gs>"
				+ "<gs pos='100000'><srgbClr val='FFFFFF'/></gs></gsLst><lin ang='5400000' scaled='1'/></gradFill></ln>",
				new OutlineDefinition()));
		GradientFill gradient = (GradientFill) p.get(1804);
		assertArrayEquals(new int[] {0, 100000}, gradient.positions);
		assertEquals(0xFFFFFFFF, gradient.colors[1].argb);
		assertEquals(5400000, gradient.angle);
		assertNull(gradient.path);

		// With noFill first, the later pattFill is ignored.
		assertSame(NoFill.getInstance(), LineConverter.toLineProperties(read("<ln><noFill/><pattFill prst='cross'/></ln>",
				new OutlineDefinition())).get(1804));
	}
}
