/*
 * Pairs a preset PatternType with two Color2 colours, so either colour may be a literal, a theme
 * slot or a ColorType.
 */
package com.lanrobex.office.powerpoint.properties;

import com.lanrobex.office.powerpoint.properties.types.PatternType;

/**
 * A two-colour preset pattern.
 */
public final class PatternFill extends FillFormat {
	/**
	 * This is the properties.types enum, not the parser's property.types one.
	 */
	public final PatternType pattern;
	public final Color2 background;
	public final Color2 foreground;

	public PatternFill(PatternType pattern, Color2 background, Color2 foreground) {
		this.pattern = pattern;
		this.background = background;
		this.foreground = foreground;
	}
}
