/*
 * Checks loading of a table style part into table and cell style properties, and how theme
 * references inside them resolve against a StyleMatrix. store packs a content-types entry and the
 * given XML into an in-memory zip, the form PartStore reads. The StyleMatrix each test fills
 * supplies the fill, background-fill and line lists that the references index.
 */
package com.lanrobex.office.powerpoint.color;

import static org.junit.Assert.*;

import com.lanrobex.office.powerpoint.document.PartName;
import com.lanrobex.office.powerpoint.document.PartStore;
import com.lanrobex.office.powerpoint.document.ThemeColorSlot;
import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.TableStyleDefinition;
import com.lanrobex.office.powerpoint.properties.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class TableStyleTest {
	private static final String ID = "{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}";
	private static final PartName PART = new PartName("/ppt/tableStyles.xml");

	static PartStore store(String tableStyles) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
		// The Override registers /ppt/tableStyles.xml with the table-styles content type.
		zip.write(("<Types><Default Extension='xml' ContentType='application/xml'/><Override PartName='/ppt/tableStyles.xml' "
				+ "ContentType='application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml'/></Types>").getBytes("UTF-8"));
		// Zip entry names have no leading slash, unlike the part name.
		zip.putNextEntry(new ZipEntry("ppt/tableStyles.xml"));
		zip.write(tableStyles.getBytes("UTF-8"));
		zip.close();
		return new PartStore(new ByteArrayInputStream(bytes.toByteArray()));
	}

	private static PropertyValue resolve(PropertyValue value, StyleMatrix matrix) {
		// Throws ClassCastException if the value is not a theme reference.
		return ((ThemeReferenceValue) value).reference.resolve(matrix);
	}

	@Test
	public void tableStylesLoaded() throws Exception {
		StyleMatrix theme = new StyleMatrix();
		for (int i = 0; i < 3; i++) {
			// Distinct RGB values 0 to 2 and 10 to 12 make every entry its own object, which the
			// assertSame checks rely on.
			theme.fills.add(new SolidFill(Color2.fromRgb(i)));
			theme.backgroundFills.add(new SolidFill(Color2.fromRgb(10 + i)));
			theme.lines.add(new LineProperties());
		}
		ShapeListLoader loader = new ShapeListLoader();
		loader.loadShapes(store("<a:tblStyleLst xmlns:a='http://schemas.openxmlformats.org/drawingml/2006/main' def='" + ID + "'>"
				+ "<a:tblStyle styleId='" + ID + "' styleName='Medium Style 2'>"
				+ "<a:tblBg><a:fillRef idx='1002'><a:schemeClr val='accent1'/></a:fillRef></a:tblBg>"
				+ "<a:wholeTbl><a:tcTxStyle b='on'><a:fontRef idx='minor'><a:prstClr val='black'/></a:fontRef><a:schemeClr val='dk1'/>"
				+ "</a:tcTxStyle><a:tcStyle><a:tcBdr><a:left><a:ln w='12700'><a:solidFill><a:schemeClr val='lt1'/></a:solidFill>"
				+ "</a:ln></a:left><a:top><a:lnRef idx='2'><a:schemeClr val='accent1'/></a:lnRef></a:top></a:tcBdr>"
				+ "<a:fill><a:solidFill><a:schemeClr val='accent1'><a:tint val='40000'/></a:schemeClr></a:solidFill></a:fill>"
				+ "</a:tcStyle></a:wholeTbl><a:firstRow><a:tcStyle><a:fillRef idx='3'><a:srgbClr val='FF0000'/></a:fillRef>"
				+ "</a:tcStyle></a:firstRow></a:tblStyle></a:tblStyleLst>"), PART);

		assertEquals(1, loader.getShapes().size());
		TableStyleProperties style = (TableStyleProperties) loader.getShapes().get(0);
		// substring(1, 37) drops the braces around the 36-character GUID.
		assertEquals(UUID.fromString(ID.substring(1, 37)), ((GuidValue) style.get(2401)).value);
		assertEquals("Medium Style 2", ((CStringRecord) style.get(2402)).value);
		// fillRef idx 1002 picks backgroundFills index 1, that is 1002 less 1001.
		assertSame(theme.backgroundFills.get(1), resolve(style.get(2403), theme));
		assertNull(style.get(2406));

		CellStyleProperties whole = (CellStyleProperties) ((WrappedValue) style.get(2405)).value;
		assertTrue(((BooleanValue) whole.get(2501)).value);
		assertNull(whole.get(2502));
		// The fontRef yields the shared DEFAULT marker rather than a colour.
		assertSame(PropertyValue.DEFAULT, whole.get(2503));
		assertEquals(ThemeColorSlot.Dark1, ((Color2) whole.get(2504)).slot);
		// A directly given ln border is also stored as a theme reference, which resolves to its
		// own line properties.
		LineProperties left = (LineProperties) ((WrappedValue) resolve(whole.get(2505), theme)).value;
		assertEquals(12700, ((LengthValue) left.get(1801)).value);
		// lnRef idx 2 picks lines index 1, and the same reference carries the accent1 colour.
		assertSame(theme.lines.get(1), ((WrappedValue) resolve(whole.get(2506), theme)).value);
		assertEquals(ThemeColorSlot.Accent1, ((ThemeReferenceValue) whole.get(2506)).reference.toColor().slot);
		// A directly given solid fill resolves even with a null matrix.
		assertEquals(ThemeColorSlot.Accent1, ((SolidFill) resolve(whole.get(2513), null)).color.slot);

		CellStyleProperties firstRow = (CellStyleProperties) ((WrappedValue) style.get(2415)).value;
		ThemeReference fillRef = ((ThemeReferenceValue) firstRow.get(2513)).reference;
		// fillRef idx 3 picks fills index 2, while its own srgbClr gives the colour.
		assertSame(theme.fills.get(2), fillRef.resolve(theme));
		assertEquals(0xFFFF0000, fillRef.toColor().argb);
	}

	@Test
	public void styleMatrixIndexRules() throws Exception {
		StyleMatrix theme = new StyleMatrix();
		theme.fills.add(NoFill.getInstance());
		// Index 0 yields the NoFill instance; index 2 lies past the single entry and yields null.
		assertSame(NoFill.getInstance(), new CellFillReference(null, 0, null).resolve(theme));
		assertNull(new CellFillReference(null, 2, null).resolve(theme));
		// 1001 would pick backgroundFills index 0, which this matrix lacks; a border line index of
		// 0 also yields null.
		assertNull(new TableBackgroundReference(null, 1001, null).resolve(theme));
		assertNull(new BorderLineReference(null, 0, null).resolve(theme));
	}

	@Test
	public void missingPartAddsNothingAndBadStylesThrow() throws Exception {
		ShapeListLoader loader = new ShapeListLoader();
		// The requested part name is absent from the package, so nothing is loaded.
		loader.loadShapes(store("<tblStyleLst/>"), new PartName("/ppt/other.xml"));
		assertTrue(loader.getShapes().isEmpty());
		// b='yes' is not taken as an on/off value, and a left border with neither ln nor lnRef
		// cannot be converted; both must throw.
		String[] bad = {"<wholeTbl><tcTxStyle b='yes'/></wholeTbl>", "<wholeTbl><tcStyle><tcBdr><left/></tcBdr></tcStyle></wholeTbl>"};
		for (String part : bad) {
			TableStyleDefinition style = ColorAndLineTest.read("<tblStyle styleId='" + ID + "' styleName='s'>" + part + "</tblStyle>",
					new TableStyleDefinition());
			try {
				loader.convertShapeProperties(style);
				fail(part);
			} catch (RuntimeException expected) {
			}
		}
	}
}
