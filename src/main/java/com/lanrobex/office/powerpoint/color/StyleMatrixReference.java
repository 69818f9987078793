package com.lanrobex.office.powerpoint.color;

import com.lanrobex.office.powerpoint.ooxml.schema.drawingml.StyleMatrixRef;
import com.lanrobex.office.powerpoint.properties.Color2;
import com.lanrobex.office.powerpoint.properties.ThemeReference;

import java.util.List;

/**
 * Reference to entry idx of one list of the theme's style matrix, carrying the colour of the
 * reference element.
 */
abstract class StyleMatrixReference extends ThemeReference {
	final int index;
	final StyleMatrixRef ref;

	StyleMatrixReference(int index, StyleMatrixRef ref) {
		this.index = index;
		this.ref = ref;
	}

	/**
	 * Read as a theme font reference reads its colour; null when the element gives none.
	 */
	@Override
	public final Color2 toColor() {
		return new ThemeFontRef(null, null, ref).toColor();
	}

	/**
	 * Entry i (0-based) of the list, or null when the list has no such entry.
	 */
	static <T> T entry(List<T> list, int i) {
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}
}
