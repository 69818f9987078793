/*
 * Exercises OfficeValueParser. It checks how formula operand text is classified and how string
 * formulas evaluate to numbers. It also checks auto-number scheme names and which record
 * properties a font description is written to.
 */
package com.lanrobex.office.powerpoint.reader.color;

import static org.junit.Assert.*;

import com.lanrobex.office.powerpoint.drawingml.TextBodyInfo;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaConstantOperand;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaLiteral;
import com.lanrobex.office.powerpoint.geometry.formula.FormulaReference;
import com.lanrobex.office.powerpoint.property.*;
import com.lanrobex.office.powerpoint.property.types.AutoNumberScheme;
import com.lanrobex.office.powerpoint.property.types.VerticalCharMode;

import org.junit.Test;

public class OfficeValueParserTest {

	@Test
	public void formulaOperandRules() {
		// Classification pinned here: "w" is a constant operand, "-12" a literal and "1.5" a
		// reference. Parsing a formula with the unknown operator "pow" throws.
		assertTrue(OfficeValueParser.parseFormulaOperand("w") instanceof FormulaConstantOperand);
		assertTrue(OfficeValueParser.parseFormulaOperand("-12") instanceof FormulaLiteral);
		assertTrue(OfficeValueParser.parseFormulaOperand("1.5") instanceof FormulaReference);
		try {
			OfficeValueParser.parseFormula("pow 2 3");
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void stringFormulaEvaluated() {
		// cat2 on 10, 3, 4 gives 10 × 3 / 5 = 6, the cosine of the angle of (3, 4) scaled by 10.
		// Negating x to -3 gives -6. pin 0, 2, 5 returns 2, which already lies between 0 and 5. A
		// non-numeric argument such as "w" throws NumberFormatException.
		assertEquals(6, OfficeValueParser.evaluateFormula(new String[] {"cat2", "10", "3", "4"}), 1e-9);
		assertEquals(-6, OfficeValueParser.evaluateFormula(new String[] {"cat2", "10", "-3", "4"}), 1e-9); // second quadrant
		assertEquals(2, OfficeValueParser.evaluateFormula(new String[] {"pin", "0", "2", "5"}), 0);
		try {
			OfficeValueParser.evaluateFormula(new String[] {"+-", "w", "1", "2"});
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void thaiLetterNumberingKeepsItsLetters() {
		// The short "ParenR" spellings map onto the ParenRight enum members.
		assertEquals(AutoNumberScheme.ThaiAlphaParenRight, OfficeValueParser.parseAutoNumberScheme("thaiAlphaParenR"));
		assertEquals(AutoNumberScheme.ThaiNumberParenRight, OfficeValueParser.parseAutoNumberScheme("thaiNumParenR"));
	}

	@Test
	public void fontInfoWrittenToRecord() {
		// The typeface goes to property 1701 as a CStringRecord and the panose text to 1703 as a
		// UTF-16 string. pitchFamily 0x12 yields VARIABLE at 1704 and the integer 1 at 1705, and
		// nothing is written to 1702.
		TextBodyInfo font = new TextBodyInfo();
		font.typeface = "Arial";
		font.panose = "020B0604020202020204";
		font.pitchFamily = 0x12;
		RecordWriter record = new RecordWriter();
		OfficeValueParser.writeTextBodyInfo(font, record);
		assertEquals("Arial", ((CStringRecord) record.getProperty(1701)).value);
		assertEquals(font.panose, ((Utf16StringRecord) record.getProperty(1703)).value);
		assertEquals(VerticalCharMode.VARIABLE, ((EnumRecordValue) record.getProperty(1704)).value);
		assertEquals(1, ((IntRecordValue) record.getProperty(1705)).value);
		assertNull(record.getProperty(1702));
	}
}
