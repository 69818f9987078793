package com.lanrobex.office.powerpoint.properties;

/**
 * A font chosen by its typeface name.
 */
public final class FontDescriptor {
	public final String typeface;

	public FontDescriptor(String typeface) {
		this.typeface = typeface;
	}
}
