package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.StyleMatrixRef;
import com.lanrobex.office.powerpoint.properties.NoFill;
import com.lanrobex.office.powerpoint.properties.PropertyValue;
import com.lanrobex.office.powerpoint.properties.StyleMatrix;

/**
 * A cell fill taken from the theme: index 0 is no fill, 1 to 999 pick from the fills and 1001
 * up from the background fills, counting from 1 in each.
 */
class CellFillReference extends StyleMatrixReference {

	CellFillReference(ShapeListLoader owner, int index, StyleMatrixRef ref) {
		super(index, ref);
	}

	@Override
	public final PropertyValue resolve(StyleMatrix matrix) {
		if (index == 0) {
			return NoFill.getInstance();
		}
		return index > 1000 ? entry(matrix.backgroundFills, index - 1001) : entry(matrix.fills, index - 1);
	}
}
