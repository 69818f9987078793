package com.lanrobex.office.powerpoint.properties;

/**
 * A property value holding another object, such as a nested property set or a font.
 */
public final class WrappedValue extends PropertyValue {
	public final Object value;

	public WrappedValue(Object value) {
		this.value = value;
	}

	public static WrappedValue of(Object value) {
		return new WrappedValue(value);
	}
}
