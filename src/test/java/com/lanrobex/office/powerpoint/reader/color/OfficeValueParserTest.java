package com.lanrobex.office.powerpoint.reader.color;

import static org.junit.Assert.*;

import com.lanrobex.office.powerpoint.drawingml.TextBodyInfo;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaConstantOperand;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaLiteral;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaReference;
import com.lanrobex.office.powerpoint.geometry.formula.GuideContext;
import com.lanrobex.office.powerpoint.property.*;
import com.lanrobex.office.powerpoint.property.types.VerticalCharMode;

import org.junit.Test;

public class OfficeValueParserTest {

	@Test
	public void guideFormulaEvaluated() {
		GuideContext g = new GuideContext(200, 100);
		g.define("adj", "val 75000");
		assertEquals(50000, g.define("a", "pin 0 adj 50000"), 0);
		assertEquals(100, g.define("dx", "*/ ss a 50000"), 1e-9);
		assertEquals(250, g.define("x", "+- dx w wd4"), 1e-9);
		assertEquals(2700000, g.define("ang", "at2 w w"), 1e-6);
		assertEquals(141.421356, g.define("c", "cos w cd8"), 1e-6);
		assertEquals(6, g.define("m", "cat2 10 3 4"), 1e-9);
		assertEquals(8, g.define("s", "sat2 10 3 4"), 1e-9);
		assertEquals(13, g.define("len", "mod 3 4 12"), 1e-9);
		assertEquals(-1, g.define("neg", "?: 0 1 -1"), 0);
		assertEquals(75, g.define("div", "+/ hc hd2 2"), 0);
	}

	@Test
	public void formulaOperandRules() {
		assertTrue(OfficeValueParser.parseFormulaOperand("w") instanceof FormulaConstantOperand);
		assertTrue(OfficeValueParser.parseFormulaOperand("-12") instanceof FormulaLiteral);
		assertTrue(OfficeValueParser.parseFormulaOperand("1.5") instanceof FormulaReference);
		try {
			new GuideContext(1, 1).define("x", "+- adj 0 0");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			OfficeValueParser.parseFormula("pow 2 3");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void stringFormulaEvaluated() {
		assertEquals(6, OfficeValueParser.evaluateFormula(new String[] {"cat2", "10", "3", "4"}), 1e-9);
		assertEquals(2, OfficeValueParser.evaluateFormula(new String[] {"pin", "0", "2", "5"}), 0);
		try {
			OfficeValueParser.evaluateFormula(new String[] {"+-", "w", "1", "2"});
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void fontInfoWrittenToRecord() {
		TextBodyInfo font = new TextBodyInfo();
		font.typeface = "Arial";
		font.panose = "020B0604020202020204";
		font.pitchFamily = 0x12;
		RecordWriter record = new RecordWriter();
		OfficeValueParser.writeTextBodyInfo(font, record);
		assertEquals("Arial", ((CStringRecord) record.getProperty(1701)).value);
		assertEquals(font.panose, ((Utf16StringRecord) record.getProperty(1703)).value);
		assertEquals(VerticalCharMode.VARIABLE, ((EnumRecordValue) record.getProperty(1704)).value);
		assertEquals(2, ((IntRecordValue) record.getProperty(1705)).value);
		assertNull(record.getProperty(1702));
	}
}
