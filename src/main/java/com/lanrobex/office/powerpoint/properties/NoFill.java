/*
 * A single shared instance, reached only through getInstance, marks that nothing is filled.
 */
package com.lanrobex.office.powerpoint.properties;

/**
 * No fill at all.
 */
public final class NoFill extends FillFormat {
	private static final NoFill INSTANCE = new NoFill();

	private NoFill() {
	}

	public static NoFill getInstance() {
		return INSTANCE;
	}
}
