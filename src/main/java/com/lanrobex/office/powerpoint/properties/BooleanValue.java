/*
 * Wraps a boolean so a PropertySet can hold a flag; of builds a new instance on every call, so
 * compare value, not references.
 */
package com.lanrobex.office.powerpoint.properties;

/**
 * A flag property value.
 */
public final class BooleanValue extends PropertyValue {
	public final boolean value;

	private BooleanValue(boolean value) {
		this.value = value;
	}

	public static BooleanValue of(boolean value) {
		return new BooleanValue(value);
	}
}
