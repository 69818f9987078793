package com.lanrobex.office.powerpoint.properties;

/**
 * A property value that refers to the theme, resolved when the theme is known.
 */
public final class ThemeReferenceValue extends PropertyValue {
	public final ThemeReference reference;

	private ThemeReferenceValue(ThemeReference reference) {
		this.reference = reference;
	}

	public static ThemeReferenceValue of(ThemeReference reference) {
		return new ThemeReferenceValue(reference);
	}
}
