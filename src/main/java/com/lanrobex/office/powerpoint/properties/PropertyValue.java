package com.lanrobex.office.powerpoint.properties;

/**
 * A value held in a property set under an integer key.
 */
public abstract class PropertyValue {
	/**
	 * Marks a property that is present but takes its default, which the user of the set supplies.
	 */
	public static final PropertyValue DEFAULT = new PropertyValue() {
	};
}
