package com.lanrobex.office.powerpoint.properties;

import com.lanrobex.office.powerpoint.text.font.ThemeFontResolver;

/**
 * A value that depends on the theme: a font of its font scheme, an entry of its style matrix, or
 * a value given directly. Each kind overrides what it can resolve; the rest give null.
 */
public abstract class ThemeReference {

	protected ThemeReference() {
	}

	/**
	 * The theme font this reference names.
	 */
	public PropertyValue resolveFont(ThemeFontResolver resolver) {
		return null;
	}

	/**
	 * The colour this reference carries, which takes the place of the placeholder colour in the
	 * entry it names.
	 */
	public Color2 toColor() {
		return null;
	}

	/**
	 * The value this reference stands for, taken from the theme's style matrix when it names an
	 * entry there.
	 */
	public PropertyValue resolve(StyleMatrix matrix) {
		return null;
	}

	/**
	 * A reference to a value given directly: it resolves to that value whatever the theme.
	 */
	public static ThemeReference of(final PropertyValue value) {
		return new ThemeReference() {
			@Override
			public PropertyValue resolve(StyleMatrix matrix) {
				return value;
			}
		};
	}
}
