package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.StyleMatrixRef;

/**
 * A table background fill taken from the theme, by the same index rule as a cell fill.
 */
final class TableBackgroundReference extends CellFillReference {

	TableBackgroundReference(ShapeListLoader owner, int index, StyleMatrixRef ref) {
		super(owner, index, ref);
	}
}
