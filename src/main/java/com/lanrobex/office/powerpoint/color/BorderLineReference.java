package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.StyleMatrixRef;
import com.lanrobex.office.powerpoint.properties.LineProperties;
import com.lanrobex.office.powerpoint.properties.PropertyValue;
import com.lanrobex.office.powerpoint.properties.StyleMatrix;
import com.lanrobex.office.powerpoint.properties.WrappedValue;

/**
 * A border line taken from the theme's line styles, counting from 1; index 0 is no line (null).
 */
final class BorderLineReference extends StyleMatrixReference {

	BorderLineReference(ShapeListLoader owner, int index, StyleMatrixRef ref) {
		super(index, ref);
	}

	@Override
	public final PropertyValue resolve(StyleMatrix matrix) {
		LineProperties line = entry(matrix.lines, index - 1);
		// Wrapped as a line given directly is, so both kinds of border read alike.
		return line == null ? null : WrappedValue.of(line);
	}
}
